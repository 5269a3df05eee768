/*
 * Marker interface with no methods, used as the bound on MvpPresenter's view type.
 */
package com.belvatia.mvp.view;

public interface MvpView {
}
