package com.belvatia.view.limitededittext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The note's text field; its length limit is the layout's android:maxLength.
 */
public class LimitedEditText extends EditText {

    public LimitedEditText(Context context) {
        super(context);
    }

    public LimitedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
