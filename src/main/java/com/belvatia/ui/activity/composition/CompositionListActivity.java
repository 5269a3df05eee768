/*
 * Shows a paged list of writing material for one category. onCreate reads the "requestType" extra,
 * shows it as the action bar title, maps it to one of four category keywords, sets up the
 * load-more list and sends the first request. Each request, whether from onCreate or from
 * loadMore, moves to the next page and sends a GET with the type and page. A valid response
 * appends its items to compositionInfo, the same list the adapter displays. Errors only show a
 * toast.
 */
package com.belvatia.ui.activity.composition;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.http.HttpUtils;
import com.belvatia.model.BaseBean;
import com.belvatia.model.composition.CompositionListInfo;
import com.belvatia.model.composition.CompositionListResponse;
import com.belvatia.ui.activity.BaseActivity;
import com.belvatia.ui.activity.composition.itemview.CompositionListItemViewFactory;
import com.belvatia.ui.commonadapter.CommonComplexAdapter;
import com.belvatia.ui.commonadapter.ItemViewFactoryInterface;
import com.belvatia.utils.ListUtils;
import com.belvatia.view.LoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompositionListActivity extends BaseActivity implements LoadMoreListView.LoadMoreHandler{


    @Bind(R.id.lmlv_activity_composition_list)
    protected LoadMoreListView compositionListView;
    /**
     * Starts at 0 and is incremented before each request, so the first request asks for page 1.
     */
    private int page = 0;


    private Context context;
    private String requestType;
    //listview的数据相关
    private List<Integer> typeList = new ArrayList<>();//Item的类型
    private ItemViewFactoryInterface factory;
    //请求到的数据
    private ArrayList<CompositionListInfo> compositionInfo ;
    private CommonComplexAdapter<BaseBean> adapter ;
    private String actionBarTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_composition_list);

        context = this;
        //得到Intent来的数据
        Intent intentFromTag = getIntent();
        // The intent must carry this extra, because the value is used directly by contains below.
        actionBarTitle = intentFromTag.getStringExtra("requestType");

        setActionbarTitle(actionBarTitle);
        // Checks run in order, so a title holding several keywords takes the first match. Any
        // title matching none of the first three falls back to "哲理".
        if(actionBarTitle.contains("好词")){
            requestType = "好词";
        }else if((actionBarTitle.contains("成语"))){
            requestType = "成语";
        }
        else if((actionBarTitle.contains("名人"))){
            requestType = "名人";
        }
        else {
            requestType = "哲理";
        }
        compositionListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        //设置LoadMoreHandler
        compositionListView.setLoadMoreHandler(this);
        compositionListView.setLoadMoreEndPositon(2);
        //初始化数据
        compositionInfo = new ArrayList<>();
        factory = new CompositionListItemViewFactory();

        //请求数据
        requestForData();


    }


    @Override
    public void loadMore() {
        requestForData();
    }

    // 请求下一页数据
    private void requestForData(){
        // The page advances before the request is sent and is not rolled back on error. For
        // example, if page 2 fails, the next loadMore asks for page 3.
        page++;
        Map<String,String> params = new HashMap<>();
        params.put("type",requestType);
        params.put("page",page+"");
        String url = HttpUtils.buildUrl("http://www.api.example/learning_material/get_writing_material.json",params);
        HttpUtils.get(
                url,
                CompositionListResponse.class,

                new Response.Listener<CompositionListResponse>() {
                    @Override
                    public void onResponse(CompositionListResponse response) {
                        // A null response, null data, or any status other than "success" is
                        // handled as an error. TextUtils.equals tolerates a null status.
                        if(response==null||response.data==null||!TextUtils.equals(response.status,("success"))){
                            onError();
                        }else{
                            onSuccess(response);
                        }

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onError();
                    }
                }
        );
    }

    private void onSuccess(CompositionListResponse response){
        // An empty page only shows a toast. Neither the adapter nor the list's load-complete state
        // is touched.
        if(ListUtils.isEmpty(response.data)){
            GPUtils.toast(context,"看看上面的作文吧~");
        }else{
            for (CompositionListInfo info :response.data){
                compositionInfo.add(info);
            }
            // The adapter is created on the first non-empty page. Later pages reuse it and only
            // notify it of the change.
            if (adapter == null) {
                adapter = new CommonComplexAdapter<>(context, typeList, compositionInfo, factory, 1);
                compositionListView.setAdapter(adapter);
            }else {
                adapter.notifyDataSetChanged();
            }


            // This is called only after a non-empty successful page has been added.
            compositionListView.notifyDataLoadComplete();
        }

    }

    /**
     * Failures from the network and from invalid responses both end here.
     */
    private void onError(){
        GPUtils.toast(context,"请稍后再试~");
    }

}
