/*
 * One LitePal row per note: noteId names the note and praise records the user's praise.
 * NoteBean.isPraised is kept from rows like this.
 */
package com.belvatia.model.litepal;

import org.litepal.crud.DataSupport;

/**
 * A note the user has praised (LitePal table).
 */
public class NoteRecordLitepal extends DataSupport {

    private int id;
    private int noteId;
    private boolean praise;

    public int getId() {
        return id;
    }

    public int getNoteId() {
        return noteId;
    }

    public void setNoteId(int noteId) {
        this.noteId = noteId;
    }

    public boolean isPraise() {
        return praise;
    }

    public void setPraise(boolean praise) {
        this.praise = praise;
    }
}
