/*
 * Lists picture-book sets fetched from the server. onCreate shows the progress state, starts the
 * request and attaches a CommonAdapter over mList, with rows built by ReadBookTogetherItemFactory.
 * On success the returned sets are appended through the adapter and the content is shown, or a
 * no-data view if the list is empty. On error, an error view offers a retry that shows progress
 * and reissues the same request.
 */
package com.belvatia.ui.activity.readbooktogether;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.Bind;

import com.android.volley.VolleyError;
import com.belvatia.activity.R;
import com.belvatia.api.ReadBookTogetherApi;
import com.belvatia.http.BaseErrorListener;
import com.belvatia.http.BaseRequestListener;
import com.belvatia.http.VolleyHttpUtil;
import com.belvatia.model.BaseBean;
import com.belvatia.model.ReadBookTogetherMainResponse;
import com.belvatia.ui.activity.BaseActivity;
import com.belvatia.ui.activity.readbooktogether.itemview.ReadBookTogetherItemFactory;
import com.belvatia.ui.commonadapter.CommonAdapter;
import com.belvatia.utils.ListUtils;
import com.belvatia.view.ProgressLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 亲子读绘本（共读绘本）一级页面
 */

public class ReadBookTogetherMainActivity extends BaseActivity{
    @Bind(R.id.lv_study_video)
    ListView mStudyVideoLv;

    @Bind(R.id.study_vieo_main_content)
    ProgressLayout mProgressLayout;

    /**
     * Backing list owned by the adapter; rows are added only through addMoreItems.
     */
    List<ReadBookTogetherMainResponse.PictureBookSet> mList = new ArrayList<>();

    CommonAdapter commonAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_video_main);
        setActionbarTitle(R.string.title_read_book_together);
        mProgressLayout.init();
        mProgressLayout.showProgress();
        getData();
        commonAdapter = new CommonAdapter(this, 0, mList, ReadBookTogetherItemFactory.getInstence());
        mStudyVideoLv.setAdapter(commonAdapter);
    }

    protected void getData(){
        VolleyHttpUtil.executeRequest(this, ReadBookTogetherApi.getReadBook(), new BaseRequestListener() {
            @Override
            public void onSuccess(BaseBean response) {
                ReadBookTogetherMainResponse readBookTogetherMainResponse = (ReadBookTogetherMainResponse) response;
                // A null response leaves the progress view showing.
                if (readBookTogetherMainResponse != null) {
                    if (ListUtils.isEmpty(readBookTogetherMainResponse.data)) {
                        mProgressLayout.showNoData();
                    } else {
                        // Appends to the existing rows rather than replacing them.
                        commonAdapter.addMoreItems(readBookTogetherMainResponse.data);
                        mProgressLayout.showContent();
                    }
                }
            }
        }, new BaseErrorListener() {
            @Override
            public void onError(VolleyError volleyError) {
                mProgressLayout.showErrorView(getRetryOnclickListener());
            }
        });
    }

    private View.OnClickListener getRetryOnclickListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProgressLayout.showProgress();
                // Re-runs the same request; its callbacks decide the next state again.
                getData();
            }
        };
    }
}
