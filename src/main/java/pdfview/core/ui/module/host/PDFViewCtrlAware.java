package pdfview.core.ui.module.host;

import com.foxit.sdk.PDFViewCtrl;

/**
 * A module that is handed the PDF view and its UI manager before it loads.
 */
public interface PDFViewCtrlAware {
    void setPDFViewCtrl(PDFViewCtrl pdfViewCtrl);

    void setUIExtensionsManager(PDFViewCtrl.UIExtensionsManager uiExtensionsManager);
}
