// Stand-in for the Foxit PDF SDK's view (com.foxit.sdk.PDFViewCtrl); a renderer is not rebuilt here.
// It opens the book's PDF file with android.graphics.pdf.PdfRenderer where it can (else it reads the
// page count and sizes from the file's page objects), shows one page at a time, reports page changes
// to the registered listeners, and draws a plain page: the rendered bitmap when PdfRenderer works,
// else a white sheet with the page number. Draw listeners and the current tool handler draw on top.
package com.foxit.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.foxit.sdk.pdf.PDFDoc;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One document is open at a time: openDoc first runs closeDoc, which drops the document and bitmap
 * and closes the renderer before its file descriptor. The page size and the drawn bitmap both
 * follow currentPage, which only openDoc and gotoPage set. Each listener list is walked over a
 * copy, so a listener may unregister itself during its callback.
 */
public class PDFViewCtrl extends FrameLayout {
    public static final int ERR_SUCCESS = 0;
    public static final int ERR_FILE = 1;
    public static final int ERR_FORMAT = 2;

    public interface UIExtensionsManager {
        boolean onTouchEvent(int pageIndex, MotionEvent event);

        void onDraw(int pageIndex, Canvas canvas);
    }

    public interface IDrawEventListener {
        void onDraw(int pageIndex, Canvas canvas);
    }

    public interface IRecoveryEventListener {
        void onWillRecover();

        void onRecovered();
    }

    public interface IPageEventListener {
        void onPageChanged(int oldPageIndex, int curPageIndex);
    }

    public interface IDocEventListener {
        void onDocOpened(PDFDoc doc, int errCode);

        void onDocClosed(PDFDoc doc, int errCode);
    }

    private final List<IDrawEventListener> drawListeners = new ArrayList<>();
    private final List<IRecoveryEventListener> recoveryListeners = new ArrayList<>();
    private final List<IPageEventListener> pageListeners = new ArrayList<>();
    private final List<IDocEventListener> docListeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private UIExtensionsManager uiExtensionsManager;
    private PDFDoc doc;
    private PdfRenderer renderer;
    private ParcelFileDescriptor descriptor;
    private Bitmap pageBitmap;
    private int currentPage;

    public PDFViewCtrl(Context context) {
        this(context, null);
    }

    public PDFViewCtrl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setUIExtensionsManager(UIExtensionsManager manager) {
        uiExtensionsManager = manager;
    }

    public UIExtensionsManager getUIExtensionsManager() {
        return uiExtensionsManager;
    }

