/*
 * Fetches a server configuration over HTTP with platform and version query parameters and keeps
 * only its buy URL. On a reply that passes all checks, the URL goes into the shared static
 * GPUtils.educationMallUrl and a GetMarketUrlEvent is posted on the default EventBus. Subscribers
 * learn of success only through that event, and no event is posted on failure.
 */
package com.belvatia.utils.alipay;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.common.eventbus.GetMarketUrlEvent;
import com.belvatia.http.HttpUtils;
import com.belvatia.ui.activity.alipay.AlipayUrlResponse;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class GetMarketUrl {

	public static void getMarketURL(){
		HashMap<String, String> params = new HashMap<String, String>();
		
		try {
			// The charset name is fixed to UTF-8, which every Java runtime supports, so the catch
			// below is not reached in practice.
			params.put("platform", URLEncoder.encode("android", "UTF-8"));
			params.put("version", URLEncoder.encode("2", "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        String url = HttpUtils.buildUrl("https://www.service.example/home/serverconfig.json", params);
		HttpUtils.get(url, AlipayUrlResponse.class, new Response.Listener<AlipayUrlResponse>() {
            @Override
            public void onResponse(AlipayUrlResponse response) {
                // All three must hold: a non-null body, a non-null buy_url and a status of exactly
                // "success". TextUtils.equals also accepts a null status and returns false for it.
                if (response != null && response.buy_url != null && TextUtils.equals(response.status, "success")) {
                    onMarketUrlSuccess(response.buy_url);
                } else {
                    onMarketUrlError();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onMarketUrlError();
            }
        });
    }
	
	private static void onMarketUrlSuccess(String url){
		// The field is set before the event is posted, so any subscriber reacting to the event
		// reads the new URL.
		GPUtils.educationMallUrl = url;
		EventBus.getDefault().post(new GetMarketUrlEvent("GetMarketUrlEventSuccess"));
	}
	
	private static void onMarketUrlError(){
	}
}
