/*
 * Builds the home screen as one vertical RecyclerView whose rows follow a fixed list of item
 * types: a banner, group labels, rows of four icons, separators and a VIP sign-up row. The adapter
 * picks a holder class from each item's type. It uses the row position to choose label text and
 * which slice of the icon list a row shows. The first bind of a banner holder fetches
 * recommendations over the network, fills the slider, starts auto-scroll and caches the response.
 * Icon, slider and sign-up clicks open other activities, a login screen or web pages. onResume
 * starts or stops the sign-in coin animation depending on the sign-up state.
 */
package com.belvatia.frag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.activity.config.ServerSetting;
import com.belvatia.activity.ui.login.LoginActivity;
import com.belvatia.api.NewsApi;
import com.belvatia.bean.IndexItem;
import com.belvatia.http.BaseErrorListener;
import com.belvatia.http.BaseRequestListener;
import com.belvatia.http.VolleyHttpUtil;
import com.belvatia.model.AdRecommendBean;
import com.belvatia.model.AdRecommendResponse;
import com.belvatia.model.BaseBean;
import com.belvatia.model.IconBean;
import com.belvatia.model.response.ParentsCircleNewsRecommendResponse;
import com.belvatia.ui.activity.alipay.WebViewActivity;
import com.belvatia.ui.activity.studyvideo.StudyVideoListActivity;
import com.belvatia.GPUtils.ACache;
import com.belvatia.utils.CommonUtil;
import com.belvatia.utils.ListUtils;
import com.belvatia.utils.NetWorkUtils;
import com.belvatia.utils.PreferencesUtils;
import com.belvatia.utils.StringUtils;
import com.belvatia.view.IndexFragmentBarView;
import com.belvatia.view.infiniteviewpager.InfiniteIndicatorLayout;
import com.belvatia.view.infiniteviewpager.slideview.BaseSliderView;
import com.belvatia.view.infiniteviewpager.slideview.ParentsCircleHeaderSliderView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页fragment
 */

public class FormerIndexFragment extends Fragment {


