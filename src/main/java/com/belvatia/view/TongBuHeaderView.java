/*
 * Builds the header view for a subject's textbook-sync page. It inflates a layout, fills the
 * subject, grade and edition labels, and sets up four shortcut tiles whose clicks open a video
 * list or a parent-helper page and log an analytics event. For the three recognised subjects it
 * also fetches the unit and lesson catalogue into an embedded ListView. getView is the entry
 * point: it records the subject and the static edition and grade, then BindView finds the widgets,
 * calls initView for the tiles and calls request, whose success callback flattens the response
 * into mDataList and sizes the list to fit its rows.
 */
package com.belvatia.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.http.HttpUtils;
import com.belvatia.interfaces.TongbuHeaderViewInterface;
import com.belvatia.main.flash.BaseFlashModel;
import com.belvatia.main.flash.FlashAdapter;
import com.belvatia.main.flash.HomeUnitItemClassList;
import com.belvatia.main.flash.HomeUnitItemInfo;
import com.belvatia.main.flash.HomeUnitItemUnitName;
import com.belvatia.main.flash.HomeUnitResponse;
import com.belvatia.ui.activity.parenthelper.ParentHelperDetailActivity;
import com.belvatia.ui.activity.studyvideo.StudyVideoListActivity;
import com.belvatia.utils.ImageUtils;
import com.belvatia.utils.ListUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own TongbuHeaderViewInterface, so the owner can hand image URLs back through
 * getInterface and instantiateItem.
 */
public class TongBuHeaderView implements TongbuHeaderViewInterface {

    /**
     * Found in BindView, so instantiateItem works only after getView has inflated the layout.
     */
    public NetworkImageView imageSubject;
    public ImageView imageButton;
    private TextView subject, grade, version, midText;
    public Context context;
    private ImageLoader imageLoader;
    private ListView list;
    /**
     * Static, so every instance reads and writes the same subject, edition and grade; the last
     * getView call on any instance decides what these hold.
     */
    public static String catagory, edition, mgrade;
    /**
     * Per-instance snapshots of the static fields taken in getView, so list rows and click
     * handlers keep this header's own subject, edition and grade even if another instance later
     * overwrites the statics.
     */
    private String ownCatagory, ownEdition, ownGrade;
    private LinearLayout textBookLayout;
    String accgrade,accversion;
    /**
     * Created on the first successful catalogue response and reused afterwards, so later responses
     * only refresh it.
     */
    public FlashAdapter mAdapter;
    /**
     * Flat list of unit heading rows and class rows in response order; it is only appended to, so
     * each successful response adds to earlier ones.
     */
    private List<BaseFlashModel> mDataList = new ArrayList<>();
    private RelativeLayout rl_1,rl_2,rl_3,rl_4;
    private ExerciseCustomView ev_1,ev_2,ev_3,ev_4;
    /**
     * Written by each click branch before setOnClickListenerForView reads it into the intent, so
     * it always holds the title of the tile just tapped.
     */
    private String subjectbuttontitle;


    /**
     * Order matters here: the statics are set and copied into the own* fields before BindView,
     * because BindView, initView and request all read them.
     */
    public View getView(String catagory, Context context) {
        this.context = context;
        this.catagory = catagory;
        ownCatagory = catagory;
        ownEdition = edition;
        ownGrade = mgrade;
        this.imageLoader = HttpUtils.getImageLoader();
        View convertView = LayoutInflater.from(context).inflate(R.layout.tong_bu_header_view, null);
        BindView(convertView);
        // The first match wins, so a category that is neither 语文 nor 数学 falls through to the
        // English edition text, including categories with no tiles or catalogue.
        if(catagory.contains("语文")){
            version.setText(GPUtils.versionChinese);
        }else if(catagory.contains("数学")){
            version.setText(GPUtils.versionMath);
        }else{
            version.setText(GPUtils.versionEnglish);
        }
        return convertView;
    }

    /**
     * Sets the shared static grade and edition before delegating, so the two-argument getView then
     * picks them up and snapshots them.
     */
    public View getView(String catagory, Context context, String edition, String grade) {
        this.mgrade = grade;
        this.edition = edition;
        return getView(catagory, context);
    }

