package com.velvalix.frame.diandu.bean;

/**
 * How the reader plays hotspots: one at a time, repeating a range, continuously, repeating a
 * chosen range, or following along.
 */
public enum PlayMode {
    NORMAL, REPEAT, CONTINUE, REPEAT_SELECT, FOLLOW
}
