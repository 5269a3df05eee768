package com.velvalix.frame.diandu.bean;

import com.foxit.sdk.pdf.annots.Annot;

import java.util.ArrayList;
import java.util.List;

import pdf.reader.core.manager.DataManager;

/**
 * What the reader plays: the hotspots chosen (one, or the two ends of a repeated range) and the
 * mode. Continuous and repeated reading go on through the hotspots of the page in their order.
 */
public class PlayData {
    /** Pause between two hotspots read one after the other, in ms. */
    public static final long GAP_MILLIS = 300;
    private final List<ResData> items = new ArrayList<>();
    private PlayMode mode;
    private int chainIndex;

    public PlayData(PlayMode mode) {
        this.mode = mode;
    }

    public PlayMode getMode() {
        return mode;
    }

    public void setMode(PlayMode mode) {
        this.mode = mode;
    }

    public void clear() {
        items.clear();
        chainIndex = 0;
    }

    public void addResData(Annot annot) {
        items.add(new ResData(annot));
    }

    public void addResData(ResData resData) {
        items.add(resData);
    }

    public int getSize() {
        return items.size();
    }

    public ResData getFristResData() {
        return items.isEmpty() ? null : items.get(0);
    }

    public void setChainIndex(int chainIndex) {
        this.chainIndex = chainIndex;
    }

    /** A repeated range ends at its last chosen hotspot. */
    public boolean isEnd(ResData current) {
        return !items.isEmpty() && current != null && items.get(items.size() - 1).getAnnot() == current.getAnnot();
    }

    public NextResInfo getNextResInfo(ResData current) {
        List<Annot> annots = pageAnnots(current);
        int index = indexOf(annots, current);
        if (index < 0 || index + 1 >= annots.size()) {
            return null;
        }
        return new NextResInfo(GAP_MILLIS, index + 1);
    }

    public ResData getNext(ResData current, boolean forward) {
        List<Annot> annots = pageAnnots(current);
        int index = indexOf(annots, current) + (forward ? 1 : -1);
        return index >= 0 && index < annots.size() && indexOf(annots, current) >= 0 ? new ResData(annots.get(index)) : null;
    }

    private static List<Annot> pageAnnots(ResData current) {
        if (current == null || current.getAnnot() == null || current.getAnnot().getPage() == null) {
            return new ArrayList<>();
        }
        List<Annot> list = DataManager.getInstance().getReader().getPageAnnots(current.getAnnot().getPage().getIndex());
        return list != null ? list : new ArrayList<Annot>();
    }

    private static int indexOf(List<Annot> annots, ResData current) {
        return current == null ? -1 : annots.indexOf(current.getAnnot());
    }

}
