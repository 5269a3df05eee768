package com.belvatia.ui.activity.message;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.http.HttpUtils;
import com.belvatia.model.BaseBean;
import com.belvatia.model.message.MessageData;
import com.belvatia.model.message.MessageResponse;
import com.belvatia.ui.activity.BaseActivity;
import com.belvatia.ui.activity.message.itemview.MessageListItemViewFactory;
import com.belvatia.ui.commonadapter.CommonComplexAdapter;
import com.belvatia.ui.commonadapter.ItemViewFactoryInterface;
import com.belvatia.utils.ListUtils;
import com.belvatia.utils.NetWorkUtils;
import com.belvatia.view.LoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 消息列表
 */
public class MessageListActivity extends BaseActivity implements LoadMoreListView.LoadMoreHandler {

    @Bind(R.id.lmlv_activity_system_order_message_list)
    LoadMoreListView lvOrderMessageList;
    private ItemViewFactoryInterface factory;
    private ArrayList<MessageData> MessageInfo;
    private CommonComplexAdapter<BaseBean> adapter;
    private int page = 1;
    private List<Integer> typeList = new ArrayList<>();
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private String type;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_order_message);
        page = 1;
        type = getIntent().getStringExtra("type");
        MessageInfo = new ArrayList<>();
        if (TextUtils.equals(type, "sys")) {
            setActionbarTitle("系统消息");
        } else if (TextUtils.equals(type, "order")) {
            setActionbarTitle("订单消息");
        } else
            setActionbarTitle("我的消息");
        lvOrderMessageList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        lvOrderMessageList.setLoadMoreHandler(this);
        lvOrderMessageList.setLoadMoreEndPositon(2);
        preferences = mContext.getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, MODE_PRIVATE);
        editor = preferences.edit();
        factory = new MessageListItemViewFactory();
        getOrderMessage();
    }
    @Override
    public void loadMore() {
        page++;
        getOrderMessage();
    }

    private void getOrderMessage() {
        if (!NetWorkUtils.isAvailable(mContext)) {
            GPUtils.toast(mContext, "没有网络，请稍后再试~");
            if (page > 1) page--;
            lvOrderMessageList.notifyDataLoadComplete();
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("uid", GPUtils.userId);
            params.put("page", page + "");
            params.put("type", type);
            params.put("api_version", "2");
            HttpUtils.get(HttpUtils.buildUrl("http://app-server.example/message/getMessage2.json", params), MessageResponse.class, new Response.Listener<MessageResponse>() {
                @Override
                public void onResponse(MessageResponse response) {
                    if (response != null && response.status != null && TextUtils.equals(response.status, "success")) {
                        onGetOrderMessageSuccess(response);
                    } else {
                        onGetOrderMessageError();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    onGetOrderMessageError();
                }
            });
        }
    }
    private void onGetOrderMessageSuccess(MessageResponse response) {

        if (ListUtils.isEmpty(response.data)) {
            GPUtils.toast(mContext, "没有新的消息啦~");
            if (page > 1) page--;
            lvOrderMessageList.notifyDataLoadComplete();
        } else {
            for (MessageData message:response.data) {
                MessageInfo.add(message);
                typeList.add(Integer.parseInt(message.type) - 1);
            }
            if (adapter == null) {
                adapter = new CommonComplexAdapter<BaseBean>(mContext, typeList, MessageInfo,factory, 16);
                lvOrderMessageList.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            lvOrderMessageList.notifyDataLoadComplete();
            if (TextUtils.equals(type, "sys")) {
                GPUtils.maxSystemMessageCount = MessageInfo.get(0).message_id;
                editor.putInt("maxSystemMessageCount", GPUtils.maxSystemMessageCount).commit();
            } else if (TextUtils.equals(type, "order")) {
                GPUtils.maxOrderMessageCount = MessageInfo.get(0).message_id;
                editor.putInt("maxOrderMessageCount", GPUtils.maxOrderMessageCount).commit();
            } else if (TextUtils.equals(type, "note")) {
                GPUtils.maxmessagecount = MessageInfo.get(0).message_id;
                editor.putInt("maxmessagecount", GPUtils.maxmessagecount).commit();
            }
        }
    }

    private void onGetOrderMessageError() {
        GPUtils.toast(mContext, "请稍后再试~");
        if (page > 1) page--;
        lvOrderMessageList.notifyDataLoadComplete();
    }

}
