/*
 * Holds one catalog node as plain fields filled through setters, linked into a tree by nodeID, pid
 * and the children list. Only some fields have getters: the node's id, name, depth, child flag,
 * first page name, first page and last page. The begin and end indexes, the end page name, pid and
 * children can be set but not read back here.
 */
package com.velvalix.frame.diandu.bean;

import java.util.List;

/**
 * One node of a book's catalog; type is its depth (1 for top level).
 */
public class Catalog {
    private int beginIndex;
    private String beginPageName;
    private int beginPage;
    private int endIndex;
    private String endPageName;
    private int endPage;
    private String nodeID;
    private String pid;
    private String nodeName;
    private int type;
    /**
     * Set apart from children; nothing here keeps hasChild and the children list in agreement, so
     * code that sets one should set the other.
     */
    private boolean hasChild;
    private List<Catalog> children;

    public void setBeginIndex(int beginIndex) {
        this.beginIndex = beginIndex;
    }

    public void setBeginPageName(String beginPageName) {
        this.beginPageName = beginPageName;
    }

    public void setBeginPage(int beginPage) {
        this.beginPage = beginPage;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public void setEndPageName(String endPageName) {
        this.endPageName = endPageName;
    }

    public void setEndPage(int endPage) {
        this.endPage = endPage;
    }

    public String getNodeID() {
        return nodeID;
    }

    public void setNodeID(String nodeID) {
        this.nodeID = nodeID;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isHasChild() {
        return hasChild;
    }

    public void setHasChild(boolean hasChild) {
        this.hasChild = hasChild;
    }

    public void setChildren(List<Catalog> children) {
        this.children = children;
    }

    /** The page name printed on the first page of this node. */
    public String getBeginName() {
        return beginPageName;
    }

    /** The reader page this node starts on. */
    public int getBeginPosition() {
        // Returns beginPage, not beginIndex; the two are separate fields with separate setters.
        return beginPage;
    }

    public int getEndPage() {
        return endPage;
    }
}
