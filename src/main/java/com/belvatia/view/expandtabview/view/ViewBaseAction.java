/*
 * A pair of calls that a view implements to be shown or hidden.
 */
package com.belvatia.view.expandtabview.view;

public interface ViewBaseAction {

    public abstract void show();

    public abstract void hide();

}
