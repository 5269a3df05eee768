/*
 * A footer row for a news item that shows publish time, comment count, like count with a flip
 * image, and an event label. Both constructors inflate view_news_footer into the row and bind
 * fields through ButterKnife. setType switches between the topic and event layouts. A tap on the
 * like container flips the image once, shows the count plus one and calls the registered
 * PraiseOnClickListener.
 */
package com.belvatia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvatia.activity.R;
import com.belvatia.utils.ToastUtil;

public class NewsFooterView extends LinearLayout {
    /**
     * These are the only values setType acts on; any other value leaves visibility unchanged.
     */
    public static final int TYPE_TOPIC = 1;
    public static final int TYPE_EVENT = 2;

    @Bind(R.id.tv_comment_count)
    TextView commentCountTv;
    @Bind(R.id.tv_like_count)
    TextView praiseCountTv;
    @Bind(R.id.fiv_like)
    FlipImageView praiseFiv;
    @Bind(R.id.tv_news_publish_time)
    TextView publishTimeTv;
    @Bind(R.id.ll_like)
    LinearLayout praiseLl;
    @Bind(R.id.tv_label_event)
    TextView eventLabelTv;

    /**
     * Of these cached values, only praiseCount and isPraise are read back in the code shown.
     */
    int commentCount;
    int praiseCount;
    String publishTime;
    String userFaceUrl;
    String userNickName;
    boolean isPraise;

    PraiseOnClickListener mClickListener;

    public NewsFooterView(Context context) {
        super(context);
        init(context);
    }

    public NewsFooterView(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        inflate(context, R.layout.view_news_footer,this);
        ButterKnife.bind(this, this);

        // With the flip image not clickable, touches on it go to the clickable like container and
        // trigger onPraiseClick.
        praiseFiv.setClickable(false);
    }

    public void setPublishTime(String time){
        publishTime = time;

        if(publishTimeTv != null){
            publishTimeTv.setText(time);
        }
    }

    public void setCommentCount(int count){
        this.commentCount = count;
        if(commentCountTv != null){
            commentCountTv.setText(Integer.toString(commentCount));
        }
    }

    public void setPraiseCount(int count){
        this.praiseCount = count;
        if(praiseCountTv != null){
            praiseCountTv.setText(Integer.toString(praiseCount));
        }
    }

    public void setIsPraise(boolean isPraise){
        this.isPraise = isPraise;
        if(this.isPraise){
            praiseFiv.setFlipped(true, false);
        }else{
            praiseFiv.setFlipped(false, false);
        }
    }

    /**
     * The null checks cover views that were not bound. commentCountTv is used without a check.
     */
    public void setType(int type){
        if((praiseLl != null) && (eventLabelTv != null)){
            if(type == TYPE_TOPIC){
                commentCountTv.setVisibility(VISIBLE);
                praiseLl.setVisibility(VISIBLE);
                eventLabelTv.setVisibility(GONE);
            }else if(type == TYPE_EVENT){
                commentCountTv.setVisibility(GONE);
                praiseLl.setVisibility(GONE);
                eventLabelTv.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Once the image is flipped, later taps only show a toast.
     */
    @OnClick(R.id.ll_like)
    void onPraiseClick(){
        if(praiseFiv.isFlipped()){
            ToastUtil.showShort("您已赞过！");
        }else {
            praiseFiv.toggleFlip();
            // The shown count comes from the last setPraiseCount value, and the field is not
            // updated. For example, setPraiseCount(5) followed by a tap shows 6.
            praiseCountTv.setText(Integer.toString(praiseCount + 1));
            // A listener must be set through setPraiseOnCliListener before the first tap, because
            // it is called without a null check.
            mClickListener.praiseOnClick();
        }
    }

    public interface PraiseOnClickListener{
        void praiseOnClick();
    }

    public void setPraiseOnCliListener(PraiseOnClickListener clickListener){
        mClickListener = clickListener;
    }
}
