/*
 * One LitePal row per note comment: commentId names the comment, and praise holds whether the user
 * has praised it.
 */
package com.belvatia.model.litepal;

import org.litepal.crud.DataSupport;

/**
 * A note comment the user has praised (LitePal table).
 */
public class NoteCommentPraiseLitepal extends DataSupport {

    private int id;
    private int commentId;
    private boolean praise;

    public int getId() {
        return id;
    }

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public boolean isPraise() {
        return praise;
    }

    public void setPraise(boolean praise) {
        this.praise = praise;
    }
}
