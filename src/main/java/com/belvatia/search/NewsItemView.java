/*
 * Renders one news search result row and opens its detail page on tap. bindData keeps the bean in
 * myInfo, and the click listener reads it later. On a tap the listener records an analytics event.
 * When a query is attached, it also reports the query and document id to the server. It then
 * converts the bean into the single-entry response model the detail activity expects and starts
 * that activity.
 */
package com.belvatia.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.ParentsCircle.InformationDetailInSelectionActivity;
import com.belvatia.VolleyResponseModel.GetInformationInSelectionReponse;
import com.belvatia.activity.R;
import com.belvatia.http.HttpUtils;
import com.belvatia.model.BaseBean;
import com.belvatia.ui.commonadapter.iteminterface.ItemViewInterface;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsItemView extends RelativeLayout implements ItemViewInterface<BaseBean> {
    private NewsInfo myInfo;
    TextView tvTitleInformation;
    TextView tvContentInformation;
    RelativeLayout allLayout;
    private Context mContext;
    
    public NewsItemView(Context context) {
        this(context,null);
        mContext = context;
    }
    
    public NewsItemView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
        mContext = context;
    }
    
    /**
     * Both shorter constructors end here, so each instance inflates its layout exactly once.
     */
    public NewsItemView(Context context, AttributeSet attrs ,int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        bulidView(mContext);
    }
    /**
     * Inflating with this view as root attaches the layout's children to this RelativeLayout, so
     * the findViewById calls below search them.
     */
    @Override
    public void bulidView(Context context) {
        inflate(context, R.layout.search_item_news, this);
        tvTitleInformation = (TextView)findViewById(R.id.tv_titile_in_information_page);
        tvContentInformation = (TextView)findViewById(R.id.tv_content_in_information_page);
        allLayout = (RelativeLayout)findViewById(R.id.rl_search);
    }

    /**
     * The cast throws ClassCastException for any bean other than NewsInfo, so only news rows may
     * be bound to this view.
     */
    @Override
    public void bindData(BaseBean bean) {
        myInfo = ((NewsInfo)bean);
        tvContentInformation.setText(myInfo.content);
        // title_new carries <b> markup around matched words; the static helper strips the tags and
        // colours the enclosed text red.
        SearchActivity.setRedText(myInfo.title_new, tvTitleInformation);
        // A new listener is set on every bind and reads myInfo only at click time, so a recycled
        // row opens whichever item was bound to it last.
        allLayout.setOnClickListener(new jumpListener());
    }

    private class jumpListener implements  OnClickListener{

        /**
         * The conversion runs first, so the intent below can take its only entry.
         */
        @Override
        public void onClick(View v) {
            GetInformationInSelectionReponse informationinfo = NewsInfo2GetInformationInSelectionReponse(myInfo);
            HashMap<String, String> map = new HashMap<>();
            // The category value is fixed and does not depend on the tapped item.
            map.put("category", "小升初政策");
            MobclickAgent.onEvent(mContext, "P_S_ClickSearchResult", map);
            // Reporting is skipped when no query was attached. Both callbacks are empty, so the
            // post's outcome never affects navigation.
            if(myInfo.SearchContent != null) {
                 HashMap<String, String> params = new HashMap<String, String>();
                 params.put("uid", GPUtils.userId);
                 params.put("imei", GPUtils.IMEI);
                 params.put("grade",GPUtils.grade);
                 params.put("location", GPUtils.location);
                 params.put("doc_id", myInfo.id);
                 params.put("search_content", myInfo.SearchContent);
                 HttpUtils.post("http://app.example/user_data/post_search_topic_data.json", params, new Response.Listener<String>() {

                     @Override
                     public void onResponse(String response) {
                     }
                 }, new Response.ErrorListener() {

                     @Override
                     public void onErrorResponse(VolleyError error) {
                     }
                 });
             }
            Intent intent = new Intent(mContext, InformationDetailInSelectionActivity.class);
            // data holds exactly the one InformationData added by the converter, so index 0 is
            // always present.
            intent.putExtra("info", informationinfo.data.get(0));
            mContext.startActivity(intent);
        }

    }
    
    /**
     * Copies every field except title_new and SearchContent into the InformationData taken from a
     * fresh response, then wraps it in a new one-element list.
     */
    public GetInformationInSelectionReponse NewsInfo2GetInformationInSelectionReponse(NewsInfo newsInfo)
    {
        GetInformationInSelectionReponse myResponse = new GetInformationInSelectionReponse();
        GetInformationInSelectionReponse.InformationData mydata = myResponse.getInformationData();
        mydata.push_time = newsInfo.push_time;
        mydata.read_count = newsInfo.read_count;
        mydata.author = newsInfo.author;
        mydata.url = newsInfo.url;
        mydata.information_abstract = newsInfo.information_abstract;
        mydata.news_url = newsInfo.news_url;
        mydata.title = newsInfo.title;
        mydata.label = newsInfo.label;
        mydata.content = newsInfo.content;
        mydata.source = newsInfo.source;
        mydata.like_count = newsInfo.like_count;
        mydata.location = newsInfo.location;
        mydata.time = newsInfo.time;
        mydata.share_count = newsInfo.share_count;
        mydata.type = newsInfo.type;
        mydata.id = newsInfo.id;
        // The data list is replaced rather than appended to, so the response ends up with exactly
        // one entry.
        myResponse.data = new ArrayList<GetInformationInSelectionReponse.InformationData>();
        myResponse.data.add(mydata);
        return myResponse;
        
    }
    
    /**
     * Colours the title red where the query matches, and returns unchanged when the query or title
     * is null. Match positions come from myInfo.title but are applied to text, so both must share
     * the same character positions.
     */
    public void setRedText(String text)
    {
        if(myInfo.SearchContent == null || myInfo.title == null)
        {
            return;
        }
        String s = myInfo.SearchContent;
        // An exact substring match is tried first. For example, title "school policy" with query
        // "policy" gives start 7, which colours positions 7 to 13.
        int start = myInfo.title.indexOf(myInfo.SearchContent);
        if(start == -1)
        {
            // No exact match: highlight each character of the search text that occurs in the title
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            for(int i = 0 ; i< myInfo.SearchContent.length();i++)
            {
                char tempChar = myInfo.SearchContent.charAt(i);
                // After each hit, index++ resumes the search one past it, so every occurrence of
                // the character turns red; -1 from indexOf ends the scan. For title "abca" and
                // char 'a', positions 0 and 3 are coloured.
                for(int index = 0;index!=-1;index++)
                {
                    index = myInfo.title.indexOf(tempChar, index);
                    if(index == -1)
                    {
                        break;
                    }
                    style.setSpan(new ForegroundColorSpan(Color.RED), index, index+1,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
            tvTitleInformation.setText(style);
        }
        else
        {
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // SPAN_EXCLUSIVE_INCLUSIVE means text inserted right at the span's end would also turn
            // red.
            style.setSpan(new ForegroundColorSpan(Color.RED), start, start+myInfo.SearchContent.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tvTitleInformation.setText(style);
        }
    }

}
