/*
 * Retry-button handler for a failed signed-URL request. A click runs the activity's whole
 * loadDocument again with the same path, then reports the click to Sensors analytics.
 */
package com.velvalix.frame.diandu.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class PdfRetryClickListener implements android.view.View.OnClickListener {
    final   PdfUrlLoader loader;

    PdfRetryClickListener(PdfUrlLoader loader) {
        this.loader = loader;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        loader.activity.loadDocument(loader.documentPath);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
