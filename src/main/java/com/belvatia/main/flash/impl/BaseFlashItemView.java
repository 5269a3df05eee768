/*
 * Abstract list cell for one feed item. prepareItemView looks up the child views once; then
 * setObject records the list position and home-page flag and passes the item's data to
 * bindItemView, so prepareItemView must run first. Binding casts the data to HomeItemInfo, keeps
 * it in info, fills the learner count, author, time label, label icon, VIP badge, title and start
 * buttons, and delegates background and score to subclasses. A CardInfo cached in
 * TopicAnswerManager for the item's id marks it as done and hides the start buttons. Clicks on the
 * cell or its start button go through contentListener, which may apply a VIP check before vipJump
 * opens an activity chosen by the item's type and subtype.
 */
package com.belvatia.main.flash.impl;

import com.belvatia.activity.config.ServerSetting;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.belvatia.GPUtils.GPApplication;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.GPUtils.PostExerciseUserDataEvent;
import com.belvatia.activity.CardContainsUrlActivity;
import com.belvatia.activity.R;
import com.belvatia.activity.SujectDetailsActivity;
import com.belvatia.activity.ui.login.LoginActivity;
import com.belvatia.main.flash.BaseFlashModel;
import com.belvatia.main.flash.HomeItemInfo;
import com.belvatia.main.flash.IItemInterface;
import com.belvatia.topic.TopicAnswerManager;
import com.belvatia.ui.activity.alipay.WebViewActivity;
import com.belvatia.ui.activity.speechevaluation.SlDetailsActivity;
import com.belvatia.ui.activity.speechevaluation.SpeechEvaluationActivity;
import com.belvatia.ui.activity.studyvideo.StudyVideoLandscapeActivity;
import com.belvatia.utils.CommonUtil;
import com.belvatia.utils.DialogUtils;
import com.belvatia.view.ShadowLayout;
import com.belvatia.view.ThreeStarView;
import com.raldeza.models.CardInfo;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.HashMap;

public abstract class BaseFlashItemView extends RelativeLayout implements ItemViewInterface {
	private static final int COLOR_RED = 0xFFFF3939;
	private static final int COLOR_GREEN = 0xFF0DC67A;
	/**
	 * Every constructor ends in the three-argument one, which keeps the context for resources,
	 * fonts and dialogs.
	 */
	public BaseFlashItemView(Context context) {
        this(context, null);
    }




    public BaseFlashItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseFlashItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * getTimeLaybel uses this pattern to render today and yesterday for matching against
     * push_date.
     */
    public String mPat1 = "yyyy-MM-dd";
    /**
     * Both are overwritten on every getTimeLaybel call before they are read.
     */
    private String mCurrentTime = "test";
    private String mYesterdayTime = "test";
    public Context mContext;
	public TextView title, time, writer,date_title,finishedTv,totleTv,tv_progress_lable,count,unitName,unitNum,tv_divider;
	public ImageView coin,label;
	
	public NetworkImageView bg;
	public View contentLayout,title_layout;
	public FrameLayout start;
	public View start_bg,start_video;
	public View main;
	/**
	 * Holds the item bound last. Click handlers read this field at click time, so a reused cell
	 * acts on its current item.
	 */
	public HomeItemInfo info;
    private FrameLayout flVideoStart;
    private ImageView ivVipVideo;
    private TextView tvStart;
    // 今日挑战按钮
    private ShadowLayout slStart;
    // vip界面是否显示
    private ImageView ivVip;
    // 星级评分
    public ThreeStarView viewThreeStar;
	/**
	 * Decides whether the time label goes in the row or in the group header, and which analytics
	 * event a click sends.
	 */
	public boolean isFromHomeFrag;

