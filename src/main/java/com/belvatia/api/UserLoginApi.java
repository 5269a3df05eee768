/*
 * Builds account requests for phone binding and a VIP token, and runs the VIP status check end to
 * end. The first three methods only build requests from GPUtils.userId and return them for the
 * caller to send. fetchVIPToken instead sends UserApi's status request through VolleyHttpUtil and
 * stores the outcome in preferences under "isVIP". It then reports success or failure through the
 * supplied callback.
 */
package com.belvatia.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.GPUtils.AppPrefs;
import com.belvatia.http.BaseErrorListener;
import com.belvatia.http.BaseRequestListener;
import com.belvatia.http.GsonRequest;
import com.belvatia.http.RequestCompleteInterface;
import com.belvatia.http.VolleyHttpUtil;
import com.belvatia.model.BaseBean;
import com.belvatia.model.BindPhoneResponse;
import com.belvatia.model.VipTokenResponse;
import com.belvatia.model.response.VipStatusResponse;
import com.belvatia.utils.PreferencesUtils;
import com.belvatia.utils.Sha256Util;

import java.util.HashMap;
import java.util.Map;

public class UserLoginApi extends BaseApi {
	/**
	 * 获取绑定手机号request，将请求结果封装成BindPhoneResponse对象
	 */
	public static GsonRequest<?> fetchBindPhone() {
		String url = "http://api.example/register/get_binding_phone.json";
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("version", Integer.toString(1));
		requestParams.put("uid", GPUtils.userId);
		return BaseApi.createGsonRequest(Request.Method.GET, url, requestParams, BindPhoneResponse.class);
	}
	
	/**
	 * 提交手机号和密码，绑定手机号，将结果封装成BaseBean对象
	 */
	public static GsonRequest<?> bindPhone(String phone, String passWord) {
		String url = "http://api.example/register/bind_phone.json";
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("version", Integer.toString(1));
		requestParams.put("uid", GPUtils.userId);
		requestParams.put("phone_num", phone);
		requestParams.put("password", passWord);
		return BaseApi.createGsonRequest(Request.Method.POST, url, requestParams, BaseBean.class);
	}
	
	// 获取vip_token请求
	public static GsonRequest<?> fetchVIPUserToken() {
		// The timestamp is in seconds, not milliseconds. The same value feeds both the signed
		// string and the "timestamp" parameter, so the two agree. For example, uid 42 at second
		// 1700000000 gives "42&1700000000&" followed by the fixed salt string.
		long timestamp = System.currentTimeMillis() / 1000;
		String auth_str = GPUtils.userId + "&" + timestamp + "&" + "AUTH_SALT_PLACEHOLDER";

		String url = "http://api.example/register/get_vip_token.json";
		Map<String, String> params = new HashMap<>();
		params.put("uid", GPUtils.userId);
		params.put("timestamp", Long.toString(timestamp));
		// Only the SHA-256 digest of auth_str is sent; the salted string itself never leaves the
		// device.
		params.put("auth_str", Sha256Util.sha256(auth_str));
		return BaseApi.createGsonRequest(Request.Method.POST, url, params, VipTokenResponse.class);
	}
	
	
	/**
	 * 获取VIP状态并保存到偏好设置
	 */
	public static void fetchVIPToken(final Context context, final RequestCompleteInterface requestCompleteInterface) {
		AppPrefs.init(context);
		GsonRequest vipstatusRequest = UserApi.fetchVIPStatus();
		VolleyHttpUtil.executeRequest(context, vipstatusRequest, new BaseRequestListener() {
			@Override
			public void onSuccess(BaseBean response) {
				VipStatusResponse responseBean = (VipStatusResponse) response;
				// A null response stores false, so a missing body reads as non-VIP. In both cases
				// the callback gets true, because the request itself completed.
				if (responseBean != null) {
					PreferencesUtils.putBoolean(context, "isVIP", responseBean.isVIP);
				} else {
					PreferencesUtils.putBoolean(context, "isVIP", false);
				}

				requestCompleteInterface.setResponse(true);
			}
		}, new BaseErrorListener() {
			@Override
			public void onError(VolleyError error) {
				// On a Volley error the stored "isVIP" value is left as it was, and the callback
				// only gets false.
				requestCompleteInterface.setResponse(false);
			}
		});
	}
}
