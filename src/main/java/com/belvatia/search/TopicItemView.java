/*
 * Shows one topic search result and handles its two click actions. Construction inflates the
 * layout and caches its child views. bindData then stores the TopicInfo, attaches new click
 * listeners and runs BindPictureVisibility, BindPicture and BindText in that order, each reading
 * the stored item. A click on the item posts the search term and document id when a search term is
 * set, then opens an article or web-event screen depending on the item's type. A praise click
 * toggles the like state on the bound item, uploads new likes in the background and redraws the
 * counter and button style.
 */
package com.belvatia.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.belvatia.GPUtils.GPApplication;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.GPUtils.UploadPraise;
import com.belvatia.activity.R;
import com.belvatia.http.HttpUtils;
import com.belvatia.model.BaseBean;
import com.belvatia.ui.activity.parentscircle.ParentsCircleEventActivity;
import com.belvatia.ui.activity.parentscircle.ParentsCircleNewsDetailActivity;
import com.belvatia.ui.commonadapter.iteminterface.ItemViewInterface;
import com.belvatia.view.CircleImageLoadView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Item contract: bulidView runs once from the constructor and bindData runs each time a BaseBean
 * is shown. The bean must be a TopicInfo, or the cast in bindData throws ClassCastException.
 */
public class TopicItemView extends RelativeLayout implements ItemViewInterface<BaseBean> {

    /**
     * 绑定的数据
     */
    private TopicInfo Data;

    /**
     * 图片加载类
     */
    private ImageLoader imageLoader;

    /**
     * Root container of the item; its click listener handles the search post and navigation.
     */
    RelativeLayout allRelativeLayout;

    /**
     * 作者昵称
     */
    TextView tvWithPicReason;

    /**
     * 标题
     */
    TextView tvWithPicTitle;

    /**
     * 图片一，对应类型为所有
     */
    NetworkImageView ivWithPicPicture1;

    /**
     * 图片二，对应类型为所有
     */
    NetworkImageView ivWithPicPicture2;

    /**
     * 图片三，对应类型为所有
     */
    NetworkImageView ivWithPicPicture3;

    /**
     * 赞
     */
    RelativeLayout praise_relative;
    /**
     * Like button whose background switches between the pressed and unpressed drawables according
     * to praiseType.
     */
    ImageButton ivWithPicLike;
    /**
     * Like count; BindText makes it INVISIBLE when the count is zero, and the praise listener
     * rewrites it after each toggle.
     */
    TextView tvWithPicLike;

    /**
     * 评论
     */
    TextView tvWithPicDiscuss;

    /**
     * 时间
     */
    TextView tvWithPicTime;

    /**
     * 作者头像，对应类型为所有
     */
    CircleImageLoadView ivWithPicAuthor;

    /**
     * 评论图片
     */
    ImageView ivWithPicDiscuss;

    /**
     * 链接
     */
    TextView tvwithPicLink;

    /**
     * Kept from construction for resources, analytics, the network check, toasts and intents.
     */
    private Context mContext;

    /**
     * Delegates down to the three-argument constructor, so every construction path inflates the
     * layout.
     */
    public TopicItemView(Context context) {
        this(context, null);
    }

