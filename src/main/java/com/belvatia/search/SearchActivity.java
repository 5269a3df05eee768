/*
 * Runs the search screen. Tapping search stores the typed query, hides the keyboard and sends a
 * GET request while a progress dialog shows. The latest response is flattened into two parallel
 * lists: mDataList holds the row beans and typeList holds their view types, grouped per category
 * as header, items and footer. A CommonComplexAdapter built with SearchItemViewFactory turns each
 * pair into a row. A request counter makes late callbacks from superseded searches, or from a
 * destroyed activity, do nothing. The static setRedText turns <b> markup into red text for item
 * views.
 */
package com.belvatia.search;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.activity.ui.login.LoginActivity;
import com.belvatia.http.HttpUtils;
import com.belvatia.model.BaseBean;
import com.belvatia.model.parenthelper.ParentHelperDetailInfo;
import com.belvatia.publishimg.activity.PublishActivity;
import com.belvatia.ui.commonadapter.CommonComplexAdapter;
import com.belvatia.ui.commonadapter.ItemViewFactoryInterface;
import com.belvatia.utils.ListUtils;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchActivity extends Activity {
    
    public Context context;
    /**
     * This list runs parallel to typeList: index i in both lists describes the same row, so every
     * add goes to both.
     */
    public List<BaseBean> mDataList = new ArrayList<BaseBean>();
    public CommonComplexAdapter<BaseBean> adapter;
    public RelativeLayout noResult;
    public PtrClassicFrameLayout mPtrFrame;
    public EditText editText;
    public ImageView searchButton;
    public ImageView backButton;
    public RelativeLayout moreButton;
    public ListView mListView;
    private InputMethodManager imm;
    public com.belvatia.ui.commonadapter.ItemViewFactoryInterface factory;
    public ActionBar mActionBar;
    /**
     * Holds SearchItemViewFactory TYPE_ codes, not the category codes below.
     */
    public List<Integer> typeList = new ArrayList<Integer>();
    /**
     * Starts empty. Each search tap replaces it with the editor text, and it is copied into every
     * result bean so rows can highlight or report the query.
     */
    public String SearchContent = new String("");
    /**
     * These category codes are taken by AddHeader and AddFoot and are separate from the factory's
     * view-type codes.
     */
    public static final int TOPIC = 0;
    public static final int NEWS = 1;
    public static final int KNOWLEDGE = 2;
    public static final int BOOK_ITEM = 3;
    /**
     * Bundle key under which onSaveInstanceState keeps the editor text.
     */
    public static String EDIT_TEXT_TEMP_STRING = "temp_string";
    private String EditTextOldString;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.search_activity);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        Log.v("SearchActivity", "onCreate");
        // This is read before BindAll, because BindAll appends the restored text into the editor
        // it looks up.
        if (savedInstanceState != null) {
            EditTextOldString = savedInstanceState.getString(EDIT_TEXT_TEMP_STRING);
        }
        BindAll();
        listenerSoftInput();
        
    }
    
    
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }
   
    private void BindAll() {
        factory = new SearchItemViewFactory();
        SearchRecycleListener mySearchListener = new SearchRecycleListener();
        mListView = (ListView) findViewById(R.id.search_list);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mListView.setRecyclerListener(mySearchListener);
        backButton = (ImageView)findViewById(R.id.back_bg);
        noResult = (RelativeLayout) findViewById(R.id.no_result_text);
        editText = (EditText) findViewById(R.id.search_text);
        searchButton = (ImageView) findViewById(R.id.go_search);
        moreButton = (RelativeLayout)findViewById(R.id.search_more);
        searchButton.setOnClickListener(new SearchListener());
        moreButton.setOnClickListener(new PublishListener());
        backButton.setOnClickListener(new BackListener());
        // append places the restored text after anything already in the field.
        if(EditTextOldString != null)
        {
            editText.append(EditTextOldString);
        }
    }
    
    // Swaps the search button icon depending on whether the soft keyboard is shown
    private void listenerSoftInput() {
        final View activityRootView = findViewById(R.id.all_layout);
        ViewTreeObserver vto = activityRootView.getViewTreeObserver();
        // The listener runs on every layout pass, so the icon follows each keyboard open and
        // close.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                
                View rootView = activityRootView.getRootView();
                // The root view keeps the window height while the activity layout shrinks for the
                // keyboard. For example, 1920 minus 1100 is 820, which is above 100, so the
                // search_button icon shows.
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                if (heightDiff > 100) {
                    searchButton.setImageDrawable(getResources().getDrawable(R.drawable.search_button));
                } else {
                    searchButton.setImageDrawable(getResources().getDrawable(R.drawable.search_button_gray_big));
                }
            }
        });
    }

    
    private void request(){
        HashMap<String, String> params = new HashMap<String, String>();
        // The query travels with the user's grade and location and a fixed api_version of 2.
        params.put("grade", GPUtils.grade);
        params.put("location",GPUtils.location);
        params.put("api_version", "2");
        params.put("search_content", SearchContent);
        String url = HttpUtils.buildUrl("http://app.example/topic/search_index.json", params);

        // Every response path of the latest request ends in onSuccess or onError, and both
        // dismiss this dialog. Responses to older requests are ignored.
        final int seq = ++requestSeq;
        // Incrementing before the call gives each request a fresh number. The callbacks compare
        // their captured copy with the field, which a later search or onDestroy will have moved
        // on.
        showLoadingDialog();
        HttpUtils.get(HttpUtils.buildUrl("http://app.example/topic/search_index.json", params),
                SearchResponse.class, new Response.Listener<SearchResponse>() {

                    @Override
                    public void onResponse(SearchResponse response) {
                        if (seq != requestSeq) {
                            return;
                        }
                        // A null category list or a status other than "success" is treated like a
                        // network failure, so the previous rows stay on screen and only the dialog
                        // closes.
                        if (response == null || response.topic == null || response.news == null || response.knowledge == null||
                                response.book_item == null||
                                !TextUtils.equals(response.status ,"success")) {
                            onError();
                            return;
                        }
                        onSuccess(response);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (seq != requestSeq) {
                            return;
                        }
                        onError();

                    }
                });
        
    }
    
    private void onSuccess(SearchResponse response){
        // The list is made visible first; NoResult below hides it again when every category is
        // empty.
        ResumeFromNoResult();
        titleProgressDialogue.dismiss();
        if(ListUtils.isEmpty(response.topic) && ListUtils.isEmpty(response.news) && ListUtils.isEmpty(response.knowledge) && ListUtils.isEmpty(response.book_item))
        {
            typeList.clear();
            mDataList.clear();
            NoResult();
            // When no adapter exists yet, one is created below with the now-empty lists.
            if(adapter != null)
            {
                mListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }
        else
        {
            typeList.clear();
            mDataList.clear();
            // Categories are laid out in a fixed order: book items, topics, news, knowledge. An
            // empty category adds no header or footer. For example, two topics and one news item
            // give HEADER, TOPIC, TOPIC, FOOTER, HEADER, NEWS, FOOTER.
            if(!response.book_item.isEmpty())
            {
                AddHeader(BOOK_ITEM);
                // All book items share one row because the wrapper holds the whole list, so this
                // category always adds exactly three entries.
                MechandiseWrapperInfo mechendisewrapper = new MechandiseWrapperInfo();
                mechendisewrapper.SearchContent = SearchContent;
                mechendisewrapper.item = response.book_item;
                mDataList.add(mechendisewrapper);
                typeList.add(SearchItemViewFactory.TYPE_SHANGPIN);
                AddFoot(BOOK_ITEM);
                
            }
            if(!response.topic.isEmpty())
            {
                AddHeader(TOPIC);
                for(TopicInfo info : response.topic)
                {
                    // Each bean is stamped with the query so its row can highlight or report it.
                    info.SearchContent = SearchContent;
                    mDataList.add(info);
                    typeList.add(SearchItemViewFactory.TYPE_TOPIC);
                }
                AddFoot(TOPIC);
            }
            if(!response.news.isEmpty())
            {
                AddHeader(NEWS);
                for(NewsInfo info : response.news)
                {
                    info.SearchContent = SearchContent;
                    mDataList.add(info);
                    typeList.add(SearchItemViewFactory.TYPE_NEWS);
                }
                AddFoot(NEWS);
            }
            if(!response.knowledge.isEmpty())
            {
                AddHeader(KNOWLEDGE);
                for(ParentHelperDetailInfo info : response.knowledge)
                {
                    info.SearchContent = SearchContent;
                    mDataList.add(info);
                    typeList.add(SearchItemViewFactory.TYPE_ZIXUN);
                }
                AddFoot(KNOWLEDGE);
            }
        }

        if (adapter == null) {
            // The adapter is created once, on the first completed search. Later searches refill
            // mDataList and typeList in place and then notify it.
            adapter = new CommonComplexAdapter<BaseBean>(context, typeList, mDataList, factory, 7);
            mListView.setAdapter(adapter);
        } else {
            mListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        
    }
    
    public void onError(){
        // Only the dialog is dismissed; the rows and the no-result panel keep their current state.
        titleProgressDialogue.dismiss();
    }
    
    public void NoResult()
    {
        mListView.setVisibility(View.GONE);
        noResult.setVisibility(View.VISIBLE);
    }
    
    public void ResumeFromNoResult()
    {
        mListView.setVisibility(View.VISIBLE);
        noResult.setVisibility(View.GONE);
    }
    
    public void AddHeader(int type)
    {
        // Each call makes a new TitleInfo. A type outside the four codes adds nothing, so the two
        // lists stay parallel.
        TitleInfo titleInfo = new TitleInfo();
        switch(type)
        {
        case TOPIC:
            titleInfo.content = "精选文章";
            mDataList.add(titleInfo);
            typeList.add(SearchItemViewFactory.TYPE_HEADER);
            break;
        case NEWS:
            titleInfo.content = "北京小升初政策";
            mDataList.add(titleInfo);
            typeList.add(SearchItemViewFactory.TYPE_HEADER);
            break;
        case KNOWLEDGE:
            titleInfo.content = "学习资料";
            mDataList.add(titleInfo);
            typeList.add(SearchItemViewFactory.TYPE_HEADER);
            break;
        case BOOK_ITEM:
            titleInfo.content = "童书教辅";
            mDataList.add(titleInfo);
            typeList.add(SearchItemViewFactory.TYPE_HEADER);
            break;
        }
    }
    
    public void AddFoot(int type)
    {
        // Footers also carry the query, so the footer row has it available.
        FootInfo footInfo = new FootInfo();
        switch(type)
        {
        case TOPIC:
            footInfo.content = "查看更多精选文章";
            footInfo.SearchContent = SearchContent;
            mDataList.add(footInfo);
            typeList.add(SearchItemViewFactory.TYPE_FOOTER);
            break;
        case NEWS:
            footInfo.content = "查看更多北京小升初政策";
            footInfo.SearchContent = SearchContent;
            mDataList.add(footInfo);
            typeList.add(SearchItemViewFactory.TYPE_FOOTER);
            break;
        case KNOWLEDGE:
            footInfo.content = "查看更多学习资料";
            footInfo.SearchContent = SearchContent;
            mDataList.add(footInfo);
            typeList.add(SearchItemViewFactory.TYPE_FOOTER);
            break;
        case BOOK_ITEM:
            footInfo.content = "更多童书教辅";
            footInfo.SearchContent = SearchContent;
            mDataList.add(footInfo);
            typeList.add(SearchItemViewFactory.TYPE_FOOTER);
            break;
        }
    }
    

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The text is stored as typed, even if it was never searched; onCreate restores it.
        String tempData = editText.getText().toString();
        outState.putString(EDIT_TEXT_TEMP_STRING, tempData);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Moving the counter makes any in-flight callback return early instead of touching this
        // destroyed activity's views.
        requestSeq++;
        // The null check covers a screen that never searched and so never created a dialog.
        if (titleProgressDialogue != null && titleProgressDialogue.isShowing()) {
            titleProgressDialogue.dismiss();
        }
        Log.v("SearchActivity", "onDestroy");
    }
    
    
    /**
     * Each showLoadingDialog call replaces this. onSuccess, onError, the cancel listener and
     * onDestroy all dismiss the current one.
     */
    private ProgressDialog titleProgressDialogue;
    
    /**
     * Starts at 0; request and onDestroy each increment it.
     */
    private int requestSeq;
    
    
    private DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            // Cancelling only closes the dialog. The request still completes and its callback
            // dismisses again unless a newer search has started.
            titleProgressDialogue.dismiss();
        }
    };
    
    public void showLoadingDialog() {
        
        // Each request gets a fresh dialog. The back key can cancel it, but a touch outside
        // cannot.
        titleProgressDialogue = new ProgressDialog(context);
        titleProgressDialogue.setOnCancelListener(onCancelListener);
        titleProgressDialogue.setCanceledOnTouchOutside(false);
        titleProgressDialogue.setMessage("请稍候…");
        titleProgressDialogue.show();
    }
    
    private class SearchListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            SearchContent = editText.getText().toString();
            // An empty query sends nothing and leaves the keyboard open.
            if (!SearchContent.equals("")) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                request();
            }
        }
    }
    
    private class PublishListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Either login flag counts as logged in. Posting also needs a network connection;
            // without one, a toast shows and nothing opens.
            if (GPUtils.isLogin || GPUtils.isThirdLogin) {// 已登录
                if (GPUtils.isNetworkAvailable(context)) {
                    MobclickAgent.onEvent(context, "ShowSpecialExcise");
                    context.startActivity(new Intent(context, PublishActivity.class));
                } else {
                    GPUtils.toast(context, "无网络连接，请稍后再试");
                }

            } else {// 未登录
                GPUtils.toast(context, "登录才可以发帖哦~");
                Intent intent = new Intent(context, LoginActivity.class);
                startActivity(intent);
            }

        }
    }
    
    private class BackListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            finish();
        }
    }
    
    // Strips <b></b> tags from the text and colours the enclosed parts red
    public static void setRedText(String text , TextView textview)
    {
        // Null text or a null view leaves everything unchanged.
        if(text == null || textview == null)
        {
            return;
        }
        ArrayList<Integer> starts = new ArrayList<Integer>();
        ArrayList<Integer> ends = new ArrayList<Integer>();
        int start = text.indexOf("<b>");
        int end = text.indexOf("</b>");
        // Without at least one opening and one closing tag, the text is shown as is, including any
        // lone tag.
        if(start == -1 || end == -1)
        {
            textview.setText(text);
            return;
        }
        starts.add(start);
        ends.add(end);
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        while(true)
        {
            // Searching from one past the last hit finds the next tag. Tags are paired by order,
            // and the loop stops once either kind runs out, so an extra unmatched tag stays in the
            // text.
            start = text.indexOf("<b>", start+1);
            end = text.indexOf("</b>", end+1);
            if(start == -1 || end == -1)
            {
                break;
            }
            else
            {
                starts.add(start);
                ends.add(end);
            }
            
        }
        // Example: "a<b>bc</b>d<b>e</b>" gives starts 1 and 11 and ends 6 and 15. Pass 0 leaves
        // "abcd<b>e</b>" with "bc" red at 1 to 3. Pass 1 subtracts 7, deletes at 8 and then 4, and
        // leaves "abcde" with "e" red at 4 to 5.
        for(int i = 0 ; i< starts.size();i++)
        {
            int myStart = starts.get(i);
            int myend = ends.get(i);
            // each earlier tag pair removed 7 characters ("<b>" + "</b>")
            style.delete(myend-i*7, myend+4-i*7);
            // The closing tag is deleted first, so removing it does not shift the opening tag's
            // index.
            style.delete(myStart-i*7, myStart+3-i*7);
            // After both deletions, the red run spans from the old <b> position to the old </b>
            // position minus 3, the length of the removed opening tag.
            style.setSpan(new ForegroundColorSpan(Color.RED), myStart-i*7, myend-3-i*7 , Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }   
        textview.setText(style);
    }
    
}
