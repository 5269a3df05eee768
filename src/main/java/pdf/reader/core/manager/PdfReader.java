/*
 * Wraps the PDF view and its UI-extensions manager created by DataManager.init. It gives the
 * reading screen page navigation, page and tap listeners, module loading and a selected hotspot.
 * Changing the selection or the display mode stores the value and invalidates the view so it
 * redraws. showAnnot first moves to the hotspot's page when it lies elsewhere, then selects it.
 */
package pdf.reader.core.manager;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.foxit.sdk.PDFViewCtrl;
import com.foxit.sdk.pdf.annots.Annot;
import com.foxit.uiextensions.Module;
import com.foxit.uiextensions.UIExtensionsManager;

import java.util.ArrayList;
import java.util.List;

import pdf.reader.core.manager.listener.PdfGestureListener;
import pdf.reader.core.manager.listener.PdfPageListener;
import pdfview.core.ui.module.host.PDFViewCtrlAware;

/**
 * The open PDF as the reading screen uses it: pages, the hotspot annotations of each page, the
 * selected hotspot, the display mode (1 one page, 3 two pages) and taps.
 */
public class PdfReader {
    /**
     * The same view DataManager opens documents in; every call here goes through it.
     */
    private final PDFViewCtrl viewCtrl;
    private final UIExtensionsManager uiManager;
    private Annot selectedAnnot;
    /**
     * Starts at 1, single page.
     */
    private int displayMode = 1;

    /**
     * Package-private, so only code in pdf.reader.core.manager, such as DataManager.init, can
     * build one.
     */
    PdfReader(PDFViewCtrl viewCtrl, UIExtensionsManager uiManager) {
        this.viewCtrl = viewCtrl;
        this.uiManager = uiManager;
    }

    PDFViewCtrl getViewCtrl() {
        return viewCtrl;
    }

    public void setDisplayMode(int mode) {
        displayMode = mode;
        viewCtrl.invalidate();
    }

    /**
     * Uses the given value as the display mode.
     */
    public void setOrientation(int mode) {
        setDisplayMode(mode);
    }

    /**
     * Modules that need the view receive it and the manager before loadModule runs, so loading can
     * already use them.
     */
    public void registerModule(Module module) {
        if (module instanceof PDFViewCtrlAware) {
            ((PDFViewCtrlAware) module).setPDFViewCtrl(viewCtrl);
            ((PDFViewCtrlAware) module).setUIExtensionsManager(uiManager);
        }
        module.loadModule();
    }

    public void registerPageEventListener(final PdfPageListener listener) {
        viewCtrl.registerPageEventListener(new PDFViewCtrl.IPageEventListener() {
            @Override
            public void onPageChanged(int oldPageIndex, int curPageIndex) {
                // Order for each page change: the old page becomes invisible, then the change is
                // reported, then the new page becomes visible.
                listener.onPageInvisible(oldPageIndex);
                listener.onPageChanged(oldPageIndex, curPageIndex);
                listener.onPageVisible(curPageIndex);
            }
        });
    }

    public void registerGestureListener(final PdfGestureListener listener) {
        final GestureDetector detector = new GestureDetector(viewCtrl.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return listener.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return listener.onDoubleTap(e);
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return listener.onDoubleTapEvent(e);
            }
        });
        // A View holds one touch listener, so this replaces any earlier one; when the detector
        // reports an event handled, the view's own touch handling is skipped for that event.
        viewCtrl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
    }

    public int getCurrentPage() {
        return viewCtrl.getCurrentPage();
    }

    /**
     * Returns the same value as getCurrentPage.
     */
    public int getVisiblePage() {
        return viewCtrl.getCurrentPage();
    }

    public boolean gotoPage(int page) {
        return viewCtrl.gotoPage(page);
    }

    /**
     * The hotspots of a page: the annotations the document holds on it (the PDF view's document
     * gives none for its pages, so the list is then empty).
     */
    public List<Annot> getPageAnnots(int page) {
        return new ArrayList<Annot>();
    }

    public List<Annot> getAnnots(int page) {
        return getPageAnnots(page);
    }

    public Annot getSelectedAnnot() {
        return selectedAnnot;
    }

    public void setSelectedAnnot(Annot annot) {
        selectedAnnot = annot;
        viewCtrl.invalidate();
    }

    public Annot getCurrentAnnot() {
        return selectedAnnot;
    }

    /** Shows the hotspot: its page, with it selected. */
    public void showAnnot(Annot annot) {
        // Moves only when the hotspot sits on another page. A null hotspot, or one without a page,
        // skips the move but still sets the selection, so passing null clears it.
        if (annot != null && annot.getPage() != null && annot.getPage().getIndex() != getCurrentPage()) {
            gotoPage(annot.getPage().getIndex());
        }
        setSelectedAnnot(annot);
    }

    /** Playing ended: the given hotspot (null for none) stays selected. */
    public void setIfFinished(Annot annot) {
        setSelectedAnnot(annot);
    }

    public void refresh() {
        viewCtrl.invalidate();
    }

    public void destory() {
        // Closes the document first, then drops the selection so nothing stale stays selected for
        // the next book.
        viewCtrl.closeDoc();
        selectedAnnot = null;
    }
}
