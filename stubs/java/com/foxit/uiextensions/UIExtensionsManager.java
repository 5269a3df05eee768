// Stand-in for the Foxit UI extensions (com.foxit.uiextensions.UIExtensionsManager): keeps the modules,
// tool and annotation handlers registered with a PDF view, and hands the view's touches and drawing to
// the current tool handler.
package com.foxit.uiextensions;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.foxit.sdk.PDFViewCtrl;
import com.foxit.uiextensions.annots.AnnotHandler;
import com.foxit.uiextensions.config.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The constructor hands this manager to the view, which then passes it every touch and draw. Only
 * the current tool handler acts on them, and it gets onDeactivate and onActivate as the tool
 * changes.
 */
public class UIExtensionsManager implements PDFViewCtrl.UIExtensionsManager {
    private final List<Module> modules = new ArrayList<>();
    private final List<ToolHandler> toolHandlers = new ArrayList<>();
    private final List<AnnotHandler> annotHandlers = new ArrayList<>();
    private ToolHandler currentToolHandler;
    private AnnotHandler currentAnnotHandler;

    public UIExtensionsManager(Context context, PDFViewCtrl viewCtrl, Config config) {
        viewCtrl.setUIExtensionsManager(this);
    }

    public void registerModule(Module module) {
        if (!modules.contains(module)) modules.add(module);
    }

    public void registerToolHandler(ToolHandler handler) {
        if (!toolHandlers.contains(handler)) toolHandlers.add(handler);
    }

    public void unregisterToolHandler(ToolHandler handler) {
        toolHandlers.remove(handler);
        if (currentToolHandler == handler) setCurrentToolHandler(null);
    }

    public void registerAnnotHandler(AnnotHandler handler) {
        if (!annotHandlers.contains(handler)) annotHandlers.add(handler);
    }

    public void unregisterAnnotHandler(AnnotHandler handler) {
        annotHandlers.remove(handler);
        if (currentAnnotHandler == handler) currentAnnotHandler = null;
    }

    public ToolHandler getCurrentToolHandler() {
        return currentToolHandler;
    }

    public void setCurrentToolHandler(ToolHandler handler) {
        if (currentToolHandler == handler) return;
        if (currentToolHandler != null) currentToolHandler.onDeactivate();
        currentToolHandler = handler;
        if (handler != null) handler.onActivate();
    }

    public AnnotHandler getCurrentAnnotHandler() {
        return currentAnnotHandler;
    }

    @Override
    public boolean onTouchEvent(int pageIndex, MotionEvent event) {
        return currentToolHandler != null && currentToolHandler.onTouchEvent(pageIndex, event);
    }

    @Override
    public void onDraw(int pageIndex, Canvas canvas) {
        if (currentToolHandler != null) currentToolHandler.onDraw(pageIndex, canvas);
    }
}