    /**
     * Looks up every widget first, then labels the subject and grade, builds the tiles, and starts
     * the catalogue request only for 语文, 数学 or 英语; any other category gets labels but no tiles or
     * list.
     */
    public void BindView(View convertView) {
        list = (ListView) convertView.findViewById(R.id.list);
        imageSubject = (NetworkImageView) convertView.findViewById(R.id.iv_subject);
        imageButton = (ImageView) convertView.findViewById(R.id.bt);
        subject = (TextView) convertView.findViewById(R.id.tv_subject);
        grade = (TextView) convertView.findViewById(R.id.tv_grade);
        version = (TextView) convertView.findViewById(R.id.tv_version);
        midText = (TextView) convertView.findViewById(R.id.mid_text);
        textBookLayout = (LinearLayout) convertView.findViewById(R.id.ll_more_training_down);
        rl_1 = (RelativeLayout) convertView.findViewById(R.id.rl_1);
        rl_2 = (RelativeLayout) convertView.findViewById(R.id.rl_2);
        rl_3 = (RelativeLayout) convertView.findViewById(R.id.rl_3);
        rl_4 = (RelativeLayout) convertView.findViewById(R.id.rl_4);
        ev_1 = (ExerciseCustomView) convertView.findViewById(R.id.ev_1);
        ev_2 = (ExerciseCustomView) convertView.findViewById(R.id.ev_2);
        ev_3 = (ExerciseCustomView) convertView.findViewById(R.id.ev_3);
        ev_4 = (ExerciseCustomView) convertView.findViewById(R.id.ev_4);
        subject.setText(catagory);
        grade.setText(GPUtils.grade);
        initView();
        if (catagory.contains("语文") || catagory.contains("数学") || catagory.contains("英语")) {
            request(catagory);
        }
    }

