/*
 * Plugs an image-placing tool into a PDF viewer. Once the view and UI manager are injected,
 * loadModule builds a PDFImageToolHandler and a PDFImageAnnotHandler, registers both and the
 * module with the UI manager, and hooks draw and recovery listeners on the view. Each page draw is
 * forwarded to the annotation handler. Property-bar changes for opacity and rotation go either to
 * the tool's pending image settings or to the annotation handler, depending on which is active,
 * and unloadModule detaches the handlers and listeners again.
 */
package com.velvalix.frame.diandu.pdfimage;

import android.content.Context;
import android.graphics.Canvas;

import com.foxit.sdk.PDFViewCtrl;
import com.foxit.uiextensions.Module;
import com.foxit.uiextensions.UIExtensionsManager;
import com.foxit.uiextensions.annots.AnnotHandler;
import com.foxit.uiextensions.controls.propertybar.PropertyBar;

import pdfview.core.ui.module.host.PDFViewCtrlAware;

public class PDFImageModule implements Module, PropertyBar.PropertyChangeListener, PDFViewCtrlAware {
    private Context context;
    private PDFViewCtrl pdfViewCtrl;
    private PDFViewCtrl.UIExtensionsManager uiManager;
    private PDFImageToolHandler toolHandler;
    private PDFImageAnnotHandler annotHandler;
    /**
     * Attached and detached alongside drawListener; neither callback acts.
     */
    PDFViewCtrl.IRecoveryEventListener recoveryListener = new PDFViewCtrl.IRecoveryEventListener() {
        @Override
        public void onWillRecover() {
        }

        @Override
        public void onRecovered() {
        }
    };
    /**
     * Forwards every page draw to the annotation handler; the null check covers draws that arrive
     * before loadModule creates it.
     */
    private PDFViewCtrl.IDrawEventListener drawListener = new PDFViewCtrl.IDrawEventListener() {
        @Override
        public void onDraw(int i, Canvas canvas) {
            if (annotHandler != null) {
                annotHandler.onDraw(canvas);
            }
        }
    };

    /**
     * Sets a fully opaque (100), unrotated default for the next placed image; toolHandler is
     * created in loadModule, so this must run after that.
     */
    private void resetToolProperties() {
        toolHandler.getImageInfo().setOpacity(100);
        toolHandler.getImageInfo().setRotation(0);
    }

    public PDFImageModule(Context context) {
        this.context = context;
    }

    @Override
    public void setUIExtensionsManager(PDFViewCtrl.UIExtensionsManager uiExtensionsManager) {
        this.uiManager = uiExtensionsManager;
    }

    @Override
    public void setPDFViewCtrl(PDFViewCtrl pdfViewCtrl) {
        this.pdfViewCtrl = pdfViewCtrl;
    }

    @Override
    public String getName() {
        return "PDFImage Module";
    }

    /**
     * Needs setPDFViewCtrl called first, since both handlers and the listener registrations use
     * the view. Handler registration is skipped when the injected manager is not a
     * UIExtensionsManager, but the listeners are still attached.
     */
    @Override
    public boolean loadModule() {
        toolHandler = new PDFImageToolHandler(context, pdfViewCtrl);
        annotHandler = new PDFImageAnnotHandler(context, pdfViewCtrl);
        annotHandler.setModule(this);
        if (uiManager != null && uiManager instanceof UIExtensionsManager) {
            ((UIExtensionsManager) uiManager).registerToolHandler(toolHandler);
            ((UIExtensionsManager) uiManager).registerAnnotHandler(annotHandler);
            ((UIExtensionsManager) uiManager).registerModule(this);
        }
        pdfViewCtrl.registerRecoveryEventListener(recoveryListener);
        pdfViewCtrl.registerDrawEventListener(drawListener);
        resetToolProperties();
        return true;
    }

    /**
     * While this module's tool is the current tool, a change updates the settings for the next
     * placed image; otherwise it reaches this module's annotation handler only when that handler
     * is the selected one. Any exception, such as the view's manager not being a
     * UIExtensionsManager, is printed and the change dropped.
     */
    @Override
    public void onValueChanged(long property, int value) {
        try {
            UIExtensionsManager uiExtensionsManager = (UIExtensionsManager) pdfViewCtrl.getUIExtensionsManager();
            AnnotHandler annotHandler = uiExtensionsManager.getCurrentAnnotHandler();
            // 2: opacity property
            if (property == 2L) {
                if (uiExtensionsManager.getCurrentToolHandler() == toolHandler) {
                    toolHandler.getImageInfo().setOpacity(value);
                } else if (annotHandler == this.annotHandler) {
                    this.annotHandler.setOpacity(value);
                }
            // 1024: rotation property
            } else if (property == 1024L) {
                if (uiExtensionsManager.getCurrentToolHandler() == toolHandler) {
                    toolHandler.getImageInfo().setRotation(value);
                } else if (annotHandler == this.annotHandler) {
                    this.annotHandler.setRotation(value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onValueChanged(long property, float value) {
    }

    @Override
    public void onValueChanged(long property, String value) {
    }

    /**
     * Must follow loadModule, because it releases annotHandler first and detaches the same handler
     * and listener objects that loadModule attached.
     */
    @Override
    public boolean unloadModule() {
        annotHandler.release();
        if (uiManager != null && uiManager instanceof UIExtensionsManager) {
            ((UIExtensionsManager) uiManager).unregisterToolHandler(toolHandler);
            ((UIExtensionsManager) uiManager).unregisterAnnotHandler(annotHandler);
        }
        pdfViewCtrl.unregisterRecoveryEventListener(recoveryListener);
        pdfViewCtrl.unregisterDrawEventListener(drawListener);
        return true;
    }
}
