// Stand-in for FlycoDialog 1.3 (com.flyco.dialog.entity.DialogMenuItem): one entry of an action sheet, its
// text and an optional icon.
package com.flyco.dialog.entity;

public class DialogMenuItem {
    public String mOperName;
    public int mResId;

    public DialogMenuItem(String operName, int resId) {
        mOperName = operName;
        mResId = resId;
    }
}
