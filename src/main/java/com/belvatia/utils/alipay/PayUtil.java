/*
 * Starts an Alipay or WeChat payment from order JSON and reports outcomes as AlipayOverEvent posts
 * on the default EventBus, tagged with the caller's source and pay type. For Alipay, pay() checks
 * four fields, getOrderUrl POSTs signed form parameters with Volley, onOrderSuccess runs PayTask
 * on a worker thread, and payHandler posts the status that PayResult reads from the SDK result.
 * For WeChat, pay() checks three fields, and getWechatOrderUrl converts the amount to fen, posts
 * the order on the calling thread and sends a PayReq through the WeChat API. The WeChat result is
 * not posted from this class.
 */
package com.belvatia.utils.alipay;

import com.belvatia.activity.config.ServerSetting;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.belvatia.activity.config.ServerSetting;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.common.eventbus.AlipayOverEvent;
import com.belvatia.ui.activity.wechatpay.HttpXmlClient;
import com.belvatia.utils.MD5Util;
import com.belvatia.utils.StringUtils;
import com.belvatia.utils.ToastUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayUtil {

    /**
     * The Message.what value that payHandler matches to recognise an Alipay SDK result.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    private Context context;
    /**
     * A new queue is created on every pay() call, so getOrderUrl only works after pay() has set
     * it.
     */
    private RequestQueue mQueue;
    /**
     * Static, so it is replaced on every WeChat payment by any instance.
     */
    private static IWXAPI api;
    /**
     * Static copy of the source, set on every WeChat pay() call before the order is validated, so
     * it keeps its value after this instance is gone.
     */
    public static String wechatPaySource;
    //阿里支付
    private String orderId;
    private String totalAmount;
    private String itemDetail;
    private String itemTitle;
    //微信支付
    private String totalFee;
    private String body;
    private String outTradeNo;
    private String source;

    /**
     * The context is used for the queue, toasts and analytics, and is cast to Activity for
     * PayTask. The source is echoed in every posted AlipayOverEvent.
     */
    public PayUtil(Context c, String source) {
        this.context = c;
        this.source = source;
    }

    /**
     * Only "alipay" and "wechat" are handled, and any other payType does nothing. Each validation
     * failure shows a toast and posts a "fail" event carrying the given payType.
     */
    public void pay(JSONObject jo, String payType) {
        mQueue = Volley.newRequestQueue(context);
        if (StringUtils.isEquals("alipay", payType)) {
            if (jo == null) {
                ToastUtil.showShort("订单信息有误！");
                EventBus.getDefault().post(new AlipayOverEvent(source, "fail", payType));
            } else {
                // getString throws on a missing key and the catch only logs. Any field not yet
                // read keeps its earlier value (null on a new instance), and the check below
                // decides what happens next.
                try {
                    orderId = jo.getString("order_id");
                    totalAmount = jo.getString("total_amount");
                    itemDetail = jo.getString("item_detail");
                    itemTitle = jo.getString("item_title");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // All four fields must be non-empty before a signing request is sent.
                if (StringUtils.isEmpty(orderId) || StringUtils.isEmpty(totalAmount) ||
                        StringUtils.isEmpty(itemDetail) || StringUtils.isEmpty(itemTitle)) {
                    ToastUtil.showShort("订单信息有误！");
                    EventBus.getDefault().post(new AlipayOverEvent(source, "fail", payType));
                } else
                    getOrderUrl(itemTitle, itemDetail, totalAmount, orderId);
            }
        } else if (StringUtils.isEquals("wechat", payType)) {
            wechatPaySource = source;
            if (jo == null) {
                ToastUtil.showShort("订单信息有误！");
                EventBus.getDefault().post(new AlipayOverEvent(source, "fail", payType));
            } else {
                try {
                    // As above, a missing key leaves this field and the later ones unchanged.
                    totalFee = jo.getString("total_fee");
                    body = jo.getString("body");
                    outTradeNo = jo.getString("out_trade_no");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (StringUtils.isEmpty(totalFee) || StringUtils.isEmpty(body)
                        || StringUtils.isEmpty(outTradeNo)) {
                    ToastUtil.showShort("订单信息有误！");
                    EventBus.getDefault().post(new AlipayOverEvent(source, "fail", payType));
                } else
                    getWechatOrderUrl(totalFee, body, outTradeNo);
            }
        }
    }

    /**
     * The null JSON argument is harmless because getBody is overridden to send form data. Success
     * requires a "status" of "success" and passes the "data" string on as the Alipay order info. A
     * parse failure and a network error both end in onOrderError.
     */
    private void getOrderUrl(final String itemTitle, final String itemDetail, final String totalAmount, final String orderId) {
        JsonRequest<JSONObject> URLRequest = new JsonObjectRequest(Request.Method.POST,
                ServerSetting.url("https://www.service.example/pay/sign.json"),
                (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String answer = response.getString("status");

                            // String.matches tests the whole string as a regex, and "success" has
                            // no special characters, so only that exact word passes.
                            if (answer != null && answer.matches("success")) {
                                onOrderSuccess(response.getString("data"));
                            } else {
                                onOrderError();
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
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
                Map<String, String> paramasMap = new HashMap<>();

                try {
                    // Dividing milliseconds by 1000 gives seconds, and concatenating with "" turns
                    // the number into a decimal string.
                    String time = System.currentTimeMillis() / 1000 + "";
                    String MD5_in = "\"" + itemTitle + "\"" + "\"" + orderId + "\"" + time;
                    String MD5_out = MD5Util.getMD5String(MD5_in);
                    paramasMap.put("subject", "\"" + itemTitle + "\"");
                    paramasMap.put("body", "\"" + itemDetail + "\"");
                    paramasMap.put("total_fee", "\"" + totalAmount + "\"");
                    paramasMap.put("out_trade_no", "\"" + orderId + "\"");
                    paramasMap.put("time", time);
                    paramasMap.put("app_md5", MD5_out);

                } catch (Exception e) {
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

            // Each pair is written as key=value&, with both parts URL-encoded, so the body always
            // ends with '&'. Pairs come in HashMap iteration order, which is not fixed. An unknown
            // charset becomes a RuntimeException.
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

        // Tagging with this instance lets all of its requests be cancelled together through the
        // queue's cancelAll(tag).
        URLRequest.setTag(this);
        mQueue.add(URLRequest);
    }

    private void onOrderSuccess(final String alipayUrl) {
        MobclickAgent.onEvent(context, "P_E_PayJump");
        // PayTask.pay blocks until the payment ends, so it runs on a new thread and sends its
        // result back through payHandler instead of touching the UI.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // The context must be an Activity here, or the cast throws on the worker thread.
                PayTask alipay = new PayTask((Activity) context);
                String result = alipay.pay(alipayUrl, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void onOrderError() {
        GPUtils.toast(context, "请求失败，请再次点击");
        // The pay type is fixed to "alipay" because only the Alipay request path calls this
        // method.
        EventBus.getDefault().post(new AlipayOverEvent(source, "fail", "alipay"));
    }

    /**
     * A Handler built without a Looper binds to the looper of the thread that constructs PayUtil,
     * so the event is posted on that thread.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    EventBus.getDefault().post(new AlipayOverEvent(source, resultStatus, "alipay"));
                    break;
                }
            }
        }
    };

    private void getWechatOrderUrl(String strTotal_fee, String strBody, String strOut_trade_no) {
        // A new IWXAPI is stored in the static field on each call, replacing any earlier one.
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        String url = "https://service.example/pay/unifiedorder";
        try {
            int intTotal_fee;
            Map<String, String> order = new HashMap<>();
            // convert the yuan amount to fen
            if (strTotal_fee.contains(".")) {
                if (strTotal_fee.substring(strTotal_fee.indexOf(".") + 1, strTotal_fee.length()).length() == 1) {
                    strTotal_fee = strTotal_fee + "0";
                    strTotal_fee = strTotal_fee.substring(0, strTotal_fee.indexOf(".")) + strTotal_fee.substring(strTotal_fee.indexOf(".") + 1);
                    intTotal_fee = Integer.parseInt(strTotal_fee);
                } else if (strTotal_fee.substring(strTotal_fee.indexOf(".") + 1, strTotal_fee.length()).length() == 2) {
                    strTotal_fee = strTotal_fee.substring(0, strTotal_fee.indexOf(".")) + strTotal_fee.substring(strTotal_fee.indexOf(".") + 1);
                    intTotal_fee = Integer.parseInt(strTotal_fee);
                } else {
                    strTotal_fee = strTotal_fee.substring(0, strTotal_fee.length() - 1);
                    intTotal_fee = Integer.parseInt(strTotal_fee + "00");
                }
            } else {
                intTotal_fee = Integer.parseInt(strTotal_fee + "00");
            }
            order.put("total_fee", intTotal_fee + "");
            order.put("body", strBody);
            order.put("out_trade_no", strOut_trade_no);
            order.put("spbill_create_ip", "203.0.113.10");

            // The call returns the reply directly, so it blocks the calling thread. A null reply
            // leads to the error toast below.
            final String payInfo = HttpXmlClient.post(url, order);
            if (payInfo != null) {
                Log.e("get server pay params:", payInfo);
                // getJSONObject throws when "data" is missing or is not an object, and that case
                // ends in the catch below.
                JSONObject json = new JSONObject(payInfo).getJSONObject("data");
                if (json != null) {
                    PayReq req = new PayReq();
                    req.appId = json.getString("appid");
                    req.partnerId = json.getString("partnerid");
                    req.prepayId = json.getString("prepayid");
                    req.nonceStr = json.getString("noncestr");
                    req.timeStamp = json.getString("timestamp");
                    req.packageValue = json.getString("package");
                    req.sign = json.getString("sign");
                    // Hands the signed request to the WeChat app, and no event is posted from
                    // here.
                    api.sendReq(req);
                } else {
                    Log.d("PAY_GET", "返回错误" + json.getString("retmsg"));
                    Toast.makeText(context, "返回错误" + json.getString("retmsg"), Toast.LENGTH_SHORT).show();
                }
            } else {
                Log.d("PAY_GET", "服务器请求错误");
                Toast.makeText(context, "服务器请求错误", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any parse or number-format failure ends here with a toast showing the exception
            // message, and no AlipayOverEvent is posted on this path.
            Log.e("PAY_GET", "异常：" + e.getMessage());
            Toast.makeText(context, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

}
