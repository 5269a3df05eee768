/*
 * Builds one list row that shows the title, word count, grade and content of a
 * CompositionListInfo. Tapping the row opens the detail screen with that item. The views are
 * inflated and looked up once, at construction. bindData can then be called many times as the row
 * is reused, and each call replaces info, which the click listener reads at tap time.
 */
package com.belvatia.ui.activity.composition.itemview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.model.BaseBean;
import com.belvatia.model.composition.CompositionListInfo;
import com.belvatia.ui.activity.composition.CompositionDetailActivity;
import com.belvatia.ui.commonadapter.iteminterface.ItemViewInterface;

public class CompositionListItemView extends RelativeLayout implements ItemViewInterface<BaseBean>{
    private Context mContext;
    private TextView titleTextView,wordNumTextView,gradeTextView,contentTextView;
    private RelativeLayout allRelativeLayout;
    private CompositionListInfo info;
    public CompositionListItemView(Context context) {
        this(context,null);
    }

    public CompositionListItemView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * The shorter constructors chain here, so every instance builds its views exactly once.
     */
    public CompositionListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        bulidView(mContext);
    }
    @Override
    public void bulidView(Context context) {
        // Inflating with this row as the root attaches the layout's views as children, which lets
        // the findViewById calls below find them.
        inflate(context, R.layout.search_item_article,this);
        titleTextView = (TextView) findViewById(R.id.search_item_article_tv_titile);
        wordNumTextView = (TextView) findViewById(R.id.search_item_article_tv_zishu);
        gradeTextView = (TextView) findViewById(R.id.search_item_article_tv_nianji);
        contentTextView = (TextView)findViewById(R.id.search_item_article_tv_content);
        allRelativeLayout = (RelativeLayout) findViewById(R.id.search_item_article_rl_all);

    }

    @Override
    public void bindData(BaseBean data) {
        // The adapter must pass a CompositionListInfo; any other BaseBean fails this cast.
        info = (CompositionListInfo)data;
        titleTextView.setText(info.title);
        wordNumTextView.setText(info.letter_count);
        // A null or empty grade falls back to the shared default in GPUtils.grade.
        if(TextUtils.isEmpty(info.grade)){
            gradeTextView.setText(GPUtils.grade);
        }else {
            gradeTextView.setText(info.grade);
        }
        contentTextView.setText(info.content);
        allRelativeLayout.setOnClickListener(onClick);

    }
    /**
     * A single listener per row reads info at click time, so a reused row opens whichever item was
     * bound most recently.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, CompositionDetailActivity.class);
            intent.putExtra("data",info);
            mContext.startActivity(intent);
        }
    };

}
