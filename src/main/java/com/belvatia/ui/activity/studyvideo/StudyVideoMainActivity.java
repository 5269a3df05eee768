/*
 * Loads the study video categories and lists them, each row drawn as an album row or a video row.
 * onCreate shows progress, attaches an adapter over two lists, one of sets and one of view types,
 * and requests the data. If there is no network, or the request fails, the screen shows a view
 * whose retry button runs the request again. On success, the sets are appended, their view types
 * are worked out and the adapter is refreshed.
 */
package com.belvatia.ui.activity.studyvideo;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.Bind;

import com.android.volley.VolleyError;
import com.belvatia.activity.R;
import com.belvatia.api.StudyApi;
import com.belvatia.http.BaseErrorListener;
import com.belvatia.http.BaseRequestListener;
import com.belvatia.http.VolleyHttpUtil;
import com.belvatia.model.BaseBean;
import com.belvatia.model.StudyVideoMainResponse;
import com.belvatia.ui.activity.BaseActivity;
import com.belvatia.ui.activity.studyvideo.itemview.StudyVideoMainItemFactory;
import com.belvatia.ui.commonadapter.CommonComplexAdapter;
import com.belvatia.utils.ListUtils;
import com.belvatia.utils.NetWorkUtils;
import com.belvatia.utils.StringUtils;
import com.belvatia.view.ProgressLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习视频分类页面
 */
public class StudyVideoMainActivity extends BaseActivity {

    @Bind(R.id.lv_study_video)
    ListView mStudyVideoLv;

    @Bind(R.id.study_vieo_main_content)
    ProgressLayout mProgressLayout;

    CommonComplexAdapter commonComplexAdapter;

    /**
     * Holds one view type for each entry in mList and in the same order, so the adapter can pick
     * the row layout for each position.
     */
    List<Integer> mItemViewTypes = new ArrayList<Integer>();
    List<StudyVideoMainResponse.StudyVideoSet> mList = new ArrayList<StudyVideoMainResponse.StudyVideoSet>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_video_main);
        setActionbarTitle("卡通动漫");
        mProgressLayout.init();
        mProgressLayout.showProgress();
        // The adapter is given both lists while they are still empty. The success handler fills
        // them and then calls notifyDataSetChanged.
        commonComplexAdapter = new CommonComplexAdapter<StudyVideoMainResponse.StudyVideoSet>(this, mItemViewTypes, mList, StudyVideoMainItemFactory.getInstence(), 4);
        mStudyVideoLv.setAdapter(commonComplexAdapter);
        getData();
    }

    protected void getData() {
        // The network is checked before each request, including retries, so being offline shows
        // the no-network view instead of an error.
        if (NetWorkUtils.isAvailable(this)) {
            VolleyHttpUtil.executeRequest(this, StudyApi.getStudyVideos(), getRequestListener(), getErrorListener());
        } else {
            mProgressLayout.showNoNetWork(getRetryOnclickListener());
        }
    }

    private BaseRequestListener getRequestListener() {
        return new BaseRequestListener() {
            @Override
            public void onSuccess(BaseBean response) {
                StudyVideoMainResponse result = (StudyVideoMainResponse) response;
                if (result != null && !ListUtils.isEmpty(result.data)) {
                    // The view types are worked out after the sets are added, so both lists end up
                    // the same length before the adapter is refreshed.
                    mList.addAll(result.data);
                    getDataTypes(mList);
                    commonComplexAdapter.notifyDataSetChanged();
                    mProgressLayout.showContent();
                } else {
                    mProgressLayout.showNoData();
                }
            }
        };
    }

    private BaseErrorListener getErrorListener() {
        return new BaseErrorListener() {
            @Override
            public void onError(VolleyError error) {
                // The retry button shows progress again and repeats the whole request.
                mProgressLayout.showErrorView(getRetryOnclickListener());
            }
        };
    }

    private View.OnClickListener getRetryOnclickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProgressLayout.showProgress();
                getData();
            }
        };
    }

    public void getDataTypes(List<StudyVideoMainResponse.StudyVideoSet> studyVideos) {
        for (StudyVideoMainResponse.StudyVideoSet ssv : studyVideos) {
            // Only the first video decides the row type. A set whose first video has the category
            // "album" gets the album row, while any other category or an empty set gets the video
            // row.
            StudyVideoMainResponse.StudyVideo firstVideo = ListUtils.isEmpty(ssv.video) ? null : ssv.video.get(0);
            if (firstVideo != null) {
                if (StringUtils.isEquals("album",firstVideo.category)) {
                    mItemViewTypes.add(StudyVideoMainItemFactory.TYPE_STUDY_ALBUM);
                } else {
                    mItemViewTypes.add(StudyVideoMainItemFactory.TYPE_STUDY_VIDEO);
                }

            } else {
                mItemViewTypes.add(StudyVideoMainItemFactory.TYPE_STUDY_VIDEO);
            }
        }
    }
}
