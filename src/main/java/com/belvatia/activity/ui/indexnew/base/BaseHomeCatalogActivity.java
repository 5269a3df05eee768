/*
 * Base screen for the home catalogues. onCreate wires a vertical list to the adapter from
 * createAdapter, links the loading layout's tap to onRetry and shows the gift count. It then lets
 * the subclass make the presenter and starts it. The presenter drives the screen back through
 * IndexBaseView (setBookTitle, setItems, scrollToPosition), and onDestroy stops it before the
 * activity's own teardown. Gift callbacks redraw the gift badge and run the caller's follow-up
 * action whether the gift succeeded or failed.
 */
package com.belvatia.activity.ui.indexnew.base;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvatia.activity.R;
import com.belvatia.activity.gift.Callback;
import com.belvatia.activity.ui.base.BaseActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Home catalog screen (word, dictation, listening, speaking, arithmetic): the book's title and
 * task header over the list of units and sections. B is the catalog, D a row, A the adapter and
 * P the presenter, which the subclass makes in initPresenter.
 */
public abstract class BaseHomeCatalogActivity<B, D, H extends BaseViewHolder, A extends BaseQuickAdapter<D, H>, P extends CatalogView<B, D>>
        extends BaseActivity implements IndexBaseView<D, A> {

    private P presenter;
    private A adapter;
    private RecyclerView recycler;

    public P getPresenter() {
        return presenter;
    }

    public void setPresenter(P presenter) {
        this.presenter = presenter;
    }

    public A getAdapter() {
        return adapter;
    }

    protected abstract void initPresenter();

    /** The number of learning gifts received in this part, shown in the header. */
    public abstract int getLearningGiftCount();

    @Override
    public int provideLayout() {
        return R.layout.activity_home_catalog;
    }

    @Override
    protected boolean enableMultiStatus() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recycler = findViewById(R.id.catalogRecycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is created and attached before the presenter starts, so setItems from the
        // first load finds it in place.
        adapter = createAdapter();
        recycler.setAdapter(adapter);
        if (getLoadingLayout() != null) {
            getLoadingLayout().setClickListener(v -> onRetry());
        }
        showGiftCount();
        // initPresenter must call setPresenter. If presenter stays null, nothing loads, and
        // onRetry and onDestroy skip it.
        initPresenter();
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.stop();
        }
        super.onDestroy();
    }

    /** A tap on the error state loads the catalog again. */
    public void onRetry() {
        if (presenter != null) {
            presenter.reload();
        }
    }

    private void showGiftCount() {
        TextView giftCount = findViewById(R.id.giftCount);
        int count = getLearningGiftCount();
        // A count of zero or less hides the badge. The text is still set, so it is current if the
        // badge shows again later.
        giftCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        giftCount.setText(String.valueOf(count));
    }

    @Override
    public void setBookTitle(String title) {
        setToolbarTitle(title);
    }

    @Override
    public void setItems(List<D> items) {
        // setNewData replaces the whole list rather than appending to it.
        adapter.setNewData(items);
    }

    @Override
    public void scrollToPosition(int position) {
        recycler.scrollToPosition(position);
    }

    @Override
    public void onGiftReceived(int giftId, Callback.Action afterAction) {
        // A received gift recounts the badge before the follow-up runs, while a failed gift skips
        // the recount.
        showGiftCount();
        if (afterAction != null) {
            afterAction.execute();
        }
    }

    @Override
    public void onGiftFailed(int giftId, Callback.Action afterAction) {
        if (afterAction != null) {
            afterAction.execute();
        }
    }

    @Override
    public void onGiftStatusChanged(int giftId) {
        showGiftCount();
    }
}