    public TopicItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopicItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The context is stored before bulidView so that binding and listeners can use it later.
        mContext = context;
        bulidView(mContext);
    }

    /**
     * 加载xml布局
     */
    @Override
    public void bulidView(Context context) {
        // Inflates with this view as the root so the layout's children attach here; prepareView
        // has to follow, because the lookups find nothing before inflation.
        inflate(context, R.layout.search_item_topic, this);
        prepareView();
    }

    /**
     * 获取控件
     */
    public void prepareView() {
        allRelativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout1);

        tvWithPicReason = (TextView) findViewById(R.id.tv_search_item_with_pic_reason);
        tvWithPicTitle = (TextView) findViewById(R.id.tv_search_item_with_pic_title);

        ivWithPicPicture1 = (NetworkImageView) findViewById(R.id.iv_search_item_with_pic_picture1);
        ivWithPicPicture2 = (NetworkImageView) findViewById(R.id.iv_search_item_with_pic_picture2);
        ivWithPicPicture3 = (NetworkImageView) findViewById(R.id.iv_search_item_with_pic_picture3);

        praise_relative = (RelativeLayout) findViewById(R.id.praise_relative);
        ivWithPicLike = (ImageButton) findViewById(R.id.iv_search_item_pic_like);
        tvWithPicLike = (TextView) findViewById(R.id.tv_search_item_pic_like);

        tvWithPicDiscuss = (TextView) findViewById(R.id.tv_search_item_with_pic_discuss);
        tvWithPicTime = (TextView) findViewById(R.id.tv_search_item_with_pic_time);
        ivWithPicAuthor = (CircleImageLoadView) findViewById(R.id.iv_search_item_with_pic_author);

        ivWithPicDiscuss = (ImageView) findViewById(R.id.iv_search_item_with_pic_discuss);
        tvwithPicLink = (TextView) findViewById(R.id.tv_search_item_with_pic_link);
    }

    /**
     * 传递需要绑定的数据
     */
    @Override
    public void bindData(BaseBean bean) {
        // The loader is fetched on each bind and passed to every setImageUrl call in BindPicture.
        imageLoader = HttpUtils.getImageLoader();
        String name = bean.getClass().toString();
        // Stores the item that all Bind methods and JumpListener read.
        Data = (TopicInfo) bean;

        // Listeners are replaced on every bind so that a view bound again acts on its new item.
        // The praise listener keeps its own reference to the same TopicInfo object.
        praise_relative.setOnClickListener(new praiseOnClickListener((TopicInfo) bean));
        allRelativeLayout.setOnClickListener(new JumpListener());

        // Order matters: BindPictureVisibility resets visibility defaults, BindPicture narrows the
        // image slots by count, and BindText runs last so it can hide zero counters that the first
        // step made visible.
        BindPictureVisibility();
        BindPicture();
        BindText();
    }

    /**
     * 根据data的信息，判断哪些图片需要显示，哪些需要隐藏
     */
    public void BindPictureVisibility() {
        // Resets every view that the following branches toggle, so a view bound again does not
        // keep the state set for a previous item.
        praise_relative.setVisibility(View.VISIBLE);
        tvWithPicDiscuss.setVisibility(View.VISIBLE);
        ivWithPicDiscuss.setVisibility(View.VISIBLE);
        tvwithPicLink.setVisibility(View.GONE);

        // A non-empty list shows all three slots here, and BindPicture then hides the unused ones.
        // Example: with two images, slots 1 and 2 stay visible and slot 3 becomes GONE.
        if (Data.fields.img_list.size() != 0) {
            ivWithPicPicture1.setVisibility(View.VISIBLE);
            ivWithPicPicture2.setVisibility(View.VISIBLE);
            ivWithPicPicture3.setVisibility(View.VISIBLE);
        } else {
            ivWithPicPicture1.setVisibility(View.GONE);
            ivWithPicPicture2.setVisibility(View.GONE);
            ivWithPicPicture3.setVisibility(View.GONE);
        }

        // Link items swap the praise and comment controls for the link label.
        if (Data.fields.type.equals("url")) {
            tvwithPicLink.setVisibility(View.VISIBLE);
            praise_relative.setVisibility(View.GONE);
            tvWithPicDiscuss.setVisibility(View.GONE);
            ivWithPicDiscuss.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定图片
     */
    public void BindPicture() {

        if (Data.fields.img_list.size() != 0) {
            // For each index, the outer switch sets slot visibility from the total count and the
            // inner switch loads image i into its slot. For lists longer than three, both switches
            // fall to default, so only the first three images show and all three slots stay
            // visible.
            for (int i = 0; i < Data.fields.img_list.size(); i++) {
                switch (Data.fields.img_list.size()) {
                    case 1:
                        ivWithPicPicture1.setVisibility(View.VISIBLE);
                        ivWithPicPicture2.setVisibility(View.GONE);
                        ivWithPicPicture3.setVisibility(View.GONE);
                        break;
                    case 2:
                        ivWithPicPicture1.setVisibility(View.VISIBLE);
                        ivWithPicPicture2.setVisibility(View.VISIBLE);
                        ivWithPicPicture3.setVisibility(View.GONE);
                        break;
                    case 3:
                        ivWithPicPicture1.setVisibility(View.VISIBLE);
                        ivWithPicPicture2.setVisibility(View.VISIBLE);
                        ivWithPicPicture3.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }

                if (Data.fields.img_list.size() != 0) {
                    // Slot i loads image i. A null entry clears the slot back to its default
                    // image.
                    switch (i) {
                        case 0:
                            ivWithPicPicture1.setVisibility(View.VISIBLE);
                            // The preloading drawable serves as both the placeholder and the error
                            // image.
                            ivWithPicPicture1.setDefaultImageResId(R.drawable.preloading);
                            ivWithPicPicture1.setErrorImageResId(R.drawable.preloading);
                            if (Data.fields.img_list.get(0) != null)
                                ivWithPicPicture1.setImageUrl(Data.fields.img_list.get(0), imageLoader);
                            else
                                ivWithPicPicture1.setImageUrl(null, imageLoader);
                            break;
                        case 1:
                            ivWithPicPicture2.setVisibility(View.VISIBLE);
                            ivWithPicPicture2.setDefaultImageResId(R.drawable.preloading);
                            ivWithPicPicture2.setErrorImageResId(R.drawable.preloading);
                            if (Data.fields.img_list.get(1) != null)
                                ivWithPicPicture2.setImageUrl(Data.fields.img_list.get(1), imageLoader);
                            else
                                ivWithPicPicture2.setImageUrl(null, imageLoader);
                            break;
                        case 2:
                            ivWithPicPicture3.setVisibility(View.VISIBLE);
                            ivWithPicPicture3.setDefaultImageResId(R.drawable.preloading);
                            ivWithPicPicture3.setErrorImageResId(R.drawable.preloading);
                            if (Data.fields.img_list.get(2) != null)
                                ivWithPicPicture3.setImageUrl(Data.fields.img_list.get(2), imageLoader);
                            else
                                ivWithPicPicture3.setImageUrl(null, imageLoader);
                            break;
                        default:
                            break;
                    }
                }
            }
        }


        if (Data.fields.author.portrait == null) {


        }
        // With no portrait URL, the avatar shows the placeholder.
        if (Data.fields.author.portrait == null) {
            ivWithPicAuthor.setDefaultImageResId(R.drawable.preloading);
            ivWithPicAuthor.setImageUrl(null, imageLoader);
        }
        // Volley loads the portrait asynchronously, and the preloading drawable shows until it
        // arrives.
        if (Data.fields.author.portrait != null) {
            ivWithPicAuthor.setDefaultImageResId(R.drawable.preloading);

            // 从URL中获取图片
            ivWithPicAuthor.setImageUrl(Data.fields.author.portrait,
                    imageLoader);
        }
    }

    /**
     * 绑定文字
     */
    public void BindText() {

        tvWithPicReason.setText(Data.fields.author.nickname);

        // Title highlighting goes through SearchActivity.setRedText using title_new, not through
        // this class's setRedText.
        SearchActivity.setRedText(Data.fields.title_new, tvWithPicTitle);

        // Falls back to the item's time when push_time is missing. The value is written back onto
        // the item, so later binds see it too.
        if (Data.fields.push_time == null) {
            Data.fields.push_time = Data.fields.time;
        }
        if (Data.isUserWrite.equals("false")) {
            tvWithPicTime.setText(GPUtils.getDateDays(Data.fields.push_time));
        } else {
            tvWithPicTime.setText(GPUtils.getDateDays(Data.fields.push_time));
        }

        // Counters and like styling are set only for non-link items; for link items
        // BindPictureVisibility has already hidden these controls.
        if (!Data.fields.type.equals("url")) {
            tvWithPicLike.setText(String.valueOf(Data.fields.praise_count));
            // INVISIBLE rather than GONE keeps the item's layout in place when a count is zero.
            if (Data.fields.comment_count == 0) {
                tvWithPicDiscuss.setVisibility(View.INVISIBLE);
            } else {
                tvWithPicDiscuss.setVisibility(View.VISIBLE);
                tvWithPicDiscuss.setText(String.valueOf(Data.fields.comment_count));
            }
            if (Data.fields.praise_count == 0) {
                tvWithPicLike.setVisibility(View.INVISIBLE);
            } else {
                tvWithPicLike.setVisibility(View.VISIBLE);
                tvWithPicLike.setText(String.valueOf(Data.fields.praise_count));
            }

            // praiseType is the local liked flag; the praise listener flips it and copies it back
            // onto Data.
            if (Data.praiseType) {
                ivWithPicLike.setBackgroundResource(R.drawable.bg_praise_btn_pressed);
                tvWithPicLike.setTextColor(mContext.getResources().getColor(R.color.action_bar_background));
            } else {
                ivWithPicLike.setBackgroundResource(R.drawable.bg_praise_btn_unpressed);
                // Fixed ARGB text color for the unliked state.
                tvWithPicLike.setTextColor(0xff8E8E8E);
            }

        }
    }

    /**
     * Colors the search term red within text, but takes positions from Data.fields.title, so text
     * should match that title or the spans may fall outside it. Nothing happens when the search
     * term or the title is null.
     */
    public void setRedText(String text) {
        if (Data.SearchContent != null && Data.fields.title != null) {

            String s = Data.SearchContent;
            int start = Data.fields.title.indexOf(Data.SearchContent);

            // When the whole term is not found, each of its characters is marked wherever it
            // occurs in the title.
            if (start == -1) {
                // 整体不匹配时，逐字标红
                SpannableStringBuilder style = new SpannableStringBuilder(text);

                for (int i = 0; i < Data.SearchContent.length(); i++) {
                    char tempChar = Data.SearchContent.charAt(i);
                    int index = 0;
                    while (index != -1) {
                        // Searches from index onward, and incrementing after each hit moves past
                        // it, so every occurrence is marked. Example: 'a' in "aba" finds 0, then
                        // 2, then -1, giving spans 0..1 and 2..3.
                        index = Data.fields.title.indexOf(tempChar, index);
                        if(index==-1)
                            break;
                        style.setSpan(new ForegroundColorSpan(Color.RED), index, index + 1,
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        index++;
                    }
                }
                tvWithPicTitle.setText(style);
            } else {


                // Example: term "ab" in title "xaby" gives start 1, so characters 1 up to 3
                // (exclusive) turn red.
                SpannableStringBuilder style = new SpannableStringBuilder(text);
                style.setSpan(new ForegroundColorSpan(Color.RED), start, start + Data.SearchContent.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                tvWithPicTitle.setText(style);
            }
        }
    }

    /**
     * 响应点击跳转事件
     */
    private class JumpListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {


            // Sent only when the item came from a search. Both callbacks ignore the outcome, and
            // navigation below runs without waiting for the request.
            if (Data.SearchContent != null) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("uid", GPUtils.userId);
                params.put("imei", GPUtils.IMEI);
                params.put("grade", GPUtils.grade);
                params.put("search_content", Data.SearchContent);
                params.put("location", GPUtils.location);
                params.put("doc_id", String.valueOf(Data.fields.tid));

                HttpUtils.post("http://app.example/user_data/post_search_topic_data.json", params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
            }


            // Only the article and url types navigate; any other type still gets the search post
            // but opens nothing.
            if (Data.fields.type.equals("article")) {

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("category", "精选文章");
                // Records an analytics click event tagged with a fixed category.
                MobclickAgent.onEvent(mContext, "P_S_ClickSearchResult", map);

                Intent intent = new Intent(mContext, ParentsCircleNewsDetailActivity.class);
                Bundle bundle = new Bundle();
                TopicInfo info = Data;
                // Passes the whole fields object under the news key; the detail screen reads the
                // article from it.
                bundle.putSerializable("news", Data.fields);
                intent.putExtras(bundle);
                // NEW_TASK is set because the activity is started from the application context
                // rather than from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                GPApplication.getContext().startActivity(intent);
            } else if (Data.fields.type.equals("url")) {
                // Link items open the event screen with the title and the URL taken from fields.
                Intent intentMain = new Intent(mContext, ParentsCircleEventActivity.class);
                intentMain.putExtra("title", Data.fields.title);
                intentMain.putExtra("event_url", Data.fields.url);
                intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                GPApplication.getContext().startActivity(intentMain);
            }
        }
    }


    /**
     * 点赞监听
     *
     */
    final class praiseOnClickListener implements OnClickListener {

        /**
         * Captured at bind time and the same object as Data for that bind, so count and flag
         * changes here carry into later binds.
         */
        private TopicInfo praiseClickContent;

        public praiseOnClickListener(TopicInfo _praiseContent) {

            praiseClickContent = _praiseContent;

        }

        /**
         * Without a network connection it only shows a toast and changes nothing.
         */
        @Override
        public void onClick(View v) {
            // 判断网络
            if (GPUtils.isNetworkAvailable(mContext)) {

                // Unliking lowers the count by one, clamped at zero, and changes only the local
                // count and flag. Example: a count of 0 stays 0.
                if (praiseClickContent.praiseType) {

                    praiseClickContent.praiseType = false;

                    int newPraiseNum = praiseClickContent.fields.praise_count;
                    newPraiseNum--;
                    if (newPraiseNum < 0) {
                        newPraiseNum = 0;
                    }
                    praiseClickContent.fields.praise_count = newPraiseNum;
                    // 重新更新点赞数量

                } else {

                    // Liking records an analytics event, raises the count by one and uploads the
                    // praise.
                    MobclickAgent.onEvent(mContext, "Praisenum");

                    praiseClickContent.praiseType = true;

                    int newPraiseNum = praiseClickContent.fields.praise_count;
                    newPraiseNum++;
                    praiseClickContent.fields.praise_count = newPraiseNum;

                    // Bundle read by UploadPraise: the endpoint, the article id taken from tid, a
                    // comment id of "0" and empty comment content.
                    Bundle bundle = new Bundle();
                    bundle.putString("praiseUrl",
                            "http://www.app.example/praise/submit_praise.json");
                    bundle.putInt("articleId", praiseClickContent.fields.tid);
                    bundle.putString("comment_id", "0");
                    bundle.putString("comment_content", "");

                    // The topic type is "user" when isUserWrite equals "true", otherwise "hjz".
                    if (praiseClickContent.isUserWrite.equals("true")) {
                        bundle.putString("topic_type", "user");
                    } else {
                        bundle.putString("topic_type", "hjz");
                    }

                    UploadPraise asyncWebkForUpLoadPraise = new UploadPraise(
                            mContext, bundle);
                    // Started on the thread pool executor with no arguments, so the view updates
                    // below run without waiting for the upload.
                    asyncWebkForUpLoadPraise.executeOnExecutor(
                            UploadPraise.THREAD_POOL_EXECUTOR, new String[0]);
                }

                // 如果点赞数量为0，不显示文字
                if (praiseClickContent.fields.praise_count == 0) {
                    // A zero count clears the text but leaves the view visible, whereas BindText
                    // hides it for zero.
                    tvWithPicLike.setVisibility(View.VISIBLE);
                    tvWithPicLike.setText("");

                } else {
                    tvWithPicLike.setVisibility(View.VISIBLE);
                    tvWithPicLike.setText(String.valueOf(praiseClickContent.fields.praise_count));
                }
                // 更新赞的样式
                if (praiseClickContent.praiseType) {
                    ivWithPicLike
                            .setBackgroundResource(R.drawable.bg_praise_btn_pressed);
                    tvWithPicLike
                            .setTextColor(mContext.getResources().getColor(R.color.action_bar_background));
                } else {

                    ivWithPicLike
                            .setBackgroundResource(R.drawable.bg_praise_btn_unpressed);
                    tvWithPicLike.setTextColor(0xff8E8E8E);
                }

                // 赋值
                Data.fields.praise_count = praiseClickContent.fields.praise_count;
                // Copies the like count and flag onto Data, which BindText reads on the next bind.
                Data.praiseType = praiseClickContent.praiseType;

            } else {
                GPUtils.toast(mContext,
                        "无网络连接，请稍后再试");
            }
        }
    }

}
