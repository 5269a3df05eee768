/*
 * Places an image on a PDF page by touch. loadImage reads the file's pixel size and computeScale
 * sizes it against the page, then each touch recentres a rectangle on the finger, clamped inside
 * the page. The first press anchors the drag to one page, moves repaint only the area the
 * rectangle left and entered, and release converts the rectangle to PDF coordinates for applyRect.
 * The shared PDFImageInfo holds path, size, scale, page, opacity and rotation and is also edited
 * through getImageInfo by the module.
 */
package com.velvalix.frame.diandu.pdfimage;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.foxit.sdk.PDFException;
import com.foxit.sdk.PDFViewCtrl;
import com.foxit.uiextensions.ToolHandler;
import com.foxit.uiextensions.UIExtensionsManager;
import com.foxit.uiextensions.annots.multimedia.screen.image.PDFImageInfo;
import com.foxit.uiextensions.utils.AppDmUtil;

public class PDFImageToolHandler implements ToolHandler {
    private PDFViewCtrl pdfViewCtrl;
    private UIExtensionsManager uiManager;
    private Context context;
    /**
     * Rectangle from the previous move event in page-view coordinates, merged with the new one so
     * each repaint also clears the old position.
     */
    private RectF lastRect = new RectF(0, 0, 0, 0);
    private RectF rect = new RectF(0, 0, 0, 0);
    /**
     * Page the current drag is anchored to; -1 means none.
     */
    private int pageIndex = -1;
    private boolean drawing = false;
    private boolean keepToolActive = false;
    private PDFImageInfo imageInfo = new PDFImageInfo();

    public PDFImageToolHandler(Context context, PDFViewCtrl pdfViewCtrl) {
        this.pdfViewCtrl = pdfViewCtrl;
        this.context = context;
        uiManager = (UIExtensionsManager) this.pdfViewCtrl.getUIExtensionsManager();
    }

    /**
     * Scales the image so its side that is larger relative to the page view becomes one fifth of
     * that page side, rounded to two decimals: a 1000x500 image on an 800x1000 page gives dWidth
     * 1.25 and dHeight 0.5, so scale is 1/(5*1.25) = 0.16.
     */
    private float computeScale(int width, int height, int pageIndex) {
        int viewWidth = pdfViewCtrl.getPageViewWidth(pageIndex);
        int viewHeight = pdfViewCtrl.getPageViewHeight(pageIndex);
        float dWidth = (float) width / (float) viewWidth;
        float dHeight = (float) height / (float) viewHeight;
        float scale = 0;
        if (dWidth > dHeight) {
            scale = 1.0f / (5 * dWidth);
        } else {
            scale = 1.0f / (5 * dHeight);
        }
        return (float) (Math.round(scale * 100)) / 100;
    }

    /**
     * Centres a rectangle of half-extents width*scale and height*scale on the point, then shifts
     * it inside the page without resizing: w 160, h 80 at (50, 100) gives (-110, 20, 210, 180),
     * moved right by 110 to (0, 20, 320, 180). A rectangle wider than the page ends up pushed left
     * of zero by the right-edge check.
     */
    private RectF computeBounds(PointF point, int pageIndex) {
        PointF pt = new PointF(point.x, point.y);
        float w = imageInfo.getWidth() * imageInfo.getScale();
        float h = imageInfo.getHeight() * imageInfo.getScale();
        RectF newRect = new RectF(pt.x - w, pt.y - h, pt.x + w, pt.y + h);
        if (newRect.left < 0) {
            newRect.offset(-newRect.left, 0);
        }
        if (newRect.right > pdfViewCtrl.getPageViewWidth(pageIndex)) {
            newRect.offset(pdfViewCtrl.getPageViewWidth(pageIndex) - newRect.right, 0);
        }
        if (newRect.top < 0) {
            newRect.offset(0, -newRect.top);
        }
        if (newRect.bottom > pdfViewCtrl.getPageViewHeight(pageIndex)) {
            newRect.offset(0, pdfViewCtrl.getPageViewHeight(pageIndex) - newRect.bottom);
        }
        return newRect;
    }

    private void applyRect(RectF rectF, int pageIndex) {
    }

    protected PDFImageInfo getImageInfo() {
        return imageInfo;
    }

