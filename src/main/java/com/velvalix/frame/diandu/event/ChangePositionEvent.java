package com.velvalix.frame.diandu.event;

/**
 * The evaluation card now in the middle of the list.
 */
public class ChangePositionEvent {
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
