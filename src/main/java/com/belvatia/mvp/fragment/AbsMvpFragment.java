/*
 * Gives each screen fragment a fixed start-up order and ties a presenter's life to the fragment's.
 * The layout is inflated and bound first. Then the presenter is created with the activity as its
 * context and attached to this fragment before its onCreate runs, so it can draw at once. Later
 * lifecycle calls are forwarded to the presenter.
 */
package com.belvatia.mvp.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvatia.mvp.presenter.MvpPresenter;
import com.belvatia.mvp.view.MvpView;

/**
 * Base fragment of a presenter and its view: inflates the layout, binds the views, hands the
 * fragment's arguments to the presenter's onCreate (which draws what the presenter decides), then
 * wires the actions on what was drawn.
 */
public abstract class AbsMvpFragment<P extends MvpPresenter> extends Fragment implements MvpView {

    private P mPresenter;
    private View mContentView;

    protected abstract int getContentViewLayoutId();

    protected abstract void bindView(View contentView);

    protected abstract void initData();

    protected abstract void initViews(View contentView, Bundle savedInstanceState);

    protected abstract void initActions(View contentView);

    protected abstract P createPresenter(Context context);

    /**
     * Views are bound before the presenter can touch them, and initActions runs after onCreate so
     * handlers attach to what the presenter drew. The first Bundle passed on is the fragment's
     * arguments, not its saved state.
     */
    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(getContentViewLayoutId(), container, false);
        bindView(mContentView);
        initViews(mContentView, savedInstanceState);
        mPresenter = createPresenter(getActivity());
        mPresenter.attachView(this);
        mPresenter.onCreate(getArguments(), savedInstanceState);
        initActions(mContentView);
        initData();
        return mContentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // There is no null check here; this relies on onCreateView having created the presenter.
        mPresenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Null-checked because these can run for a fragment whose view, and so whose presenter,
        // was never created.
        if (mPresenter != null) mPresenter.onSaveInstance(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
            // detachView comes after onDestroy, so the presenter can still reach its view while it
            // cleans up.
            mPresenter.detachView();
        }
    }

    public P getPresenter() {
        return mPresenter;
    }

    public View getContentView() {
        return mContentView;
    }
}
