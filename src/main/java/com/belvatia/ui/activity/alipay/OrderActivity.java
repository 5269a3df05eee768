/*
 * Shows the user's order page in a web view and starts an Alipay payment when page script calls
 * jsCallBack with a comma-separated order string. A string of exactly four non-empty parts queues
 * a POST to the sign endpoint, whose form body carries those parts, a timestamp and an MD5 check
 * value. A "success" reply hands the returned data to PayTask on a new thread. The pay result then
 * comes back through payHandler, which passes the status code to the page's alipayCallBack
 * function. The static isPaying flag blocks new attempts from the moment a request is queued until
 * an error, the handler, or onDestroy of an unanswered request clears it.
 */
package com.belvatia.ui.activity.alipay;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import butterknife.Bind;

import com.alipay.sdk.app.PayTask;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.config.ServerSetting;
import com.belvatia.activity.R;
import com.belvatia.ui.activity.WebViewBaseActivity;
import com.belvatia.utils.MD5Util;
import com.belvatia.utils.StringUtils;
import com.belvatia.utils.ToastUtil;
import com.belvatia.utils.alipay.PayResult;
import com.belvatia.view.extendwebview.ExtendWebChromeClient;
import com.belvatia.view.extendwebview.ExtendWebView;
import com.belvatia.view.extendwebview.ExtendWebViewClient;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderActivity extends WebViewBaseActivity{

	@Bind(R.id.wv_order)
	protected ExtendWebView webView;
	
	
	/**
	 * onCreate appends uid and page=1 to this address.
	 */
	public static final String orderUrl="https://app.example/share/shop/my_orders.html";
	private RequestQueue mQueue;
	private Request<JSONObject> mSignRequest;
	/**
	 * Static so that the static onOrderError can show its toast; it is set in onCreate.
	 */
	private static Context context;
	/**
	 * Filled by jsCallBack and read again by getParams when Volley builds the body. For that
	 * reason it must not change while a request is in flight, and isPaying is what holds it
	 * steady.
	 */
	private String[] orderArray;
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	
	/**
	 * Static, so the flag is shared by every OrderActivity instance.
	 */
	static boolean isPaying=false;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);

		setActionbarTitle("我的订单");

		context = this;
		mQueue  =  Volley.newRequestQueue(this);
		// the webview
		setWebView(webView);
		webView.setWebViewClient(new ExtendWebViewClient());
		webView.setWebChromeClient(new ExtendWebChromeClient(webView));
		webView.setCacheMode(false);

		// Exposes the callback object to page script under the name JSCallBack. On recent Android
		// versions, only methods marked @JavascriptInterface can be reached from the page.
		webView.addJavascriptInterface(new JSCallBack(), "JSCallBack");
		//load the url

		webView.loadUrl(orderUrl+"?uid="+GPUtils.userId+"&page=1");

	}

	@Override
	protected void onDestroy() {
		// A signing request stopped here never answers, so its paying flag is cleared.
		if (mSignRequest != null && !mSignRequest.hasHadResponseDelivered()) {
			isPaying = false;
		}
		mQueue.stop();
		super.onDestroy();
	}

	public class JSCallBack{
		
		/**
		 * Page script calls this on the WebView's JavaScript bridge thread. For example, "Pen,Blue
		 * pen,1.00,A1" splits into four parts and is sent for signing, while "a,,b,c" has an empty
		 * part and shows the error toast. A trailing comma, as in "a,b,c,", gives three parts
		 * because split drops trailing empty strings.
		 */
		@JavascriptInterface
		public void jsCallBack(String orderInfo){
			
			
			if(isPaying){
				ToastUtil.showShort("正在处理请稍后!");
			}else{
				if(!StringUtils.isEmpty(orderInfo)){
					
					orderArray=orderInfo.split(",");
					
					if(orderArray==null){
						ToastUtil.showShort("订单信息有误！");
					}else{
						boolean flag = false;
						if(orderArray.length!=4){
							ToastUtil.showShort("订单信息有误！");
						}else{
							for(int i=0;i<orderArray.length;i++){
								if(StringUtils.isEmpty(orderArray[i])){
									flag=true;
								}
							}
							if(!flag){
								
								
								// The flag is set before the request is queued, so a second tap
								// during signing only shows the wait toast.
								isPaying=true;
								getOrderUrl(orderArray);
							}else{
								ToastUtil.showShort("订单信息有误！");
							}
						}
						
					}
					
				}else{
					ToastUtil.showShort("订单信息有误！");
				}
				
			}
			
		}
	}
	
	
	private void getOrderUrl(String[] orderArray){
		// Built as a JsonObjectRequest with no JSON body; getBody below replaces the body with
		// form-encoded parameters.
		JsonRequest<JSONObject> URLRequest =  new JsonObjectRequest(
				Request.Method.POST,
				ServerSetting.url("http://www.app.example/pay/sign.json"),  //服务器请求url
				(JSONObject) null,	//不需要JsonObjectRequest解析
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try{
							String answer = response.getString("status");
							// matches treats its argument as a regex over the whole string, so the
							// status must be exactly "success".
							if (answer!=null && answer.matches("success")) {
								onOrderSuccess(response.getString("data"));
							} else {
								onOrderError();
							}
						}
						catch (JSONException e) {
							e.printStackTrace();
							onOrderError();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("error", error.toString());
						onOrderError();
					}
				}
		) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				String time="";
				String MD5_out="";
				Map<String, String> paramasMap = new HashMap<String,String>();
				try {


					// The timestamp is in whole seconds since the epoch, and the same value is
					// both hashed and sent.
					time=""+  System.currentTimeMillis()/1000 ;   //需要带入MD5计算的时间戳-Unix timestamp
					// The hash input is the quoted subject, then the quoted order number, then the
					// time. For subject A, order 7 and time 1000, that gives "A""7"1000.
					String MD5_in ="\""+orderArray[0]+"\""+"\""+orderArray[3]+"\""+time; //带入的原字符串
					MD5_out=MD5Util.getMD5String(MD5_in);

					// Each value is wrapped in double quotes before it is sent, the same quoting
					// used in the hash input.
					paramasMap.put("subject", "\""+orderArray[0]+"\"");        //商品名称
					paramasMap.put("body", "\""+orderArray[1]+"\"");    //商品描述
					paramasMap.put("total_fee", "\""+orderArray[2]+"\"");    //价格
					paramasMap.put("out_trade_no", "\""+orderArray[3]+"\"");    //订单号
					paramasMap.put("time", time);  //时间戳
					paramasMap.put("app_md5", MD5_out);  //md5 验证值
				}
				catch (Exception e) {

				}
				return paramasMap;
			}

			@Override
			public byte[] getBody() {
				try {
					Map<String, String> params = getParams();
					if (params != null && params.size() > 0) {
						return encodeParameters(params, getParamsEncoding());
					}
				} catch (AuthFailureError e) {
					e.printStackTrace();
				}
				return null;
			}

			// Produces URL-encoded key=value& pairs with a trailing '&'; for example, {time=1000}
			// becomes "time=1000&". Pair order follows HashMap iteration, which is not fixed.
			private byte[] encodeParameters(Map<String, String> params, String paramsEncoding) {
				StringBuilder encodedParams = new StringBuilder();
				try {
					for (Map.Entry<String, String> entry : params.entrySet()) {
						encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
						encodedParams.append('=');
						encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
						encodedParams.append('&');
					}
					return encodedParams.toString().getBytes(paramsEncoding);
				} catch (UnsupportedEncodingException uee) {
					throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
				}
			}

		};

		URLRequest.setTag(this);
		// Kept so that onDestroy can tell whether this request ever got a response.
		mSignRequest = URLRequest;
		mQueue.add(URLRequest);
		
	}
	
	private void onOrderSuccess(final String AlipayURL){
		MobclickAgent.onEvent(context, "P_E_PayJump");
		//调用支付宝  包含UI需要在掉用的场景安排回调
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// PayTask.pay blocks until the payment ends, so it runs on its own thread, and its
				// raw result string goes to payHandler.
				PayTask alipay = new PayTask(OrderActivity.this);
				String result = alipay.pay(AlipayURL, true);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				payHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
		
	}
	/**
	 * Static so the Volley callbacks can call it; it clears isPaying so that the user can try
	 * again.
	 */
	private static void onOrderError(){
		isPaying=false;
		GPUtils.toast(context, "请求失败，请再次点击");
	}

	/**
	 * 支付宝回调
	 */
	private Handler payHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// isPaying is cleared for every message, before what is checked.
			isPaying=false;
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					PayResult payResult = new PayResult((String) msg.obj);
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					callJSPayResult(resultStatus);
					break;
				}
				default:
					break;
			}
		};
	};
	
	private void callJSPayResult(String payResult){
		// Only status "9000" records the success event, but every status is passed to the page.
		if (TextUtils.equals(payResult, "9000")) {//付款成功
			MobclickAgent.onEvent(context, "P_E_PaySuccess");
		} 

		// Runs the page's alipayCallBack with the status as a quoted string, for example
		// javascript:alipayCallBack('9000').
		webView.loadUrl("javascript:alipayCallBack('"+payResult+"')");
	}
}
