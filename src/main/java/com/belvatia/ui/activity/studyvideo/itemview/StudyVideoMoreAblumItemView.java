/*
 * Shows a single album tile for one StudyVideo. The constructor inflates the album tile layout
 * into this view and binds its four fields. bindData then fills the cover, album name, view count
 * and VIP badge.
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
import com.belvatia.model.StudyVideoMainResponse.StudyVideo;
import com.belvatia.ui.commonadapter.iteminterface.ItemViewInterface;
import com.belvatia.utils.ImageLoaderUtils;
import com.belvatia.view.WrapperImageView;

public class StudyVideoMoreAblumItemView extends LinearLayout implements ItemViewInterface {

    Context mContext;
    StudyVideo studyVideo;

    @Bind(R.id.iv_study_video_album_cover)
    WrapperImageView thumbIv;

    @Bind(R.id.tv_study_video_album_title)
    TextView titleTv;

    @Bind(R.id.tv_study_video_view_numble)
    TextView numberTv;

    @Bind(R.id.iv_vip)
    ImageView ivVip;

    public StudyVideoMoreAblumItemView(Context context) {
        super(context);
        mContext = context;
        bulidView(context);
    }

    @Override
    public void bulidView(Context context) {
        View view = inflate(context, R.layout.gv_item_study_album,this);
        ButterKnife.bind(this,view);
    }

    @Override
    public void bindData(Object bean) {
        // The bean must be a StudyVideo, and any other type throws ClassCastException.
        studyVideo = (StudyVideo)bean;
        // The cover is loaded through ImageLoaderUtils here, not through ImageLoaderManager as in
        // the section views.
        ImageLoaderUtils.load(thumbIv, studyVideo.album_cover);
        titleTv.setText(studyVideo.album);
        numberTv.setText(Integer.toString(studyVideo.count));
        // GONE rather than INVISIBLE, so a tile that needs no VIP keeps no space for the badge.
        ivVip.setVisibility(studyVideo.need_vip?View.VISIBLE:View.GONE);
    }
}
