/*
 * Abstract screen that lists the English textbook units and lessons for one grade and edition,
 * shared by the speaking-practice and listening-test catalogs. onCreate takes the starting grade
 * from global settings and appends a term half when it is missing. It then builds the expandable
 * list in init and calls getData, which fetches the catalog over the network and refreshes the
 * adapter, the header and the empty view. Picking another grade, or receiving a result under
 * REQUEST_CODE, updates the shared grade and edition fields and calls getData again. Subclasses
 * supply the tool name, the subject label and the lesson-tap behaviour.
 */
package com.belvatia.ui.activity.speechevaluation;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.activity.ui.login.LoginActivity;
import com.belvatia.api.SpeechApi;
import com.belvatia.http.GsonRequest;
import com.belvatia.http.VolleyHttpUtil;
import com.belvatia.model.response.SpeechCatalogResponse;
import com.belvatia.ui.activity.AppBaseActivity;
import com.belvatia.utils.CommonUtil;
import com.belvatia.utils.DialogFactory;
import com.belvatia.utils.DialogUtils;
import com.belvatia.utils.ListUtils;
import com.belvatia.utils.NetWorkUtils;
import com.belvatia.utils.StringUtils;
import com.belvatia.utils.ToastUtil;
import com.belvatia.view.NetworkLayout;
import com.belvatia.view.customview.GeneralBookCover;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class SpeechCatalogBaseActivity extends AppBaseActivity {

    /**
     * onActivityResult checks this code; a result with it and RESULT_OK carries new "grade" and
     * "version" extras.
     */
    public static final int REQUEST_CODE = 223;

    @Bind(R.id.rl_content)
    NetworkLayout rlContent;
    @Bind(R.id.elv_list)
    ExpandableListView elvList;
    @Bind(R.id.ll_empty_content)
    LinearLayout llEmptyContent;

    @Bind(R.id.tv_book_grade)
    TextView tvBookGrade;
    @Bind(R.id.tv_book_type)
    TextView tvBookType;
    @Bind(R.id.tv_book_subject)
    TextView tvBookSubject;

    /**
     * Current grade and edition, read by the child-click handler and the grade dialogs, and
     * replaced whenever another grade or edition is chosen.
     */
    String grade;
    String edition;
    /**
     * Filled from R.array.grade on the first pick in getOnItemClickListener and reused after that.
     */
    String[] gradeArray;

    SpeechAdapter speechAdapter;
    /**
     * Starts empty for the adapter; each successful load replaces this reference with the response
     * list, which the child-click handler indexes by group position.
     */
    List<SpeechCatalogResponse.Unit> list = new ArrayList<>();
    View headerView;
    String toolName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speech_catalog);
        ButterKnife.bind(this);

        rlContent.init();
        rlContent.showProgress();

        // Must be set before init and getData run, because both branch on it for the footer and
        // the request type.
        toolName = getToolName();
        if(StringUtils.isEquals(toolName, SpeechCatalogActivity.TYPE_SPEECH_EVALUATION)){
            setToolbarTitle("口语练习");
        }else if(StringUtils.isEquals(toolName, ListeningTestCatalogActivity.TYPE_LISTENING_TEST)){
            setToolbarTitle("听力测试");
        }

        grade = GPUtils.grade;
        edition = GPUtils.versionEnglish;

        // Maps the preschool value to first grade; grade must be non-null here because contains is
        // called on it next.
        if (StringUtils.isEquals(grade, "学龄前")) {
            grade = "一年级";
        }
        // Without a half-year marker, the suffix comes from the current term: for example, 一年级
        // becomes 一年级上 in CommonUtil.TERM_LAST and 一年级下 otherwise.
        if(!grade.contains("上") && !grade.contains("下")) {
            int term = CommonUtil.getTerm();
            if (CommonUtil.TERM_LAST == term) {
                grade += "上";
            } else {
                grade += "下";
            }
        }
        setBtnRightFirst(R.drawable.back_word_switch_book, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked position indexes this same array resource, so the dialog list and
                // the lookup stay in step.
                final List<String> list = Arrays.asList(getResources().getStringArray(R.array.grade));
                DialogFactory.CreateAppListDialog(mContext
                        , "选择年级"
                        , list
                        , grade
                        , new DialogFactory.OnListItemClickListener() {
                    @Override
                    public void onListItemClick(Dialog dialog, int position) {
                        // Replaces the grade but keeps the current edition for the new request.
                        grade = list.get(position);
                        getData(grade, edition);
                        dialog.dismiss();
                    }
                }).show();
            }
        });
        init();
        getData(grade, edition);
    }

    private void init(){
        speechAdapter = new SpeechAdapter(mContext, list);

        headerView = LayoutInflater.from(mContext).inflate(R.layout.header_view_speech_catalog, null);
        // The header and footer are added before setAdapter, which older Android versions require
        // for list headers.
        elvList.addHeaderView(headerView);

        //footer view
        if(StringUtils.isEquals(toolName, SpeechCatalogActivity.TYPE_SPEECH_EVALUATION)) {
            // Only the speaking catalog gets this centred text footer, with 24 px of padding above
            // and below.
            TextView footerTv = new TextView(this);
            footerTv.setText("语音技术由科大讯飞提供");
            footerTv.setPadding(0, 24, 0, 24);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            footerTv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            footerTv.setLayoutParams(layoutParams);
            elvList.addFooterView(footerTv);
        }

        elvList.setEmptyView(llEmptyContent);

        elvList.setAdapter(speechAdapter);

        elvList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // A click on a unit whose class list is empty does nothing. isFree comes from the
                // adapter for the same group and child positions.
                SpeechCatalogResponse.Unit unit = list.get(groupPosition);
                if(!ListUtils.isEmpty(unit.getClass_list())) {
                    String className = unit.getClass_list().get(childPosition);
                    Boolean isFree = speechAdapter.isFree(groupPosition,childPosition);
                    onItemClick(grade, edition, unit.getUnit_name(), className, isFree);
                }
                return false;
            }
        });

        elvList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes group clicks, so groups cannot be collapsed; getData
                // expands every group after each load.
                return true;
            }
        });
    }

    /**
     * Uses views found inside headerView, not the bound fields. The cover is set only when a URL
     * is present, and the grade label appends 英语, so 三年级上 shows as 三年级上英语.
     */
    private void bindDataForHeader(View headerView, SpeechCatalogResponse.Catalog data){
        TextView tvBookSubject = (TextView)headerView.findViewById(R.id.tv_book_subject);
        TextView tvBookGrade = (TextView)headerView.findViewById(R.id.tv_book_grade);
        TextView tvBookType = (TextView)headerView.findViewById(R.id.tv_book_type);

        GeneralBookCover bookCover = (GeneralBookCover) headerView.findViewById(R.id.general_item_book_cover);
        if (!StringUtils.isEmpty(data.cover_img)) {
            bookCover.setImageByUrl(data.cover_img);
        }
        bookCover.setStatus(4);
        tvBookGrade.setText(data.grade + "英语");
        tvBookType.setText(data.edition);
        setTvBookSubject(tvBookSubject);
    }

    /**
     * Lets the subclass label the subject; it is called for the header view and, after a failed
     * load, for the bound field.
     */
    public abstract void setTvBookSubject(TextView tvBookSubject);

    /**
     * Must return one of the two tool type constants. Any other value leaves the title unset, adds
     * no footer and sends an empty request type.
     */
    public abstract String getToolName();

    /**
     * When offline, shows an error view whose click retries with the same grade and edition.
     * Otherwise it shows the content and requests the catalog, with the type set to speaking or
     * listening from toolName.
     */
    protected void getData(final String grade, final String edition){
        if(!NetWorkUtils.isConnected(mContext)){
            rlContent.showErrorView(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getData(grade, edition);
                }
            });
        }else {
            rlContent.showContent();
            String type = "";
            if(StringUtils.isEquals(toolName, SpeechCatalogActivity.TYPE_SPEECH_EVALUATION)){
                type = "speaking";
            }else if(StringUtils.isEquals(toolName, ListeningTestCatalogActivity.TYPE_LISTENING_TEST)){
                type = "listening";
            }
            GsonRequest gsonRequest = SpeechApi.getSpeechCatalog(grade, edition,type);
            VolleyHttpUtil.executeRequest(mContext, gsonRequest, new Response.Listener<SpeechCatalogResponse>() {
                @Override
                public void onResponse(SpeechCatalogResponse response) {
                    // A fail status clears the adapter and labels the bound fields from the
                    // requested grade and edition, since the response has no catalog.
                    if(StringUtils.isEquals(response.status, "fail")){
                        speechAdapter.setData(null);
                        setTvBookSubject(tvBookSubject);
                        tvBookGrade.setText(grade + "英语");
                        tvBookType.setText(edition);
                    }else {
                        // A null unit list becomes an empty one, so the emptiness check and the
                        // expand loop still run.
                        list = response.data.catagroy != null ? response.data.catagroy
                                : new ArrayList<SpeechCatalogResponse.Unit>();
                        speechAdapter.setData(list);
                        if (ListUtils.isEmpty(list)) {
                            llEmptyContent.setVisibility(View.VISIBLE);
                        } else {
                            llEmptyContent.setVisibility(View.GONE);
                        }
                        // Expands every group without animation, from the last index down to 0.
                        for (int i = list.size() - 1; i >= 0; i--) {
                            elvList.expandGroup(i, false);
                        }
                        bindDataForHeader(headerView, response.data);
                        // Scrolls back to the first row, the header, after each new catalog.
                        elvList.setSelection(0);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network error only shows a toast; the list keeps its previous data.
                    ToastUtil.showShort("网络出错了！");
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // data is read only under this request code with RESULT_OK, so its extras must exist in
        // that case.
        if(requestCode == REQUEST_CODE && resultCode == RESULT_OK){
            grade = data.getExtras().getString("grade");
            edition = data.getExtras().getString("version");
            getData(grade, edition);
        }
    }

    /**
     * Builds a listener that logs an analytics event and opens a grade dialog with the current
     * grade preselected; getOnItemClickListener handles the pick.
     */
    private View.OnClickListener getOnClickListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "H_E_EbookChangeGrade");
                DialogUtils.createCustomArrayDialog(mContext,
                        "请选择年级",
                        R.array.grade,
                        getOnItemClickListener(),
                        true,
                        true,
                        grade).show();
            }
        };
    }

    private DialogInterface.OnClickListener getOnItemClickListener(){
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (gradeArray == null) {
                    gradeArray = getResources().getStringArray(R.array.grade);
                }
                // which indexes R.array.grade, the same resource the dialog shows.
                grade = gradeArray[which];

                getData(grade, edition);
                dialog.dismiss();
            }
        };
    }

    /**
     * Called on a lesson tap with the current grade and edition, the unit name, the lesson name
     * and the adapter's free flag.
     */
    public abstract void onItemClick(String grade, String version, String unit, String className, boolean isFree);

    private void LoginListener() {
        // Opens the login screen without waiting for a result.
        Intent intent = new Intent(mContext, LoginActivity.class);
        startActivity(intent);
    }
}
