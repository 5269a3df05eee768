/*
 * Swallows the second of two touch-downs that fall within 300 ms of each other, so WebView's own
 * handling never sees a double tap.
 */
package com.belvatia.ParentsCircle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 *
 * 覆盖父类的TouchEvent实现拦截系统双击缩放的功能
 *
 */
public class ParentCircleWebView extends WebView {
	/**
	 * Time in ms of the previous ACTION_DOWN; it starts at 0, so the first touch always passes.
	 */
	long last_time = 0;
	public ParentCircleWebView(Context context, AttributeSet attrs) {  
        super(context, attrs);  
    }  
      
    public ParentCircleWebView(Context context) {  
        super(context);  
    }  

    @Override  
    public boolean onTouchEvent(MotionEvent ev) {  
          
        switch (ev.getAction()) {  
        case MotionEvent.ACTION_DOWN:  
            long current_time = System.currentTimeMillis();  
            long d_time = current_time - last_time ;  
            System.out.println(d_time);
            // A quick second down is consumed, while a slower one falls through to default and
            // reaches WebView; for example, downs 250 ms apart make the second return true.
            if(d_time<300){  
                last_time = current_time;  
                return true;  
            }  
            last_time = current_time;  
        default:  
            return super.onTouchEvent(ev);  

        }  

    }  

}
