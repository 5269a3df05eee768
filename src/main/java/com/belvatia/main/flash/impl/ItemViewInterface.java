package com.belvatia.main.flash.impl;

import com.belvatia.main.flash.IItemInterface;

/**
 * ItemViewInterface defines the behavior of a list container's item view.
 * Item views are created by method "newView" and bound to their data by
 * method "setObject".
 */
public interface ItemViewInterface {
	/**
	 * Looks up child views. Implementations use them in setObject, so call this first.
	 */
	public void prepareItemView();

	public void setObject(IItemInterface item, int postion,boolean isHomefrag);
}
