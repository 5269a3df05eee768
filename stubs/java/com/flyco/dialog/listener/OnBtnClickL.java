// Stand-in for FlycoDialog 1.3 (com.flyco.dialog.listener.OnBtnClickL): the click on a button of an alert
// dialog.
package com.flyco.dialog.listener;

public interface OnBtnClickL {
    void onBtnClick();
}
