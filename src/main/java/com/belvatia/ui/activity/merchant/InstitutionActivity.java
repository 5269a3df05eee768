/*
 * Shows one merchant's detail page. onCreate reads the merchantId extra and requests the merchant
 * record. A successful reply builds a header with the cover, name, score, area, location, phone
 * and comment count, adds it to the list and fills the list with the comments carried in that
 * record. Further comment pages come from a second endpoint: loadMore advances page before GetEva,
 * and restoreLoadState rolls page back on failure. CommentDetailsList is the one store that both
 * paths append to and the single adapter renders. A rating result arriving through
 * onActivityResult reloads the comments from page 1.
 */
package com.belvatia.ui.activity.merchant;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.activity.ui.login.LoginActivity;
import com.belvatia.http.HttpUtils;
import com.belvatia.http.ImageLoaderManager;
import com.belvatia.model.BaseBean;
import com.belvatia.model.institution.InstitutionCommentDetail;
import com.belvatia.model.institution.InstitutionCommentResponse;
import com.belvatia.model.institution.InstitutionDetail;
import com.belvatia.model.institution.InstitutionResponse;
import com.belvatia.ui.activity.BaseActivity;
import com.belvatia.ui.activity.ImgDetailUtils;
import com.belvatia.ui.activity.merchant.item.InstitutionItemViewFactory;
import com.belvatia.ui.commonadapter.CommonComplexAdapter;
import com.belvatia.ui.commonadapter.ItemViewFactoryInterface;
import com.belvatia.utils.CommonUtil;
import com.belvatia.utils.ListUtils;
import com.belvatia.utils.NetWorkUtils;
import com.belvatia.view.CustomRatingBar;
import com.belvatia.view.LoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * As the LoadMoreListView handler, it receives loadMore calls when the list is scrolled to its
 * end.
 */
public class InstitutionActivity extends BaseActivity implements LoadMoreListView.LoadMoreHandler {

    @Bind(R.id.tv_institution_activity_consultation)
    TextView consultationTextView;
    @Bind(R.id.tv_institution_activity_eva)
    TextView evalutionTextView;
    @Bind(R.id.lmlv_activity_institution_list)
    LoadMoreListView informationListView;

    /**
     * Stays null until the merchant record arrives, and is built once in onGetInfoSuccess.
     */
    private View headerView = null;
    private CommonComplexAdapter<BaseBean> adapter;
    /**
     * 1-based index of the last requested comment page; it is raised before a request and lowered
     * again if the request fails.
     */
    private int page = 1;
    /**
     * A page shorter than this is taken as the last one and stops further loading.
     */
    private final int PAGE_COUNT = 10;

    private String merchantId;
    /**
     * Null until onGetInfoSuccess. The header listeners that read it are attached only after it is
     * set.
     */
    private InstitutionDetail data;
    private ItemViewFactoryInterface factory;

