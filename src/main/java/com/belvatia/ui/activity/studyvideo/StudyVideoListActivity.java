/*
 * Lists study videos in a paging grid and opens a chosen one in StudyVideoLandscapeActivity.
 * onCreate reads the intent extras, shows a progress view and loads page 1. When the grid reaches
 * its end, it calls onLoadMoreItems, which raises page and fetches again. Each success hands the
 * rows to the grid and turns paging off once a page comes back empty or short. The page counter,
 * the type and mList are shared between loading and item clicks.
 */
package com.belvatia.ui.activity.studyvideo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.Bind;
import butterknife.OnItemClick;

import com.android.volley.VolleyError;
import com.belvatia.activity.R;
import com.belvatia.api.StudyApi;
import com.belvatia.http.BaseErrorListener;
import com.belvatia.http.BaseRequestListener;
import com.belvatia.http.GsonRequest;
import com.belvatia.http.VolleyHttpUtil;
import com.belvatia.model.BaseBean;
import com.belvatia.model.StudyVideoMainResponse;
import com.belvatia.model.StudyVideoMoreResponse;
import com.belvatia.ui.activity.AppBaseActivity;
import com.belvatia.ui.activity.studyvideo.itemview.StudyVideoMainItemFactory;
import com.belvatia.utils.CommonUtil;
import com.belvatia.utils.ListUtils;
import com.belvatia.view.ProgressLayout;
import com.belvatia.view.paginggridview.PagingBaseAdapter;
import com.belvatia.view.paginggridview.PagingGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the grid's paging listener, so the grid decides when the next page is requested.
 */
public class StudyVideoListActivity extends AppBaseActivity implements PagingGridView.Pagingable {

    public static final String EXTRA_ITEM_TYPE = "itemType";

    public static final String EXTRA_TYPE = "videoType";

    public static final String EXTRA_SUB_TYPE = "videoSubType";

    public static final String EXTRA_TITLE = "title";

    public static final String EXTRA_SUBJECTTYPE = "type_subject";

    String itemType;

    String videoType;

    String videoSubType;

    String title;
    String subjecttype;

    @Bind(R.id.gv_study_video)
    PagingGridView mStudyVideoGv;

    @Bind(R.id.pl_study_video_list)
    ProgressLayout mProgressLayout;

    PagingBaseAdapter<StudyVideoMainResponse.StudyVideo> studyVideoAdapter;

    List<StudyVideoMainResponse.StudyVideo> mList = new ArrayList<StudyVideoMainResponse.StudyVideo>();

    /**
     * A page with fewer rows than this is taken as the last one.
     */
    public final static int PAGE_COUNT = 10;
    int page;
    /**
     * Selects the request: 0 asks for more videos of videoType and videoSubType, and 1 asks for
     * albums. It defaults to 0 when the extra is missing.
     */
    int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_video_list);
        itemType = getIntent().getStringExtra(EXTRA_ITEM_TYPE);
        videoType = getIntent().getStringExtra(EXTRA_TYPE);
        videoSubType = getIntent().getStringExtra(EXTRA_SUB_TYPE);
        title = getIntent().getStringExtra(EXTRA_TITLE);
        subjecttype = getIntent().getStringExtra(EXTRA_SUBJECTTYPE);
        type = getIntent().getIntExtra("type",0);
        setToolbarTitle(title);
        clearPadding();
        // Paging starts on and is switched off only by an empty or short page.
        mStudyVideoGv.setHasMoreItems(true);
        mStudyVideoGv.setPagingableListener(this);
        mProgressLayout.init();
        mProgressLayout.showProgress();
        firstGetData();
    }


    protected void firstGetData() {
        // Resets page to 1, which is what makes getData show no-data or the content view instead
        // of just ending paging.
        page = 1;
        getData();
    }

    protected void getData() {
        GsonRequest request=null;
        if(type==0) {
            request = StudyApi.getStudyVideoMore(videoType, videoSubType, page);
        }else if(type==1){
            request = StudyApi.getStudyVideoAlbum(page);
        }

        VolleyHttpUtil.executeRequest(this, request, new BaseRequestListener() {
            @Override
            public void onSuccess(BaseBean response) {
                StudyVideoMoreResponse result = (StudyVideoMoreResponse) response;
                if (result != null) {
                    // The adapter is made on the first successful response, and only when itemType
                    // was given. It is built over mList, the same list that item clicks read.
                    if (mStudyVideoGv.getAdapter() == null) {
                        if (itemType != null) {
                            studyVideoAdapter = new PagingBaseAdapter<StudyVideoMainResponse.StudyVideo>(mContext, Integer.valueOf(itemType), mList, StudyVideoMainItemFactory.getInstence());
                            mStudyVideoGv.setAdapter(studyVideoAdapter);
                        }
                    }
                    List<StudyVideoMainResponse.StudyVideo> data = result.data;
                    // An empty first page means nothing to show. An empty later page only means
                    // the previous page was the last one.
                    if (ListUtils.isEmpty(data)) {
                        if (page == 1) {
                            mProgressLayout.showNoData();
                        } else {
                            mStudyVideoGv.setHasMoreItems(false);
                        }
                        return;
                    }
                    mStudyVideoGv.onFinishLoading(true, result.data);
                    // With PAGE_COUNT 10, a page of 7 rows is shown and then paging stops, while a
                    // page of 10 leaves paging on for another request.
                    if (data == null || (data != null && data.size() < PAGE_COUNT)) {
                        mStudyVideoGv.setHasMoreItems(false);
                    }
                }
                // Only the first load replaced the progress view, so later pages leave the layout
                // as it is.
                if (page == 1) {
                    mProgressLayout.showContent();
                }
            }
        }, new BaseErrorListener() {
            @Override
            public void onError(VolleyError error) {
                // An error on any page, even a later one, replaces the grid with the error view.
                mProgressLayout.showErrorView();
            }
        });
    }

    @OnItemClick(R.id.gv_study_video)
    void onItemClick(View view, int position) {
        // Assumes mList holds the rows in grid order, so position picks the clicked video. The
        // current subtype is stored on it before it is passed on.
        StudyVideoMainResponse.StudyVideo studyVideo = mList.get(position);
        studyVideo.subtag = videoSubType;
        // A VIP-only video opens only if CommonUtil.judgeVip returns true. Other videos go
        // straight to the no-wifi check and the landscape player.
        if(studyVideo.need_vip){
            if(CommonUtil.judgeVip(mContext,R.string.vip_message,-1)) {
                CommonUtil.showNoWifiWarning(this, StudyVideoLandscapeActivity.class, studyVideo, true);
            }
        }else {
            CommonUtil.showNoWifiWarning(this, StudyVideoLandscapeActivity.class, studyVideo, true);
        }
    }

    @Override
    public void onLoadMoreItems() {
        // Each load-more call asks for the next page. A failed page still counts as fetched.
        page++;
        getData();
    }

    /**
     * Sets only the item type (as a string that getData parses back with Integer.valueOf), the
     * type and the title. The video type and subtype extras stay unset.
     */
    public static void actionStart(Context context, int itemType, int type,String title) {
        Intent intent = new Intent(context, StudyVideoListActivity.class);
        intent.putExtra(EXTRA_ITEM_TYPE, String.valueOf(itemType));
        intent.putExtra("type",type);
        intent.putExtra("title",title);
        context.startActivity(intent);
    }
}
