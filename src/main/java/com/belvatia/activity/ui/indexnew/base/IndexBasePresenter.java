package com.belvatia.activity.ui.indexnew.base;

import android.content.Context;


import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads a home catalog (B) for the saved book, builds its rows (D) and hands them to the view.
 * A book id of -1 means that no book is saved, and the subclass loads by its grade instead.
 * Subclasses that subscribe to score events get them while started.
 */
public abstract class IndexBasePresenter<B, D, V extends IndexBaseView<D, ?>> implements CatalogView<B, D> {

    private final Context context;
    private final V view;
    private B bean;
    private List<D> itemList;
    private int currentIndex = -1;
    private int bookId = -1;
    private int gradeId = -1;
    private Disposable loading;

    public IndexBasePresenter(Context context, V view) {
        this.context = context;
        this.view = view;
    }

    public Context getContext() {
        return context;
    }

    public V getView() {
        return view;
    }

    public B getBean() {
        return bean;
    }

    public List<D> getItemList() {
        return itemList;
    }

    public int getBookId() {
        return bookId;
    }

    public int getGradeId() {
        return gradeId;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * The row to scroll to once the list is shown (the first one still to learn).
     */
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /** The request for the catalog of getBookId(), or of getGradeId() when the book is -1. */
    public abstract Observable<B> loadBookCatalog();

    public abstract List<D> buildCatalogItems(B bean);

    public abstract String getBookTitle(B bean);

    /** The saved book id, -1 when none. */
    public abstract int getSavedBookId();

    /** The saved grade. */
    public abstract int getSavedGradeId();

    public abstract void saveBookId(int bookId);

    public abstract void saveGradeId(int gradeId);

    @Override
    public void start() {
        if (!EventBus.getDefault().isRegistered(this)) {
            try {
                EventBus.getDefault().register(this);
            } catch (RuntimeException e) {
                // a presenter without @Subscribe methods gets no events
            }
        }
        bookId = getSavedBookId();
        gradeId = getSavedGradeId();
        reload();
    }

    @Override
    public void reload() {
        Observable<B> request = loadBookCatalog();
        if (request == null) {
            view.showEmpty();
            return;
        }
        if (loading != null) {
            loading.dispose();
        }
        view.showContentLoading();
        loading = request.subscribeOn(Schedulers.io())
                .map(catalog -> {
                    List<D> items = new ArrayList<>(buildCatalogItems(catalog));
                    bean = catalog;
                    return items;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    view.setBookTitle(getBookTitle(bean));
                    onListLoaded(items);
                }, e -> {
                    e.printStackTrace();
                    view.showError();
                });
        view.addDisposable(loading);
    }

    /**
     * The rows are in place: an empty catalog shows the empty state.
     */
    public void onListLoaded(List<D> list) {
        itemList = list;
        if (list.isEmpty()) {
            view.showEmpty();
            return;
        }
        view.setItems(list);
        view.showContent();
        if (currentIndex >= 0) {
            view.scrollToPosition(currentIndex);
        }
    }

    @Override
    public void switchCatalog(int bookId, int gradeId) {
        saveBookId(bookId);
        saveGradeId(gradeId);
        this.bookId = bookId;
        this.gradeId = gradeId;
        currentIndex = -1;
        reload();
    }

    @Override
    public void stop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (loading != null) {
            loading.dispose();
            loading = null;
        }
    }
}
