/*
 * Shows a list of wrong-answer records read through the SQLite helper, starting from the cursor's
 * last row and going backwards ten rows at a time. Each onResume starts GetCountTask, which
 * queries every row on a background thread, reads the first page into a private list, then swaps
 * that list and the new cursor in and binds a fresh adapter. When the list view asks for more,
 * loadData reads further pages from the same open cursor after a one-second delay on the
 * main-thread Handler. Clicking a picture row opens WrongCameraActivity and a text row opens
 * ShowWrongActivity, while the action bar can launch CropImage to photograph a new question. The
 * cursor, maxCount and loadMoreCount are shared by the task and the paging code, so their values
 * must stay consistent between the two.
 */
package com.belvatia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatia.CropImage.CropImage;
import com.belvatia.GPSqlite.GP_SQLiteOpenHelper;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.VolleyResponseModel.Content;
import com.belvatia.utils.StringUtils;
import com.belvatia.view.LoadMoreListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class WrongTopicActivity extends Activity implements LoadMoreListView.LoadMoreHandler {
    private ImageButton wrongbackbn = null;
    private static LoadMoreListView wrongsubjectlv;
    private WrongSubjectAdapter wrongsubjectlistadapter;
    private GP_SQLiteOpenHelper gpOpenHelper;
    private Context context;
    /**
     * Opened by GetCountTask and kept open for paging; each reload replaces it, and onDestroy
     * closes it.
     */
    private Cursor myCursor;
    /**
     * Rows consumed so far, counted back from the last row; rows dropped for an empty keyPoint
     * still count.
     */
    private int loadMoreCount = 0;
    private int maxCount = 0;
    private Boolean isTakePic = false;
    /**
     * Last clicked row, sent to the detail page and used to restore the scroll position after the
     * next reload.
     */
    private int wrongPosition;
    public static ArrayList<Content> WrongSubjectDataList;
    /**
     * Created in onResume; loadMore posts onto it, and it only fires once GetCountTask has set an
     * adapter.
     */
    private Handler mHandler;
    private TextView title;
    private TextView takePic;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView or Android throws; setFeatureInt
        // then installs the custom title layout.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        context = this;
        setContentView(R.layout.wrong_subject_record);
        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.action_bar_white);

        title = (TextView) findViewById(R.id.action_bar_tv_center);
        title.setText("错题本");
        wrongbackbn = (ImageButton) findViewById(R.id.action_bar_ib_back);
        wrongbackbn.setOnClickListener(wrongbackListener);
        takePic = (TextView) findViewById(R.id.action_bar_tv_right);
        takePic.setText("拍错题");
        takePic.setTextColor(getResources().getColor(R.color.action_bar_background));
        takePic.setOnClickListener(takePicListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("WrongSubjectListActivity");
        MobclickAgent.onResume(this.context);
        MobclickAgent.onEvent(context, "ShowWrongFrag");
        gpOpenHelper = GP_SQLiteOpenHelper.getInstance(context);
        wrongsubjectlv = (LoadMoreListView) findViewById(R.id.wrong_subject_list);
        wrongsubjectlv.setLoadMoreHandler(this);
        wrongsubjectlv.setLoadMoreEndPositon(2);
        // Creates the static list on first resume; GetCountTask replaces it once the new rows are
        // read. The adapter always reads the field, not the object it was built with.
        if (WrongSubjectDataList == null) {
            WrongSubjectDataList = new ArrayList<Content>();
        }
        // Reloads on every resume, so records added or removed in the pages opened from here show
        // up when the user returns.
        GetAllData();
        mHandler = new Handler();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending loadMore run so loadData cannot read the cursor after it is closed
        // below.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (myCursor != null) {
            myCursor.close();
        }
    }

    private void GetAllData() {
        GetCountTask getcountTask = new GetCountTask();
        getcountTask.execute();
    }

    /**
     * Reads the next page of up to ten rows. With maxCount 25 after the first page (loadMoreCount
     * 10), 20 < 25 reads ten rows and sets the count to 20; next time 30 < 25 fails, so five rows
     * are read, the count becomes 25 and the list is told no data remains.
     */
    private void loadData() {
        int loadCountTemp = 0;
        if ((loadMoreCount + 10) < maxCount) {   //查完加上10未查完
            loadMoreCount += 10;
            loadCountTemp = 10;
        } else { //查完大于最大数目
            loadCountTemp =  maxCount - loadMoreCount;
            loadMoreCount = maxCount;
            wrongsubjectlv.notifyDataLoadEnd();

        }
        // The cursor sits one row above the last row read; each pass reads and then steps back,
        // continuing the backward walk.
        for (int i = 0; i < loadCountTemp; i++) {
            Content myContent = readContent();
            // Rows with an empty keyPoint are skipped, so a page can add fewer items than
            // loadCountTemp.
            if(!StringUtils.isEmpty(myContent.keyPoint)) {
                WrongSubjectDataList.add(myContent);
            }
            myCursor.moveToPrevious();
        }
    }

    /** Reads the cursor's current row into a Content; both the first page and loadData use it. */
    private Content readContent() {
        Content myContent = new Content();
        myContent.titleId =  myCursor.getString( myCursor.getColumnIndex("titleId") );
        myContent.subject =  myCursor.getString( myCursor.getColumnIndex("subject"));
        myContent.keyPoint =  myCursor.getString( myCursor.getColumnIndex("keyPoint"));
        myContent.inCorrectType =  myCursor.getString( myCursor.getColumnIndex("incorrect_type"));
        myContent.contentType =   myCursor.getString( myCursor.getColumnIndex("content_type"));
        myContent.titleFromType =  myCursor.getString( myCursor.getColumnIndex("title_from_type"));
        myContent.correctCount =  myCursor.getString( myCursor.getColumnIndex("correctCount"));
        myContent.incorrectCount =  myCursor.getString( myCursor.getColumnIndex("incorrectCount"));
        myContent.titleType =  myCursor.getString( myCursor.getColumnIndex("title_type"));
        myContent.titleStem =  myCursor.getString(myCursor.getColumnIndex("title_stem"));
        myContent.titleAOption =  myCursor.getString( myCursor.getColumnIndex("title_a_option"));
        myContent.titleBOption =  myCursor.getString( myCursor.getColumnIndex("title_b_option"));
        myContent.titleCOption =  myCursor.getString( myCursor.getColumnIndex("title_c_option"));
        myContent.titleDOption =  myCursor.getString( myCursor.getColumnIndex("title_d_option"));
        myContent.wrongOption = myCursor.getString(myCursor.getColumnIndex("wrongOption"));
        myContent.titleResult =  myCursor.getString( myCursor.getColumnIndex("title_result"));
        myContent.titleAnalysis =  myCursor.getString( myCursor.getColumnIndex("title_analysis"));
        myContent.picPath =  myCursor.getString(myCursor.getColumnIndex("picture_url"));
        myContent.time =  myCursor.getString( myCursor.getColumnIndex("time_stamp"));
        myContent.grade =  myCursor.getString( myCursor.getColumnIndex("grade"));
        myContent.ResultType = myCursor.getString(myCursor.getColumnIndex("result_type"));
        // subtype is the only column read as an int.
        myContent.subtype = myCursor.getInt(myCursor.getColumnIndex("subtype"));
        // wrong_memo is optional; getColumnIndex returns -1 when the query lacks it, and memo is
        // then left unset.
        if(myCursor.getColumnIndex("wrong_memo") != -1){
            myContent.memo = myCursor.getString(myCursor.getColumnIndex("wrong_memo"));
        }
        return myContent;
    }

    private View.OnClickListener wrongbackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
                finish();
        }
    };

    private View.OnClickListener takePicListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(context,"WrongTabCamara");
            Intent intent = new Intent(context, CropImage.class);
            startActivity(intent);
        }
    };

    /**
     * Decodes the whole file at full size on the calling thread; if the path does not decode, the
     * view keeps whatever image it already had.
     */
    private void setImage(ImageView iv, String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            iv.setImageBitmap(bitmap);
        }
    }

    @Override
    public void loadMore() {
        // Waits one second, then reads the page on the main thread and refreshes the adapter so
        // the appended items appear.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData();
                wrongsubjectlistadapter.notifyDataSetChanged();
            }
        },1000);
    }

    /**
     * Records whose inCorrectType is "new" show the stem as text; any other value shows the
     * picture at picPath.
     */
    public class WrongSubjectAdapter extends BaseAdapter {
        private LayoutInflater wrongsubjectInflater = null;
        private final int TYPE_PIC = 1;
        private final int TYPE_TEXT = 2;

        /**
         * Only the inflater is kept; the list argument is not stored.
         */
        private WrongSubjectAdapter(Context context, ArrayList<Content> WrongSubjectDataList) {
            wrongsubjectInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return WrongSubjectDataList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // position must be inside the list, because getItem returns null past the end and
            // inCorrectType is read from the result.
            return ((getItem(position).inCorrectType.equals("new")) ? TYPE_TEXT : TYPE_PIC);
        }

        @Override
        public Content getItem(int position) {
            return ((position < WrongSubjectDataList.size()) ? WrongSubjectDataList.get(position) : null);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Content wrongContent = getItem(position);
            int type = getItemViewType(position);
            ViewHolder holder;

            // Rows are recycled through the ViewHolder tag. Both switch branches set the
            // visibility of both views, so a recycled row that changes type is fully reset.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = wrongsubjectInflater.inflate(R.layout.wrong_subject_record_item, null);
                holder.wrongKeypoint = (TextView) convertView.findViewById(R.id.tv_wrong_keypoint);
                holder.timeText = (TextView) convertView.findViewById(R.id.tv_wrong_time);
                holder.stemText = (TextView) convertView.findViewById(R.id.wrong_tv_stem);
                holder.takePic = (ImageView) convertView.findViewById(R.id.wrong_iv_stem);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            switch (type) {
                case TYPE_PIC:
                    holder.takePic.setVisibility(View.VISIBLE);
                    holder.stemText.setVisibility(View.GONE);
                    setImage(holder.takePic, wrongContent.picPath);
                    break;
                case TYPE_TEXT:
                    holder.stemText.setVisibility(View.VISIBLE);
                    holder.takePic.setVisibility(View.GONE);
                    holder.stemText.setText(getStemText(wrongContent.titleStem));
                    break;
            }

            // For example, subject "Math" and keyPoint "Fractions" give "Math-Fractions".
            holder.wrongKeypoint.setText(wrongContent.subject + "-" + wrongContent.keyPoint);
            holder.timeText.setText(GPUtils.setTimeStamp(wrongContent.time));
            return convertView;
        }
    }

    /**
     * Removes images, then joins the text of every p element with no separator, e.g.
     * "<p>1+1=</p><img src=x><p>?</p>" gives "1+1=?". Null input returns null, and input with no p
     * element returns "".
     */
    private String getStemText(String htmls){
        String titlestem = "";
        if(htmls != null) {
            Document document = Jsoup.parse(htmls);
            document.select("img").remove();
            Elements p = document.select("p");

            for (Element data : p) {
                //避免产生空行
                if (data.text() != "")
                    titlestem += data.text();
            }
        }else{
            titlestem = null;
        }
        return titlestem;
    }

    class ViewHolder {
        public TextView wrongKeypoint;
        public TextView timeText;
        public TextView stemText;
        public ImageView takePic;
    }

    /**
     * Runs the query off the UI thread and fills its own list, so the list the adapter is reading
     * does not change until onPostExecute swaps it in on the UI thread.
     */
    class GetCountTask extends AsyncTask<Void, Integer, Integer> {
        private Cursor oldCursor;
        private ArrayList<Content> dataList = new ArrayList<Content>();

        @Override
        protected void onPreExecute() {
            // Saves the current cursor on the UI thread before doInBackground replaces the field,
            // so the old cursor can be closed after the swap.
            oldCursor = myCursor;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            dataList.clear();
            try {
                myCursor = gpOpenHelper.select();
                maxCount = myCursor.getCount();
                // The first page is capped at ten rows: 25 rows give loadMoreCount 10, and 7 rows
                // give 7.
                if (maxCount > 10) { //最多一次查10条数据
                    loadMoreCount = 10;
                } else {
                    loadMoreCount = maxCount;
                }
            } catch (Exception e) {

            }
            if (myCursor != null) {
                // Reading starts at the last row and moves backwards, the same order loadData
                // continues.
                myCursor.moveToLast();
                for (int i = 0; i < loadMoreCount; i++) {
                    Content myContent = readContent();
                    if(!StringUtils.isEmpty(myContent.keyPoint)) {
                        dataList.add(myContent);
                    }
                    myCursor.moveToPrevious();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(Integer integer) {
            WrongSubjectDataList = dataList;
            // The old cursor is closed only when a different cursor has replaced it, since the new
            // cursor is still needed for paging.
            if (oldCursor != null && oldCursor != myCursor) {
                oldCursor.close();
            }
            // A new adapter and click listener are bound on every reload.
            wrongsubjectlistadapter = new WrongSubjectAdapter(context, WrongSubjectDataList);
            wrongsubjectlv.setAdapter(wrongsubjectlistadapter);
            wrongsubjectlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View arg1, final int position, long arg3) {
                    wrongPosition = position;
                    // Types 1 and 2 match the adapter's TYPE_PIC and TYPE_TEXT.
                    int type = wrongsubjectlistadapter.getItemViewType(position);

                    switch (type) {
                        case 1: //照片
                            Intent intentpic = new Intent(context, WrongCameraActivity.class);
                            Bundle myBundlepic = new Bundle();
                            myBundlepic.putInt("position", wrongPosition);
                            myBundlepic.putString("contentType", "wrong_record");
                            myBundlepic.putString("flag", "wrong");
                            myBundlepic.putBoolean("isDeleteAble", true);
                            intentpic.putExtras(myBundlepic);
                            startActivity(intentpic);
                            break;
                        case 2: //文本
                            Intent intent = new Intent(context, ShowWrongActivity.class);
                            Bundle myBundle = new Bundle();
                            myBundle.putInt("position", wrongPosition);
                            myBundle.putString("contentType", "wrong_record");
                            myBundle.putString("flag", "wrong");
                            myBundle.putBoolean("isDeleteAble", true);
                            intent.putExtras(myBundle);
                            startActivity(intent);
                            break;
                    }
                }
            });
            // Scrolls back to the last clicked row; on the first load wrongPosition is 0.
            wrongsubjectlv.setSelection(wrongPosition);
        }
    }
}
