/*
 * Declares the lifecycle callbacks and the view attach and detach calls that a presenter receives
 * for its MvpView type V.
 */
package com.belvatia.mvp.presenter;

import android.os.Bundle;

import com.belvatia.mvp.view.MvpView;

public interface MvpPresenter<V extends MvpView> {
    void onCreate(Bundle savedInstState, Bundle persistentState);

    void onResume();

    void onPause();

    void onSaveInstance(Bundle outState);

    void onDestroy();

    void attachView(V mvpView);

    void detachView();
}
