/*
 * Shows one article row with an image, a title and description text, and opens that article's
 * detail screen when the row is tapped. The constructor inflates the layout and binds views
 * through bulidView, which also attaches the click listener once. bindData then fills the views
 * from a ParentHelperDetailInfo and keeps that bean and its id in fields. On a tap, jumpListener
 * reads those fields, may post search data, logs an analytics event and starts
 * ParentHelperArticleDetailActivity.
 */
package com.belvatia.ui.activity.parenthelper.itemview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.http.HttpUtils;
import com.belvatia.http.ImageLoaderManager;
import com.belvatia.model.parenthelper.ParentHelperDetailInfo;
import com.belvatia.search.SearchActivity;
import com.belvatia.ui.activity.parenthelper.ParentHelperArticleDetailActivity;
import com.belvatia.ui.commonadapter.iteminterface.ItemViewInterface;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class ParentHelperDetailItemView extends LinearLayout implements ItemViewInterface{

    /**
     * Context kept for the analytics call and for starting the detail activity on click.
     */
    Context mContext;

    @Bind(R.id.iv_news_image)
    ImageView newsImgIv;
    @Bind(R.id.tv_news_title)
    TextView newsTitleTv;
    @Bind(R.id.tv_content)
    TextView ContentTv;

    @Bind(R.id.all_layout)
    RelativeLayout Alllayout;

    /**
     * Last bean passed to bindData; the click listener reads its title, id and SearchContent.
     */
    ParentHelperDetailInfo parentHelperDetailInfo;

    private  String id;

    public ParentHelperDetailItemView(Context context) {
        super(context);
        mContext = context;
        bulidView(context);
    }

    @Override
    public void bulidView(Context context) {
        // Inflating with this as root attaches the layout to the view itself, so binding against
        // it fills the @Bind fields.
        View view =inflate(context,R.layout.parent_helper_detail_item_view,this);
        ButterKnife.bind(this, view);
        Alllayout.setOnClickListener(new jumpListener());
    }

    @Override
    public void bindData(Object bean) {
        // A null bean skips every update below, so the views keep whatever they showed before.
        parentHelperDetailInfo = (ParentHelperDetailInfo)bean;
        if(parentHelperDetailInfo!=null)
        {
            if(parentHelperDetailInfo.title_new==null)
            {
                newsTitleTv.setText(parentHelperDetailInfo.title);
            }else {
                // When title_new is present it is handed to SearchActivity.setRedText for
                // newsTitleTv in place of the plain title.
                SearchActivity.setRedText(parentHelperDetailInfo.title_new,newsTitleTv);
            }
            setContentText(parentHelperDetailInfo.description);
            id=parentHelperDetailInfo.id;
            // Without an image_path this method clears newsImgIv.
            if(parentHelperDetailInfo.image_path!=null)
            {
             ImageLoaderManager.getInstance().loadImage(parentHelperDetailInfo.image_path,newsImgIv);
            }else {
                newsImgIv.setImageDrawable(null);
            }
        }

    }


    public void setContentText(String text)
    {
        // Removes every space and newline character, not only leading or trailing ones: "a b\nc"
        // becomes "abc". Tabs and carriage returns are kept.
        String s =text.replace(" ","").replace("\n","");
        ContentTv.setText(s);
    }
    public class jumpListener implements OnClickListener {


        @Override
        public void onClick(View v) {
            // Search data is posted only for items that carry SearchContent; the logging and
            // navigation below run either way.
            if(parentHelperDetailInfo.SearchContent!=null)
            {
                HashMap<String, String> post = new HashMap<String, String>();
                post.put("uid", GPUtils.userId);
                post.put("imei", GPUtils.IMEI);
                post.put("grade", GPUtils.grade);
                post.put("search_content", parentHelperDetailInfo.SearchContent);
                post.put("location", GPUtils.location);
                post.put("doc_id", parentHelperDetailInfo.id);
                HttpUtils.post("http://api.example/user_data/post_search_topic_data.json",post,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }
                        });
            }
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("Title",parentHelperDetailInfo.title);
            MobclickAgent.onEvent(mContext, "P_S_ShowMaterial", map);
            // Uses the id stored at bind time, which equals parentHelperDetailInfo.id.
            ParentHelperArticleDetailActivity.actionStart(mContext,id);


        }

    }
}