    /**
     * These header subviews are also null until the record arrives, which is why consultationClick
     * checks phoneTextView for null.
     */
    private ImageView coverImageView;
    private TextView nameTextView;
    private TextView scoreTextView;
    private TextView locTextView;
    private TextView locationTextView;
    private TextView phoneTextView;
    private TextView evaNumTextView;
    private CustomRatingBar ratingBar;
    private LinearLayout locationLayout;
    private LinearLayout phoneLayout;
    private RelativeLayout evaTitleLayout;
    /**
     * The adapter is given this exact list, so clear and addAll followed by notifyDataSetChanged
     * update the screen in place; replacing the reference would detach it from the adapter.
     */
    private List<InstitutionCommentDetail> CommentDetailsList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_institution);
        setActionbarTitle("商户详情");
        informationListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Registering the handler lets the list call loadMore when the user scrolls to the end.
        informationListView.setLoadMoreHandler(this);
        informationListView.setLoadMoreEndPositon(2);

        // Created before any request, so both success paths can append to it.
        CommentDetailsList = new ArrayList<>();
        factory = new InstitutionItemViewFactory();
        merchantId = getIntent().getStringExtra("merchantId");
        // Must run after merchantId is read, because the request sends it as the id parameter.
        GetInstitutionInfo();
    }

    public static void startActivity(Context context, String merchantId) {
        Intent intent = new Intent(context, InstitutionActivity.class);
        // The extra key must match the one onCreate reads.
        intent.putExtra("merchantId", merchantId);
        context.startActivity(intent);
    }

    @Override
    public void loadMore() {
        // The increment comes first. If the request fails, restoreLoadState undoes it, so with
        // page 2 failing the next loadMore asks for page 2 again.
        page++;
        GetEva();
    }

    @OnClick(R.id.tv_institution_activity_consultation)
    protected void consultationClick() {
        // Before the header exists phoneTextView is null, so a tap before the record arrives does
        // nothing.
        if( phoneTextView != null && phoneTextView.getText().toString() != null){
            String phoneNum = phoneTextView.getText().toString();
            // Several numbers arrive comma-separated. "a,b" opens a chooser that shows the first
            // two entries; a single number is dialled straight away.
            if(phoneNum.contains(",")){
                String[] phoneNumList = phoneNum.split(",");
                showPhoneDialog(phoneNumList);
            }else{
                // ACTION_CALL places the call directly rather than opening the dialer.
                Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phoneNum));
                startActivity(intent);
            }
        }
    }

    @OnClick(R.id.tv_institution_activity_eva)
    protected void evaluationClick() {
        // Either login flag counts. Request code 300 is the one onActivityResult matches to
        // refresh comments; the login branch expects no result.
        if (GPUtils.isLogin || GPUtils.isThirdLogin) {
            Intent intent = new Intent(mContext, MerchantRateActivity.class);
            intent.putExtra("merchantId", merchantId);
            startActivityForResult(intent, 300);
        } else {
            Intent intent = new Intent(mContext, LoginActivity.class);
            startActivity(intent);
        }
        // The event is recorded whichever branch ran.
        CommonUtil.addPingBackE(mContext, "P_E_ClickFAETEvaluate");
    }

    private void showPhoneDialog(final String[] phoneNumList){
        final android.app.AlertDialog dlg = new android.app.AlertDialog.Builder(this).create();
        // The dialog is shown before its window content is replaced, so the alert_dialog layout,
        // anchored to the bottom, is what appears.
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.alert_dialog);

        window.setGravity(Gravity.BOTTOM);
        // rlBoy and rlGirl hold the first and second number, and Cancel only closes the dialog.
        RelativeLayout rlBoy = (RelativeLayout) window.findViewById(R.id.rl_take_photo);
        RelativeLayout rlGirl = (RelativeLayout) window.findViewById(R.id.rl_pick_photo);
        RelativeLayout Cancel = (RelativeLayout) window.findViewById(R.id.rl_cancel_modify_headimg);

        TextView tvBoy = (TextView) window.findViewById(R.id.tv_take_photo);
        TextView tvGirl = (TextView) window.findViewById(R.id.tv_pick_photo);

        tvBoy.setText(phoneNumList[0]);
        tvGirl.setText(phoneNumList[1]);

        // Each row dials its own number and then closes the dialog.
        rlBoy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phoneNumList[0]));
                startActivity(intent);
                dlg.cancel();
            }
        });
        rlGirl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phoneNumList[1]));
                startActivity(intent);
                dlg.cancel();
            }
        });
        Cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.cancel();
            }
        });
    }

    private void GetInstitutionInfo() {
        // Without a network no request is made, so the header is never built.
        if (!NetWorkUtils.isAvailable(mContext)) {
            GPUtils.toast(mContext, "没有网络，请稍后再试~");
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("id", merchantId);
            HttpUtils.get(HttpUtils.buildUrl("http://service-host.example/service/get_service.json", params), InstitutionResponse.class, new Response.Listener<InstitutionResponse>() {
                @Override
                public void onResponse(InstitutionResponse response) {
                    // Only a status of exactly "success" counts; a null response or any other
                    // status goes to the error path.
                    if (response != null && response.status != null && TextUtils.equals(response.status, "success")) {
                        onGetInfoSuccess(response);
                    } else {
                        onGetInfoError();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    onGetInfoError();
                }
            });
        }
    }

    private void onGetInfoSuccess(InstitutionResponse response) {
        // A successful status with no data is still treated as an error.
        if (response.data == null) {
            onGetInfoError();
        } else {
            data = response.data;
            // Inflated without a parent; addHeaderView below attaches it to the list.
            headerView = getLayoutInflater().inflate(R.layout.institution_item_head, null);
            coverImageView = (ImageView) headerView.findViewById(R.id.iv_institution_item_head_cover);
            nameTextView = (TextView) headerView.findViewById(R.id.tv_institution_item_head_name);
            scoreTextView = (TextView) headerView.findViewById(R.id.tv_institution_item_head_score);
            locTextView = (TextView) headerView.findViewById(R.id.tv_institution_item_head_loc);
            locationTextView = (TextView) headerView.findViewById(R.id.tv_institution_item_head_location);
            phoneTextView = (TextView) headerView.findViewById(R.id.tv_institution_item_head_phone);
            evaNumTextView = (TextView) headerView.findViewById(R.id.tv_institution_item_head_eva_num);
            ratingBar = (CustomRatingBar) headerView.findViewById(R.id.crb_institution_item_head_rate);
            locationLayout = (LinearLayout) headerView.findViewById(R.id.ll_institution_item_head_location);
            phoneLayout = (LinearLayout) headerView.findViewById(R.id.ll_institution_item_head_phone);
            evaTitleLayout = (RelativeLayout) headerView.findViewById(R.id.rl_institution_item_head_eva_title);

            ImageLoaderManager.getInstance().loadImage(data.img, coverImageView);
            nameTextView.setText(data.name);
            scoreTextView.setText(data.score + "分");
            locTextView.setText(data.area);

            // A null or empty location hides the whole location row.
            if(TextUtils.isEmpty(data.location)){
                locationLayout.setVisibility(View.GONE);
            }else{
                locationLayout.setVisibility(View.VISIBLE);
                locationTextView.setText(data.location);
            }

            // Without a phone number the phone row is hidden and the consult button is made
            // non-clickable with a different background. With a number, the button is clickable
            // again.
            if(TextUtils.isEmpty(data.tel)){
                phoneLayout.setVisibility(View.GONE);
                consultationTextView.setClickable(false);
                consultationTextView.setBackgroundColor(0xffAAAAAA);
            }else{
                phoneLayout.setVisibility(View.VISIBLE);
                phoneTextView.setText(data.tel);
                consultationTextView.setClickable(true);
                consultationTextView.setBackgroundColor(0xff0dc67a);
            }
            // A count of 0 hides the evaluation title; otherwise the count is shown with its
            // suffix.
            if(data.comment_count != 0){
                evaTitleLayout.setVisibility(View.VISIBLE);
                evaNumTextView.setText(data.comment_count + "人评价");
            }else{
                evaTitleLayout.setVisibility(View.GONE);
            }

            // The listeners are attached only here, after data has been set, so they never see a
            // null record.
            locationLayout.setOnClickListener(locationClickListener);
            phoneLayout.setOnClickListener(phoneClickListener);
            coverImageView.setOnClickListener(coverClickListener);

            /**
             * 为五角星赋分
             */
            ratingBar.setRatingWithTenPoint(data.score);

            // The header is added before the adapter is first set below.
            informationListView.addHeaderView(headerView);
            // The comments embedded in the record serve as page 1, which is why page starts at 1
            // and the first loadMore asks for page 2.
            for(InstitutionCommentDetail commentDetail : data.comment){
                CommentDetailsList.add(commentDetail);
            }
            if (adapter == null) {
                // The adapter wraps CommentDetailsList itself, so later appends show up after
                // notifyDataSetChanged.
                adapter = new CommonComplexAdapter<BaseBean>(mContext,null, CommentDetailsList, factory,1);
                informationListView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            informationListView.notifyDataLoadComplete();
            // For example, 7 embedded comments (fewer than 10) mark the end, and no loadMore
            // follows.
            if (data.comment.size() < PAGE_COUNT) {
                informationListView.notifyDataLoadEnd();
            }
            CommonUtil.addPingBackS(mContext,"P_S_14","category",data.category);
        }
    }

    /**
     * 点击该机构位置的监听
     */
    private View.OnClickListener locationClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Opens the map with the coordinates and name from the loaded record.
            MerchantMapActivity.actionStart(mContext, data.lat, data.lng, data.name);
            CommonUtil.addPingBackE(mContext, "P_E_ClickFAETAddress");
        }
    };

    /**
     * 点击拨打电话的监听
     */
    private View.OnClickListener phoneClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Reuses consultationClick so the header phone row behaves like the consult button,
            // then records its own event.
            consultationClick();
            CommonUtil.addPingBackE(mContext, "P_E_ClickFAETConsult");
        }
    };

    private View.OnClickListener coverClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the cover image from the record full screen.
            ImgDetailUtils.startActivity(mContext, data.img);
        }
    };

    private void onGetInfoError() {
        // Only shows a toast. The header stays unbuilt and no retry is made.
        GPUtils.toast(mContext, "出错啦，请稍后再试~");
    }

    private void GetEva() {
        if (!NetWorkUtils.isAvailable(mContext)) {
            GPUtils.toast(mContext, "没有网络，请稍后再试~");
            // The page increment from loadMore is undone and the list leaves its loading state, so
            // a later scroll asks for the same page again.
            restoreLoadState();
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("shop_id", merchantId);
            // The page index is sent as a string query parameter alongside shop_id.
            params.put("page", page + "");
            HttpUtils.get(HttpUtils.buildUrl("http://service-host.example/service/get_service_comment.json", params), InstitutionCommentResponse.class, new Response.Listener<InstitutionCommentResponse>() {
                @Override
                public void onResponse(InstitutionCommentResponse response) {
                    if (response != null && response.status != null && TextUtils.equals(response.status, "success")) {
                        onGetEvaSuccess(response);
                    } else {
                        onGetEvaError();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    onGetEvaError();
                }
            });
        }
    }

    private void onGetEvaSuccess(InstitutionCommentResponse response) {
        // An empty page leaves the list as it is and ends loading.
        if (!ListUtils.isEmpty(response.data)) {
            // page is 1 here only after onActivityResult resets it, because loadMore always raises
            // it to at least 2. The fresh first page then replaces the whole list, new rating
            // included, instead of being appended.
            if (page == 1) {
                CommentDetailsList.clear();
            }
            CommentDetailsList.addAll(response.data);
            if (adapter == null) {
                adapter = new CommonComplexAdapter<BaseBean>(mContext,null, CommentDetailsList, factory,1);
                informationListView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            informationListView.notifyDataLoadComplete();
            // For example, 4 comments on page 3 means there is no page 4, so loading ends.
            if (response.data.size() < PAGE_COUNT) {
                informationListView.notifyDataLoadEnd();
            }
        } else {
            informationListView.notifyDataLoadComplete();
            informationListView.notifyDataLoadEnd();
        }
    }

    private void onGetEvaError() {
        GPUtils.toast(mContext, "出错啦，请稍后再试~");
        // Rolls back the page and clears the loading state, just like the no-network path.
        restoreLoadState();
    }

    private void restoreLoadState() {
        // The decrement stops at 1: a failed page 3 returns to 2, and a failed reload of page 1
        // stays at 1.
        if (page > 1) {
            page--;
        }
        // Without this call the list would stay in its loading state and never ask again.
        informationListView.notifyDataLoadComplete();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 300 matches the request from evaluationClick. Only RESULT_OK triggers the reload, and
        // resetting page to 1 makes onGetEvaSuccess clear the list before adding the results.
        if(requestCode == 300 && resultCode == RESULT_OK){
            page = 1;
            GetEva();
        }
    }
}
