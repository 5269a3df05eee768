/*
 * Renders one album section of the study video main list, with a label header, a two-column grid
 * of album tiles and a 'more' link. The constructor inflates the row layout into this view and
 * binds its fields. After that, bindData keeps the StudyVideoSet, sets the label and rebuilds the
 * grid through buildItemView. Each tile opens the detail screen for its own StudyVideo, and the
 * 'more' link opens StudyVideoListActivity with the set's type and label.
 */
package com.belvatia.ui.activity.studyvideo.itemview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvatia.activity.R;
import com.belvatia.http.ImageLoaderManager;
import com.belvatia.model.StudyVideoMainResponse.StudyVideo;
import com.belvatia.model.StudyVideoMainResponse.StudyVideoSet;
import com.belvatia.ui.activity.studyvideo.StudyVideoDetailActivity;
import com.belvatia.ui.activity.studyvideo.StudyVideoListActivity;
import com.belvatia.ui.commonadapter.iteminterface.ItemViewInterface;
import com.belvatia.utils.CommonUtil;
import com.belvatia.utils.IntentUtil;
import com.belvatia.view.customgridview.CustomGridView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class StudyVideoMainAblumItemView extends LinearLayout implements ItemViewInterface {

    Context mContext;
    /**
     * Set by the latest bindData call, and more reads its type and label, so a click before any
     * bind would dereference null.
     */
    StudyVideoSet studyVideoSet;

    @Bind(R.id.tv_study_video_type_name)
    TextView typeNameTv;

    @Bind(R.id.cgv_study_video)
    CustomGridView studyVideoGv;

    @OnClick(R.id.tv_study_video_more)
    public void more(TextView moreTv){
        // itemType carries TYPE_STUDY_ALBUM_MORE as the string "4", the same constant the factory
        // maps to StudyVideoMoreAblumItemView.
        BasicNameValuePair type = new BasicNameValuePair("itemType",String.valueOf(StudyVideoMainItemFactory.TYPE_STUDY_ALBUM_MORE));
        BasicNameValuePair param = new BasicNameValuePair("videoType",studyVideoSet.type);
        BasicNameValuePair title = new BasicNameValuePair("title",studyVideoSet.label);
        IntentUtil.startActivityWithParams(mContext, StudyVideoListActivity.class,type,param,title);
    }

    public StudyVideoMainAblumItemView(Context context) {
        super(context);
        mContext = context;
        bulidView(context);
    }

    @Override
    public void bulidView(Context context) {
        // Attaches the layout to this view, so the bound fields live inside this LinearLayout.
        View view = inflate(context, R.layout.lv_item_study_video_main,this);
        ButterKnife.bind(this,view);
    }

    @Override
    public void bindData(Object bean) {
        studyVideoSet = (StudyVideoSet)bean;
        typeNameTv.setText(studyVideoSet.label);
        buildItemView(studyVideoSet.video);
    }

    public void buildItemView(List<StudyVideo> items){
        // Clears tiles left from an earlier bindData, so a reused row does not keep the previous
        // set's albums.
        studyVideoGv.removeAllViews();
        final List<View> itemViews = new ArrayList<View>();
        // studyVideo is final so that each click listener captures its own item, and an empty list
        // leaves the grid with no tiles.
        for(final StudyVideo studyVideo : items){
            // Inflated with no parent, because the grid receives the tiles through setElements
            // below.
            View itemView = inflate(mContext,R.layout.gv_item_study_album,null);
            ImageView album = (ImageView)itemView.findViewById(R.id.iv_study_video_album_cover);
            TextView albumTitle = (TextView)itemView.findViewById(R.id.tv_study_video_album_title);

            ImageLoaderManager.getInstance().loadImage(studyVideo.album_cover,album);
            albumTitle.setText(studyVideo.album);

            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtil.showNoWifiWarning(mContext, StudyVideoDetailActivity.class, studyVideo, false);
                }
            });
            itemViews.add(itemView);
        }
        studyVideoGv.setColumnCount(2);
        studyVideoGv.setColumnSpace(10);
        studyVideoGv.setRowSpace(15);
        studyVideoGv.setElements(itemViews);
    }
}
