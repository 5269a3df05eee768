package com.belvatia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The tab row of the "my messages" screen (messages, published, favourites); the screen colours
 * the tabs itself.
 */
public class MyMessageTabLinear extends LinearLayout {

    public MyMessageTabLinear(Context context) {
        super(context);
    }

    public MyMessageTabLinear(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
