package com.raldeza.models;

import org.litepal.crud.DataSupport;

/**
 * A home card's record for one child (LitePal table): its best score, whether it was ever done,
 * whether its coins were ever collected, and whether it opens a page (toUrl 1).
 */
public class CardInfo extends DataSupport implements java.io.Serializable {

    private int id;
    private int cardId;
    private String childid;
    private int score;
    private boolean everCollectedCoin;
    private boolean everDone;
    private int toUrl;

    public int getId() {
        return id;
    }

    public int getCardId() {
        return cardId;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public String getChildid() {
        return childid;
    }

    public void setChildid(String childid) {
        this.childid = childid;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public boolean isEverCollectedCoin() {
        return everCollectedCoin;
    }

    public void setEverCollectedCoin(boolean everCollectedCoin) {
        this.everCollectedCoin = everCollectedCoin;
    }

    public boolean isEverDone() {
        return everDone;
    }

    public void setEverDone(boolean everDone) {
        this.everDone = everDone;
    }

    public int getToUrl() {
        return toUrl;
    }

    public void setToUrl(int toUrl) {
        this.toUrl = toUrl;
    }
}