    /**
     * Decodes only the bounds, so size is read without loading pixels; the page's rotation is
     * copied only when a document is open, otherwise the previous rotation stays.
     */
    protected void loadImage(final String filePath, final int pageIndex) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);

            final int width = options.outWidth;
            final int height = options.outHeight;
            imageInfo.setWidth(width);
            imageInfo.setHeight(height);
            imageInfo.setPath(filePath);
            imageInfo.setScale(computeScale(width, height, pageIndex));
            imageInfo.setPageIndex(pageIndex);
            if (pdfViewCtrl != null && pdfViewCtrl.getDoc() != null) {
                imageInfo.setRotation(pdfViewCtrl.getDoc().getPage(pageIndex).getRotation());
            }
        } catch (PDFException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getType() {
        return "PDFImage Tool";
    }

    @Override
    public boolean isContinueAddAnnot() {
        return false;
    }

    @Override
    public void onActivate() {
        pageIndex = -1;
    }

    @Override
    public void onDeactivate() {

    }

    /**
     * Paints only during a drag on the anchored page: a translucent rectangle, then the image laid
     * out FIT_CENTER at the rectangle's size and translated to its corner; the drawable is
     * reloaded from the path on every draw.
     */
    @Override
    public void onDraw(int pageIndex, Canvas canvas) {
        if (!drawing || pageIndex != this.pageIndex) {
            return;
        }
        Paint paint = new Paint();
        paint.setAlpha(100);
        ImageView imageView = new ImageView(context);
        Drawable drawable = Drawable.createFromPath(imageInfo.getPath());
        imageView.setImageDrawable(drawable);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        canvas.drawRect(rect, paint);
        imageView.measure(View.MeasureSpec.makeMeasureSpec((int) rect.width(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec((int) rect.height(), View.MeasureSpec.EXACTLY));
        imageView.layout(0, 0, (int) rect.width(), (int) rect.height());
        canvas.save();
        canvas.translate(rect.left, rect.top);
        imageView.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onLongPress(int i, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(int i, MotionEvent motionEvent) {
        return false;
    }

    /**
     * Each event first reloads the image info when the touch is on a new page, so scale and
     * rotation fit that page, and recomputes rect before the action is examined. Every path
     * returns true, even after an exception, so all touches are consumed.
     */
    @Override
    public boolean onTouchEvent(int pageIndex, MotionEvent event) {
        try {
            if (imageInfo.getPageIndex() != pageIndex) {
                loadImage(imageInfo.getPath(), pageIndex);
            }
            float x = event.getX();
            float y = event.getY();
            PointF point = new PointF(x, y);
            PointF temp = new PointF();
            pdfViewCtrl.convertDisplayViewPtToPageViewPt(point, temp, pageIndex);
            x = temp.x;
            y = temp.y;

            rect = computeBounds(temp, pageIndex);

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A press starts a drag only when no page is anchored yet or it lands on the
                    // anchored page; the first press fixes the anchor.
                    if ((!drawing && this.pageIndex == -1) || pageIndex == this.pageIndex) {
                        if ((!drawing && this.pageIndex == -1) || this.pageIndex == pageIndex) {
                            drawing = true;
                            lastRect = new RectF(lastRect);
                            if (this.pageIndex == -1) {
                                this.pageIndex = pageIndex;
                            }
                        }
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Invalidates the union of the old and new rectangles grown by 10 on each
                    // side, in display coordinates, so the previous image is erased and the new
                    // one drawn.
                    if (drawing && this.pageIndex == pageIndex) {
                        RectF pdfDrawRectF = new RectF(lastRect);
                        pdfDrawRectF.union(rect);
                        pdfDrawRectF.inset(-10, -10);
                        pdfViewCtrl.convertPageViewRectToDisplayViewRect(pdfDrawRectF, pdfDrawRectF, pageIndex);
                        pdfViewCtrl.invalidate(AppDmUtil.rectFToRect(pdfDrawRectF));
                        lastRect = new RectF(rect);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Release or cancel ends the drag and clears the current tool unless
                    // keepToolActive is set; the anchor page stays until the next onActivate.
                    if (drawing && this.pageIndex == pageIndex) {
                        drawing = false;
                        if (!keepToolActive)
                            uiManager.setCurrentToolHandler(null);
                        RectF annotRect = new RectF();
                        pdfViewCtrl.convertPageViewRectToPdfRect(rect, annotRect, pageIndex);
                        applyRect(annotRect, pageIndex);
                    }
                    return true;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return true;
    }

    @Override
    public void setContinueAddAnnot(boolean b) {

    }
}
