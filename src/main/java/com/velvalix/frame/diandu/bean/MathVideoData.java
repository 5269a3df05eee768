package com.velvalix.frame.diandu.bean;

import java.util.List;

/**
 * Reply of a math book's knowledge videos.
 */
public class MathVideoData {
    private List<MathVideoBean> book;

    public List<MathVideoBean> getBook() {
        return book;
    }
}
