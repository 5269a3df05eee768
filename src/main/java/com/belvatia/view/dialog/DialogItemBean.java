/*
 * Holds the display name of one list row.
 */
package com.belvatia.view.dialog;

public class DialogItemBean {
    public String itemName;

    public DialogItemBean(String itemName) {
        this.itemName = itemName;
    }
}
