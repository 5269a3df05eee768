/*
 * SimpleDraweeView subclass that adds no behaviour; each of its three constructors forwards its
 * arguments to the matching superclass constructor.
 */
package com.belvatia.view;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

public class WrapperImageView extends SimpleDraweeView {

    public WrapperImageView(Context context) {
        super(context);
    }

    public WrapperImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapperImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
