package com.velvalix.frame.diandu.bean;

import com.foxit.sdk.pdf.annots.Annot;
import com.google.gson.Gson;

/**
 * A hotspot of a page: its PDF annotation and the data its content holds (AnnotInfo JSON).
 */
public class ResData {
    private final Annot annot;
    private AnnotInfo annotInfo;

    public ResData(Annot annot) {
        this.annot = annot;
    }

    public Annot getAnnot() {
        return annot;
    }

    /** The annotation's content read as AnnotInfo, or null when it holds none. */
    public AnnotInfo getAnnotInfo() {
        if (annotInfo == null && annot != null) {
            try {
                annotInfo = new Gson().fromJson(annot.getContent(), AnnotInfo.class);
            } catch (Exception e) {
                annotInfo = null;
            }
        }
        return annotInfo;
    }
}
