package pdf.reader.core.manager.listener;

import android.view.MotionEvent;

/**
 * Taps on the open page; returning true consumes the tap.
 */
public interface PdfGestureListener {
    boolean onSingleTapConfirmed(MotionEvent event);

    boolean onDoubleTap(MotionEvent event);

    boolean onDoubleTapEvent(MotionEvent event);
}
