package com.velvalix.frame.pepbook.event;

import com.velvalix.frame.diandu.bean.ResData;

/**
 * A hotspot of the page was touched: the reader plays it.
 */
public class MyDragEvent {
    private final ResData annot;

    public MyDragEvent(ResData annot) {
        this.annot = annot;
    }

    public ResData getAnnot() {
        return annot;
    }
}
