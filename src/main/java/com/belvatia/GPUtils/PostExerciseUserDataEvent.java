/*
 * Event that carries an exercise position, read back through getMsg.
 */
package com.belvatia.GPUtils;

public class PostExerciseUserDataEvent {
	
	public PostExerciseUserDataEvent(int position) {
		this.position = position;
    }

	private int position;
	
	public int getMsg() {
        return position;
    }
}
