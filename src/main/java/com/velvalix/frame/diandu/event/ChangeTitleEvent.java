package com.velvalix.frame.diandu.event;

/**
 * Whether every sentence of the evaluation group is done, for the title.
 */
public class ChangeTitleEvent {
    private boolean completed;

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }
}
