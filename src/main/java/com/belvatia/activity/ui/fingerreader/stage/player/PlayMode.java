/*
 * Ways PlayList can step between tracks; getDefault returns LIST.
 */
package com.belvatia.activity.ui.fingerreader.stage.player;

public enum PlayMode {
    LOOP,
    LIST,
    SHUFFLE; // 乱序循环


    public static PlayMode getDefault() {
        return LIST;
    }
}
