/*
 * Builds the home screen: it inflates the layout, wires a shared click listener to the user bar,
 * sign-in, share and VIP-register views, fills the banner and three icon grids, and redraws the
 * user bar from the login and VIP state that GPUtils holds globally. Banner data comes from the
 * network when it is reachable, and otherwise from the last response stored in ACache under
 * CACHE_RECOMMEND. The user bar is refreshed on every onResume and whenever a VIPStatusEvent
 * arrives through EventBus, which is registered in onActivityCreated and unregistered in
 * onDestroy. onCreateView must finish before onResume because every view field is assigned in
 * initView.
 */
package com.belvatia.frag;

import com.belvatia.activity.config.ServerSetting;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.collection.ArrayMap;
import androidx.cardview.widget.CardView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.activity.SigninActivity;
import com.belvatia.api.NewsApi;
import com.belvatia.frag.adapter.IconGroupAdapter;
import com.belvatia.http.BaseErrorListener;
import com.belvatia.http.BaseRequestListener;
import com.belvatia.http.VolleyHttpUtil;
import com.belvatia.model.AdRecommendBean;
import com.belvatia.model.AdRecommendResponse;
import com.belvatia.model.BaseBean;
import com.belvatia.model.IconBean;
import com.belvatia.ui.activity.alipay.WebViewActivity;
import com.belvatia.GPUtils.ACache;
import com.belvatia.utils.BannerImageLoader;
import com.belvatia.utils.CommonUtil;
import com.belvatia.utils.ListUtils;
import com.belvatia.utils.LogUtils;
import com.belvatia.utils.NetWorkUtils;
import com.belvatia.utils.PreferencesUtils;
import com.belvatia.utils.ScreenUtils;
import com.belvatia.widget.CircularImage;
import com.raldeza.models.VIPStatusEvent;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class IndexFragment extends Fragment{

    /**
     * Cache key for the last non-empty recommend response; getRecommend writes it after a
     * successful request and loadCacheData reads it back when offline.
     */
    public static final String CACHE_RECOMMEND = "home_recommend";
    private RelativeLayout mRlUserBarContainer;
    private CircularImage mIvUserAvatar;
    private TextView mTvUserName;
    private TextView mTvLogin;
    private TextView mTvVipExpireTip;
    private ImageView mIvVipCrown;
    private LinearLayout mLlVipRegister;
    private ImageView mIvSignIn;
    private Animation mAnim;
    private TextView mTvShare;
    private LinearLayout mLlSignIn;
    private Banner mBannerViewPager;
    private GridView mStudyTool;
    private GridView mStudySubject;
    private GridView mStudyResource;
    private IconGroupAdapter mToolAdapter;
    private IconGroupAdapter mSubjectAdapter;
    private IconGroupAdapter mResourceAdapter;
    private CardView cvStudyRes;

    private Context mContext;
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor  mEditor;
    private ACache mCache;

    /**
     * One listener serves the user bar, sign-in, share and VIP-register views and picks the action
     * by the clicked view's id, so any new clickable view needs both a case here and a
     * setOnClickListener call.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rl_index_user_bar_container:// 点击用户头像区域
                    WebViewActivity.actionStart(mContext, ServerSetting.url("http://portal.example/share/dev/3.7/vip.html?entrance=0"), true);
                    break;

                case R.id.ll_index_sign_in: //点击领取积分
                    MobclickAgent.onEvent(mContext, "H_E_ClickSignin");
                    // The static flag is also persisted, and coinAnimation reads GPUtils.isSignUP
                    // on the next onResume, so the coin animation stops once the user has tapped
                    // sign-in.
                    GPUtils.isSignUP = true;
                    mEditor.putBoolean("isSignUP", GPUtils.isSignUP);
                    mEditor.commit();
                    Intent intent = new Intent();
                    intent.putExtra("source", "home");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClass(mContext, SigninActivity.class);
                    mContext.startActivity(intent);
                    break;

                case R.id.tv_index_share: //点击分享按钮
                    MobclickAgent.onEvent(mContext,"H_E_ClickShare");
                    CommonUtil.thirdPartyShared(mContext,
                            getResources().getString(R.string.share_title_1),
                            getResources().getString(R.string.share_comment),
                            CommonUtil.getSharedIcon(),
                            "http://portal.example/share/share_main.html");
                    break;

                case R.id.ll_index_register_vip_new: //点击左下角 开通vip
                    // The VIP page opens only for non-VIP users; for a VIP the tap does nothing,
                    // and handleUserBar also hides this view in that state.
                    if (!GPUtils.getVIPStatus(mContext)) {
                        ArrayMap<String, String> arrayMap = new ArrayMap<>();
                        // The entrance parameter is -1 here, while the user bar passes entrance=0
                        // and banner clicks pass 10, so the page can tell these entry points
                        // apart.
                        arrayMap.put("entrance", String.valueOf(-1));
                        WebViewActivity.actionStart(mContext, CommonUtil.appendParamsForUrl(ServerSetting.url("http://portal.example/share/dev/3.7/vip.html"),arrayMap), true);
                    }
                    break;
            }
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The guard stops a second registration if onActivityCreated runs again for the same
        // instance; registration is what lets onEventMainThread receive VIPStatusEvent.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_temp_index, container, false);
        // mContext, mCache and the preferences must be set before initView, because initView calls
        // getRecommend, which uses mContext for the network check and mCache for the offline path.
        mContext = getContext();
        mCache = ACache.get(mContext);
        mPreferences = mContext.getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, mContext.MODE_PRIVATE);
        mEditor = mPreferences.edit();
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("H_P_Show");
        mStudyTool.setFocusable(false);
        // Redrawing on each resume picks up login, VIP or sign-in changes made in other screens
        // while this fragment was paused.
        handleUserBar(); //处理用户头像区域数据
        coinAnimation(); //领取积分按钮动画
        LogUtils.d("IndexMsg_VIP_Status","isVIP:"+PreferencesUtils.getBoolean(mContext, "isVIP"));
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("H_P_Show");
    }

    @Override
    public void onDestroy() {
        // Unregisters what onActivityCreated registered, so no event reaches this fragment after
        // it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initView(View view) {
        mRlUserBarContainer = (RelativeLayout) view.findViewById(R.id.rl_index_user_bar_container);
        mIvUserAvatar = (CircularImage) view.findViewById(R.id.iv_index_user_avatar);
        mTvUserName = (TextView) view.findViewById(R.id.tv_index_user_name);
        mTvVipExpireTip = (TextView) view.findViewById(R.id.tv_index_vip_expire_tip);
        mTvLogin = (TextView) view.findViewById(R.id.tv_index_login_text);
        mIvVipCrown = (ImageView) view.findViewById(R.id.iv_index_vip_crown);
        mIvSignIn= (ImageView) view.findViewById(R.id.iv_index_sign_in);
        mAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.coin_bling);

        mTvShare = (TextView) view.findViewById(R.id.tv_index_share);
        mTvShare.getBackground().setLevel(2);
        mTvShare.setOnClickListener(mOnClickListener);

        mLlSignIn = (LinearLayout) view.findViewById(R.id.ll_index_sign_in);
        mLlSignIn.getBackground().setLevel(2);
        mLlSignIn.setOnClickListener(mOnClickListener);

        // The banner must be assigned before getRecommend, because the offline path fills it
        // synchronously inside that call.
        mBannerViewPager = (Banner) view.findViewById(R.id.index_banner_view_pager);
        getRecommend();//Banner轮播图数据
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        ViewGroup.LayoutParams lp = mBannerViewPager.getLayoutParams();
        // The banner is given a 2:1 aspect: on a screen 1080 px wide its height becomes 1080 / 2 =
        // 540 px.
        lp.height = dm.widthPixels / 2;
        mBannerViewPager.setLayoutParams(lp);

        mStudyTool = (GridView) view.findViewById(R.id.gv_index_icon_group_study_tool);
        mStudySubject = (GridView) view.findViewById(R.id.gv_index_icon_group_study_subject);
        mStudyResource = (GridView) view.findViewById(R.id.gv_index_icon_group_study_resource);
        //初始化IconAdapter
        mToolAdapter = new IconGroupAdapter(mContext, IconBean.getIndexIconList(1));
        mSubjectAdapter = new IconGroupAdapter(mContext, IconBean.getIndexIconList(2));
        mResourceAdapter = new IconGroupAdapter(mContext, IconBean.getIndexIconList(3));
        //设置IconAdapter数据
        mStudyTool.setAdapter(mToolAdapter);
        mStudySubject.setAdapter(mSubjectAdapter);
        mStudyResource.setAdapter(mResourceAdapter);

        mLlVipRegister = (LinearLayout) view.findViewById(R.id.ll_index_register_vip_new);
        mLlVipRegister.setOnClickListener(mOnClickListener);

        // cvStudyRes is used by setMarginBottom, so it has to be found here before onResume
        // reaches handleUserBar.
        cvStudyRes = (CardView) view.findViewById(R.id.card_study_resource);
    }

    /**
     * Chooses the user-bar layout from GPUtils.isLogin and getVIPStatus: logged out shows the
     * login text and default avatar, logged-in non-VIP shows the nickname with a prompt to join,
     * and VIP shows the crown and days left and hides the register bar. It also sets the bottom
     * margin of the study-resource card to match.
     */
    private void handleUserBar() {
        if (!GPUtils.isLogin) {                 // 未登录
            mTvLogin.setVisibility(View.VISIBLE);
            mTvUserName.setVisibility(View.GONE);
            mTvVipExpireTip.setVisibility(View.GONE);
            mIvVipCrown.setVisibility(View.GONE);
            mLlVipRegister.setVisibility(View.VISIBLE);
            mIvUserAvatar.setImageResource(R.drawable.user_img_default);
            setMarginBottom(false);
        } else if (!GPUtils.getVIPStatus(mContext)) {   // 已登录但不是VIP
            mTvLogin.setVisibility(View.GONE);
            mIvVipCrown.setVisibility(View.GONE);
            mTvUserName.setVisibility(View.VISIBLE);
            mTvUserName.setText(GPUtils.nickname);
            mTvVipExpireTip.setVisibility(View.VISIBLE);
            mTvVipExpireTip.setText("点击开通会员");
            mLlVipRegister.setVisibility(View.VISIBLE);
            setUserAvatar();
            setMarginBottom(false);
        } else if (GPUtils.getVIPStatus(mContext)) { // 已登录，且是VIP
            mTvLogin.setVisibility(View.GONE);
            mIvVipCrown.setVisibility(View.VISIBLE);
            mTvUserName.setVisibility(View.VISIBLE);
            mTvUserName.setText(GPUtils.nickname);
            mTvVipExpireTip.setVisibility(View.VISIBLE);

            // -1 is used when the preference was never written, and it goes into the text
            // unchanged.
            int timeToExpire = PreferencesUtils.getInt(mContext, "time_to_expire_vip", -1);
            mTvVipExpireTip.setText("会员还有"+timeToExpire+"天到期");
            mTvVipExpireTip.setText("会员还有"+timeToExpire+"天到期");
            mLlVipRegister.setVisibility(View.GONE);
            setUserAvatar();
            setMarginBottom(true);
        } else {
            mTvLogin.setVisibility(View.VISIBLE);
            mTvUserName.setVisibility(View.GONE);
            mTvVipExpireTip.setVisibility(View.GONE);
            mLlVipRegister.setVisibility(View.VISIBLE);
            mIvSignIn.setImageResource(R.drawable.user_img_default);
            setMarginBottom(false);
        }
        mRlUserBarContainer.setOnClickListener(mOnClickListener);
    }

    /**
     * The cast needs the card's parent to be a LinearLayout, otherwise it throws
     * ClassCastException. true gives a 48 dp bottom margin, which is 144 px at density 3.0; false
     * resets the margin to 0.
     */
    private void setMarginBottom(boolean margin) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cvStudyRes.getLayoutParams();
        if (margin) {
            layoutParams.bottomMargin = ScreenUtils.dpToPxInt(mContext, 48);
        } else {
            layoutParams.bottomMargin = 0;
        }
        cvStudyRes.setLayoutParams(layoutParams);
    }

    /**
     * Third-party logins read the avatar from userImagePathThird and others from userImagePath;
     * BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded, and the
     * default image is shown then.
     */
    private void setUserAvatar() {
        if (GPUtils.isLogin) {
            Bitmap bitimg;
            if (GPUtils.isThirdLogin) {
                bitimg = BitmapFactory.decodeFile(GPUtils.userImagePathThird);
            } else {
                bitimg = BitmapFactory.decodeFile(GPUtils.userImagePath);
            }
            if (bitimg != null) {
                mIvUserAvatar.setImageBitmap(bitimg);
            } else {
                mIvUserAvatar.setImageResource(R.drawable.user_img_default);
            }
        } else {
            mIvUserAvatar.setImageResource(R.drawable.user_img_default);
        }
    }

    /**
     * Offline, the banner is filled from the cache. Online, a request is sent, and only a response
     * with a non-empty data list updates the banner and replaces the cached copy. An empty list or
     * a failed request leaves both the banner and the cache as they were, and the cache is not
     * consulted after a failure.
     */
    private void getRecommend() {
        if (!NetWorkUtils.isAvailable(mContext)) {
            loadCacheData();
        } else {
            VolleyHttpUtil.executeRequest(mContext, NewsApi.fetchActivityListData(1), new BaseRequestListener() {
                @Override
                public void onSuccess(BaseBean response) {
                    final AdRecommendResponse responseData = (AdRecommendResponse) response;
                    if (!ListUtils.isEmpty(responseData.data)) {
                        List<String> imgUrlList = new ArrayList<String>();
                        for (AdRecommendBean bean: responseData.data) {
                            imgUrlList.add(bean.cover_img);
                        }
                        // Image URLs are taken from each bean's cover_img in list order, so banner
                        // page n matches data entry n.
                        mBannerViewPager.setImages(imgUrlList).setImageLoader(new BannerImageLoader()).start();
                        mBannerViewPager.setOnBannerClickListener(getOnBannerPageClickListener(responseData.data));
                        // The previous entry is removed before the new response is stored under
                        // the same key.
                        mCache.remove(CACHE_RECOMMEND);
                        mCache.put(CACHE_RECOMMEND, responseData);
                    }
                }
            }, new BaseErrorListener() {
                @Override
                public void onError(VolleyError error) {

                }
            });
        }
    }

    private void loadCacheData() {
        AdRecommendResponse responseData = (AdRecommendResponse) mCache.getAsObject(CACHE_RECOMMEND);
        List<String> imgUrlList = new ArrayList<String>();
        // A missing cache entry leaves the banner empty; a present one must hold a non-null data
        // list, since isEmpty is called on it directly.
        if (responseData != null && !responseData.data.isEmpty()) {
            for (AdRecommendBean bean: responseData.data) {
                imgUrlList.add(bean.cover_img);
            }
            mBannerViewPager.setImages(imgUrlList).setImageLoader(new BannerImageLoader()).start();
            mBannerViewPager.setOnBannerClickListener(getOnBannerPageClickListener(responseData.data));
        }
    }

    private OnBannerClickListener getOnBannerPageClickListener(final List<AdRecommendBean> beanList) {
        return new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                // The click position is treated as starting at 1, so position 1 selects the first
                // bean, at index 0.
                AdRecommendBean bean = beanList.get(position - 1);
                ArrayMap<String, String> arrayMap = new ArrayMap<>();
                arrayMap.put("entrance", String.valueOf(10));
                // Every banner link gets entrance=10 appended, the boolean argument is true only
                // when bean.type is 0, and the bean's title is passed along.
                WebViewActivity.actionStart(mContext, CommonUtil.appendParamsForUrl(bean.url, arrayMap), bean.type == 0, bean.title);
            }
        };
    }

    /**
     * The coin animation runs until the user has signed in; once GPUtils.isSignUP is true it is
     * cancelled and cleared from the icon, so it does not keep running from an earlier resume.
     */
    private void coinAnimation(){
        if(!GPUtils.isSignUP){
            mIvSignIn.startAnimation(mAnim);
        }else{
            mAnim.cancel();
            mIvSignIn.clearAnimation();
        }
    }

    /**
     * greenrobot EventBus delivers onEventMainThread methods on the main thread, so the views can
     * be updated here directly when the VIP status changes.
     */
    public void onEventMainThread(VIPStatusEvent event) {
        handleUserBar();
    }
}
