/*
 * Holds one page's reading record for a book: the page number, the open and close times as
 * strings, and the list of sentences read there.
 */
package com.velvalix.frame.diandu.bean;

import java.util.List;

/**
 * What was read on one page between opening and closing it.
 */
public class PlayTrackInfo {
    private String book_id;
    private int pageNum;
    private String openTime;
    private String closeTime;
    /**
     * Not created here, so getTracks returns null until setTracks is called.
     */
    private List<TracksData> tracks;

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
    }

    public List<TracksData> getTracks() {
        return tracks;
    }

    public void setTracks(List<TracksData> tracks) {
        this.tracks = tracks;
    }
}
