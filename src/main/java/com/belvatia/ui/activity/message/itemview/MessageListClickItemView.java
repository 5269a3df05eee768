/*
 * Renders one clickable message row: the layout is inflated once in the constructor, bindData
 * fills time, title and content from a MessageData, and a tap routes on the message type string.
 * Type "7" requests a single topic over HTTP and opens the news detail screen with the first
 * returned item. Types "10" and "11" open a web view on an order detail page built from order_id,
 * and every other type opens an event page. The bound message is kept in a field that the click
 * listener reads later, so bindData must run before a tap, and request failures and empty results
 * end in a toast.
 */
package com.belvatia.ui.activity.message.itemview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.http.HttpUtils;
import com.belvatia.model.BaseBean;
import com.belvatia.model.message.MessageData;
import com.belvatia.model.message.MessageOneTopicResponse;
import com.belvatia.ui.activity.alipay.WebViewActivity;
import com.belvatia.ui.activity.parentscircle.ParentsCircleEventActivity;
import com.belvatia.ui.activity.parentscircle.ParentsCircleNewsDetailActivity;
import com.belvatia.ui.commonadapter.iteminterface.ItemViewInterface;
import com.belvatia.utils.IntentUtil;
import com.belvatia.utils.ListUtils;

import java.util.HashMap;

public class MessageListClickItemView extends RelativeLayout implements ItemViewInterface<BaseBean> {

    private TextView tvTime; // 时间
    private TextView tvTitle; // 标题
    private TextView tvContent; // 内容
    private RelativeLayout rlAll;

    /**
     * Set by bindData and read at click time by the listener and the request, so a recycled row
     * always acts on its latest binding.
     */
    private MessageData message;

    private Context mContext;

    public MessageListClickItemView(Context context) {
        this(context,null);
    }

    public MessageListClickItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageListClickItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        // Every constructor chain ends here, so the child views are found before any bindData call
        // can touch them.
        bulidView(mContext);
    }

    @Override
    public void bulidView(Context context) {
        // Inflating with this view as parent makes the layout's views children of this
        // RelativeLayout, which is why findViewById below finds them.
        inflate(context, R.layout.message_item_click, this);

        tvTime = (TextView) findViewById(R.id.tv_message_item_time);
        tvTitle = (TextView) findViewById(R.id.tv_message_item_title);
        tvContent = (TextView) findViewById(R.id.tv_message_item_content);
        rlAll = (RelativeLayout) findViewById(R.id.rl_message_item);
    }

    @Override
    public void bindData(BaseBean bean) {

        // The cast assumes the adapter hands this row only MessageData; any other BaseBean subtype
        // throws ClassCastException.
        message = (MessageData) bean;
        tvTime.setText(message.time);
        tvTitle.setText(message.topic);
        tvContent.setText(message.content);

        // Re-attached on each bind; the listener reads the message field when tapped rather than
        // capturing this bean.
        rlAll.setOnClickListener(onClick);
    }

    private View.OnClickListener onClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // TextUtils.equals is null-safe, so a null type skips both checks and lands in the
            // final else branch.
            if(TextUtils.equals(message.type, "7")) {
                requestSysMsgDetail();
            } else if(TextUtils.equals(message.type, "10") || TextUtils.equals(message.type, "11")) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("mall_url", "http://app.example/share/mall_3.0/orderDetail.html?orderId=" + message.order_id);
                mContext.startActivity(intent);
            } else {
                Intent intent = new Intent(mContext, ParentsCircleEventActivity.class);
                if (GPUtils.isLogin || GPUtils.isThirdLogin) {
                    // Chooses the separator for the appended query, e.g. with userId 5, "a/b?x=1"
                    // becomes "a/b?x=1&uid=5&tag=1" and "a/b" becomes "a/b?uid=5&tag=1"; contains
                    // is called on url, so this branch needs a non-null url.
                    if (message.url.contains("?")) {
                        intent.putExtra("event_url", message.url + "&uid=" + GPUtils.userId + "&tag=1");
                    } else {
                        intent.putExtra("event_url", message.url + "?uid=" + GPUtils.userId + "&tag=1");
                    }
                } else {
                    // Without any login the URL is passed on unchanged, with no uid or tag.
                    intent.putExtra("event_url", message.url);
                }
                intent.putExtra("title", "系统消息");
                mContext.startActivity(intent);
            }
        }
    };

    private void requestSysMsgDetail() {
        // Topic id, topic type and a fixed api_version of 2 are joined onto the topic endpoint by
        // HttpUtils.buildUrl.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tid", message.topic_id);
        params.put("topic_type", message.topic_type);
        params.put("api_version", "2");
        String url = HttpUtils.buildUrl("http://www.app.example/topic/getOneTopic.json", params);

        HttpUtils.get(url, MessageOneTopicResponse.class, new Response.Listener<MessageOneTopicResponse>() {
            @Override
            public void onResponse(MessageOneTopicResponse response) {
                // Only the exact status "success" counts; any other value takes the same error
                // toast as a transport failure.
                if (response.status.equals("success")) {
                    onRequestSysMsgDetailSuccess(response);
                } else {
                    onRequestSysMsgDetailError();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onRequestSysMsgDetailError();
            }
        });
    }

    private void onRequestSysMsgDetailSuccess(MessageOneTopicResponse response) {
        // Only the first entry of data is used, and its fields object goes to the detail screen
        // under the "news" key.
        if (ListUtils.isEmpty(response.data)) {
            GPUtils.toast(mContext, "出错啦~请稍后再试");
        } else {
            IntentUtil.startActivityWithParams(mContext, ParentsCircleNewsDetailActivity.class, "news", response.data.get(0).fields);
        }
    }

    private void onRequestSysMsgDetailError() {
        GPUtils.toast(mContext, "出错啦~请稍后再试");
    }

}
