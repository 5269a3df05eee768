/*
 * Logs every Volley error before handing it to the subclass's onError; onErrorResponse is final,
 * so subclasses cannot skip the logging.
 */
package com.belvatia.http;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvatia.utils.LogUtils;

public abstract class BaseErrorListener implements Response.ErrorListener {

    @Override
    public final void onErrorResponse(VolleyError error) {
        LogUtils.e("VolleyError", error.toString());
        onError(error);
    }

    public abstract void onError(VolleyError error);
}
