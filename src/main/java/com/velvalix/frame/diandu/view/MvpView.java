package com.velvalix.frame.diandu.view;

/**
 * A screen driven by a presenter, which the presenter hands itself to.
 */
public interface MvpView<P> {
    void setPresenter(P presenter);
}
