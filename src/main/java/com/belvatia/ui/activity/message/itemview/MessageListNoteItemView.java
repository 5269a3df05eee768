/*
 * Renders one social message row: bindData loads the sender's avatar and an optional picture,
 * picks the description text and like icon from the type string, and fills name and time with
 * empty fallbacks. A tap parses the type as an integer and routes it. Up to 6 requests one topic
 * over HTTP and opens the news detail screen with the first result; 7 to 15 opens a note detail by
 * topic id; above 15 opens the sender's notes page. The bound message is kept in a field that the
 * listener reads later, so bindData must run before a tap.
 */
package com.belvatia.ui.activity.message.itemview;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.http.HttpUtils;
import com.belvatia.http.ImageLoaderManager;
import com.belvatia.model.BaseBean;
import com.belvatia.model.NoteBean;
import com.belvatia.model.message.MessageData;
import com.belvatia.model.message.MessageOneTopicResponse;
import com.belvatia.ui.activity.note.NoteDetailActivity;
import com.belvatia.ui.activity.note.UserAllNotesActivity;
import com.belvatia.ui.activity.parentscircle.ParentsCircleNewsDetailActivity;
import com.belvatia.ui.commonadapter.iteminterface.ItemViewInterface;
import com.belvatia.utils.IntentUtil;
import com.belvatia.utils.ListUtils;
import com.belvatia.widget.CircularImage;

import java.util.HashMap;

public class MessageListNoteItemView extends RelativeLayout implements ItemViewInterface<BaseBean> {

    private CircularImage ivHead;
    private ImageView ivPic;
    private ImageView ivLike;
    private TextView tvName;
    private TextView tvTime;
    private TextView tvContent;
    private RelativeLayout rlAll;

    /**
     * Set by bindData and read by the click listener and the request, so the row always acts on
     * its latest binding.
     */
    private MessageData message;

    private Context mContext;

    public MessageListNoteItemView(Context context) {
        this(context,null);
    }

    public MessageListNoteItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageListNoteItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        bulidView(mContext);
    }

    @Override
    public void bulidView(Context context) {
        inflate(context, R.layout.message_item_note, this);

        ivHead = (CircularImage) findViewById(R.id.iv_message_item_note_head);
        ivPic = (ImageView) findViewById(R.id.iv_message_item_note_pic);
        ivLike = (ImageView) findViewById(R.id.iv_message_item_note_like);
        tvName = (TextView) findViewById(R.id.tv_message_item_note_name);
        tvTime = (TextView) findViewById(R.id.tv_message_item_note_time);
        tvContent = (TextView) findViewById(R.id.tv_message_item_note_content);
        rlAll = (RelativeLayout) findViewById(R.id.rl_message_item_note);
    }

    @Override
    public void bindData(BaseBean bean) {
        message = (MessageData)bean;
        // Covers both a missing sender and an empty portrait; either way the head image is reset,
        // so a recycled row never keeps the previous avatar.
        if(message.source_user != null && !TextUtils.isEmpty(message.source_user.portrait)) {
            ImageLoaderManager.getInstance().loadImage(message.source_user.portrait, ivHead);
        } else {
            ivHead.setImageResource(R.drawable.preloading);
        }
        // Visibility is set on both branches, so a recycled row never keeps a stale picture or a
        // stale hidden state.
        if (!TextUtils.isEmpty(message.pic_list)) {
            ivPic.setVisibility(View.VISIBLE);
            ImageLoaderManager.getInstance().loadImage(message.pic_list, ivPic);
        } else {
            ivPic.setVisibility(View.GONE);
        }
        // Hidden first, so only the two like branches below make the icon visible.
        ivLike.setVisibility(View.GONE);
        // Types "2", "15" and "6" get the comment-like icon with fixed text, while "13" and "3"
        // below get the content-like icon.
        if (TextUtils.equals(message.type, "2") || TextUtils.equals(message.type, "15") || TextUtils.equals(message.type, "6")) {
            ivLike.setVisibility(View.VISIBLE);
            ivLike.setImageResource(R.drawable.message_note_comment_like);
            tvContent.setText("赞了我的评论");
        } else if (TextUtils.equals(message.type, "13") || TextUtils.equals(message.type, "3")) {
            ivLike.setVisibility(View.VISIBLE);
            ivLike.setImageResource(R.drawable.message_note_content_like);
            tvContent.setText("赞了我");
        } else if (TextUtils.equals(message.type, "1") || TextUtils.equals(message.type, "14") || TextUtils.equals(message.type, "5")) {
            // The prefix is 7 characters long, which is why the span below ends at index 7;
            // changing the prefix text needs that end index changed too.
            Spannable WordtoSpan = new SpannableString("回复我的评论：" + message.comment_content);
            // 0xffaaaaaa is an opaque grey in ARGB form, applied only to the prefix so the reply
            // text keeps the default colour.
            WordtoSpan.setSpan(new ForegroundColorSpan(0xffaaaaaa), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvContent.setText(WordtoSpan);
        } else if (TextUtils.equals(message.type, "16")) {
            // Type "16" reads nickname straight from source_user, so it needs a sender present.
            tvContent.setText(message.source_user.nickname + "关注了我");
        } else {
            // Every other type shows the raw comment text with no icon.
            tvContent.setText(message.comment_content);
        }

        // Empty or null time clears the field so a recycled row drops its old value; the name
        // below follows the same rule.
        if (!TextUtils.isEmpty(message.time)) {
            tvTime.setText(message.time);
        } else {
            tvTime.setText("");
        }

        if(message.source_user != null && !TextUtils.isEmpty(message.source_user.nickname)) {
            tvName.setText(message.source_user.nickname);
        } else {
            tvName.setText("");
        }

        rlAll.setOnClickListener(onClick);
    }

    private View.OnClickListener onClick = new OnClickListener() {

        @Override
        public void onClick(View v) {

            // parseInt throws NumberFormatException on a null or non-numeric type; the thresholds
            // send e.g. "3" to the topic request, "12" to note detail and "16" to the follow
            // branch.
            if(Integer.parseInt(message.type) <= 6) { // 系统消息
                requestSysMsgDetail();
            } else if(Integer.parseInt(message.type) <= 15) { // 笔记消息
                // topic_id must parse as an integer here, or the tap throws.
                NoteDetailActivity.actionStart(mContext, Integer.parseInt(message.topic_id), false);
            } else { // 关注
                // Copies the sender's uid, portrait and nickname into the UserBean that
                // UserAllNotesActivity.actionStart takes; source_user must be present.
                NoteBean.UserBean userBean = new NoteBean.UserBean();
                userBean.setUid(message.source_user.uid);
                userBean.setPortrait(message.source_user.portrait);
                userBean.setNickname(message.source_user.nickname);
                UserAllNotesActivity.actionStart(mContext, userBean, true);
            }
        }
    };

    private void requestSysMsgDetail() {
        // Same request as a topic lookup: topic id, topic type and a fixed api_version of 2,
        // joined by HttpUtils.buildUrl.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tid", message.topic_id);
        params.put("topic_type", message.topic_type);
        params.put("api_version", "2");
        String url = HttpUtils.buildUrl("http://www.app.example/topic/getOneTopic.json", params);

        HttpUtils.get(url, MessageOneTopicResponse.class, new Response.Listener<MessageOneTopicResponse>() {
            @Override
            public void onResponse(MessageOneTopicResponse response) {
                // Only the exact status "success" reaches the success path; any other status and a
                // network failure share one toast.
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
        // An empty list shows the error toast; otherwise only the first entry's fields are passed
        // to the detail screen under the "news" key.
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