	public int position;
	/**
	 * Must run once after inflation and before any binding. Every field that bindItemView touches
	 * is looked up here among this view's own children.
	 */
	@Override
    public void prepareItemView() {    

		main = this;

		title = (TextView) findViewById(R.id.title);
		bg = (NetworkImageView) findViewById(R.id.bg);
		time = (TextView) findViewById(R.id.time);
		writer = (TextView) findViewById(R.id.writer);
		count = (TextView) findViewById(R.id.count);
		coin = (ImageView) findViewById(R.id.iv_coin);
		title_layout = findViewById(R.id.title_layout);
		date_title = (TextView) findViewById(R.id.date_title);
		finishedTv = (TextView) findViewById(R.id.tv_finished_count);
		totleTv = (TextView) findViewById(R.id.tv_totle);
		tv_progress_lable = (TextView) findViewById(R.id.tv_progress_lable);
		tv_divider = (TextView) findViewById(R.id.tv_divider);
		contentLayout = findViewById(R.id.contentLayout);
		label = (ImageView) findViewById(R.id.label);
		start = (FrameLayout) findViewById(R.id.fl_start);
		start_bg = findViewById(R.id.start_bg);
		start_video = findViewById(R.id.start_video);
		flVideoStart = (FrameLayout) findViewById(R.id.fl_video_start);
        ivVipVideo = (ImageView) findViewById(R.id.iv_vip_video);

        slStart = (ShadowLayout) findViewById(R.id.sl_start);
        ivVip = (ImageView) findViewById(R.id.iv_vip);
        viewThreeStar = (ThreeStarView) findViewById(R.id.view_three_star);
        tvStart = (TextView) findViewById(R.id.tv_start);
        CommonUtil.exchangeFont(mContext, tvStart);
    }

    /**
     * The position and the flag are stored before binding, because bindItemView reads
     * isFromHomeFrag and the click path reads position.
     */
    @Override
    public void setObject(IItemInterface item, int pos, boolean isFromHomeFrag) {
		position = pos;
		this.isFromHomeFrag = isFromHomeFrag;
        bindItemView(item.getContext(), item.getData(), item.getHandler());
    }

/**
 * Null data leaves the cell showing whatever it was bound to before. Non-null data must be a
 * HomeItemInfo, or the cast throws ClassCastException.
 */
public void bindItemView(Context activity, BaseFlashModel data, Handler handler) {

		if(data!=null){
			HomeItemInfo info = (HomeItemInfo) data;
            this.info = info;
            //设置各个View的单击事件
            main.setOnClickListener(contentListener);
            slStart.setOnClickListener(contentListener);
            //设置数据
            if(info.count<=9999){
                count.setText(info.count+"学过");
            }else{
                DecimalFormat df = new DecimalFormat("###.0");
                count.setText(df.format(info.count * 1.0 / 10000) + "万学过");
            }
            // A non-null card means the item has a stored result. The same card goes to the
            // subclass hooks and decides the read or unread styling below.
            CardInfo card = TopicAnswerManager.getInstance().getCardInfo(info.id);
            String timeString = getTimeLaybel();
            writer.setText(info.writer);
            // On the home page the time text goes into the group header instead.
            if (!isFromHomeFrag) {
            	time.setText(timeString);
            }
            bindBg(info, card);
            //设置按钮和第一个子View的UI
            bindScore(info, timeString, card);
            selectLabelColor(info, timeString);
            String title = info.title;
            // Done items get the read colour and no start buttons. Otherwise subtype 3 shows the
            // video start frame and every other subtype shows the plain start button.
            if (card != null) {
                if (card.getScore() >= 0) {
                }
                this.title.setTextColor(mContext.getResources().getColor(R.color.main_readed));
                start.setVisibility(View.GONE);
                start_bg.setVisibility(View.GONE);
                flVideoStart.setVisibility(View.GONE);
            } else {
                this.title.setTextColor(mContext.getResources().getColor(R.color.main_unreaded));
                if (info.subtype == 3) {
                    flVideoStart.setVisibility(View.VISIBLE);
                    start.setVisibility(View.GONE);
                } else {
                    flVideoStart.setVisibility(View.GONE);
                    start.setVisibility(View.VISIBLE);
                }
            }

			// Titles may carry HTML markup. A null title clears the text.
			if(title!=null){
				this.title.setText(Html.fromHtml(title));
			} else {
				this.title.setText("");
			}
			
			
			
			// The group header is only bound on the home page.
			if(isFromHomeFrag)
			{
				bindHeader(info,timeString);
			}
		}
    }

