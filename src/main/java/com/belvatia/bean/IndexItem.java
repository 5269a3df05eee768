package com.belvatia.bean;

/**
 * One row of the old index list: its view type (0 banner, 1 group label, 2 icon row, 3 separator, 4 VIP
 * prompt) and its place in the list.
 */
public class IndexItem {

    private final int type;
    private final int index;

    public IndexItem(int type, int index) {
        this.type = type;
        this.index = index;
    }

    public int getType() {
        return type;
    }
}
