/*
 * Carries a sentence the user read, with its translation and description, to whoever builds the
 * signed card. It is a plain holder: each field stays null, or false, until its setter is called.
 */
package com.velvalix.frame.diandu.event;

/**
 * A sentence the user read, to share as a signed card.
 */
public class UploadSignEvent {
    private String sentence;
    private String item_translate;
    private String des;
    private boolean fromPcbg;

    public String getSentence() {
        return sentence;
    }

    public void setSentence(String sentence) {
        this.sentence = sentence;
    }

    public String getItem_translate() {
        return item_translate;
    }

    public void setItem_translate(String item_translate) {
        this.item_translate = item_translate;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public boolean isFromPcbg() {
        return fromPcbg;
    }

    public void setFromPcbg(boolean fromPcbg) {
        this.fromPcbg = fromPcbg;
    }
}
