/*
 * Presents seven lists of question content as one scrolling list and binds each row from a Content
 * item plus the static progress values in GPUtils. getItem lays the lists end to end in a fixed
 * order, and getItemViewType maps each item's contentType to one of five row layouts. getView
 * inflates or reuses a row, points the single shared ViewHolder at that row's views, then fills
 * them by contentType. An answered or new-wrong marker fades in the first time its row is bound;
 * the flag is written back to the item, and for some rows to HomeFrag.TitleList and the cache, so
 * the fade is not replayed. On the record row, setRightCount can start a Timer that counts the
 * right-answer number up in steps, and mHandler writes each step to the screen.
 */
package com.belvatia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvatia.GPUtils.ACache;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.VolleyResponseModel.Content;
import com.belvatia.frag.HomeFrag;
import com.belvatia.view.NoClickWebView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Rows come from the lists in this order: record, new incorrect, other subject, title, result,
 * smart, then older incorrect. getItem and the header checks in getView both subtract the sizes of
 * the earlier lists, so both must follow this order.
 */
public class TitleAdapter extends BaseAdapter {

    /**
     * Row view types as returned by getItemViewType. BaseAdapter requires them to run from 0 to
     * getViewTypeCount()-1.
     */
    private final int TYPE_ITEM=0,TYPE_RESULT=1,TYPE_SMART=2,TYPE_RECORD=3,TYPE_OTHER=4;
    /**
     * Five types, 0 to 4. A new type must be added after TYPE_OTHER or this count must change.
     */
    private final int TYPE_MAX_COUNT=TYPE_OTHER+1;
    private Context context=null;
    /**
     * The constructor stores the caller's list objects, so later changes to those lists change
     * getCount and getItem. Any of them being null makes getCount throw.
     */
    private ArrayList<Content> RecordList=null, NewIncorrectList =null, OtherSubjectList=null, TitleList =null, ResultList =null, SmartList =null, IncorrectList =null;
    private final String mimeType = "text/html";
    private final String encoding = "utf-8";
    private ListView myListView;
    /**
     * Static, so every adapter instance shares it. It holds the value the count-up animation has
     * reached. The animation puts it back to 0 when it ends.
     */
    public static int rightCountTemp=0;
    /**
     * Non-null only while a count-up is running. setRightCount checks it so that only one timer
     * runs at a time.
     */
    private Timer timer=null;
    /**
     * One holder for the whole adapter, tagged onto every row view. Its fields always point at the
     * views of the row bound most recently. setRightCount and mHandler also use it to reach the
     * record row's counter.
     */
    private ViewHolder holder=new ViewHolder();
    /**
     * The "new" and "new_incorrect" branches of getView store items here once their fade-in has
     * played.
     */
    private ACache mCache;
    /**
     * Tick counter for the count-up used when there are more than 20 right answers. It is reset to
     * 0 each time that timer starts.
     */
    private int num=0;

