/*
 * A screen listing the current user's notes in a paging grid. onCreate builds the adapter over
 * mList and requests page 1. Each reply clears the list when it is the first page, hands its rows
 * to the grid, and stops paging when fewer than PAGE_COUNT arrive. Scrolling to the end advances
 * page and fetches again. An OK result from a note detail or from the publish screen resets the
 * grid to page 1.
 */
package com.belvatia.ui.activity.mynote;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import butterknife.Bind;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.api.BaseApi;
import com.belvatia.http.BaseErrorListener;
import com.belvatia.http.GsonRequest;
import com.belvatia.http.VolleyHttpUtil;
import com.belvatia.model.NoteBean;
import com.belvatia.model.response.NoteCollectResponse;
import com.belvatia.ui.activity.BaseActivity;
import com.belvatia.ui.activity.note.NoteDetailActivity;
import com.belvatia.ui.activity.note.NoteFavourateItemFactory;
import com.belvatia.ui.activity.note.PublishNoteActivity;
import com.belvatia.utils.CommonUtil;
import com.belvatia.view.paginggridview.PagingBaseAdapter;
import com.belvatia.view.paginggridview.PagingGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyNoteActivity extends BaseActivity implements  PagingGridView.Pagingable {

    /**
     * Distinct request codes keep the three onActivityResult branches apart.
     */
    private static final int REQUEST_CODE = 2333;
    private static final int REQUEST_IMAGE = 223;
    private static final int REQUEST_ADD = 233;

    @Bind(R.id.grid)
    PagingGridView mGridView;

    private PagingBaseAdapter<NoteBean> mAdapter;
    private List<NoteBean> mList = new ArrayList<>();
    /**
     * A 1-based page number sent to the server; it is reset to 1 before a full reload so the
     * listener clears old rows.
     */
    private int page = 1;
    /**
     * A reply with fewer rows than this is treated as the last page.
     */
    private int PAGE_COUNT = 4 ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        getData();
    }

    private void initView() {
        setContentView(R.layout.fragment_note_favourate);
        setActionbarTitle("我的日记");
        setLeftIv(R.drawable.ic_toolbar_back);
        setRightIcon(R.drawable.my_note_add);
        setRightIconOnClickListener(addNoteListener);

        // The adapter is built over mList, and item clicks index into that same list, so the list
        // must match what the grid shows.
        mAdapter = new PagingBaseAdapter<>(mContext, 0, mList, NoteFavourateItemFactory.getInstence());
        mGridView.setAdapter(mAdapter);
        mGridView.setPagingableListener(this);
        mGridView.setOnItemClickListener(getOnItemClickListener());

    }

    private AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Opened for a result under REQUEST_CODE, so returning RESULT_OK reloads the grid
                // from page 1.
                NoteDetailActivity.actionStartForResult((Activity) mContext, mList.get(position).getId(), NoteDetailActivity.FROM_USER_FRAG, REQUEST_CODE);

            }
        };

    }

    private void getData() {
        // The reply and error listeners both clear the loading flag.
        mGridView.setIsLoading(true);
        mGridView.setHasMoreItems(true);
        VolleyHttpUtil.executeRequest(getApplication(), getMyNote(GPUtils.userId, page), mBaseRequestListener, mBaseErrorListener);
    }

    /**
     * Builds a GET with user_id and page as strings, parsed into NoteCollectResponse; for example,
     * page 2 sends page=2.
     */
    public static GsonRequest getMyNote(String id, int pageNo) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", String.valueOf(id));
        params.put("page", String.valueOf(pageNo));
        return BaseApi.createGsonRequest(Request.Method.GET, "http://notes.example/note/get_my_note.json", params, NoteCollectResponse.class);
    }

    public Response.Listener<NoteCollectResponse> mBaseRequestListener = new Response.Listener<NoteCollectResponse>() {
        @Override
        public void onResponse(NoteCollectResponse response) {

            // A null reply, a missing status, or a status of fail after trimming (for example "
            // fail ") takes the error path.
            if (response == null || response.status == null || TextUtils.equals(response.status.trim(), "fail")) {
                responseOnError("");
            } else {
                // Only the first page clears old rows, so a reload does not stack duplicates.
                if (page == 1) {
                    mList.clear();
                }
                mGridView.onFinishLoading(true, response.data);
                mAdapter.notifyDataSetChanged();
                // With PAGE_COUNT 4, a null list or a page of 3 rows stops paging; a full page of
                // 4 leaves paging on and does not touch the status view.
                if (response.data == null || (response.data != null && response.data.size() < PAGE_COUNT)) {
                    mGridView.setHasMoreItems(false);
                    // An empty first page shows the empty state; any other short page shows
                    // content.
                    if (page == 1 && (response.data == null || response.data.size() ==0)) {
                        getStatusManager().showEmpty(-1, "没有发布过日记哦");
                    }else{
                        getStatusManager().showContent();
                    }
                }
            }
            mGridView.setIsLoading(false);
        }
    };

    public BaseErrorListener mBaseErrorListener = new BaseErrorListener() {
        @Override
        public void onError(VolleyError error) {
            responseOnError(error.getMessage());
            mGridView.setHasMoreItems(false);
        }
    };

    /**
     * A shared failure path that stops loading, turns off paging and shows a fixed toast; msg
     * itself is never displayed.
     */
    public void responseOnError(String msg) {
        mGridView.setIsLoading(false);
        mGridView.setHasMoreItems(false);
        Toast.makeText(getApplicationContext(), "拉取数据失败", Toast.LENGTH_LONG).show();
    }
    @Override
    public void onLoadMoreItems() {
        page++;
        getData();
    }

    private View.OnClickListener addNoteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(mContext, "U_E_ReleaseNotes");
            CommonUtil.startImageSelector(9, (Activity) mContext, REQUEST_IMAGE);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if(requestCode == REQUEST_CODE){
                page =1 ;
                getData();
            }else if (requestCode == REQUEST_IMAGE) {
                // The chosen paths come from the select_result extra and go to the publish screen,
                // which is started under REQUEST_ADD.
                List<String> list = data.getStringArrayListExtra("select_result");
                PublishNoteActivity.actionStart(mContext, list, REQUEST_ADD, (Activity) mContext);
            } else if (requestCode == REQUEST_ADD) {
                page = 1;
                getData();
            }
        }
    }
}
