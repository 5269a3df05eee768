/*
 * TextView that keeps the id most recently passed to setId in mId and compares it with each new id
 * before storing it.
 */
package com.belvatia.main.flash;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AsyncTextView extends TextView {
	private int mId;
	public AsyncTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public AsyncTextView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public AsyncTextView(Context context) {
		super(context, null, 0);
	}
	
	private void init(){
	}

	@Override
	public void setId(int id) {
		// Runs before mId is updated, so it sees the previous id.
		loadTextIfNesscesy(id);
		mId = id;
		super.setId(id);
	}

	private void loadTextIfNesscesy(int id){
		if(mId != id){
			
		}
	}
	
}