    /**
     * For subtype 3 it prefers start_video when that view exists in the layout, and falls back to
     * the plain start button otherwise.
     */
    private void showStartVideoButton() {
        if (info.subtype == 3) {
            if (start_video != null) {
                start_video.setVisibility(View.VISIBLE);
                start.setVisibility(View.GONE);
            } else {
                start.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 依赖于内部定义的HomeItemInfo
     */
    private void bindHeader(HomeItemInfo info,String time)
    {
		// A null group hides the header. Otherwise it counts group items that have a cached card:
		// 3 of 5 done shows 3, the divider and 5, while 5 of 5 hides them and shows the progress
		// label. An empty group gives 0 of 0 and so shows the progress label.
		if(info.group!=null){

			title_layout.setVisibility(View.VISIBLE);
			title_layout.setOnClickListener(headerListener);
			int count = 0;
			for(HomeItemInfo item:info.group.list){
				CardInfo card = TopicAnswerManager.getInstance().getCardInfo(item.id);
				if(card!=null){
					count++;
				}
			}
			int number = info.group.list.size();
			date_title.setText(time+"课堂同步练习");
			if(count<number){
				finishedTv.setText(Integer.toString(count));
				totleTv.setText(Integer.toString(number));
				finishedTv.setVisibility(View.VISIBLE);
				totleTv.setVisibility(View.VISIBLE);
				tv_divider.setVisibility(View.VISIBLE);
				tv_progress_lable.setVisibility(View.GONE);
			}else{
				finishedTv.setVisibility(View.GONE);
				totleTv.setVisibility(View.GONE);
				tv_divider.setVisibility(View.GONE);
				tv_progress_lable.setVisibility(View.VISIBLE);
			}
		}else{
			title_layout.setVisibility(View.GONE);
		}
	
    }


    /**
     * Maps the exact label text to an icon. TextUtils.equals tolerates a null label, and any
     * unmatched text keeps id 0, which leaves the label image empty.
     */
    private void selectLabelColor(HomeItemInfo data, String timeString) {
    	int drawbleId=0;
        String str = data.label;
        if (TextUtils.equals(str,"全球PK")) {
            drawbleId = R.drawable.pk;
        } else if (TextUtils.equals(str,"天天奥数")) {
            drawbleId = R.drawable.ao;
        } else if (TextUtils.equals(str,"开心一刻")) {
            drawbleId = R.drawable.xiao;
        } else if (TextUtils.equals(str,"我爱国学")) {
            drawbleId = R.drawable.guo;
        } else if (TextUtils.equals(str,"数学同步")) {
            drawbleId = R.drawable.shu;
        } else if (TextUtils.equals(str,"爱背单词")) {
            drawbleId = R.drawable.ci;
        } else if (TextUtils.equals(str,"科学小达人")) {
            drawbleId = R.drawable.ke;
        } else if (TextUtils.equals(str,"英语角")) {
            drawbleId = R.drawable.ying;
        } else if (TextUtils.equals(str,"英语学习")) {
            drawbleId = R.drawable.ying;
        } else if (TextUtils.equals(str,"语文同步")) {
            drawbleId = R.drawable.yu;
        } else if (TextUtils.equals(str,"趣味数学")) {
            drawbleId = R.drawable.shu;
        }
        // Video items use their own badge view, and only the badge for the item's subtype is shown
        // or hidden.
        if (info.is_vip) {
            if (info.subtype == 3) {
                ivVipVideo.setVisibility(View.VISIBLE);
            } else {
                ivVip.setVisibility(View.VISIBLE);
            }
        } else {
            if (info.subtype == 3) {
                ivVipVideo.setVisibility(View.GONE);
            } else {
                ivVip.setVisibility(View.GONE);
            }
        }
        // Types 2 and 3 get fixed icons that override any label match above.
        if (data.type == 2) {//听力
            drawbleId = R.drawable.ic_listen;
        } else if (data.type == 3) {//口语
            drawbleId = R.drawable.ic_speech;
        }
        label.setImageResource(drawbleId);
    }

    /**
     * card is null when the item has no stored result.
     */
    abstract protected void bindBg(HomeItemInfo info, CardInfo card);

    /**
     * Receives the time label, computed once per bind, along with the same card.
     */
    abstract protected void bindScore(HomeItemInfo info, String timeString, CardInfo card);

    /**
     * VIP items jump only when CommonUtil.judgeVip returns true for this context and message.
     * Other items jump at once.
     */
    public View.OnClickListener contentListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (info.is_vip) {
                boolean isOnClick = CommonUtil.judgeVip(mContext, R.string.vip_message_learning_flow, 9);
                if (isOnClick) {
                    vipJump();
                }
            } else {
                vipJump();
            }
        }

    };

    /**
     * Registering an empty listener makes the header clickable, so taps on it are consumed without
     * reaching the cell.
     */
    public View.OnClickListener headerListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }

    };

    /**
     * The positive button of this dialog leads to the pay page, through getOnDialogClickListener.
     */
    private void showVIPDialog() {
        DialogUtils.createCustomDialog(mContext, R.string.vip_message_learning_flow,
                R.string.dialog_open_vip, R.string.dialog_cancel, getOnDialogClickListener()).show();
    }

    private DialogInterface.OnClickListener getOnDialogClickListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Only the positive button acts. The dialog is dismissed whichever button was
                // pressed.
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        ToPayVIPListener();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:

                        break;
                }
                dialog.dismiss();
            }
        };
    }

    /**
     * The user id is appended after a question mark to the URL from ServerSetting.url. NEW_TASK is
     * needed because the activity is started from the application context rather than an activity.
     */
    private void ToPayVIPListener() {
        String url = ServerSetting.url("http://vip-host.example/share/dev/3.7/vip.html")
                + "?" + GPUtils.userId;
        Intent intent = new Intent(GPApplication.getContext(),
                WebViewActivity.class);
        intent.putExtra("mall_url", url);
        intent.putExtra("is_vip", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        GPApplication.getContext().startActivity(intent);
    }

    /**
     * This starts from the application context, like the pay page, so it also needs NEW_TASK.
     */
    private void LoginListener() {
        Intent intent = new Intent(
                GPApplication.getContext(),
                LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        GPApplication.getContext().startActivity(
                intent);
    }

    /**
     * Returns an empty string for a null push_date and reads info, so it needs an item bound
     * first. Today and yesterday are matched as substrings, so a push_date with a time part after
     * the date still matches.
     */
    private String getTimeLaybel() {
        String timeString = "";
        if (info.push_date != null) {
            mCurrentTime = DateFormat.format(mPat1,
                    System.currentTimeMillis()).toString();
            // Yesterday is now minus 86,400,000 ms (24 h), rendered with the same pattern.
            mYesterdayTime = DateFormat.format(mPat1,
                    System.currentTimeMillis() - 24 * 60 * 60 * 1000)
                    .toString();

            if (info.push_date.contains(mCurrentTime)) {
                timeString = "今日";
            } else if (info.push_date.contains(mYesterdayTime)) {
                timeString = "昨日";
            } else {
                // Takes characters 5 to 9, which for a value in the yyyy-MM-dd pattern is the
                // MM-dd part. Shorter strings are shown as they are.
                if (info.push_date.length() > 10) {
                    timeString = info.push_date.substring(5, 10);
                } else {
                    timeString = info.push_date;
                }
            }
        }
        return timeString;
    }

    /**
     * Dispatches by type: 0 opens SujectDetailsActivity, 1 opens a reading or video screen by
     * subtype, 2 opens SlDetailsActivity and 3 opens SpeechEvaluationActivity. Any other type does
     * nothing.
     */
    private void vipJump(){
        // The analytics event is chosen first. On the home page it carries the label as a
        // parameter; elsewhere the label text selects one of two events or none.
        if (info.type == 0) {// 文字练习
            if (isFromHomeFrag) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("Label", info.label);
                MobclickAgent.onEvent(GPApplication.getContext(),
                        "H_S_ClickedLabel", map);
            } else {
                if (info.label.contains("语文")) {
                    MobclickAgent.onEvent(GPApplication.getContext(),
                            "H_E_ClickYWLabel");
                } else if (info.label.contains("数学")) {
                    MobclickAgent.onEvent(GPApplication.getContext(),
                            "H_E_ClickSXLabel");
                }
            }
            // The position is posted on EventBus and also passed as an extra. The score extra is
            // the cached card and may be null.
            EventBus.getDefault().post(
                    new PostExerciseUserDataEvent(position));

            Intent intent = new Intent(GPApplication.getContext(),
                    SujectDetailsActivity.class);
            intent.putExtra("data", info);
            intent.putExtra("position", position);
            intent.putExtra("score",
                    TopicAnswerManager.getInstance().getCardInfo(
                            info.id));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            GPApplication.getContext().startActivity(intent);

        } else if (info.type == 1) {// 在线阅读
            // Subtype 1 requires a login and sends logged-out users to the login screen instead.
            if (info.subtype == 1) {
                if (!GPUtils.isLogin) {
                    LoginListener();
                } else {
                    Intent intent = new Intent(GPApplication.getContext(),
                            CardContainsUrlActivity.class);
                    intent.putExtra("data", info);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    GPApplication.getContext().startActivity(intent);
                }
            } else if (info.subtype == 3) {// 学习视频
                Intent intent = new Intent(GPApplication.getContext(),
                        StudyVideoLandscapeActivity.class);
                intent.putExtra("data", info);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                GPApplication.getContext().startActivity(intent);
            } else {// 微课、美文二期
                Intent intent = new Intent(GPApplication.getContext(),
                        CardContainsUrlActivity.class);
                intent.putExtra("data", info);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                GPApplication.getContext().startActivity(intent);
            }
        } else if (info.type == 2) {// 听力
            Intent intent = new Intent(GPApplication.getContext(),
                    SlDetailsActivity.class);
            intent.putExtra("data", info);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            GPApplication.getContext().startActivity(intent);
        } else if (info.type == 3) {// 口语评测
            Intent intent = new Intent(GPApplication.getContext(), SpeechEvaluationActivity.class);
            intent.putExtra("id", info.id);
            intent.putExtra("push_date", info.push_date);
            intent.putExtra("has_coin", info.has_coin);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            GPApplication.getContext().startActivity(intent);
        }
    }

    /**
     * Only items whose time label contains today's marker open directly, and then only types 0 and
     * 1. Older items and types 2 and 3 go through jumpToVIPDialog.
     */
    private void nonVipJump(){
        //今日练习跳转
        if(getTimeLaybel().contains("今日")){
            if (info.type == 0) {// 文字练习
                if (isFromHomeFrag) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("Label", info.label);
                    MobclickAgent.onEvent(GPApplication.getContext(),
                            "H_S_ClickedLabel", map);
                } else {
                    if (info.label.contains("语文")) {
                        MobclickAgent.onEvent(GPApplication.getContext(),
                                "H_E_ClickYWLabel");
                    } else if (info.label.contains("数学")) {
                        MobclickAgent.onEvent(GPApplication.getContext(),
                                "H_E_ClickSXLabel");
                    }
                }
                EventBus.getDefault().post(
                        new PostExerciseUserDataEvent(position));

                Intent intent = new Intent(GPApplication.getContext(),
                        SujectDetailsActivity.class);
                intent.putExtra("data", info);
                intent.putExtra("position", position);
                intent.putExtra("score",
                        TopicAnswerManager.getInstance().getCardInfo(
                                info.id));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                GPApplication.getContext().startActivity(intent);

            } else if (info.type == 1) {// 在线阅读

                if (info.subtype == 1) {
                    if (!GPUtils.isLogin) {
                        LoginListener();
                    } else {
                        Intent intent = new Intent(GPApplication.getContext(),
                                CardContainsUrlActivity.class);
                        intent.putExtra("data", info);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        GPApplication.getContext().startActivity(intent);
                    }
                } else if (info.subtype == 3) {// 学习视频
                    // Unlike vipJump, this path marks the video item as clicked before opening it.
                    info.isClicked = true;
                    Intent intent = new Intent(GPApplication.getContext(),
                            StudyVideoLandscapeActivity.class);
                    intent.putExtra("data", info);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    GPApplication.getContext().startActivity(intent);
                } else {// 微课、美文二期

                    Intent intent = new Intent(GPApplication.getContext(),
                            CardContainsUrlActivity.class);
                    intent.putExtra("data", info);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    GPApplication.getContext().startActivity(intent);
                }
            } else if (info.type == 2 || info.type == 3) {
                jumpToVIPDialog();
            }
        }else{
            //往期练习跳转
            jumpToVIPDialog();
        }

    }

    /**
     * Gates in order: a user who is not logged in gets the login screen, a logged-in user without
     * VIP gets the pay dialog, and a VIP user goes to SlDetailsActivity whatever the item's type.
     */
    private void jumpToVIPDialog(){
        if (!GPUtils.isLogin) {
            LoginListener();
        } else if (!GPUtils.getVIPStatus(mContext)) {
            showVIPDialog();
        } else {
            Intent intent = new Intent(GPApplication.getContext(),
                    SlDetailsActivity.class);
            intent.putExtra("data", info);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            GPApplication.getContext().startActivity(intent);
        }
    }

}
