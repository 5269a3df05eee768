/*
 * Event carrying either a praise count or a praise flag, the flag optionally with a note id. Each
 * constructor sets only its own fields, so the rest stay 0 or false.
 */
package com.belvatia.common.eventbus;

public class PraiseEvent {

	int praiseCount;
	boolean isPraise;
    public int noteId = 0;

	public PraiseEvent(int praiseCount){
		this.praiseCount = praiseCount;
	}
	
	public PraiseEvent(boolean isPraise) {
		this.isPraise = isPraise;
	}

    public PraiseEvent(boolean isPraise, int noteId) {
        this(isPraise);
        this.noteId = noteId;
    }

	public int getPraiseCount(){
		return praiseCount;
	}
	
	public boolean isPraise() {
		return isPraise;
	}
}
