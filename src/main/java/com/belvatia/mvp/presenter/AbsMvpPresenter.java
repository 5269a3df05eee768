/*
 * Base for presenters. It keeps the context given at construction and the view the fragment
 * attaches, and leaves every lifecycle callback empty so subclasses override only what they need.
 */
package com.belvatia.mvp.presenter;

import android.content.Context;
import android.os.Bundle;

import com.belvatia.mvp.view.MvpView;

/**
 * Base presenter: holds the context and the attached view; the lifecycle callbacks do nothing
 * unless a subclass overrides them.
 */
public abstract class AbsMvpPresenter<V extends MvpView> implements MvpPresenter<V> {

    protected Context mContext;
    private V mMvpView;

    public AbsMvpPresenter(Context context) {
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstState, Bundle persistentState) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onSaveInstance(Bundle outState) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void attachView(V mvpView) {
        mMvpView = mvpView;
    }

    @Override
    public void detachView() {
        mMvpView = null;
    }

    public V getMvpView() {
        return mMvpView;
    }

    /**
     * The view is null before attachView and after detachView, so late results should check this
     * before calling getMvpView.
     */
    public boolean hasMvpView() {
        return mMvpView != null;
    }
}
