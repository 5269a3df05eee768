// Stand-in for Tencent TBS/X5 (com.tencent.smtt, see QbSdk): the X5 engine's extra view settings,
// present only with the X5 core (never here).
package com.tencent.smtt.export.external.extension.interfaces;

public interface IX5WebViewExtension {
    void setVerticalScrollBarEnabled(boolean enabled);
}
