/*
 * Shows a parents' circle feed: a header banner of recommended news above a paged, pull-to-refresh
 * list of notes, with a button that opens a guide for publishing a note. Every load goes through
 * preGetData, which chooses between cached data and network requests and sets the page number;
 * getNotes then hands non-empty results to handleNews, which marks praised notes from the local
 * database off the main thread before refreshData fills the adapter. The fields page, adapter,
 * itemView and itemPosition are shared by the loaders, the click handlers and the event-bus
 * handlers. The first page of notes and the latest recommendations are cached so they can be shown
 * when there is no network.
 */
package com.belvatia.ui.fragment.parentscircle;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.activity.ui.login.LoginActivity;
import com.belvatia.api.NewsApi;
import com.belvatia.api.NoteApi;
import com.belvatia.common.eventbus.FollowEvent;
import com.belvatia.common.eventbus.PraiseEvent;
import com.belvatia.http.BaseErrorListener;
import com.belvatia.http.BaseRequestListener;
import com.belvatia.http.VolleyHttpUtil;
import com.belvatia.model.BaseBean;
import com.belvatia.model.IconBean;
import com.belvatia.model.NoteBean;
import com.belvatia.model.ParentsCircleNewsBaseBean;
import com.belvatia.model.StudyVideoMainResponse;
import com.belvatia.model.litepal.NoteRecordLitepal;
import com.belvatia.model.response.NoteMainResponse;
import com.belvatia.model.response.ParentsCircleNewsRecommendResponse;
import com.belvatia.ui.activity.alipay.WebViewActivity;
import com.belvatia.ui.activity.note.NoteDetailActivity;
import com.belvatia.ui.activity.parentscircle.ParentsCircleEventActivity;
import com.belvatia.ui.activity.parentscircle.ParentsCircleNewsDetailActivity;
import com.belvatia.ui.activity.studyvideo.StudyVideoDetailActivity;
import com.belvatia.ui.commonadapter.CommonAdapter;
import com.belvatia.ui.fragment.BaseFragment;
import com.belvatia.ui.fragment.parentscircle.itemview.NoteItemFactory;
import com.belvatia.GPUtils.ACache;
import com.belvatia.utils.BannerImageLoader;
import com.belvatia.utils.CommonUtil;
import com.belvatia.utils.IntentUtil;
import com.belvatia.utils.ListUtils;
import com.belvatia.utils.NetWorkUtils;
import com.belvatia.activity.utils.PopupWindowUtils;
import com.belvatia.utils.ScreenUtils;
import com.belvatia.utils.StringUtils;
import com.belvatia.utils.TaskUtils;
import com.belvatia.view.ProgressLayout;
import com.belvatia.view.PtrCustomFrameLayout;
import com.belvatia.view.customgridview.CustomGridView;
import com.belvatia.view.paginglistview.FooterView;
import com.belvatia.view.paginglistview.PageListView;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.litepal.crud.DataSupport;

public class ParentsCircleFragment extends BaseFragment {

    /**
     * The binder fills these four fields during onCreateView, so they must not be used before
     * that.
     */
    @Bind(R.id.pcfl_parents_circle)
    PtrCustomFrameLayout contentPcfl;
    @Bind(R.id.pl_loading)
    ProgressLayout progressLayout;
    @Bind(R.id.button_publish_note)
    ImageView publishNoteButton;
    @Bind(R.id.plv_parents_circle)
    PageListView contentLv;
    /**
     * Created by refreshData on the first load and reused afterwards, so refresh and load-more
     * assume a first load has already succeeded.
     */
    CommonAdapter<NoteBean> adapter;

    /**
     * Cache keys for the serialized recommendation response and the first page of notes.
     */
    public static final String CACHE_RECOMMEND = "recommend";
    public static final String CACHE_NOTE = "notes_main";
    private ACache mCache;

    Banner banner;
    View header;
    View itemView;
    /**
     * The 1-based page of notes to request; it is reset to 1 on first load and refresh and
     * advanced by load-more.
     */
    int page = 1;
    public static final int PAGE_COUNT = 10;
    /**
     * List position of the last clicked row, which counts the header view; it stays -1 until a row
     * is clicked.
     */
    int itemPosition = -1;
    /**
     * Load modes that decide which loading widget is finished or set to an error on each outcome.
     */
    public static final int TYPE_FIRST = 1;
    public static final int TYPE_REFRESH = 2;
    public static final int TYPE_LOAD_MORE = 3;
    LayoutInflater mInflater;

