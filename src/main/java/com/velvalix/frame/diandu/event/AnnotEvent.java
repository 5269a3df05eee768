package com.velvalix.frame.diandu.event;

import com.velvalix.frame.diandu.bean.ResData;

/**
 * The hotspot being read changed (null: reading stopped); state NO_FILE when its audio is missing.
 */
public class AnnotEvent {
    public static final int PLAY = 0;
    public static final int NO_FILE = 1;
    private final ResData resAnnot;
    private final int state;

    public AnnotEvent(ResData resAnnot) {
        this(resAnnot, PLAY);
    }

    public AnnotEvent(ResData resAnnot, int state) {
        this.resAnnot = resAnnot;
        this.state = state;
    }

    public ResData getResAnnot() {
        return resAnnot;
    }

    public int getState() {
        return state;
    }
}
