/*
 * Keeps the segment list and a current index that stays -1 until prepareFirst or next picks an
 * item. next moves the index by mode: LOOP and LIST step forward and wrap to 0, and SHUFFLE draws
 * a random index different from the current one. Replacing the items always sets the index back to
 * -1.
 */
package com.belvatia.activity.ui.fingerreader.player;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Playlist {

    private List<Segment> items = new ArrayList<>();
    private int index = -1;
    private PlayMode mode = PlayMode.getDefault();

    private int randomIndex() {
        Random random = new Random();
        // Redraws recursively while the pick equals the current index; with one item it returns 0
        // at once.
        int ri = random.nextInt(items.size());
        if (items.size() > 1 && ri == index) {
            ri = randomIndex();
        }
        return ri;
    }


    @NonNull
    public List<Segment> getItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    public Segment getCurrent() {
        if (index != -1) {
            return items.get(index);
        } else {
            return null;
        }
    }

    public PlayMode getMode() {
        return mode;
    }

    public int getIndex() {
        return index;
    }

    public Segment next() {
        switch (mode) {
            case LOOP:
            case LIST:
                index++;
                if (index >= items.size()) {
                    index = 0;
                }
                break;
            case SHUFFLE:
                index = randomIndex();
                break;
        }

        return items.get(index);
    }

    public boolean prepareFirst() {
        if (items.isEmpty()) {
            return false;
        }
        if (index == -1) {
            index = 0;
        }
        return true;
    }

    public void rewind() {
        index = 0;
    }

    public void setItems(@Nullable List<Segment> items) {
        if (items == null) {
            items = new ArrayList<>();
        }
        this.items.clear();
        // Copies the elements into this list, so later changes to the caller's list do not affect
        // it.
        this.items.addAll(items);
        index = -1;
    }

    public void setSingleItem(@Nullable Segment item) {
        this.items.clear();
        this.items.add(item);
        this.index = -1;
    }

    public void setMode(PlayMode mode) {
        this.mode = mode;
    }


    /**
     * @param isAuto true 表示自动前进，用户触发忽略 {@link PlayMode}
     */
    public boolean canAdvance(boolean isAuto) {
        if (items.isEmpty()) {
            return false;
        }
        // Only automatic advance in LIST mode stops at the end: with 3 items and index 2, 2 + 1 >=
        // 3 gives false.
        if (isAuto && mode == PlayMode.LIST && index + 1 >= items.size()) {
            return false;
        }
        return true;
    }

}