    public static ParentsCircleFragment newInstance() {
        return new ParentsCircleFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept so initHeader can inflate the header with the same inflater.
        mInflater = inflater;
        View contentView = inflater.inflate(R.layout.fragment_parents_circle, null);
        // Binding has to come before the ProgressLayout and list calls below, which use the bound
        // fields.
        ButterKnife.bind(this, contentView);
        progressLayout.init();//ProgressLayout初始化
        progressLayout.showProgress();
        // The registration check avoids registering twice if the view is created again while the
        // fragment instance survives.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mCache = ACache.get(mContext);//缓存工具类
        // The header is added here, before refreshData sets any adapter on the list.
        initHeader();//初始化banner头
        contentPcfl.setPtrHandler(getPtrHandler());
        contentPcfl.disableWhenHorizontalMove(true);//解决横向滑动冲突
        contentLv.setOnLoadNextListener(getOnLoadNextListener());//设置上拉加载
        contentLv.setOnItemClickListener(getOnItemClickListener());
        publishNoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPublishNoteGuide();
            }
        });
        // Starts the first load, which either uses the cache (when offline) or requests
        // recommendations and notes.
        preGetData(TYPE_FIRST);
        return contentView;
    }

    /**
     * Inflates the banner header and sizes the banner to half the screen width, so a
     * 1080-pixel-wide screen gets a 540-pixel-tall banner.
     */
    private void initHeader(){
        header = mInflater.inflate(R.layout.view_parents_circle_header,null);
        banner = (Banner) header.findViewById(R.id.banner_note);
        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
        layoutParams.height = ScreenUtils.getScreenWidth(mContext) / 2;
        banner.setLayoutParams(layoutParams);
        contentLv.addHeaderView(header);
    }

    /**
     * Builds a grid click handler over the given icons; a click logs the icon name as an analytics
     * event and starts that icon's activity.
     */
    private CustomGridView.OnGridItemClickListener getOnGridItemClickListener(final List<IconBean> iconBeanList){
        return new CustomGridView.OnGridItemClickListener() {
            @Override
            public void onItemClickListener(int position) {
                IconBean iconBean = iconBeanList.get(position);
                HashMap<String, String> map = new HashMap<>();
                map.put("item",iconBean.iconName);
                MobclickAgent.onEvent(mContext, "P_S_ClickItems", map);
                Intent intent = new Intent(mContext, iconBean.intentClass);
                // The extra is added only when the icon carries a non-empty value, under the
                // icon's own key.
                if (!StringUtils.isEmpty(iconBean.argumentValue)) {
                    intent.putExtra(iconBean.argumentKey, iconBean.argumentValue);
                }
                // For these two icon types the icon's name is also passed as the title of the
                // target screen.
                if(iconBean.type == 501 || iconBean.type ==502){
                    intent.putExtra("actionbar_title",iconBean.iconName);
                }
                mContext.startActivity(intent);
            }
        };
    }

    /**
     * 预取数据
     * @param type
     */
    private void preGetData(int type){
        if(!NetWorkUtils.isAvailable(mContext)){//无网络
            if(type == TYPE_FIRST){
                loadCacheData();//加载缓存数据
            }else if(type == TYPE_REFRESH){
                contentPcfl.refreshComplete();
            }else if(type == TYPE_LOAD_MORE){
                page++;
                contentLv.setState(FooterView.State.Error);
            }
            return;
        }else if(type == TYPE_FIRST || type == TYPE_REFRESH){
            page = 1;
            getRecommend();
        }else if(type == TYPE_LOAD_MORE){
            page++;
        }
        getNotes(type);
    }

    /**
     * 获取推荐
     */
    private void getRecommend(){
        // Checked again because this request can also be reached without going through
        // preGetData's network check.
        if(!NetWorkUtils.isAvailable(mContext)) return;
        // Requests four recommended items for the current page, which preGetData has just set to
        // 1.
        VolleyHttpUtil.executeRequest(mContext, NewsApi.getNewsRecommend(GPUtils.location, GPUtils.grade, page, 4), new BaseRequestListener() {
            @Override
            public void onSuccess(BaseBean response) {
                ParentsCircleNewsRecommendResponse news = (ParentsCircleNewsRecommendResponse) response;
                // A null or empty result leaves the banner and the cached copy as they were.
                if (news == null || ListUtils.isEmpty(news.data)) return;
                List<String> imgUrlList = new ArrayList<String>();
                for (ParentsCircleNewsRecommendResponse.ParentsCircleRecommendNews recommendNews : news.data) {
                    imgUrlList.add(recommendNews.image);
                }
                banner.setImages(imgUrlList).setImageLoader(new BannerImageLoader()).start();
                banner.setOnBannerClickListener(getOnBannerClickListener(news.data));
                // The old cached entry is removed before the fresh response is stored under the
                // same key.
                mCache.remove(CACHE_RECOMMEND);
                mCache.put(CACHE_RECOMMEND,news);
            }
        }, new BaseErrorListener() {
            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * Banner click positions are treated as 1-based, so position 1 maps to list index 0; the click
     * is logged with the item's id and then routed through jumpByType.
     */
    private OnBannerClickListener getOnBannerClickListener(final List<ParentsCircleNewsRecommendResponse.ParentsCircleRecommendNews> list){
        return new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("id", "" + list.get(position - 1).fields.tid);
                MobclickAgent.onEvent(mContext, "P_S_ClickBanner",map);
                jumpByType(list.get(position - 1).fields);
            }
        };
    }

    /**
     * 获取笔记
     */
    private void getNotes(final int type){
        VolleyHttpUtil.executeRequest(mContext, NoteApi.getNoteMain(GPUtils.location, GPUtils.grade, page, GPUtils.userId), new Response.Listener<NoteMainResponse>() {
            @Override
            public void onResponse(NoteMainResponse response) {//判断response是否为null,无网络弹出ErrorView
                if(response == null){
                    if(type == TYPE_REFRESH){
                        contentPcfl.refreshComplete();
                    }else if(type == TYPE_LOAD_MORE){
                        contentLv.setState(FooterView.State.Error);
                    }else if(type == TYPE_FIRST){
                        // On the first load the error view's retry button runs the whole first
                        // load again.
                        progressLayout.showErrorView(getRetryOnClickListener());
                    }
                }else if(ListUtils.isEmpty(response.data)){
                    if(type == TYPE_REFRESH){
                        contentPcfl.refreshComplete();
                    }else if(type == TYPE_LOAD_MORE){
                        contentLv.setState(FooterView.State.TheEnd);
                    }else if(type == TYPE_FIRST){
                        progressLayout.showNoData();
                    }
                }else{//handleNews标记已赞状态
                    // Only a non-empty page reaches handleNews, which fills the adapter once it
                    // finishes.
                    handleNews(response,type);
                }
            }
        }, new BaseErrorListener() {
            @Override
            public void onError(VolleyError error) {
                if(type == TYPE_REFRESH){
                    contentPcfl.refreshComplete();
                }else if(type == TYPE_LOAD_MORE){
                    contentLv.setState(FooterView.State.Error);
                }else if(type == TYPE_FIRST){
                    progressLayout.showErrorView(getRetryOnClickListener());
                }
            }
        });
    }

    /**
     * Shared by the first-load error paths so that a retry repeats the whole first load, including
     * the cache fallback.
     */
    private View.OnClickListener getRetryOnClickListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preGetData(TYPE_FIRST);
            }
        };
    }

    private PtrHandler getPtrHandler(){
        return new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                preGetData(TYPE_REFRESH);
            }
        };
    }

    private PageListView.OnLoadNextListener getOnLoadNextListener(){
        return new PageListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                preGetData(TYPE_LOAD_MORE);
            }

            @Override
            public void onErrorViewClick() {
                // Tapping the footer error retries the notes request with the page number that is
                // already set, without advancing it again.
                getNotes(TYPE_LOAD_MORE);
            }
        };
    }

    /**
     * 根据数据类型分别给出不同的itemLayout
     * @param noteList
     * @return
     */
    private List<Integer> getItemType(List<NoteBean> noteList){
        List<Integer> itemTypeList = new ArrayList<Integer>();
        for(NoteBean noteBean : noteList){
            int type = noteBean.getType();
            switch(type){
                case 1:
                    itemTypeList.add(0);
                    break;
                case 2:
                    itemTypeList.add(0);
                    break;
            }
        }
        return itemTypeList;
    }

    /**
     * 更新点赞状态
     * @param praiseEvent
     */
    public void onEventMainThread(PraiseEvent praiseEvent){
        if(itemView == null || adapter == null) return;
        // The header occupies list position 0, so adapter index = position - 1; clicking position
        // 3 updates item 2.
        NoteBean noteBean = adapter.getItem(itemPosition - 1);
        noteBean.setIsPraised(praiseEvent.isPraise());
        if(praiseEvent.isPraise()){ //点赞
            noteBean.setPraised(noteBean.getPraised()+1);
        }else{ //取消点赞
            noteBean.setPraised(noteBean.getPraised()-1);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 加载缓存数据
     */
    private void loadCacheData(){
        ParentsCircleNewsRecommendResponse recommendResponse = (ParentsCircleNewsRecommendResponse) mCache.getAsObject(CACHE_RECOMMEND);
        NoteMainResponse noteMainResponse = (NoteMainResponse) mCache.getAsObject(CACHE_NOTE);
        List<String> imgUrlList = new ArrayList<String>();
        if(recommendResponse != null && !ListUtils.isEmpty(recommendResponse.data)){
            for (ParentsCircleNewsRecommendResponse.ParentsCircleRecommendNews recommendNews : recommendResponse.data) {
                imgUrlList.add(recommendNews.image);
            }
            banner.setImages(imgUrlList).setImageLoader(new BannerImageLoader()).start();
            banner.setOnBannerClickListener(getOnBannerClickListener(recommendResponse.data));
        }
        if(noteMainResponse != null && !ListUtils.isEmpty(noteMainResponse.data)){
            // refreshData is given TYPE_FIRST, so it builds a new adapter from the cached page.
            refreshData(noteMainResponse.data,TYPE_FIRST);
            progressLayout.showContent();
        }else{
            progressLayout.showNoNetWork();
        }
    }

    private AdapterView.OnItemClickListener getOnItemClickListener(){
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked view and position are kept so that later praise and follow events
                // can update this row.
                itemView = view;
                itemPosition = position;
                // Subtracts one to skip the header row, as the event handlers do.
                NoteBean noteBean = adapter.getItem(position - 1);
                jumpByType(noteBean);
            }
        };
    }

    /**
     * 根据type跳转至不同的activity
     * @param fields
     */
    private void jumpByType(ParentsCircleNewsBaseBean fields){
        if(StringUtils.isEquals("article",fields.type)){
            IntentUtil.startActivityWithParams(mContext, ParentsCircleNewsDetailActivity.class,"news" ,fields);
        }else if(StringUtils.isEquals("url",fields.type)){
            Intent intent = new Intent(mContext,ParentsCircleEventActivity.class);
            intent.putExtra("title",fields.title);
            intent.putExtra("event_url",fields.url);
            mContext.startActivity(intent);
        }else if(StringUtils.isEquals("good",fields.type)){
            Intent intent = new Intent(mContext,WebViewActivity.class);
            intent.putExtra("mall_url",fields.url);
            mContext.startActivity(intent);
        }else if(StringUtils.isEquals("video",fields.type)){
            // A video item is wrapped in a minimal video object holding only its title and URL,
            // which is what the detail screen receives.
            StudyVideoMainResponse.StudyVideo studyVideo = new StudyVideoMainResponse.StudyVideo();
            studyVideo.title = fields.title;
            studyVideo.video_url = fields.url;
            Intent intent = new Intent(mContext, StudyVideoDetailActivity.class);
            intent.putExtra("studyVideo",studyVideo);
            mContext.startActivity(intent);
        }
    }

    /**
     * Type 1 notes open the native note detail screen and type 2 notes open a web event page built
     * from the note id and its author's uid; other types do nothing.
     */
    private void jumpByType(NoteBean noteBean){
        switch(noteBean.getType()){
            case 1:
                NoteDetailActivity.actionStart(mContext, noteBean.getId(), false);
                break;
            case 2:
                ParentsCircleEventActivity.startActivity(mContext, "http://notes.example/note/detail.json?id=" + noteBean.getId() + "&user_id=" + noteBean.getUser().getUid());
                break;
        }
    }

    /**
     * Runs on a background task: each note's praised flag is set from the first matching local
     * record, if one exists, and first or refreshed pages are written to the cache; onPostExecute
     * then hands the list to refreshData on the main thread.
     */
    private void handleNews(final NoteMainResponse noteMainResponse, final int type){
        TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                List<NoteBean> noteList = noteMainResponse.data;
                for (NoteBean noteBean : noteList) {
                    List<NoteRecordLitepal> list = DataSupport
                            .where("noteId =  ?", Integer.toString(noteBean.getId()))
                            .find(NoteRecordLitepal.class);
                    if (!ListUtils.isEmpty(list))
                        noteBean.setIsPraised(list.get(0).isPraise());
                }
                // Only page 1 results are cached, so the offline view always shows the first page.
                if(type == TYPE_FIRST || type == TYPE_REFRESH){//缓存数据
                    mCache.remove(CACHE_NOTE);
                    mCache.put(CACHE_NOTE,noteMainResponse);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                refreshData(noteMainResponse.data,type);
            }
        });
    }

    /**
     * The first load replaces the adapter; a refresh clears it before appending, and load-more
     * appends. The footer is then set to TheEnd when fewer than PAGE_COUNT items came back (for
     * example 7 of 10) and to Idle otherwise.
     */
    private void refreshData(List<NoteBean> list, int type){
        if(type == TYPE_FIRST){
            progressLayout.showContent();
        }
        if(type == TYPE_FIRST){
            adapter = new CommonAdapter<NoteBean>(mContext,NoteItemFactory.TYPE_NOTE,list,NoteItemFactory.getInstance());
            contentLv.setAdapter(adapter);
        }else{
            if(type == TYPE_REFRESH){
                contentPcfl.refreshComplete();
                adapter.removeAllItems();
            }else if(type == TYPE_LOAD_MORE){
                contentLv.setState(FooterView.State.Idle);
            }
            adapter.addMoreItems(list);
        }
        if(list.size() < PAGE_COUNT){
            contentLv.setState(FooterView.State.TheEnd);
        }else{
            contentLv.setState(FooterView.State.Idle);
        }
    }

    /**
     * Banner auto-play is paused while the fragment is not visible, and the page-end and show
     * events are logged.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("P_P_Show");
        MobclickAgent.onEvent(mContext, "P_P_Show");
        if(banner != null){
            banner.stopAutoPlay();
        }
    }

    @Override
    public void onResume() {
        // Restarts banner auto-play and begins page timing to match onPause.
        super.onResume();
        MobclickAgent.onPageStart("P_P_Show");
        if(banner != null){
            banner.startAutoPlay();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With itemView cleared, event handlers that still arrive return early.
        itemView = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * 更新关注状态
     * @param followEvent
     */
    public void onEventMainThread(FollowEvent followEvent) {
        if(itemView == null || adapter == null) return;
        NoteBean noteBean = adapter.getItem(itemPosition - 1);
        noteBean.getUser().setFollowing(followEvent.isFollow());
        adapter.notifyDataSetChanged();
    }

    /**
     * The publish button passes the literal values 223 and 9 to the image selector, the same
     * values as these constants.
     */
    public static final int REQUEST_IMAGE = 223;
    public static final int SELECTED_IMG_MAX_SIZE = 9;//最多选择图片个数
    /**
     * Opens a full-screen guide popup with a white background; publishing requires either login
     * flag to be set, otherwise the login screen opens and the popup stays up.
     */
    private void showPublishNoteGuide() {
        final PopupWindow popupWindow = PopupWindowUtils.createPopupWindowFullScreen(mContext, R.layout.layout_publish_note_guide);
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        popupWindow.showAtLocation(popupWindow.getContentView(), Gravity.NO_GRAVITY, 0, 0);
        FrameLayout publishBtn = (FrameLayout) popupWindow.getContentView().findViewById(R.id.btn_publish_note);
        TextView tv_close = (TextView) popupWindow.getContentView().findViewById(R.id.tv_close);

        publishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "P_E_ReleaseNotes");
                if (!GPUtils.isLogin && !GPUtils.isThirdLogin) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // Starts image selection of up to 9 images for the host activity and closes
                    // the guide.
                    CommonUtil.startImageSelector(9, getActivity(), 223);
                    popupWindow.dismiss();
                }
            }
        });

        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

}
