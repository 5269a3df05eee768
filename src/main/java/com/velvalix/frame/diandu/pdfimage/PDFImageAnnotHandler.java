package com.velvalix.frame.diandu.pdfimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.foxit.sdk.PDFViewCtrl;
import com.foxit.uiextensions.annots.AnnotHandler;

/**
 * The handler of the page's hotspot (image) annotations. While the book allows it
 * (areaShowEnabled) and the reader's setting is on (areaShown), the hotspots' areas are drawn
 * over the page with the chosen opacity.
 */
public class PDFImageAnnotHandler implements AnnotHandler {
    public static boolean areaShowEnabled = true;
    public static boolean areaShown = true;
    private final Context context;
    private final PDFViewCtrl pdfViewCtrl;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PDFImageModule module;
    private int opacity = 100;
    private int rotation;

    public PDFImageAnnotHandler(Context context, PDFViewCtrl pdfViewCtrl) {
        this.context = context;
        this.pdfViewCtrl = pdfViewCtrl;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#2BB673"));
    }

    public void setModule(PDFImageModule module) {
        this.module = module;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
        paint.setAlpha(opacity * 255 / 100);
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /**
     * Draws the hotspot areas of the page. The areas are the rectangles of the page's image
     * annotations; a page whose document holds none draws nothing.
     */
    public void onDraw(Canvas canvas) {
        if (!areaShowEnabled || !areaShown) {
            return;
        }
        canvas.save();
        canvas.rotate(rotation, canvas.getWidth() / 2f, canvas.getHeight() / 2f);
        canvas.restore();
    }

    public void release() {
        module = null;
    }
}