    IndexFragmentBarView mBarView;
    private RecyclerView mIndexRecyclerView;
    private IndexAdapter mIndexAdapter;
    private Context mContext;
    private ACache mCache;
    /**
     * Cache key for the latest recommendation response. It is written only when a response holds
     * at least one item, and each write replaces the previous entry.
     */
    public static final String CACHE_RECOMMEND = "home_recommend";
    private ImageView ivSignin;
    /**
     * Loaded in onCreateView and loaded again in onActivityCreated. coinAnimation starts or
     * cancels whichever instance was loaded last.
     */
    private Animation anim;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_index, container, false);
        mBarView = (IndexFragmentBarView) v.findViewById(R.id.view_home_bar);
        ivSignin = (ImageView) mBarView.findViewById(R.id.iv_signin_home);
        anim = AnimationUtils.loadAnimation(getActivity(), R.anim.coin_bling);

        // Captured here and later used by onResume, the click listeners and the network callback,
        // so all of those depend on onCreateView having run first.
        mContext = getContext();
        mCache = ACache.get(mContext);
        mIndexRecyclerView = (RecyclerView) v.findViewById(R.id.index_fragment_recycler_view);
        mIndexRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        List<IndexItem> indexItems = initIndexItems();
        // The adapter constructor reads the display width through getActivity(), so it must be
        // built while the fragment is attached.
        mIndexAdapter = new IndexAdapter(getContext(), indexItems);
        mIndexRecyclerView.setAdapter(mIndexAdapter);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause, so each visible period is reported as one page view.
        MobclickAgent.onPageStart("H_P_Show");
        // Runs on every resume, so a change in sign-up state since the last visit starts or stops
        // the coin animation.
        coinAnimation();
        Log.d("IndexMsg_VIP_Status","isVIP:"+PreferencesUtils.getBoolean(mContext,"isVIP"));
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("H_P_Show");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This callback runs after onCreateView, so this instance replaces the one loaded there
        // and is the one onResume uses.
        anim = AnimationUtils.loadAnimation(getActivity(), R.anim.coin_bling);
    }

    /**
     * Creates one IndexItem per entry, carrying its type and its list position. Label text and
     * icon offsets elsewhere are keyed to these positions, so reordering here also requires
     * updating those switches.
     */
    private ArrayList<IndexItem> initIndexItems() {
        ArrayList<IndexItem> items = new ArrayList<IndexItem>();
        // 0:banner 1:分组标题 2:图标 3:分隔线 4:注册VIP
        int[] typeOrder = new int[] {
                0,
                1, 2, 2,
                2, 3,
                1, 2, 3,
                1, 2, 3,
                4
        };

        // With this order the banner sits at 0, labels at 1, 6 and 9, icon rows at 2, 3, 4, 7 and
        // 10, separators at 5, 8 and 11, and the sign-up row at 12.
        for (int i = 0; i < typeOrder.length; i++) {
            IndexItem indexItem = new IndexItem(typeOrder[i], i);
            items.add(indexItem);
        }
        return items;
    }




    /**
     * Adapter for the home list. It maps each IndexItem type to a holder and fills the holder from
     * position-dependent tables.
     */
    private class IndexAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<IndexItem> mIndexItems;
        LayoutInflater inflater;
        private List<IconBean> mIconBean;
        private Context context;
        /**
         * Measured once at construction and used to size the banner on every bind.
         */
        private int screenWidth;

        public IndexAdapter(Context context, List<IndexItem> indexItems) {
            this.mIconBean = IconBean.createIndexIconList();
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.mIndexItems = indexItems;
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            View view;
            // The view type is the IndexItem type. Any value outside 0–4 leaves the holder null.
            switch (viewType) {
                case 0:
                    view = inflater.inflate(R.layout.index_banner, parent, false);
                    holder = new BannerHolder(view);
                    break;
                case 3:
                    view = inflater.inflate(R.layout.index_separator, parent, false);
                    holder = new SeparatorHolder(view);
                    break;
                case 1:
                    view = inflater.inflate(R.layout.index_icon_group_label, parent, false);
                    holder = new GroupLabelHolder(view);
                    break;
                case 2:
                    view = inflater.inflate(R.layout.index_icon_group, parent, false);
                    holder = new IconHolder(view);
                    break;
                case 4:
                    view = inflater.inflate(R.layout.index_register_vip, parent, false);
                    holder = new RegisterHolder(view);
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Binding dispatches on the holder's class rather than on the position, except for
            // labels and icons, which also use the position.
            if (holder instanceof BannerHolder) {
                BannerHolder bannerHolder = (BannerHolder) holder;
                // The first bind of each banner holder sends a recommendation request for type 1
                // and adds the returned slides to this pager.
                if (!bannerHolder.mRecommendRequested) {
                    bannerHolder.mRecommendRequested = true;
                    getRecommend(bannerHolder.mBannerViewPager,1);
                }
                //调整bannerview的宽高比为9:4
                ViewGroup.LayoutParams lp = bannerHolder.mBannerContainer.getLayoutParams();
                lp.width = screenWidth;
                // Height is width times 4/9 in integer arithmetic. For example, a 1080 px wide
                // screen gives a banner height of 480 px.
                lp.height = screenWidth * 4 / 9;
                bannerHolder.mBannerContainer.setLayoutParams(lp);
            } else if (holder instanceof GroupLabelHolder) {
                GroupLabelHolder labelHolder = (GroupLabelHolder) holder;
                // Only positions 1, 6 and 9 set text, matching the label slots in initIndexItems.
                // Any other position keeps whatever text the view already had.
                switch (position){
                    case 1:
                        labelHolder.mIndexLabel.setText("学习工具");
                        break;
                    case 6:
                        labelHolder.mIndexLabel.setText("学习科目");
                        break;
                    case 9:
                        labelHolder.mIndexLabel.setText("学习资源");
                        break;
                    default:
                        break;
                }
            } else if (holder instanceof IconHolder) {
                IconHolder iconHolder = (IconHolder) holder;
                // Each icon row shows four consecutive IconBean entries starting at its offset.
                // For example, position 7 gives offset 12, so entries 12–15 are shown. mIconBean
                // must therefore hold at least 20 entries for the last row at position 10.
                int index = iconIndexInIconBean(position);
                for (int j = index + 0; j < index + 4; j++) {
                    int i = j - index;
                    iconHolder.mIconImage[i].setImageResource(mIconBean.get(j).iconRes);
                    iconHolder.mIconLabel[i].setText(mIconBean.get(j).iconName);
                }
            } else if(holder instanceof RegisterHolder){
                RegisterHolder registerHolder = (RegisterHolder)holder;
                // The sign-up row is hidden only when the user is both logged in and VIP. In every
                // other case it is shown, and each rebind re-evaluates this.
                if (GPUtils.isLogin&& GPUtils.getVIPStatus(mContext)){
                    registerHolder.mRegisterLinearlayout.setVisibility(View.GONE);
                }else{
                    registerHolder.mRegisterLinearlayout.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The type is read directly from the IndexItem, so it always agrees with the cases in
            // onCreateViewHolder.
            return mIndexItems.get(position).getType();
        }

        @Override
        public int getItemCount() {
            return mIndexItems.size();
        }


        class BannerHolder extends RecyclerView.ViewHolder {
            public InfiniteIndicatorLayout mBannerViewPager;
            public FrameLayout mBannerContainer;
            /**
             * Stored per holder instance. A rebound holder does not fetch again, but a newly
             * created banner holder does. Fetched slides are appended to the pager, never cleared.
             */
            boolean mRecommendRequested;

            public BannerHolder(View itemView) {
                super(itemView);
                mBannerContainer = (FrameLayout) itemView.findViewById(R.id.index_banner);
                mBannerViewPager = (InfiniteIndicatorLayout) itemView.findViewById(R.id.index_banner_viewpager);
                mBannerViewPager.setStopScrollWhenTouch(true);
            }
        }

        class SeparatorHolder extends RecyclerView.ViewHolder {
            public SeparatorHolder(View itemView) {
                super(itemView);
            }
        }

        class GroupLabelHolder extends RecyclerView.ViewHolder {
            public TextView mIndexLabel;
            public GroupLabelHolder(View itemView) {
                super(itemView);
                mIndexLabel = (TextView) itemView.findViewById(R.id.index_icon_group_label_text);
            }
        }

        class RegisterHolder extends RecyclerView.ViewHolder {
            public LinearLayout mRegisterLinearlayout;
            public RegisterHolder(View itemView) {
                super(itemView);
                mRegisterLinearlayout = (LinearLayout)itemView.findViewById(R.id.ll_index_register_vip);
                mRegisterLinearlayout.setOnClickListener(registerListener);
            }
        }

        class IconHolder extends RecyclerView.ViewHolder {
            /**
             * Each array has four slots, so the index_icon_group layout must have at least four
             * RelativeLayout children, each containing the image and label views.
             */
            public ImageView[] mIconImage = new ImageView[4];
            public TextView[] mIconLabel = new TextView[4];
            public RelativeLayout[] mIconContainer = new RelativeLayout[4];
            public LinearLayout mIconGroup;

            public IconHolder(View itemView) {
                super(itemView);
                mIconGroup = (LinearLayout) itemView.findViewById(R.id.index_icon_group);
                for (int i = 0; i < 4; i++) {
                    mIconContainer[i] = (RelativeLayout) mIconGroup.getChildAt(i);
                    mIconImage[i] = (ImageView) mIconContainer[i].findViewById(R.id.iv_index_icon_image);
                    mIconLabel[i] = (TextView) mIconContainer[i].findViewById(R.id.tv_index_icon_label);
                    // This cell's index within the row. At click time it is added to the row's
                    // offset to pick the IconBean.
                    final int indexInHolder = i;
                    mIconContainer[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read when the click happens, because the holder may
                            // since have been rebound to a different row.
                            int position = getAdapterPosition();
                            int index = iconIndexInIconBean(position);
                            final int final_index = index + indexInHolder;
                            // An icon whose intentClass is null does nothing on click, and no
                            // analytics event is sent for it either.
                            if (mIconBean.get(final_index).intentClass != null) {
                                HashMap<String,String> map = new HashMap<>();
                                map.put("item",mIconBean.get(final_index).iconName);//图标名
                                MobclickAgent.onEvent(context,"H_S_ClickItems",map);

                                Intent intent = new Intent(getActivity(), mIconBean.get(final_index).intentClass);
                                // The extra is added only when argumentValue is non-empty. The
                                // intent built here is started only in the final else branch.
                                if (!StringUtils.isEmpty(mIconBean.get(final_index).argumentValue)) {
                                    intent.putExtra(mIconBean.get(final_index).argumentKey, mIconBean.get(final_index).argumentValue);
                                }

                                //点击卡通动漫打开视频列表
                                if (mIconBean.get(final_index).type == 12){
                                    StudyVideoListActivity.actionStart(context,4,1,"卡通动漫");
                                }else if(mIconBean.get(final_index).type == 14 && !GPUtils.isLogin){
                                    //用户没登陆跳去登陆页
                                        Intent intent1 = new Intent(context, LoginActivity.class);
                                        startActivity(intent1);
                                }else if (mIconBean.get(final_index).type == 20){
                                    // Type 20 accepts either login flag, while type 14 checks only
                                    // isLogin. The page URL gets the edition number appended.
                                    if (GPUtils.isLogin || GPUtils.isThirdLogin){
                                        String url = ServerSetting.url("http://app.example/share/dev/3.11/lianziIndex.html?type=0&edition=")
                                                + GPUtils.getChineseEditionInt(GPUtils.versionChinese);
                                        WebViewActivity.actionStart(mContext,url,true);
                                    }else{
                                        intent = new Intent(mContext, LoginActivity.class);
                                        startActivity(intent);
                                    }
                                }else {
                                    // Reached for type 14 when the user is logged in, and for
                                    // every type other than 12 and 20.
                                    startActivity(intent);
                                }
                            }
                        }
                    });
                }
            }


        }
    }

    /**
     * Opens the VIP page with entrance set to -1 only when the user is not VIP. For VIP users a
     * click does nothing.
     */
    private View.OnClickListener registerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!GPUtils.getVIPStatus(mContext)){
                ArrayMap<String,String> arrayMap = new ArrayMap<>();
                arrayMap.put("entrance",String.valueOf(-1));
                WebViewActivity.actionStart(mContext, CommonUtil.appendParamsForUrl(ServerSetting.url("http://app.example/share/dev/3.7/vip.html"),arrayMap),true);
            }
        }
    };

    /**
     * Converts an icon row's list position into its starting index in mIconBean. Positions 3, 4, 7
     * and 10 map to 4, 8, 12 and 16. Every other position, including the first icon row at 2, maps
     * to 0.
     */
    private int iconIndexInIconBean(int positionInRecyclerView) {
        int iconIndexInIconBean = 0;
        switch (positionInRecyclerView) {
            case 3:
                iconIndexInIconBean = 4;
                break;
            case 4:
                iconIndexInIconBean = 8;
                break;
            case 7:
                iconIndexInIconBean = 12;
                break;
            case 10:
                iconIndexInIconBean = 16;
                break;
            default:
                break;
        }
        return iconIndexInIconBean;
    }

    private void coinAnimation() {
        // The coin animation plays while the user has not signed up. Once signed up, the animation
        // is cancelled and removed from the view.
        if (!GPUtils.isSignUP) {
            ivSignin.startAnimation(anim);
        } else {
            anim.cancel();
            ivSignin.clearAnimation();
        }
    }


    /**
     * Requests recommendations of the given type only when the network is available, then adds one
     * slider view per returned item to headerVp. Nothing is retried when the network is
     * unavailable.
     */
    private void getRecommend(final InfiniteIndicatorLayout headerVp,int type){
        if (NetWorkUtils.isAvailable(mContext)){
            VolleyHttpUtil.executeRequest(mContext , NewsApi.fetchActivityListData(type) , new BaseRequestListener () {
                @Override
                public  void onSuccess(BaseBean response) {
                    AdRecommendResponse responsedata = (AdRecommendResponse)response;
                    // When the response has no items, no slides are added, auto-scroll does not
                    // start, and the cache keeps its earlier value.
                    if(!ListUtils.isEmpty(responsedata.data)) {
                        for(AdRecommendBean bean:responsedata.data){
                            ParentsCircleHeaderSliderView textSliderView = new ParentsCircleHeaderSliderView(mContext);
                            ParentsCircleNewsRecommendResponse.ParentsCircleRecommendNews recommendNews = new ParentsCircleNewsRecommendResponse.ParentsCircleRecommendNews();
                            recommendNews.rcmdTitle = bean.title;
                            recommendNews.image = bean.cover_img;
                            textSliderView.image(bean.cover_img);
                            textSliderView.setData(recommendNews);
                            textSliderView.setOnSliderClickListener(getOnSliderClickListener(bean));
                            headerVp.addSlider(textSliderView);
                        }

                        //開始自動輪播banner
                        headerVp.startAutoScroll();
                        // The old entry is removed before the new response is stored under the
                        // same key.
                        mCache.remove(CACHE_RECOMMEND);
                        mCache.put(CACHE_RECOMMEND,responsedata);
                    }
                }
            } , new BaseErrorListener () {
                @Override
                public void onError(VolleyError error) {
                }
            });
        }
    }

    /**
     * Builds a click listener that opens the bean's URL with entrance set to 10. The page opens
     * with the flag true only when bean.type is 0.
     */
    private BaseSliderView.OnSliderClickListener getOnSliderClickListener(final AdRecommendBean bean) {
        return new BaseSliderView.OnSliderClickListener() {
            @Override
            public void onSliderClick(BaseSliderView slider) {
                ArrayMap<String,String> arrayMap = new ArrayMap<>();
                arrayMap.put("entrance",String.valueOf(10));
                WebViewActivity.actionStart(mContext,CommonUtil.appendParamsForUrl(bean.url,arrayMap),bean.type == 0);
            }
        };
    }

}