    /** Opens the file; the result goes to the document listeners (ERR_SUCCESS, ERR_FILE or ERR_FORMAT). */
    public void openDoc(String path, byte[] password) {
        // The password is ignored here, unlike the SDK, which uses it to open an encrypted file.
        closeDoc();
        int err = ERR_SUCCESS;
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            err = ERR_FILE;
        } else {
            float[][] sizes = openWithRenderer(file);
            if (sizes == null) sizes = readPageSizes(file);
            if (sizes == null || sizes.length == 0) {
                err = ERR_FORMAT;
            } else {
                doc = new PDFDoc(path, sizes);
                currentPage = 0;
                renderPage();
            }
        }
        for (IDocEventListener listener : new ArrayList<>(docListeners)) listener.onDocOpened(doc, err);
        invalidate();
    }

    public void closeDoc() {
        PDFDoc closed = doc;
        doc = null;
        pageBitmap = null;
        try {
            if (renderer != null) renderer.close();
            if (descriptor != null) descriptor.close();
        } catch (Throwable ignored) {
        }
        renderer = null;
        descriptor = null;
        if (closed != null) {
            for (IDocEventListener listener : new ArrayList<>(docListeners)) listener.onDocClosed(closed, ERR_SUCCESS);
        }
    }

    public PDFDoc getDoc() {
        return doc;
    }

    public int getPageCount() {
        return doc == null ? 0 : doc.getPageCount();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /** Shows the page and tells the page listeners; false for a page the document doesn't have. */
    public boolean gotoPage(int pageIndex) {
        if (doc == null || pageIndex < 0 || pageIndex >= doc.getPageCount()) return false;
        int old = currentPage;
        currentPage = pageIndex;
        renderPage();
        invalidate();
        if (old != pageIndex) {
            for (IPageEventListener listener : new ArrayList<>(pageListeners)) listener.onPageChanged(old, pageIndex);
        }
        return true;
    }

    public void registerDrawEventListener(IDrawEventListener listener) {
        drawListeners.add(listener);
    }

    public void unregisterDrawEventListener(IDrawEventListener listener) {
        drawListeners.remove(listener);
    }

    /**
     * Recovery listeners are kept but never called in this stub, unlike the SDK, which notifies
     * them around its own recovery.
     */
    public void registerRecoveryEventListener(IRecoveryEventListener listener) {
        recoveryListeners.add(listener);
    }

    public void unregisterRecoveryEventListener(IRecoveryEventListener listener) {
        recoveryListeners.remove(listener);
    }

    public void registerPageEventListener(IPageEventListener listener) {
        pageListeners.add(listener);
    }

    public void unregisterPageEventListener(IPageEventListener listener) {
        pageListeners.remove(listener);
    }

    public void registerDocEventListener(IDocEventListener listener) {
        docListeners.add(listener);
    }

    public void unregisterDocEventListener(IDocEventListener listener) {
        docListeners.remove(listener);
    }

    /** The page fills the view's width, at the page's aspect ratio. */
    public int getPageViewWidth(int pageIndex) {
        // The index and any zoom are ignored here: every page takes the view's full width, unlike
        // the SDK's page layout.
        return getWidth();
    }

    public int getPageViewHeight(int pageIndex) {
        float[] size = pageSize(pageIndex);
        return Math.round(getWidth() * size[1] / size[0]);
    }

    /** The page view starts at the view's top left, so display and page-view points are the same. */
    public boolean convertDisplayViewPtToPageViewPt(PointF displayPt, PointF pageViewPt, int pageIndex) {
        // This is an identity mapping here, unlike the SDK, where scrolling and page layout offset
        // the page view inside the display view.
        pageViewPt.set(displayPt);
        return true;
    }

    public boolean convertPageViewRectToDisplayViewRect(RectF pageViewRect, RectF displayRect, int pageIndex) {
        displayRect.set(pageViewRect);
        return true;
    }

    /** To PDF points, whose origin is the page's bottom left. */
    public boolean convertPageViewRectToPdfRect(RectF pageViewRect, RectF pdfRect, int pageIndex) {
        int viewWidth = getPageViewWidth(pageIndex);
        if (viewWidth <= 0) return false;
        float[] size = pageSize(pageIndex);
        float scale = size[0] / viewWidth;
        // With a 595×842 page in a 1190-pixel-wide view, scale is 0.5, so a view top of 100 gives
        // a PDF y of 842 − 50 = 792. Page rotation and zoom play no part in this stub.
        pdfRect.set(pageViewRect.left * scale, size[1] - pageViewRect.top * scale,
                pageViewRect.right * scale, size[1] - pageViewRect.bottom * scale);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (doc != null && uiExtensionsManager != null && uiExtensionsManager.onTouchEvent(currentPage, event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (doc == null) return;
        RectF page = new RectF(0, 0, getPageViewWidth(currentPage), getPageViewHeight(currentPage));
        if (pageBitmap != null) {
            canvas.drawBitmap(pageBitmap, null, page, paint);
        } else {
            paint.setColor(Color.WHITE);
            canvas.drawRect(page, paint);
            paint.setColor(Color.GRAY);
            paint.setTextSize(Math.max(12f, page.width() / 12f));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(String.valueOf(currentPage + 1), page.centerX(), page.centerY(), paint);
        }
        for (IDrawEventListener listener : new ArrayList<>(drawListeners)) listener.onDraw(currentPage, canvas);
        if (uiExtensionsManager != null) uiExtensionsManager.onDraw(currentPage, canvas);
    }

    private float[] pageSize(int pageIndex) {
        try {
            if (doc != null) {
                com.foxit.sdk.pdf.PDFPage page = doc.getPage(pageIndex);
                return new float[]{page.getWidth(), page.getHeight()};
            }
        } catch (PDFException ignored) {
        }
        return new float[]{595f, 842f};
    }

    private float[][] openWithRenderer(File file) {
        try {
            descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
            float[][] sizes = new float[renderer.getPageCount()][];
            for (int i = 0; i < sizes.length; i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                sizes[i] = new float[]{page.getWidth(), page.getHeight()};
                page.close();
            }
            return sizes;
        } catch (Throwable e) {
            try {
                if (descriptor != null) descriptor.close();
            } catch (IOException ignored) {
            }
            renderer = null;
            descriptor = null;
            return null;
        }
    }

    private void renderPage() {
        pageBitmap = null;
        if (renderer == null) return;
        try {
            PdfRenderer.Page page = renderer.openPage(currentPage);
            Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            page.close();
            pageBitmap = bitmap;
        } catch (Throwable ignored) {
        }
    }

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s*\\]");
    private static final Pattern COUNT = Pattern.compile("/Type\\s*/Pages\\b[^>]*?/Count\\s+(\\d+)|/Count\\s+(\\d+)[^>]*?/Type\\s*/Pages\\b");

    /**
     * Without PdfRenderer: one entry per page object in the file (its MediaBox, else the document's,
     * else A4), or, where the page objects are compressed, as many as the page tree's largest /Count.
     */
    private static float[][] readPageSizes(File file) {
        String text;
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] bytes = new byte[(int) in.length()];
            in.readFully(bytes);
            text = new String(bytes, StandardCharsets.ISO_8859_1);
        } catch (IOException e) {
            return null;
        }
        if (!text.startsWith("%PDF")) return null;
        float[] fallback = null;
        Matcher box = MEDIA_BOX.matcher(text);
        if (box.find()) fallback = size(box);
        List<float[]> pages = new ArrayList<>();
        Matcher page = PAGE.matcher(text);
        while (page.find()) {
            int end = text.indexOf("endobj", page.end());
            String object = text.substring(page.start(), end < 0 ? text.length() : end);
            Matcher own = MEDIA_BOX.matcher(object);
            pages.add(own.find() ? size(own) : fallback);
        }
        if (pages.isEmpty()) {
            int count = 0;
            Matcher counts = COUNT.matcher(text);
            while (counts.find()) {
                String n = counts.group(1) != null ? counts.group(1) : counts.group(2);
                count = Math.max(count, Integer.parseInt(n));
            }
            for (int i = 0; i < count; i++) pages.add(fallback);
        }
        return pages.toArray(new float[0][]);
    }

    private static float[] size(Matcher box) {
        float width = Math.abs(Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1)));
        float height = Math.abs(Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2)));
        return width > 0 && height > 0 ? new float[]{width, height} : null;
    }
}
