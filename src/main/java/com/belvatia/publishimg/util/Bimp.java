package com.belvatia.publishimg.util;

import java.util.ArrayList;

/**
 * The pictures picked so far for the post being written (at most PublicWay.num).
 */
public class Bimp {
    public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
