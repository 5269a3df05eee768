/*
 * Holds one book's catalog reply: the book id, an error code and message, the node list and a
 * hasChild flag. The book id and hasChild have setters only, while the list is stored and returned
 * as given.
 */
package com.velvalix.frame.diandu.bean;

import java.util.List;

/**
 * A book's catalog: every node in one flat list, parents before their children.
 */
public class CataLogBean {
    private String bookID;
    private int errcode;
    private String errmsg;
    private List<Catalog> catalogList;
    private boolean hasChild;

    public void setBookID(String bookID) {
        this.bookID = bookID;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    /**
     * Returns the stored list itself, or null if it was never set.
     */
    public List<Catalog> getCatalogList() {
        return catalogList;
    }

    public void setCatalogList(List<Catalog> catalogList) {
        this.catalogList = catalogList;
    }

    public void setHasChild(boolean hasChild) {
        this.hasChild = hasChild;
    }
}