    public TitleAdapter(Context context, ArrayList<Content> RecordList, ArrayList<Content> NewIncorrectList,
                        ArrayList<Content> OtherTitleList, ArrayList<Content> TitleList, ArrayList<Content> ResultList,
                        ArrayList<Content> SmartList, ArrayList<Content> IncorrectList, ListView listView)
    {
        // The eight arguments are kept exactly as passed. No list is copied or checked.
        this.context=context;
        this.RecordList=RecordList;
        this.NewIncorrectList=NewIncorrectList;
        this.OtherSubjectList=OtherTitleList;
        this.TitleList=TitleList;
        this.ResultList=ResultList;
        this.SmartList=SmartList;
        this.IncorrectList=IncorrectList;
        this.myListView=listView;
        // ACache.get is given the same context that inflates the rows.
        mCache=ACache.get(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Calls getItem again for each test. A null item, or any contentType not listed here (such
        // as "new", "old_incorrect" or "new_incorrect"), uses the main_item layout. matches()
        // needs the whole string to match, so "results" would not count as "result".
        return getItem(position)!=null&&getItem(position).contentType.matches("result")?TYPE_RESULT:
                getItem(position)!=null&&getItem(position).contentType.matches("record")?TYPE_RECORD:
                getItem(position)!=null&&getItem(position).contentType.matches("smart")?TYPE_SMART:
                getItem(position)!=null&&getItem(position).contentType.matches("other_subject")?TYPE_OTHER:
                        TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // Tells ListView how many kinds of rows it must keep apart when recycling views.
        return TYPE_MAX_COUNT;
    }

    @Override
    public int getCount() {
        // Sum of all seven sizes. With sizes 1,2,1,5,1,1,3 the list has 14 rows.
        return RecordList.size()+ NewIncorrectList.size()+OtherSubjectList.size()+TitleList.size()+ ResultList.size() + SmartList.size() + IncorrectList.size();
    }

    @Override
    public Content getItem(int position) {
        // Walks the running totals to find the list that holds this position. With sizes
        // 1,2,1,5,1,1,3: position 0 is the record, 1–2 are new incorrect, 3 is the other-subject
        // item, 4–8 are TitleList items 0–4, 9 is the result, 10 is smart, and 11–13 are
        // IncorrectList items 0–2. A position of getCount() or more reaches IncorrectList.get with
        // a too-large index, which throws.
        return position<RecordList.size()?RecordList.get(position)
                :position<RecordList.size()+ NewIncorrectList.size()?NewIncorrectList.get(position-RecordList.size())
                :position<RecordList.size()+ NewIncorrectList.size()+OtherSubjectList.size()?OtherSubjectList.get(position-RecordList.size()- NewIncorrectList.size())
                :position<RecordList.size()+ NewIncorrectList.size()+OtherSubjectList.size()+TitleList.size()?TitleList.get(position-RecordList.size()- NewIncorrectList.size()-OtherSubjectList.size())
                :position<RecordList.size()+ NewIncorrectList.size()+OtherSubjectList.size()+TitleList.size()+ ResultList.size()?ResultList.get(position-RecordList.size()-OtherSubjectList.size()- NewIncorrectList.size()-TitleList.size())
                :position<RecordList.size()+ NewIncorrectList.size()+OtherSubjectList.size()+TitleList.size()+ ResultList.size()+SmartList.size() ? SmartList.get(position-RecordList.size()-OtherSubjectList.size()- NewIncorrectList.size() -TitleList.size()-ResultList.size())
                :IncorrectList.get(position-RecordList.size()-OtherSubjectList.size()- NewIncorrectList.size()-TitleList.size()-ResultList.size()-SmartList.size());
    }

    @Override
    public long getItemId(int position) {
        // Uses the position itself as the id, so ids are only stable while the lists keep the same
        // order.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        System.out.println("getView "+position+" "+convertView);
        // The item and its type are read once here, and every branch below uses them.
        final Content myContent = getItem(position);
        final int type=getItemViewType(position);
        /**决定ListView显示什么类型的column*/
        if(convertView==null)
        {
            // A fresh row is inflated with no parent, and the holder fields for its layout are
            // filled. Fields for the other layouts keep whatever earlier rows put in them.
            switch(type)
            {
                case TYPE_ITEM:
                    convertView= LayoutInflater.from(context).inflate(R.layout.main_item, null);
                    holder.llContentType=(LinearLayout)convertView.findViewById(R.id.ll_content_type);
                    holder.tvContentType=(TextView)convertView.findViewById(R.id.tv_content_type);
                    holder.ivIfDone=(ImageView)convertView.findViewById(R.id.iv_if_done);
                    holder.tvSubject=(TextView)convertView.findViewById(R.id.tv_subject);
                    holder.tvKeyPoint=(TextView)convertView.findViewById(R.id.tv_key_point);
                    holder.wvTitleStem=(NoClickWebView)convertView.findViewById(R.id.wv_stem);
                    holder.ivTitleStem=(ImageView)convertView.findViewById(R.id.iv_stem);
                    holder.tvTitleResult=(TextView)convertView.findViewById(R.id.tv_title_result);
                    holder.tvTitleFromType=(TextView)convertView.findViewById(R.id.tv_title_from_type);
                    holder.tvStudent=(TextView)convertView.findViewById(R.id.tv_student);
                    holder.ivNewRight=(ImageView)convertView.findViewById(R.id.iv_item_below_wv_stem);
                    break;
                case TYPE_RESULT:
                    convertView= LayoutInflater.from(context).inflate(R.layout.result_item, null);
                    holder.ivResultShow=(ImageView)convertView.findViewById(R.id.iv_result_show);
                    holder.tvjindu=(TextView)convertView.findViewById(R.id.tv_jindu);
                    holder.lyResultShow=(LinearLayout)convertView.findViewById(R.id.ly_result_show);
                    holder.tvResultShowTime=(TextView)convertView.findViewById(R.id.tv_result_show__time);
                    holder.tvResultShowPercent=(TextView)convertView.findViewById(R.id.tv_result_show_percent);
                    break;
                case TYPE_SMART:
                    convertView = LayoutInflater.from(context).inflate(R.layout.main_smart, null);
                    holder.tvSmartKeyPoint=(TextView)convertView.findViewById(R.id.tv_main_smart_2);
                    holder.rlSmartLayoutAll=(RelativeLayout)convertView.findViewById(R.id.main_samrt_layout);
                    break;
                case TYPE_RECORD:
                    convertView = LayoutInflater.from(context).inflate(R.layout.main_record, null);
                    holder.tvRecordRightCount=(TextView)convertView.findViewById(R.id.item_record_right_count);
                    holder.tvRecordDays=(TextView)convertView.findViewById(R.id.item_record_days);
                    holder.tvRecordNum=(TextView)convertView.findViewById(R.id.item_record_num);
                    holder.tvRecordCamera=(TextView)convertView.findViewById(R.id.item_record_camera);
                    holder.rlRecordUp=(RelativeLayout)convertView.findViewById(R.id.item_record_rl);
                    holder.tvRecordText1=(TextView)convertView.findViewById(R.id.item_record_text1);
                    holder.tvRecordCameraButton=(TextView)convertView.findViewById(R.id.item_camera);
                    break;
                case TYPE_OTHER:
                    convertView= LayoutInflater.from(context).inflate(R.layout.main_other_subject, null);
                    holder.tvOtherSubjectTitle=(TextView)convertView.findViewById(R.id.main_other_subject_title);
                    holder.tvOtherSubjectCourse=(TextView)convertView.findViewById(R.id.tv_main_other_subject_course);
                    holder.ivOtherSubjectStem=(ImageView)convertView.findViewById(R.id.iv_main_other_subject_stem);
                    holder.tvOtherSubjectKnowledgePoint=(TextView)convertView.findViewById(R.id.tv_main_other_subject_knowledge_point);
                    break;
            }
            // Tags the row with the shared holder, so later getTag calls on any row return this
            // same object.
            convertView.setTag(holder);
        }
        else
        {
            // On reuse the tag is read back. If a reused view has no tag, a new view of the right
            // layout is inflated instead.
            switch(type)
            {
                case TYPE_ITEM:
                    holder=(ViewHolder)convertView.getTag();
                    if(holder==null)
                        convertView=LayoutInflater.from(context).inflate(R.layout.main_item, null);
                    break;
                case TYPE_RESULT:
                    holder=(ViewHolder)convertView.getTag();
                    if(holder==null)
                        convertView=LayoutInflater.from(context).inflate(R.layout.result_item, null);
                    break;
                case TYPE_SMART:
                    holder=(ViewHolder)convertView.getTag();
                    if(holder==null)
                        convertView=LayoutInflater.from(context).inflate(R.layout.main_smart, null);
                    break;
                case TYPE_RECORD:
                    holder=(ViewHolder)convertView.getTag();
                    if(holder==null)
                        convertView=LayoutInflater.from(context).inflate(R.layout.main_record, null);
                    break;
                case TYPE_OTHER:
                    holder=(ViewHolder)convertView.getTag();
                    if(holder==null)
                        convertView=LayoutInflater.from(context).inflate(R.layout.main_other_subject, null);
                    break;
            }
        }
        /**根据不同的ColumnType获取对应的控件id*/
        switch(type)
        {
            // Runs for both new and reused rows. The holder is shared, so after binding another
            // row its fields point at that row's views. Looking the views up again here makes the
            // code below write into this row. Without it, text and images would land in some other
            // row.
            case TYPE_ITEM:
                holder.llContentType=(LinearLayout)convertView.findViewById(R.id.ll_content_type);
                holder.tvContentType=(TextView)convertView.findViewById(R.id.tv_content_type);
                holder.ivIfDone=(ImageView)convertView.findViewById(R.id.iv_if_done);
                holder.tvSubject=(TextView)convertView.findViewById(R.id.tv_subject);
                holder.tvKeyPoint=(TextView)convertView.findViewById(R.id.tv_key_point);
                holder.wvTitleStem=(NoClickWebView)convertView.findViewById(R.id.wv_stem);
                holder.ivTitleStem=(ImageView)convertView.findViewById(R.id.iv_stem);
                holder.tvTitleResult=(TextView)convertView.findViewById(R.id.tv_title_result);
                holder.tvTitleFromType=(TextView)convertView.findViewById(R.id.tv_title_from_type);
                holder.tvStudent=(TextView)convertView.findViewById(R.id.tv_student);
                holder.ivNewRight=(ImageView)convertView.findViewById(R.id.iv_item_below_wv_stem);
                convertView.setTag(holder);
                break;
            case TYPE_RESULT:
                holder.ivResultShow=(ImageView)convertView.findViewById(R.id.iv_result_show);
                holder.tvjindu=(TextView)convertView.findViewById(R.id.tv_jindu);
                holder.lyResultShow=(LinearLayout)convertView.findViewById(R.id.ly_result_show);
                holder.tvResultShowTime=(TextView)convertView.findViewById(R.id.tv_result_show__time);
                holder.tvResultShowPercent=(TextView)convertView.findViewById(R.id.tv_result_show_percent);
                convertView.setTag(holder);
                break;
            case TYPE_SMART:
                holder.tvSmartKeyPoint=(TextView)convertView.findViewById(R.id.tv_main_smart_2);
                holder.rlSmartLayoutAll=(RelativeLayout)convertView.findViewById(R.id.main_samrt_layout);
                convertView.setTag(holder);
                break;
            case TYPE_RECORD:
                holder.tvRecordRightCount=(TextView)convertView.findViewById(R.id.item_record_right_count);
                holder.tvRecordDays=(TextView)convertView.findViewById(R.id.item_record_days);
                holder.tvRecordNum=(TextView)convertView.findViewById(R.id.item_record_num);
                holder.tvRecordCamera=(TextView)convertView.findViewById(R.id.item_record_camera);
                holder.rlRecordUp=(RelativeLayout)convertView.findViewById(R.id.item_record_rl);
                holder.tvRecordText1=(TextView)convertView.findViewById(R.id.item_record_text1);
                holder.tvRecordCameraButton=(TextView)convertView.findViewById(R.id.item_camera);
                convertView.setTag(holder);
                break;
            case TYPE_OTHER:
                holder.tvOtherSubjectTitle=(TextView)convertView.findViewById(R.id.main_other_subject_title);
                holder.tvOtherSubjectCourse=(TextView)convertView.findViewById(R.id.tv_main_other_subject_course);
                holder.ivOtherSubjectStem=(ImageView)convertView.findViewById(R.id.iv_main_other_subject_stem);
                holder.tvOtherSubjectKnowledgePoint=(TextView)convertView.findViewById(R.id.tv_main_other_subject_knowledge_point);
                convertView.setTag(holder);
                break;
        }
        //**绘制特殊的column样式，提示用户是何种类型的题目******************************/
        if(myContent!=null&&myContent.contentType.equals("new"))
        {
            //*今日好题*/
            if(position-RecordList.size()- NewIncorrectList.size()-OtherSubjectList.size()==0)
            {
                // Only the first TitleList row shows the section header. Its position minus the
                // record, new-incorrect and other-subject counts is 0. Every later title row hides
                // the header.
                holder.llContentType.setVisibility(View.VISIBLE);
                holder.tvContentType.setText("今日好题");
            }
            else
            {
                holder.llContentType.setVisibility(View.GONE);
            }
            // Title rows always show the question as HTML in the WebView and hide the image view.
            // The views are recycled, so each visibility is set on every bind.
            holder.tvStudent.setVisibility(View.VISIBLE);
            holder.wvTitleStem.setVisibility(View.VISIBLE);
            holder.ivTitleStem.setVisibility(View.GONE);//显示图片的ImageView
            holder.tvSubject.setText(myContent.subject);
            // Hidden by default. Only the "done" result below shows it again.
            holder.ivNewRight.setVisibility(View.GONE);
            // Splits on a literal '|'. With "a|b|c|d" the item's keyPoint is overwritten with
            // "a|b|c". The change stays on the Content object, so later binds find three parts and
            // leave it as it is.
            String[] keyPointTemp=myContent.keyPoint.split("\\|");
            if(keyPointTemp.length>3)//如果超过3个知识点则只显示3个
                myContent.keyPoint=keyPointTemp[0]+"|"+keyPointTemp[1]+"|"+keyPointTemp[2];
            holder.tvKeyPoint.setText(myContent.keyPoint);
            // Loads the stem HTML with no base URL, so relative links in it have nothing to
            // resolve against.
            holder.wvTitleStem.loadDataWithBaseURL(null,myContent.titleStem, mimeType, "utf-8", null);
            //计算错误率
            int percent=wrongPercent(myContent);
            // Colour bands: under 40 uses the first colour, 40 to 79 the second, and 80 or more
            // the third. For example, 42 falls in the second band.
            holder.tvTitleResult.setText(percent+"%");
            if(percent<40)
                holder.tvTitleResult.setTextColor(context.getResources().getColor(R.color.percent_wrong_first));
            else if(percent>=40&&percent<80)
                holder.tvTitleResult.setTextColor(context.getResources().getColor(R.color.percent_wrong_second));
            else
                holder.tvTitleResult.setTextColor(context.getResources().getColor(R.color.percent_wrong_three));
            // titleFromType is shown as given, with no formatting.
            holder.tvTitleFromType.setText(myContent.titleFromType);

            // ResultType "done" shows the right-answer marker, "wrong" the wrong-answer marker,
            // and any other value hides the marker while keeping its space.
            if(myContent.ResultType.equals("done"))
            {
                holder.ivIfDone.setVisibility(View.VISIBLE);
                // isAnimation marks that the fade-in has already run, so rebinding after a scroll
                // only sets the icon.
                if(myContent.isAnimation)
                {
                    holder.ivIfDone.setImageDrawable(context.getResources().getDrawable(R.drawable.title_right_07));
                    holder.ivNewRight.setVisibility(View.VISIBLE);
                }
                else
                {
                    // The first bind of an answered title sends an analytics event carrying the
                    // question id. It happens once, because isAnimation is set below.
                    String IDTrainStr=myContent.titleId;
                    HashMap<String, String> myIDTrainMap = new HashMap<String, String>();
                    myIDTrainMap.put("IDTrain", IDTrainStr);
                    MobclickAgent.onEvent(context, "ID_train", myIDTrainMap);
                    holder.ivNewRight.setVisibility(View.VISIBLE);
                    holder.ivIfDone.setImageDrawable(context.getResources().getDrawable(R.drawable.title_right_07));
                    // Fades the marker in from fully transparent to fully opaque over 1500 ms.
                    AlphaAnimation alphaAnimTemp = new AlphaAnimation(0, 1);
                    alphaAnimTemp.setDuration(1500);
                    holder.ivIfDone.startAnimation(alphaAnimTemp);
                    myContent.isAnimation=true;
                    // Also sets the flag on HomeFrag.TitleList at this item's index within the
                    // title section. For example, position 4 with sizes 1,2,1 before it gives
                    // index 0. HomeFrag.TitleList must be at least as long as the title section,
                    // or this get throws.
                    HomeFrag.TitleList.get(position-RecordList.size()- NewIncorrectList.size()-OtherSubjectList.size()).isAnimation=true;
                    // Stores the updated item under "TitleList" plus the same index, so the flag
                    // is kept in the cache too.
                    mCache.put("TitleList"+(position-RecordList.size()- NewIncorrectList.size()-OtherSubjectList.size()),myContent);
                }
            }
            else if(myContent.ResultType.equals("wrong"))
            {
                // Same once-only flow as "done", but with the wrong-answer icon, and the lower
                // marker stays hidden.
                holder.ivIfDone.setVisibility(View.VISIBLE);
                if(myContent.isAnimation)
                {
                    holder.ivIfDone.setImageDrawable(context.getResources().getDrawable(R.drawable.title_wrong_08));
                }
                else
                {
                    String IDTrainStr=myContent.titleId;
                    HashMap<String, String> myIDTrainMap = new HashMap<String, String>();
                    myIDTrainMap.put("IDTrain", IDTrainStr);
                    MobclickAgent.onEvent(context, "ID_train", myIDTrainMap);
                    holder.ivIfDone.setImageDrawable(context.getResources().getDrawable(R.drawable.title_wrong_08));
                    AlphaAnimation alphaAnimTemp = new AlphaAnimation(0, 1);
                    alphaAnimTemp.setDuration(1500);
                    holder.ivIfDone.startAnimation(alphaAnimTemp);
                    myContent.isAnimation=true;
                    // Uses the same index rule as the "done" branch to mark HomeFrag.TitleList.
                    HomeFrag.TitleList.get(position-RecordList.size()- NewIncorrectList.size()-OtherSubjectList.size()).isAnimation=true;
                    mCache.put("TitleList"+(position-RecordList.size()-NewIncorrectList.size()-OtherSubjectList.size()),myContent);
                }
            }
            else
            {
                // INVISIBLE rather than GONE, so unanswered rows keep the same layout width as
                // answered ones.
                holder.ivIfDone.setVisibility(View.INVISIBLE);
            }
        }
        else if(myContent!=null&&myContent.contentType.equals("other_subject"))
        {

            // The section title shows only on the first other-subject row, which sits right after
            // the record and new-incorrect rows.
            if(position-RecordList.size()- NewIncorrectList.size()==0)
            {
                holder.tvOtherSubjectTitle.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.tvOtherSubjectTitle.setVisibility(View.GONE);
            }

            // Same three-part key point limit as the title rows. It also overwrites keyPoint on
            // the item.
            String[] keyPointTemp=myContent.keyPoint.split("\\|");
            if(keyPointTemp.length>3)//如果超过3个知识点则只显示3个
                myContent.keyPoint=keyPointTemp[0]+"|"+keyPointTemp[1]+"|"+keyPointTemp[2];
            holder.tvOtherSubjectKnowledgePoint.setText(myContent.keyPoint);
            // Shows the placeholder first. If decodeFile cannot read picPath it returns null, and
            // the placeholder stays instead of a recycled image.
            holder.ivOtherSubjectStem.setImageResource(R.drawable.preloading);
            // Decodes the full image file on the calling thread each time the row is bound.
            Bitmap bitmap= BitmapFactory.decodeFile(myContent.picPath);
            if(bitmap!=null)
            {
                holder.ivOtherSubjectStem.setImageBitmap(bitmap);
            }
            holder.tvOtherSubjectCourse.setText(myContent.subject);

        }
        else if(myContent!=null&&myContent.contentType.equals("result"))
        {
            // Progress is read from the static GPUtils strings and not from the item. A
            // completeCount of "0" to "4" shows "n of 5 done" with the unfinished icon. Any other
            // value shows the score panel.
            holder.tvjindu.setVisibility(View.VISIBLE);
            if(GPUtils.completeCount.equals("0"))
            {
                holder.ivResultShow.setImageResource(R.drawable.unfished_small);
                holder.lyResultShow.setVisibility(View.GONE);
                holder.tvjindu.setText("已完成0/5");
            }
            else if(GPUtils.completeCount.equals("1"))
            {
                holder.ivResultShow.setImageResource(R.drawable.unfished_small);
                holder.lyResultShow.setVisibility(View.GONE);
                holder.tvjindu.setText("已完成1/5");
            }
            else if(GPUtils.completeCount.equals("2"))
            {
                holder.ivResultShow.setImageResource(R.drawable.unfished_small);
                holder.lyResultShow.setVisibility(View.GONE);
                holder.tvjindu.setText("已完成2/5");
            }
            else if(GPUtils.completeCount.equals("3"))
            {
                holder.ivResultShow.setImageResource(R.drawable.unfished_small);
                holder.lyResultShow.setVisibility(View.GONE);
                holder.tvjindu.setText("已完成3/5");
            }
            else if(GPUtils.completeCount.equals("4"))
            {
                holder.ivResultShow.setImageResource(R.drawable.unfished_small);
                holder.lyResultShow.setVisibility(View.GONE);
                holder.tvjindu.setText("已完成4/5");
            }
            else{
                // Only the six scores 0, 20, 40, 60, 80 and 100 choose an image. Any other score
                // leaves the image the recycled view already had.
                if (GPUtils.score.equals("0"))
                {
                    holder.ivResultShow.setImageResource(R.drawable.score0_small);
                    holder.tvjindu.setVisibility(View.GONE);
                }
                else if (GPUtils.score.equals("20"))
                {
                    holder.ivResultShow.setImageResource(R.drawable.score20_small);
                    holder.tvjindu.setVisibility(View.GONE);
                }
                else if (GPUtils.score.equals("40"))
                {
                    holder.ivResultShow.setImageResource(R.drawable.score40_small);
                    holder.tvjindu.setVisibility(View.GONE);
                }
                else if (GPUtils.score.equals("60"))
                {
                    holder.ivResultShow.setImageResource(R.drawable.score60_small);
                    holder.tvjindu.setVisibility(View.GONE);
                }
                else if (GPUtils.score.equals("80"))
                {
                    holder.ivResultShow.setImageResource(R.drawable.score80_small);
                    holder.tvjindu.setVisibility(View.GONE);
                }
                else if (GPUtils.score.equals("100"))
                {
                    holder.ivResultShow.setImageResource(R.drawable.score100_small);
                    holder.tvjindu.setVisibility(View.GONE);
                }
                // Hides the progress text whatever the score, including scores that match none of
                // the cases above.
                holder.tvjindu.setVisibility(View.GONE);
                holder.lyResultShow.setVisibility(View.VISIBLE);
                // The time text is shown as GPUtils holds it.
                holder.tvResultShowTime.setText(GPUtils.timeConsuming);
                String percentStr=GPUtils.resultWing+"%";
                // resultWing is parsed as a number for each comparison, and Double.parseDouble
                // throws if it is not numeric. The colour bands match the title rows: for example,
                // "35" gets the first colour and "80" the third.
                if(Double.parseDouble(GPUtils.resultWing)<40)
                {
                    holder.tvResultShowPercent.setTextColor(context.getResources().getColor(R.color.percent_wrong_first));
                }
                else if(Double.parseDouble(GPUtils.resultWing)>=40&&Double.parseDouble(GPUtils.resultWing)<80)
                {
                    holder.tvResultShowPercent.setTextColor(context.getResources().getColor(R.color.percent_wrong_second));
                }
                else
                {
                    holder.tvResultShowPercent.setTextColor(context.getResources().getColor(R.color.percent_wrong_three));
                }
                holder.tvResultShowPercent.setText(percentStr);

            }

        }
        else if(myContent!=null&&myContent.contentType.equals("old_incorrect"))
        {
            /**历史错题*/
            if(position-RecordList.size()- NewIncorrectList.size()-OtherSubjectList.size()-TitleList.size()-ResultList.size()-SmartList.size()==0)
            {
                // Only the first IncorrectList row shows the header. Its position minus all six
                // earlier list sizes is 0.
                holder.llContentType.setVisibility(View.VISIBLE);
                holder.tvContentType.setText("历史错题");
            }
            else
            {
                holder.llContentType.setVisibility(View.GONE);
            }
            // Older incorrect rows always show the wrong icon, with no fade.
            holder.ivIfDone.setVisibility(View.VISIBLE);
            holder.ivIfDone.setImageDrawable(context.getResources().getDrawable(R.drawable.title_wrong_08));
            holder.tvSubject.setText(myContent.subject);
            // Here the from-type label shows the item's time formatted by GPUtils.setTimeStamp,
            // instead of titleFromType.
            holder.tvTitleFromType.setText(GPUtils.setTimeStamp(myContent.time));
            // Same three-part key point limit as the other rows, and it also changes the stored
            // keyPoint.
            String[] keyPointTemp=myContent.keyPoint.split("\\|");
            if(keyPointTemp.length>3)//如果超过3个知识点则只显示3个
                myContent.keyPoint=keyPointTemp[0]+"|"+keyPointTemp[1]+"|"+keyPointTemp[2];
            holder.tvKeyPoint.setText(myContent.keyPoint);
            // Items with inCorrectType "camera" show a photo from picPath and a fixed label in
            // place of the HTML stem and the wrong-answer percentage.
            if(myContent.inCorrectType.equals("camera"))
            {

                holder.tvStudent.setVisibility(View.GONE);
                holder.wvTitleStem.setVisibility(View.GONE);
                holder.ivTitleStem.setVisibility(View.VISIBLE);
                Bitmap bit=BitmapFactory.decodeFile(myContent.picPath);
                // If the file cannot be decoded, bit is null and the image view ends up empty.
                holder.ivTitleStem.setImageBitmap(bit);
                holder.tvTitleResult.setText("自拍题");
                holder.tvTitleResult.setTextColor(context.getResources().getColor(R.color.percent_wrong_first));			}
            else
            {
                // Other incorrect items show the HTML stem and the wrong-answer percentage,
                // coloured like the title rows.
                holder.tvStudent.setVisibility(View.VISIBLE);
                holder.wvTitleStem.setVisibility(View.VISIBLE);
                holder.ivTitleStem.setVisibility(View.GONE);
                holder.wvTitleStem.loadDataWithBaseURL(null,myContent.titleStem, mimeType, "utf-8", null);

                //计算错误率
                int percent=wrongPercent(myContent);
                holder.tvTitleResult.setText(percent+"%");
                if(percent<40)
                    holder.tvTitleResult.setTextColor(context.getResources().getColor(R.color.percent_wrong_first));
                else if(percent>=40&&percent<80)
                    holder.tvTitleResult.setTextColor(context.getResources().getColor(R.color.percent_wrong_second));
                else
                    holder.tvTitleResult.setTextColor(context.getResources().getColor(R.color.percent_wrong_three));

            }

        }
        else if(myContent!=null&&myContent.contentType.equals("new_incorrect"))
        {
            /**新错题*/
            holder.ivIfDone.setVisibility(View.VISIBLE);
            // New incorrect rows never show the section header. They are laid out like the older
            // incorrect rows above, but the marker fades in once.
            holder.llContentType.setVisibility(View.GONE);
            holder.tvSubject.setText(myContent.subject);
            // Shows the formatted time, as the older incorrect rows do.
            holder.tvTitleFromType.setText(GPUtils.setTimeStamp(myContent.time));
            String[] keyPointTemp=myContent.keyPoint.split("\\|");
            if(keyPointTemp.length>3)//如果超过3个知识点则只显示3个
                myContent.keyPoint=keyPointTemp[0]+"|"+keyPointTemp[1]+"|"+keyPointTemp[2];
            holder.tvKeyPoint.setText(myContent.keyPoint);
            // The camera and HTML cases are the same as in the older incorrect rows.
            if(myContent.inCorrectType.equals("camera"))
            {

                holder.tvStudent.setVisibility(View.GONE);
                holder.wvTitleStem.setVisibility(View.GONE);
                holder.ivTitleStem.setVisibility(View.VISIBLE);
                Bitmap bit=BitmapFactory.decodeFile(myContent.picPath);
                holder.ivTitleStem.setImageBitmap(bit);
                holder.tvTitleResult.setText("自拍题");
                holder.tvTitleResult.setTextColor(context.getResources().getColor(R.color.percent_wrong_first));
            }
            else
            {
                holder.tvStudent.setVisibility(View.VISIBLE);
                holder.wvTitleStem.setVisibility(View.VISIBLE);
                holder.ivTitleStem.setVisibility(View.GONE);
                holder.wvTitleStem.loadDataWithBaseURL(null,myContent.titleStem, mimeType, "utf-8", null);
                //计算错误率
                int percent=wrongPercent(myContent);
                holder.tvTitleResult.setText(percent+"%");
                if(percent<40)
                    holder.tvTitleResult.setTextColor(context.getResources().getColor(R.color.percent_wrong_first));
                else if(percent>=40&&percent<80)
                    holder.tvTitleResult.setTextColor(context.getResources().getColor(R.color.percent_wrong_second));
                else
                    holder.tvTitleResult.setTextColor(context.getResources().getColor(R.color.percent_wrong_three));
            }

            // The fade plays only on the first bind. After that the flag is set and the icon is
            // just drawn.
            if(myContent.isAnimation)
            {
                holder.ivIfDone.setImageDrawable(context.getResources().getDrawable(R.drawable.title_wrong_08));
            }
            else
            {
                holder.ivIfDone.setImageDrawable(context.getResources().getDrawable(R.drawable.title_wrong_08));
                AlphaAnimation alphaAnimTemp = new AlphaAnimation(0, 1);
                alphaAnimTemp.setDuration(1500);
                holder.ivIfDone.startAnimation(alphaAnimTemp);
                myContent.isAnimation=true;
                // These items are cached under their own cacheKey, not under a "TitleList" index.
                // HomeFrag.TitleList is not touched.
                mCache.put(myContent.cacheKey,myContent);
            }

        }

        /**我的记录*/
        else if(myContent!=null&&myContent.contentType.equals("record"))
        {
            // The record row shows static GPUtils counters. The values are joined to "" so they
            // become text.
            holder.tvRecordCamera.setText(""+GPUtils.wrongCountCamera);
            holder.tvRecordDays.setText(""+GPUtils.useDay);
            holder.tvRecordNum.setText(""+GPUtils.totalCount);
            // isRefreshRightCount asks for the count-up animation. It is cleared right after
            // setRightCount, so later binds show the plain number until the flag is set again.
            if(GPUtils.isRefreshRightCount)
            {
                setRightCount();
                GPUtils.isRefreshRightCount=false;
            }
            else
            {
                holder.tvRecordRightCount.setText(""+GPUtils.rightCount);
            }
            // The upper area and its text take clicks, but the camera label does not. No listener
            // is set here, so where clicks go depends on the code that handles the list.
            holder.rlRecordUp.setClickable(true);
            holder.tvRecordText1.setClickable(true);
            holder.tvRecordCameraButton.setClickable(false);
        }
        else if(myContent!=null&&myContent.contentType.equals("smart"))
        {
            // While wrongCount is 0 this first set is skipped, and the text view keeps what it
            // had. The check below then decides if the row is shown at all.
            if(GPUtils.wrongCount!=0)
                holder.tvSmartKeyPoint.setText(GPUtils.lastKnowledgePointStr.replace("\n",""));
            // An empty knowledge point string hides the whole smart layout. Otherwise the string
            // is shown with its newlines removed.
            if(GPUtils.lastKnowledgePointStr.equals(""))
            {
                holder.rlSmartLayoutAll.setVisibility(View.GONE);
            }
            else
            {
                holder.rlSmartLayoutAll.setVisibility(View.VISIBLE);
                holder.tvSmartKeyPoint.setText(GPUtils.lastKnowledgePointStr.replace("\n",""));
            }

        }

        // May be a view other than the convertView passed in, if a reused view without a tag was
        // replaced.
        return convertView;
    }

    /**
     * The share of wrong answers in percent, rounded down; 0 when the question has no answers yet.
     */
    private static int wrongPercent(Content content) {
        // parseInt throws if either count is null or not an integer. Example: 3 wrong and 4 right
        // gives total 7, and 300/7 = 42. If incorrect*100 overflows int, the result is wrong.
        int incorrect = Integer.parseInt(content.incorrectCount);
        int total = incorrect + Integer.parseInt(content.correctCount);
        return total == 0 ? 0 : incorrect * 100 / total;
    }

    /******************获取正确做题数*******************************/
    void setRightCount()

    {
        // If the animation value has already reached the target, or the target is 3 or less, the
        // number is shown at once. From 4 to 20 it rises by one every 100 ms. Above 20 it rises in
        // growing steps. In each case the text goes to holder.tvRecordRightCount, which is the
        // record row bound most recently.
        if(rightCountTemp>=GPUtils.rightCount)
        {
            holder.tvRecordRightCount.setText(""+GPUtils.rightCount);
        }
        else if(GPUtils.rightCount<=3)
        {
            holder.tvRecordRightCount.setText(""+GPUtils.rightCount);
        }
        else if(GPUtils.rightCount<=20)
        {
            // The null check keeps a second call during a running animation from starting another
            // timer. That call shows nothing new.
            if(timer==null)
            {
                timer=new Timer();
                // No delay, then one tick every 100 ms on the Timer's own background thread.
                timer.schedule(new TimerTask(){

                            public void run() {
                                runOnUiThread(new Runnable(){

                                            public void run() {
                                                // Example with 12 right answers and the value
                                                // starting at 0: ticks 1 to 12 show 1 to 12, and
                                                // tick 13 finds 12 ≥ 12, shows the final value and
                                                // stops, about 1.3 s in all.
                                                if(rightCountTemp>=GPUtils.rightCount)
                                                {
                                                    mHandler.sendEmptyMessage(0);
                                                    // Put back to 0 so the next refresh counts up from
                                                    // zero. This also stops the first test in
                                                    // setRightCount from skipping that refresh.
                                                    rightCountTemp=0;
                                                    // Cancels and clears the timer from inside its own
                                                    // task. This lets a later setRightCount call start a
                                                    // new one.
                                                    timer.cancel();
                                                    timer=null;
                                                }
                                                else
                                                {
                                                    // Changed on the timer thread. mHandler reads it
                                                    // later, so the shown number is the value at the
                                                    // time the message is handled.
                                                    rightCountTemp++;
                                                    mHandler.sendEmptyMessage(1);
                                                }
                                            }
                                        });
                            }

                            // runs directly on the timer thread; UI updates go through mHandler
                            private void runOnUiThread(Runnable runnable) {
                                runnable.run();
                            }},0,100);
            }
        }
        else
        {
            if(timer==null)
            {
                timer=new Timer();
                // Each large-count animation starts at tick 0, so its first step adds nothing.
                num=0;
                timer.schedule(new TimerTask(){
                            public void run() {
                                runOnUiThread(new Runnable(){public void run(){
                                    // The step grows with the tick count: rightCount*num/20, using
                                    // integer division. For 40 right answers the steps are 0, 2,
                                    // 4, 6, 8, 10, 12, giving totals 0, 2, 6, 12, 20, 30, 42.
                                    rightCountTemp+=GPUtils.rightCount*num/20;
                                    num++;
                                    // When the running total reaches or passes the target (42 ≥ 40
                                    // above), the final message shows the true count rather than
                                    // the overshoot. Then the value is reset and the timer is
                                    // cancelled.
                                    if(rightCountTemp>=GPUtils.rightCount)
                                    {
                                        mHandler.sendEmptyMessage(0);
                                        rightCountTemp=0;
                                        timer.cancel();
                                        timer=null;
                                    }
                                    else
                                    {
                                        // Shows the partial total at the time the handler runs.
                                        mHandler.sendEmptyMessage(1);
                                    }

                                }});}

                            // runs directly on the timer thread; UI updates go through mHandler
                            private void runOnUiThread(Runnable runnable) {
                                runnable.run();
                            }}
                        ,0,100);
            }
        }

    }
    /**
     * Built with the no-argument Handler constructor while the adapter is being constructed, so
     * messages run on that thread's Looper. Message 1 shows the running value and message 0 shows
     * the final GPUtils.rightCount. Both write to the record counter the shared holder points at
     * when the message is handled.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what ==1)
            {
                holder.tvRecordRightCount.setText(""+rightCountTemp);
            }
            else if(msg.what==0)
            {
                holder.tvRecordRightCount.setText(""+GPUtils.rightCount);
            }
        };
    };



}
