package com.belvatia.model.litepal;

import org.litepal.crud.DataSupport;

/**
 * What the user did with a parents-circle news item: read it, praised it (LitePal table).
 */
public class ParentsCircleNewsRecordLitepal extends DataSupport {

    private int id;
    private int newsId;
    private boolean read;
    private boolean praise;

    public int getId() { return id; }
    public int getNewsId() { return newsId; }
    public void setNewsId(int newsId) { this.newsId = newsId; }
    public boolean isRead() { return read; }
    public void setRead(boolean read) { this.read = read; }
    public boolean isPraise() { return praise; }
    public void setPraise(boolean praise) { this.praise = praise; }
}
