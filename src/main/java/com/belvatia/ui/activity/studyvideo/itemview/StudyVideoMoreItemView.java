/*
 * Shows a single video tile for one StudyVideo, using the same tile layout that
 * StudyVideoMainItemView repeats inside its grid. The constructor inflates that layout into this
 * view and binds the fields. bindData then loads the cover into the thumbnail and sets the view
 * count and title.
 */
package com.belvatia.ui.activity.studyvideo.itemview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belvatia.activity.R;
import com.belvatia.http.ImageLoaderManager;
import com.belvatia.model.StudyVideoMainResponse.StudyVideo;
import com.belvatia.ui.commonadapter.iteminterface.ItemViewInterface;

public class StudyVideoMoreItemView extends LinearLayout implements
        ItemViewInterface {

    Context mContext;
    StudyVideo studyVideo;

    @Bind(R.id.iv_study_video_thumb)
    ImageView thumbIv;

    @Bind(R.id.tv_study_video_view_numble)
    TextView viewNumTv;

    @Bind(R.id.tv_study_video_title)
    public TextView titleTv;

    public StudyVideoMoreItemView(Context context) {
        super(context);
        mContext = context;
        bulidView(context);
    }

    @Override
    public void bulidView(Context context) {
        View view = inflate(context, R.layout.gv_item_study_video, this);
        ButterKnife.bind(this, view);
    }

    @Override
    public void bindData(Object bean) {
        // A bean that is not a StudyVideo throws ClassCastException here, and a null bean fails on
        // the first field access below.
        studyVideo = (StudyVideo) bean;

        ImageLoaderManager.getInstance().loadImage(studyVideo.album_cover, thumbIv);
        // The count is shown as a plain decimal, so 37 appears as "37".
        viewNumTv.setText(String.valueOf(studyVideo.count));
        titleTv.setText(studyVideo.title);

    }
}