    /**
     * Fetches the textbook catalogue for the current static grade and edition; both callbacks
     * funnel into onUnitSuccess or onUnitError.
     */
    private void request(final String subject_name) {
        HashMap<String, String> bodyRequest = new HashMap<>();
        bodyRequest.put("grade", mgrade);
        bodyRequest.put("edition", edition);
        // Sends only the first two characters of the category; BindView calls this only when the
        // category contains one of the two-character subject markers, so the string always has at
        // least two characters.
        bodyRequest.put("subject", subject_name.substring(0, 2));
        String url = HttpUtils.buildUrl("http://api.example/home_page/get_textbook_catagroy.json", bodyRequest);
        HttpUtils.get(url, HomeUnitResponse.class, new Response.Listener<HomeUnitResponse>() {
            @Override
            public void onResponse(HomeUnitResponse data) {
                // A reply counts as success only if the body and its data list are both present
                // and the status equals "success"; anything else goes to the error path.
                if (data != null && data.data != null && TextUtils.equals(data.status, "success")) {
                    onUnitSuccess(data);
                } else {
                    onUnitError();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                onUnitError();
            }
        });
    }

    /**
     * Synchronized on this header, so two overlapping responses append their rows one after the
     * other instead of interleaving.
     */
    private synchronized void onUnitSuccess(HomeUnitResponse data) {
        // An empty catalogue returns early and leaves the list and adapter untouched.
        if (ListUtils.isEmpty(data.data)) {
            return;
        }
        // Counts class rows across all units, not per unit, so the free flag spans unit
        // boundaries. For units with 3 and 2 classes, all three classes of the first unit and the
        // first class of the second are free, and the last class is not.
        int i = 0;
        for (HomeUnitItemInfo item : data.data) {
            HomeUnitItemUnitName unitNameEntity = new HomeUnitItemUnitName();
            // A unit with an empty name gets no type-4 heading row, but its classes are still
            // added below the previous heading.
            if (!item.unit_name.equals("")) {
                unitNameEntity.unit_name = item.unit_name;
                unitNameEntity.type = 4;
                mDataList.add(unitNameEntity);
            }
            if (ListUtils.isEmpty(item.class_list)) {
                continue;
            }
            for (String className : item.class_list) {
                HomeUnitItemClassList classEntity = new HomeUnitItemClassList();
                classEntity.className = className;
                classEntity.unit = item.unit_name;
                // Each class row carries the snapshotted subject, edition and grade rather than
                // the statics, so a later header for another subject cannot change them.
                classEntity.subject = ownCatagory;
                classEntity.edition = ownEdition;
                classEntity.grade = ownGrade;
                classEntity.type = 5;
                // only the first four classes are free
                if(i<4){
                    classEntity.isfree = true;
                }else {
                    classEntity.isfree = false;
                }
                i++;
                mDataList.add(classEntity);
            }
        }
        // The first response creates the adapter over mDataList; later responses have already
        // appended to that same list, so a notify is enough. Both branches then resize, because
        // the row count has changed.
        if(mAdapter == null){
            mAdapter = new FlashAdapter(context,mDataList,null,false);
            list.setAdapter(mAdapter);
            resizeList();
        }else{
            mAdapter.notifyDataSetChanged();
            resizeList();
        }
    }

    /**
     * Gives the ListView a fixed height equal to all its rows plus dividers, so every row shows
     * without the list scrolling on its own. Each row is built and measured off-screen.
     */
    private void resizeList() {
        ListAdapter listAdapter = list.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            for (int i = 0; i < listAdapter.getCount(); i++) {
                View listItem = listAdapter.getView(i, null, list);
                // MeasureSpec.getSize keeps the low 30 bits, and Integer.MAX_VALUE >> 1 is
                // 0x3FFFFFFF, the largest size that fits. With AT_MOST, each row measures at its
                // natural size with no practical limit.
                int widthSpec = View.MeasureSpec.makeMeasureSpec(
                        View.MeasureSpec.getSize(Integer.MAX_VALUE >> 1),
                        View.MeasureSpec.AT_MOST);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(
                        View.MeasureSpec.getSize(Integer.MAX_VALUE >> 1),
                        View.MeasureSpec.AT_MOST);
                listItem.measure(widthSpec, heightSpec);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams layoutParams = list.getLayoutParams();
            // There is one divider between each pair of rows. For example, 3 rows of 50 px with a
            // 2 px divider give 2 * 2 + 150 = 154 px.
            layoutParams.height = list.getDividerHeight() * (listAdapter.getCount() - 1) + totalHeight;
            list.setLayoutParams(layoutParams);
        }
    }

    private void onUnitError() {

    }


    /**
     * Fills the four tiles and the section title for the subject. The three checks are separate
     * ifs, so a category containing two markers ends with the later block's tiles; other
     * categories keep the layout's defaults.
     */
    public void initView(){
        if(catagory.contains("英语")){
            midText.setText("推荐学习内容");
            textBookLayout.setVisibility(View.GONE);
            ev_1.setImageBitmap(ImageUtils.drawableToBitmap(context.getResources().getDrawable(R.drawable.tongbu_donghuagushi)));
            ev_1.setTitleText("动画故事");
            rl_1.setOnClickListener(getOnClickListener());
            ev_2.setImageBitmap(ImageUtils.drawableToBitmap(context.getResources().getDrawable(R.drawable.tongbu_ziranpingdu)));
            ev_2.setTitleText("自然拼读");
            rl_2.setOnClickListener(getOnClickListener());
            ev_3.setImageBitmap(ImageUtils.drawableToBitmap(context.getResources().getDrawable(R.drawable.tongbu_xuexishipin)));
            ev_3.setTitleText("教学视频");
            rl_3.setOnClickListener(getOnClickListener());
            ev_4.setImageBitmap(ImageUtils.drawableToBitmap(context.getResources().getDrawable(R.drawable.tongbu_yingyuziliao)));
            ev_4.setTitleText("英语资料");
            // The fourth English tile uses its own listener, which opens the parent-helper page
            // for English instead of the shared handler.
            rl_4.setOnClickListener(new YingYuZiLiaoListener());
        }
        if(catagory.contains("语文")){
            midText.setText("推荐同步练习");
            textBookLayout.setVisibility(View.GONE);
            ev_1.setImageBitmap(ImageUtils.drawableToBitmap(context.getResources().getDrawable(R.drawable.tongbu_guoxue)));
            ev_1.setTitleText("国学经典");
            rl_1.setOnClickListener(getOnClickListener());
            ev_2.setImageBitmap(ImageUtils.drawableToBitmap(context.getResources().getDrawable(R.drawable.ic_knowledge_yuwen)));
            ev_2.setTitleText("知识大全");
            rl_2.setOnClickListener(getOnClickListener());
            ev_3.setImageBitmap(ImageUtils.drawableToBitmap(context.getResources().getDrawable(R.drawable.tongbu_yuwenshipin)));
            ev_3.setTitleText("教学视频");
            rl_3.setOnClickListener(getOnClickListener());
            ev_4.setImageBitmap(ImageUtils.drawableToBitmap(context.getResources().getDrawable(R.drawable.tongbu_yuwenziliao)));
            ev_4.setTitleText("语文资料");
            rl_4.setOnClickListener(getOnClickListener());
            // Sets the edition text again, matching what getView chose for this subject.
            version.setText(GPUtils.versionChinese);
        }
        if(catagory.contains("数学")){
            midText.setText("推荐同步练习");
            textBookLayout.setVisibility(View.GONE);
            ev_1.setImageBitmap(ImageUtils.drawableToBitmap(context.getResources().getDrawable(R.drawable.tongbu_aoshu)));
            ev_1.setTitleText("奥数");
            rl_1.setOnClickListener(getOnClickListener());
            ev_2.setImageBitmap(ImageUtils.drawableToBitmap(context.getResources().getDrawable(R.drawable.ic_knowledge_shuxue)));
            ev_2.setTitleText("知识大全");
            rl_2.setOnClickListener(getOnClickListener());
            ev_3.setImageBitmap(ImageUtils.drawableToBitmap(context.getResources().getDrawable(R.drawable.tongbu_shuxueshipin)));
            ev_3.setTitleText("教学视频");
            rl_3.setOnClickListener(getOnClickListener());
            ev_4.setImageBitmap(ImageUtils.drawableToBitmap(context.getResources().getDrawable(R.drawable.tongbu_shuxueziliao)));
            ev_4.setTitleText("数学资料");
            rl_4.setOnClickListener(getOnClickListener());
            version.setText(GPUtils.versionMath);
        }

    }

    /**
     * Copies ownCatagory into a final local when the listener is created, so the branches below
     * follow this header's subject. One instance is made per tile, and the tapped view's id picks
     * the branch.
     */
    private View.OnClickListener getOnClickListener(){
        final String catagory = ownCatagory;
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String,String> hashMap = new HashMap<>();
                // Only the four tile ids are handled; any other id falls through with no action or
                // event.
                switch(v.getId()){
                    case R.id.rl_1:
                        if(catagory.contains("语文")){
                            // The title must be set before setOnClickListenerForView, which reads
                            // subjectbuttontitle into the intent.
                            subjectbuttontitle = "国学经典";
                            setOnClickListenerForView("chinese",subjectbuttontitle);
                            hashMap.clear();
                            hashMap.put("category","国学经典");
                            // Each subject logs to its own event id, with the tile label as the
                            // "category" attribute.
                            MobclickAgent.onEvent(context,"H_S_YWCategory",hashMap);
                        }else if(catagory.contains("数学")){
                            subjectbuttontitle = "奥数";
                            setOnClickListenerForView("math",subjectbuttontitle);
                            hashMap.clear();
                            hashMap.put("category","奥数");
                            MobclickAgent.onEvent(context,"H_S_SXCategory",hashMap);
                        }else if(catagory.contains("英语")){
                            subjectbuttontitle = "故事动画";
                            setOnClickListenerForView("english",subjectbuttontitle);
                            hashMap.clear();
                            hashMap.put("category","故事动画");
                            MobclickAgent.onEvent(context,"H_S_YYCategory",hashMap);
                        }
                        break;
                    case R.id.rl_2:
                        if(catagory.contains("语文")){
                            subjectbuttontitle = "知识大全";
                            setOnClickListenerForView("chinese",subjectbuttontitle);
                            hashMap.clear();
                            hashMap.put("category","知识大全");
                            MobclickAgent.onEvent(context,"H_S_YWCategory",hashMap);
                        }else if(catagory.contains("数学")){
                            subjectbuttontitle = "知识大全";
                            setOnClickListenerForView("math",subjectbuttontitle);
                            hashMap.clear();
                            hashMap.put("category","知识大全");
                            MobclickAgent.onEvent(context,"H_S_SXCategory",hashMap);
                        }else if(catagory.contains("英语")){
                            subjectbuttontitle = "自然拼读";
                            setOnClickListenerForView("english",subjectbuttontitle);
                            hashMap.clear();
                            hashMap.put("category","自然拼读");
                            MobclickAgent.onEvent(context,"H_S_YYCategory",hashMap);
                        }
                        break;
                    case R.id.rl_3:
                        // The video tile has the same title for all subjects, so it is set once
                        // before the subject branches.
                        subjectbuttontitle = "教学视频";
                        if(catagory.contains("语文")){
                            setOnClickListenerForView("chinese",subjectbuttontitle);
                            hashMap.clear();
                            hashMap.put("category","教学视频");
                            MobclickAgent.onEvent(context,"H_S_YWCategory",hashMap);
                        }else if(catagory.contains("数学")){
                            setOnClickListenerForView("math",subjectbuttontitle);
                            hashMap.clear();
                            hashMap.put("category","教学视频");
                            MobclickAgent.onEvent(context,"H_S_SXCategory",hashMap);
                        }else if(catagory.contains("英语")){
                            setOnClickListenerForView("english",subjectbuttontitle);
                            hashMap.clear();
                            hashMap.put("category","教学视频");
                            MobclickAgent.onEvent(context,"H_S_YYCategory",hashMap);
                        }
                        break;
                    case R.id.rl_4:
                        if(catagory.contains("语文")){
                            subjectbuttontitle = "语文资料";
                            // For 语文 and 数学 the fourth tile opens the parent-helper page for the
                            // subject instead of a video list.
                            ParentHelperDetailActivity.actionStart(context, "语文");
                            hashMap.clear();
                            hashMap.put("category","语文资料");
                            MobclickAgent.onEvent(context,"H_S_YWCategory",hashMap);
                        }else if(catagory.contains("数学")){
                            subjectbuttontitle = "数学资料";
                            ParentHelperDetailActivity.actionStart(context, "数学");
                            hashMap.clear();
                            hashMap.put("category","数学资料");
                            MobclickAgent.onEvent(context,"H_S_SXCategory",hashMap);
                        }else if(catagory.contains("英语")){
                            subjectbuttontitle = "英语资料";
                            setOnClickListenerForView("english",subjectbuttontitle);
                            hashMap.clear();
                            hashMap.put("category","英语资料");
                            MobclickAgent.onEvent(context,"H_S_YYCategory",hashMap);
                         }
                        break;
                }
            }
        };
    }

    /**
     * Inner class, so it reaches the header's context; it ignores which view was tapped.
     */
    class YingYuZiLiaoListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            ParentHelperDetailActivity.actionStart(context, "英语");
        }
    }

    /**
     * Opens the video list screen. itemType is sent as the string "4", and subType serves as both
     * the sub-type and the screen title.
     */
    private void setOnClickListenerForView(String type,String subType){
        Intent intent = new Intent(context, StudyVideoListActivity.class);
        intent.putExtra("itemType",String.valueOf(4));
        intent.putExtra("videoType",type);
        intent.putExtra("videoSubType",subType);
        intent.putExtra("title",subType);
        // Read from the field, which the calling click branch has just set to the tapped tile's
        // title.
        intent.putExtra("type_subject",subjectbuttontitle);
        context.startActivity(intent);
    }

    /**
     * Returns this header itself, so calls through the interface act on these widgets.
     */
    public TongbuHeaderViewInterface getInterface() {
        return this;
    }

    @Override
    public void instantiateItem(String url) {
        // The same placeholder is used while loading and on failure, and a null URL leaves it
        // showing because setImageUrl is skipped.
        imageSubject.setDefaultImageResId(R.drawable.preloading);
        imageSubject.setErrorImageResId(R.drawable.preloading);
        if (url != null) {
            imageSubject.setImageUrl(url, imageLoader);
        }
    }
}
