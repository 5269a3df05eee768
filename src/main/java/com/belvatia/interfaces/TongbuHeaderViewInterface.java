/*
 * Callback that receives a book id string through instantiateItem.
 */
package com.belvatia.interfaces;

public interface TongbuHeaderViewInterface {
    public void instantiateItem(final String bookId);
}
