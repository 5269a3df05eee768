/*
 * Renders a system message row that leads nowhere: the constructor inflates its layout, bindData
 * shows the message's time, title and content, and any tap only shows a toast saying the message
 * cannot be clicked. The bound message is stored, but the click handler never reads it.
 */
package com.belvatia.ui.activity.message.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.model.BaseBean;
import com.belvatia.model.message.MessageData;
import com.belvatia.ui.commonadapter.iteminterface.ItemViewInterface;

public class MessageListUnClickItemView extends RelativeLayout implements ItemViewInterface<BaseBean> {

    private TextView tvTime; // 时间
    private TextView tvTitle; // 标题
    private TextView tvContent; // 内容
    private RelativeLayout rlAll;

    private MessageData message;

    private Context mContext;

    public MessageListUnClickItemView(Context context) {
        this(context,null);
    }

    public MessageListUnClickItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageListUnClickItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        // Inflated in the constructor, so the text fields exist before bindData is called.
        bulidView(mContext);
    }

    @Override
    public void bulidView(Context context) {
        inflate(context, R.layout.message_item_unclick, this);

        tvTime = (TextView) findViewById(R.id.tv_message_item_unclick_time);
        tvTitle = (TextView) findViewById(R.id.tv_message_item_unclick_title);
        tvContent = (TextView) findViewById(R.id.tv_message_item_unclick_content);
        rlAll = (RelativeLayout) findViewById(R.id.rl_message_item_unclick);
    }

    @Override
    public void bindData(BaseBean bean) {

        // The cast assumes the adapter passes only MessageData to this row; another BaseBean
        // subtype throws ClassCastException.
        message = (MessageData)bean;
        tvTime.setText(message.time);
        tvTitle.setText(message.topic);
        tvContent.setText(message.content);

        // A listener is still attached, so a tap gives visible feedback instead of being ignored.
        rlAll.setOnClickListener(onClick);
    }

    private View.OnClickListener onClick = new OnClickListener() {

        @Override
        public void onClick(View v) {

            GPUtils.toast(mContext, "本消息不可点击哦~");

        }
    };

}
