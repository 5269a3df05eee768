/*
 * Renders one video section of the study video main list, with a label header, a two-column grid
 * of video tiles and a 'more' link. Each tile shows a thumbnail, a view count and a title. The
 * constructor inflates the shared section layout and binds the fields. bindData then keeps the
 * StudyVideoSet, shows its label and rebuilds the grid from its video list. Tapping a tile hands
 * its StudyVideo to CommonUtil.showNoWifiWarning for the detail screen, and the 'more' link opens
 * StudyVideoListActivity for the set's type.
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

public class StudyVideoMainItemView extends LinearLayout implements ItemViewInterface {

    @Bind(R.id.tv_study_video_type_name)
    TextView typeNameTv;

    @Bind(R.id.cgv_study_video)
    CustomGridView studyVideoGv;

    /**
     * Holds the set from the latest bindData, and more needs it to be bound before any click.
     */
    StudyVideoSet studyVideoSet;
    Context mContext;

    @OnClick(R.id.tv_study_video_more)
    public void more(TextView moreTv){
        // Sends TYPE_STUDY_VIDEO_MORE as "3", which the factory maps to StudyVideoMoreItemView,
        // along with the set's type and label.
        BasicNameValuePair type = new BasicNameValuePair("itemType", String.valueOf(StudyVideoMainItemFactory.TYPE_STUDY_VIDEO_MORE));
        BasicNameValuePair param = new BasicNameValuePair("videoType",studyVideoSet.type);
        BasicNameValuePair title = new BasicNameValuePair("title",studyVideoSet.label);
        IntentUtil.startActivityWithParams(mContext, StudyVideoListActivity.class,type,param,title);
    }

    public StudyVideoMainItemView(Context context) {
        super(context);
        mContext = context;
        bulidView(context);
    }

    @Override
    public void bulidView(Context context) {
        // Uses the same row layout as the album section, and only the tile layout and grid spacing
        // differ.
        View view = inflate(context, R.layout.lv_item_study_video_main,this);
        ButterKnife.bind(this, view);
    }

    @Override
    public void bindData(Object bean) {
         studyVideoSet = (StudyVideoSet)bean;
         typeNameTv.setText(studyVideoSet.label);
         buildItemView(studyVideoSet.video);
    }

    public void buildItemView(List<StudyVideo> items){
        // Drops tiles from a previous bind before the new ones are built.
        studyVideoGv.removeAllViews();
        final List<View> itemViews = new ArrayList<View>();
        for(final StudyVideo studyVideo : items){
            View itemView = inflate(mContext,R.layout.gv_item_study_video,null);
            ImageView thumb = (ImageView)itemView.findViewById(R.id.iv_study_video_thumb);
            TextView viewNum = (TextView)itemView.findViewById(R.id.tv_study_video_view_numble);
            TextView albumTitle = (TextView)itemView.findViewById(R.id.tv_study_video_title);

            ImageLoaderManager.getInstance().loadImage(studyVideo.album_cover,thumb);
            // count is shown as a plain decimal string, so 1200 becomes "1200" with no grouping.
            viewNum.setText(String.valueOf(studyVideo.count));
            albumTitle.setText(studyVideo.title);

            itemView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Passes false as the last argument, the same value the album section uses.
                    CommonUtil.showNoWifiWarning(mContext, StudyVideoDetailActivity.class, studyVideo, false);
                }
            });
            itemViews.add(itemView);
        }
        studyVideoGv.setColumnCount(2);
        // Video tiles are spaced 8 by 8, against 10 by 15 for album tiles.
        studyVideoGv.setColumnSpace(8);
        studyVideoGv.setRowSpace(8);
        studyVideoGv.setElements(itemViews);
    }
}
