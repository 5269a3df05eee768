/*
 * Builds two user requests without sending them: a GET for VIP status keyed on the global
 * GPUtils.userId, and a POST that reports collected coins under a fixed task number.
 */
package com.belvatia.api;

import com.android.volley.Request;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.http.GsonRequest;
import com.belvatia.http.JsonEXRequest;
import com.belvatia.model.response.VipStatusResponse;

import java.util.HashMap;
import java.util.Map;

public class UserApi extends BaseApi {
	/**
	 * 获取vip状态GsonRequest
	 */
	public static GsonRequest fetchVIPStatus() {
		String url = "http://api.example/register/check_vip_status.json";
		Map<String, String> requestParams = new HashMap<String, String>();
		// GPUtils.userId is read when the request is built, so a request built before it is set
		// carries whatever value it held then.
		requestParams.put("uid", GPUtils.userId);
		return BaseApi.createGsonRequest(Request.Method.GET, url, requestParams, VipStatusResponse.class);
	}
	
	/**
	 * Uses the userId argument rather than GPUtils.userId. gold is sent as its decimal string, so
	 * 15 becomes "15". The reply is not mapped to a model class here.
	 */
	public static JsonEXRequest getGold(String userId, int gold) {
		String url = "http://api.example/task/collect_coin.json";
		Map<String,String> requestParams = new HashMap<String,String>();
		requestParams.put("uid", userId);
		requestParams.put("taskNum", "020");
		requestParams.put("coinNum", String.valueOf(gold));
		return BaseApi.createJsonRequest(Request.Method.POST, url, requestParams);
	}

}
