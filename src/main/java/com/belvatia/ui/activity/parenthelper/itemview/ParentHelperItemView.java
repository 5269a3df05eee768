/*
 * Renders one category row: an icon and a tap target picked by the numeric imageId, a title, a
 * subtitle, a read count scaled to units of ten thousand with one decimal and its number coloured,
 * and a divider hidden for three titles. Construction inflates the layout and binds views.
 * bindData then copies a ParentHelperInfo into the views and attaches jumpListener, which logs an
 * analytics event and opens the screen for that imageId.
 */
package com.belvatia.ui.activity.parenthelper.itemview;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belvatia.GPUtils.GPApplication;
import com.belvatia.ParentsCircle.InformationInSelectionActivity;
import com.belvatia.activity.R;
import com.belvatia.model.BaseBean;
import com.belvatia.model.parenthelper.ParentHelperInfo;
import com.belvatia.ui.activity.parenthelper.ParentHelperDetailActivity;
import com.belvatia.ui.activity.readbooktogether.ReadBookTogetherMainActivity;
import com.belvatia.ui.activity.studyvideo.StudyVideoMainActivity;
import com.belvatia.ui.commonadapter.iteminterface.ItemViewInterface;
import com.belvatia.utils.IntentUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class ParentHelperItemView extends RelativeLayout implements ItemViewInterface<BaseBean> {

    /**
     * Codes matched against ParentHelperInfo.imageId; bindImageView uses them to pick the icon and
     * jumpListener uses them to pick the screen, so a new code needs a case in both switches.
     */
    private  static  final  int SHUXUEZILIAO=2;
    private  static  final  int KEXUEBAODIAN=4;
    private  static  final  int BEIJINGXIAOSHENGCHU=7;
    private  static  final  int YINGYUZILIAO=3;
    private  static  final  int XUEXISHIPING=5;
    private  static  final  int AIDUSHU=6;
    private  static  final  int YUWENZILIAO=1;
    private Context mContext;
    @Bind(R.id.rl_all_layout)
    RelativeLayout rlAll;
    @Bind(R.id.iv_category)
    ImageView ivCategory;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_subtitle)
    TextView tvSubTitle;
    @Bind(R.id.tv_count)
    TextView tvCount;
    @Bind(R.id.commented_line)
    View line;
    /**
     * Bean from the latest bindData call; the click listener reads its title and imageId when the
     * row is tapped.
     */
    private ParentHelperInfo myInfo;

    public ParentHelperItemView(Context context) {
        this(context, null);
    }

    public ParentHelperItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so every instance inflates and binds its views during
     * construction.
     */
    public ParentHelperItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        bulidView(mContext);
    }


    @Override
    public void bulidView(Context context) {

        View view =inflate(context,R.layout.parent_helper_item, this);
        ButterKnife.bind(this, view);
    }

    @Override
    public void bindData(BaseBean bean) {
        // The cast throws ClassCastException if the bean is not a ParentHelperInfo.
        myInfo = (ParentHelperInfo)bean;
        bindImageView(myInfo.imageId);
        tvTitle.setText(myInfo.title);
        tvSubTitle.setText(myInfo.subTitle);
        setReadCount(myInfo.count);
        // A fresh listener is set on each bind; it reads myInfo at click time, so a tap acts on
        // the bean bound most recently.
        rlAll.setOnClickListener(new jumpListener());
        setLine(myInfo.title);
    }



    public void setReadCount(int count) {
        // Scales the count to units of ten thousand and rounds to one decimal: 12345 gives 1.2345,
        // times 10 is 12.345, Math.round gives 12, divided by 10 is 1.2, so the text starts with
        // "1.2". A count of 0 gives "0.0".
        float tempNum = (float)count/10000;
        tempNum = (float)Math.round(tempNum*10)/10;
        // The appended suffix begins with the character setGreenText searches for, which marks
        // where the coloured number ends.
        setGreenText(String.valueOf(tempNum)+"万阅");
    }

    public void setLine(String title)
    {
        // Only these three titles hide the divider. Every other title shows it.
        if (TextUtils.equals(title,"英语资料")||TextUtils.equals(title,"电子绘本")||TextUtils.equals(title,"北京小升初"))
        {
            // INVISIBLE hides the divider but keeps its space in the layout, so the row height
            // stays the same.
            line.setVisibility(INVISIBLE);
        }
        else
        {
            line.setVisibility(VISIBLE);
        }
    }

    public void bindImageView(int type)
    {
        // An imageId outside 1 to 7 matches no case and leaves whatever drawable ivCategory
        // already had.
        switch (type) {
            case YUWENZILIAO:
                ivCategory.setImageDrawable(GPApplication.getContext().getResources().getDrawable(R.drawable.jiaoyuziliao_yuwenziliao));
                break;
            case SHUXUEZILIAO:
                ivCategory.setImageDrawable(GPApplication.getContext().getResources().getDrawable(R.drawable.jiaoyuziliao_shuxueziliao));
                break;
            case YINGYUZILIAO:
                ivCategory.setImageDrawable(GPApplication.getContext().getResources().getDrawable(R.drawable.jiaoyuziliao_yingyuziliao));
                break;
            case KEXUEBAODIAN:
                ivCategory.setImageDrawable(GPApplication.getContext().getResources().getDrawable(R.drawable.all_exercise_kexuexiaodaren));
                break;
            case XUEXISHIPING:
                ivCategory.setImageDrawable(GPApplication.getContext().getResources().getDrawable(R.drawable.jiaoyuziliao_xuexishipin));
                break;
            case AIDUSHU:
                ivCategory.setImageDrawable(GPApplication.getContext().getResources().getDrawable(R.drawable.jiaoyuziliao_dianzihuiben));
                break;
            case BEIJINGXIAOSHENGCHU:
                ivCategory.setImageDrawable(GPApplication.getContext().getResources().getDrawable(R.drawable.jiaoyuziliao_beijingxiaoshengchu));
                break;
        }
    }
    private void setGreenText(String text)
    {
       SpannableStringBuilder style=new SpannableStringBuilder(text);
        // index is the position of the first suffix character, so the span covers only the number,
        // for example 0 to 3 for "1.2" followed by the suffix.
        int index = text.indexOf("万");
        style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.read_green)),0 ,index,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvCount.setText(style);
    }

    private class jumpListener implements OnClickListener{

        @Override
        public void onClick(View v) {
            // The analytics event is sent on every tap, before the switch, even when imageId
            // matches no case and nothing opens.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("Type",myInfo.title);
            MobclickAgent.onEvent(mContext, "P_S_ClickZhushou", map);
            switch (myInfo.imageId)
            {
                // Codes 1 to 4 open the same detail screen with a different fixed label; 5, 6 and
                // 7 each open a separate activity.
                case YUWENZILIAO:
                ParentHelperDetailActivity.actionStart(mContext, "语文");
                    break;
                case SHUXUEZILIAO:
                    ParentHelperDetailActivity.actionStart(mContext, "数学");
                    break;
                case YINGYUZILIAO:
                    ParentHelperDetailActivity.actionStart(mContext, "英语");
                            break;
                case KEXUEBAODIAN:
                    ParentHelperDetailActivity.actionStart(mContext, "科学");
                    break;
                case XUEXISHIPING:
                    IntentUtil.startActivity(mContext, StudyVideoMainActivity.class);
                    break;
                case AIDUSHU:
                    IntentUtil.startActivity(mContext, ReadBookTogetherMainActivity.class);
                    break;

                case BEIJINGXIAOSHENGCHU:
                    IntentUtil.startActivity(mContext,InformationInSelectionActivity.class);
                    break;
            }

        }
    }
}
