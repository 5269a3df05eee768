/*
 * Wraps one HomeItemInfo, exposed both as a public field and through getMsg.
 */
package com.raldeza.models;

import com.belvatia.main.flash.HomeItemInfo;

public class BouncedInHomefragEvent {
    public HomeItemInfo cardInfo;

    public BouncedInHomefragEvent(HomeItemInfo cardInfo) {
        this.cardInfo = cardInfo;
    }

    /**
     * Returns the same object held in cardInfo, not a string.
     */
    public HomeItemInfo getMsg() {
        return cardInfo;
    }
}
