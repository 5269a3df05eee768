/*
 * Adapts Volley's response callback for BaseBean results, passing each one unchanged to the
 * subclass's onSuccess.
 */
package com.belvatia.http;

import com.android.volley.Response;
import com.belvatia.model.BaseBean;

public abstract class BaseRequestListener implements Response.Listener<BaseBean> {

    @Override
    public final void onResponse(BaseBean response) {
        onSuccess(response);
    }

    public abstract void onSuccess(BaseBean response);
}
