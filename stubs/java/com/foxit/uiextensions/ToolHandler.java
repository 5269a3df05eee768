// Stand-in for the Foxit UI extensions (com.foxit.uiextensions): a tool that takes the PDF view's
// touches and draws over its page while it is the current tool.
package com.foxit.uiextensions;

import android.graphics.Canvas;
import android.view.MotionEvent;

public interface ToolHandler {
    String getType();

    void onActivate();

    void onDeactivate();

    boolean onTouchEvent(int pageIndex, MotionEvent event);

    boolean onLongPress(int pageIndex, MotionEvent event);

    boolean onSingleTapConfirmed(int pageIndex, MotionEvent event);

    void onDraw(int pageIndex, Canvas canvas);

    boolean isContinueAddAnnot();

    void setContinueAddAnnot(boolean continueAddAnnot);
}
