/*
 * Shows the rows whose inCorrectType is "camera" as a timeline list under one header row, taking
 * them first from ACache entries and then, in pages of up to ten, from the cursor returned by
 * GP_SQLiteOpenHelper.select(). Each onResume rebuilds the static lists, reopens the cursor, reads
 * the first page and schedules a second page one second later. After that, the LoadMoreListView
 * asks for more pages through loadMore, and onLoad tells it whether the cursor is used up.
 * GetAllData and loadData share loadMoreCount and myCursor, and each read starts from the cursor
 * position the previous one left. Tapping the header opens CropImage, and tapping a data row opens
 * ShowWrongActivity.
 */
package com.belvatia.frag;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatia.CropImage.CropImage;
import com.belvatia.GPSqlite.GP_SQLiteOpenHelper;
import com.belvatia.GPUtils.ACache;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.activity.ShowWrongActivity;
import com.belvatia.VolleyResponseModel.Content;
import com.belvatia.view.LoadMoreListView;
import com.belvatia.view.NoClickWebView;
import com.belvatia.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

public class WrongTopicFrag extends Fragment implements XListView.IXListViewListener, LoadMoreListView.LoadMoreHandler {

	private LoadMoreListView wrongsubjectlv;
	/**
	 * Data rows after the header, in display order. onResume replaces this list, and the adapter
	 * reads it directly, so rows added here appear after notifyDataSetChanged.
	 */
	public static ArrayList<Content> WrongSubjectDataList;
	/**
	 * Holds the single header entry whose contentType is "wrongbackground". It always sits at list
	 * position 0, ahead of every data row.
	 */
	public static	ArrayList<Content> BackGroundList;
	private Context context;
	private WrongSubjectAdapter wrongsubjectlistadapter;
	private ACache mCache;
	private TextView nowrong;
	private GP_SQLiteOpenHelper gpOpenHelper;
	private int scrolledX, scrolledY;
	private boolean isFirstIn;
	private int wlindex;
	/**
	 * The last tapped list position. It survives pause and resume, so onResume can scroll back to
	 * it with setSelection.
	 */
	private int wrongPosition;
	private final String mimeType = "text/html";
	private final String encoding = "utf-8";
	private HashMap<String, String> map;
	private ImageView ivNoWrong = null;
	private Handler mHandler;
	/**
	 * Counts cursor rows read so far, not rows shown, because rows that are not "camera" are read
	 * but skipped. It ranges from 0 up to maxCount.
	 */
	private int loadMoreCount = 0;
	/**
	 * Row count of the current cursor. It is fixed when GetAllData opens the cursor.
	 */
	private int maxCount = 0;
	/**
	 * One cursor is kept open across pages, and loadData reads from wherever it was left. It is
	 * closed before a new select and in onDestroy.
	 */
	private Cursor myCursor;
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.wrong_subject_record,  container, false);
	}
    
    public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		mCache=ACache.get(getActivity());
		// The activity lookup finds these views because onActivityCreated runs after onCreateView
		// has built the fragment's layout.
		nowrong=(TextView)getActivity().findViewById(R.id.no_wrong);
		ivNoWrong = (ImageView)getActivity().findViewById(R.id.iv_no_wrong);
	}
    
    public void onResume() {
		super.onResume();
		
		// These page and session analytics calls are paired with the onPageEnd and onPause calls
		// in onPause.
		MobclickAgent.onPageStart("WrongSubjectListActivity");
		MobclickAgent.onResume(getActivity());
		MobclickAgent.onEvent(context,"ShowWrongFrag");
		gpOpenHelper=GP_SQLiteOpenHelper.getInstance(context);
		wrongsubjectlv = (LoadMoreListView) getActivity().findViewById(R.id.wrong_subject_list);
		
		// New lists are made on every resume, so returning to the fragment rebuilds the list from
		// the cache and the database instead of appending duplicates.
		WrongSubjectDataList=new ArrayList<Content>();
		BackGroundList=new ArrayList<Content>();
		Content mywrongContent=new Content();
		mywrongContent.contentType = "wrongbackground";
		BackGroundList.add(mywrongContent);
		GetAllData();
		// The adapter must exist before GetAllData's delayed onLoadMore fires, which is one second
		// after GetAllData returns, because that callback notifies it.
		wrongsubjectlistadapter = new WrongSubjectAdapter(getActivity(),BackGroundList,WrongSubjectDataList);
		wrongsubjectlv.setAdapter(wrongsubjectlistadapter);
		wrongsubjectlv.setLoadMoreHandler(this);
		// The rows are read again from the first page, so an end reached before is no longer the end.
		wrongsubjectlv.notifyDataLoadRefreshed();

		wrongsubjectlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, 
					View view,int position, long id) {
				// The position counts the header row, so the first data row arrives as 1.
				// ShowWrongActivity receives that unadjusted value.
				wrongPosition=position;
				if (wrongPosition > 0){
					Intent intent = new Intent(getActivity(),ShowWrongActivity.class);
					Bundle myBundle = new Bundle();
					myBundle.putInt("position", wrongPosition);
					myBundle.putString("contentType", "wrong_record");
					myBundle.putString("flag","wrong");
					intent.putExtras(myBundle);
					startActivity(intent);
				}else{
					Intent intent = new Intent(getActivity(),CropImage.class);
					startActivity(intent);
					MobclickAgent.onEvent(context,"WrongTabCamara");
				}
			}
		});
		wrongsubjectlv.setSelection(wrongPosition);

	}
    
    public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("WrongSubjectListActivity");
		MobclickAgent.onPause(getActivity());
	}
    
    private void GetAllData(){
		// The size is stored as a string and parsed with Integer.parseInt, which throws
		// NumberFormatException if it is not numeric. A missing key skips the cached rows
		// entirely.
		String NewIncorrectListSize=mCache.getAsString("NewIncorrectListSize");
		if (NewIncorrectListSize !=null) {
			// Walks the cached keys from the highest index down: with size 3, it reads
			// NewIncorrectList2, then 1, then 0. Null entries and entries that are not "camera"
			// are skipped.
			for (int i = Integer.parseInt(NewIncorrectListSize) - 1; i >= 0;  i--) {
				Content myContent = (Content) mCache.getAsObject("NewIncorrectList"+ i);
				if (myContent != null && myContent.inCorrectType.equals("camera")) {
					WrongSubjectDataList.add(myContent);
				}
			}
		}
		// Closes the previous resume's cursor before replacing it, so only one cursor stays open.
		if (myCursor != null) {
			myCursor.close();
		}
		myCursor = gpOpenHelper.select();
		// The first page is min(10, maxCount). For example, 25 rows give 10 and 7 rows give 7, and
		// an empty table gives 0, so the loop below reads nothing.
		maxCount=myCursor.getCount();
		if(maxCount>10)
			loadMoreCount=10;
		else
			loadMoreCount=maxCount;
		if (myCursor != null) {
			// Reading starts at the cursor's last row and steps backwards with moveToPrevious, so
			// the cursor's later rows are listed first.
			myCursor.moveToLast();
			for (int i = 0; i < loadMoreCount; i++) {
				Content myContent = new Content();

				myContent.titleId = myCursor.getString(myCursor
						.getColumnIndex("titleId"));
				myContent.subject = myCursor.getString(myCursor
						.getColumnIndex("subject"));
				myContent.keyPoint = myCursor.getString(myCursor
						.getColumnIndex("keyPoint"));
				myContent.inCorrectType = myCursor
						.getString(myCursor
								.getColumnIndex("incorrect_type"));
				myContent.contentType = myCursor
						.getString(myCursor
								.getColumnIndex("content_type"));
				myContent.titleFromType = myCursor
						.getString(myCursor
								.getColumnIndex("title_from_type"));
				myContent.correctCount = myCursor
						.getString(myCursor
								.getColumnIndex("correctCount"));
				myContent.incorrectCount = myCursor
						.getString(myCursor
								.getColumnIndex("incorrectCount"));
				myContent.titleType = myCursor
						.getString(myCursor
								.getColumnIndex("title_type"));
				myContent.titleStem = myCursor
						.getString(myCursor
								.getColumnIndex("title_stem"));
				myContent.titleAOption = myCursor
						.getString(myCursor
								.getColumnIndex("title_a_option"));
				myContent.titleBOption = myCursor
						.getString(myCursor
								.getColumnIndex("title_b_option"));
				myContent.titleCOption = myCursor
						.getString(myCursor
								.getColumnIndex("title_c_option"));
				myContent.titleDOption = myCursor
						.getString(myCursor
								.getColumnIndex("title_d_option"));
				myContent.wrongOption = myCursor
						.getString(myCursor
								.getColumnIndex("wrongOption"));
				myContent.titleResult = myCursor
						.getString(myCursor
								.getColumnIndex("title_result"));
				myContent.titleAnalysis = myCursor
						.getString(myCursor
								.getColumnIndex("title_analysis"));
				myContent.picPath = myCursor
						.getString(myCursor
								.getColumnIndex("picture_url"));
				myContent.time = myCursor
						.getString(myCursor
								.getColumnIndex("time_stamp"));
				myContent.grade = myCursor.getString(myCursor
						.getColumnIndex("grade"));
				myContent.ResultType = myCursor.getString(myCursor
						.getColumnIndex("result_type"));
				// getColumnIndex returns -1 when the result has no wrong_memo column, and then
				// memo keeps its default value.
				if (myCursor.getColumnIndex("wrong_memo") != -1) {
					myContent.memo = myCursor.getString(myCursor.getColumnIndex("wrong_memo"));
				}
				// Only rows of incorrect_type "camera" are shown, but every row read still
				// advances the cursor and counts toward loadMoreCount.
				if (myContent.inCorrectType.equals("camera"))
					WrongSubjectDataList.add(myContent);
				myCursor.moveToPrevious();
			}
		}
		// The empty-state text and image are shown only when neither the cache nor the first
		// cursor page gave a row.
		if (WrongSubjectDataList.size() == 0) {
			nowrong.setVisibility(View.VISIBLE);
			ivNoWrong.setVisibility(View.VISIBLE);
		}
		else{
			nowrong.setVisibility(View.GONE);
			ivNoWrong.setVisibility(View.GONE);
		}
		// The Handler is created here on the main thread, so the delayed loads it posts also run
		// on the main thread and may touch the adapter and views.
		mHandler = new Handler();
		// Schedules the second page right away, one second after the first page is read.
		onLoadMore();

	}
    
    public void onDestroy() {
		super.onDestroy();
		// Drops any pending delayed load so it cannot run against a closed cursor or a destroyed
		// view.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		gpOpenHelper.closeDB();
		if (myCursor != null) {
			myCursor.close();
		}

	}
    
    /**
     * Gives older entries in viewList a placeholder drawable and recycles older bitmaps in
     * bitmapList, skipping any bitmap already recycled. Each handled entry is removed from its
     * list.
     */
    private void recycleMemory() {
		int showCount = 3;
		for (int i = 0; i < viewList.size() - showCount; i++) {
			((ImageView) viewList.get(i)).setImageResource(R.drawable.cat);
			viewList.remove(i);
		}
		for (int i = 0; i < bitmapList.size() - showCount; i++) {
			Bitmap bitmap = (Bitmap) bitmapList.get(i);
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
				System.out.println("recycle ");
			}
			bitmapList.remove(i);
		}
	}

	private void setImage(ImageView iv, String path) {
		  // decodeFile reads the whole file at full size. It returns null when the path cannot be
		  // decoded, and the ImageView is then cleared.
		  Bitmap bitmap = BitmapFactory.decodeFile(path);
		iv.setImageBitmap(bitmap);
	}
    
   private void onLoad(boolean isSuccess) {
		// The list asks for the next page only once it is told this one is in.
		if (loadMoreCount == maxCount) {
			wrongsubjectlv.notifyDataLoadEnd();
		} else {
			wrongsubjectlv.notifyDataLoadComplete();
		}
   }


	@Override
	public void onRefresh() {
		// A pull-to-refresh does not re-read data. It only re-signals the load state after one
		// second.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				onLoad(true);
			}
		}, 1000);
	}

	
	@Override
	public void loadMore() {
		// LoadMoreListView calls this when the user reaches the bottom, and it runs the same
		// delayed page load as the first schedule.
		onLoadMore();
	}

	@Override
	public void onLoadMore() {
		// After one second the next page is read, the adapter refreshes, and the list learns
		// whether more pages remain. These steps must stay in this order so the list does not ask
		// again before the rows exist.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				loadData();
				wrongsubjectlistadapter.notifyDataSetChanged();
				onLoad(true);
			}
		}, 1000);
	}
	
	private void loadData(){	
		int loadCountTemp=10;
		// Page size is ten unless fewer rows remain. With maxCount 25: the first page leaves 10,
		// this page makes it 20 with 10 read, and the next makes it 25 with 5 read and ends. With
		// maxCount 7, this reads 0 rows.
		if((loadMoreCount+10)<maxCount){
			loadMoreCount+=10;
		}
		else{
			loadCountTemp=maxCount-loadMoreCount;
			loadMoreCount=maxCount;
		}
		// This continues from wherever GetAllData or the previous page left the cursor, moving
		// backwards, filling the same fields as GetAllData.
		for (int i = 0; i < loadCountTemp; i++) {
			Content myContent = new Content();

			myContent.titleId = myCursor.getString(myCursor
					.getColumnIndex("titleId"));
			myContent.subject = myCursor.getString(myCursor
					.getColumnIndex("subject"));
			myContent.keyPoint = myCursor.getString(myCursor
					.getColumnIndex("keyPoint"));
			myContent.inCorrectType = myCursor
					.getString(myCursor
							.getColumnIndex("incorrect_type"));
			myContent.contentType = myCursor
					.getString(myCursor
							.getColumnIndex("content_type"));
			myContent.titleFromType = myCursor
					.getString(myCursor
							.getColumnIndex("title_from_type"));
			myContent.correctCount = myCursor
					.getString(myCursor
							.getColumnIndex("correctCount"));
			myContent.incorrectCount = myCursor
					.getString(myCursor
							.getColumnIndex("incorrectCount"));
			myContent.titleType = myCursor
					.getString(myCursor
							.getColumnIndex("title_type"));
			myContent.titleStem = myCursor
					.getString(myCursor
							.getColumnIndex("title_stem"));
			myContent.titleAOption = myCursor
					.getString(myCursor
							.getColumnIndex("title_a_option"));
			myContent.titleBOption = myCursor
					.getString(myCursor
							.getColumnIndex("title_b_option"));
			myContent.titleCOption = myCursor
					.getString(myCursor
							.getColumnIndex("title_c_option"));
			myContent.titleDOption = myCursor
					.getString(myCursor
							.getColumnIndex("title_d_option"));
			myContent.wrongOption = myCursor
					.getString(myCursor
							.getColumnIndex("wrongOption"));
			myContent.titleResult = myCursor
					.getString(myCursor
							.getColumnIndex("title_result"));
			myContent.titleAnalysis = myCursor
					.getString(myCursor
							.getColumnIndex("title_analysis"));
			myContent.picPath = myCursor
					.getString(myCursor
							.getColumnIndex("picture_url"));
			myContent.time = myCursor
					.getString(myCursor
							.getColumnIndex("time_stamp"));
			myContent.grade = myCursor.getString(myCursor
					.getColumnIndex("grade"));
			myContent.ResultType = myCursor.getString(myCursor
					.getColumnIndex("result_type"));
			if (myCursor.getColumnIndex("wrong_memo") != -1) {
				myContent.memo = myCursor.getString(myCursor.getColumnIndex("wrong_memo"));
			}
			if (myContent.inCorrectType.equals("camera"))
				WrongSubjectDataList.add(myContent);
			myCursor.moveToPrevious();
		}
   }
	
	/**
	 * Joins the header list and the data list into one sequence for the ListView. Item type 0 is
	 * the header and item type 1 is a data row.
	 */
	public class WrongSubjectAdapter extends BaseAdapter {
		private LayoutInflater wrongsubjectInflater = null;
		private LayoutInflater BackGroundInflater = null;

		private final int TYPE_WITEM = 1;
		private final int TYPE_BACKGROUND = 0;
       
		/**
		 * The list arguments are not stored. The adapter's methods read the fragment's static
		 * BackGroundList and WrongSubjectDataList, which always reflect their current contents.
		 */
		private WrongSubjectAdapter(Context context,
				ArrayList<Content> BackGroundList, ArrayList<Content> WrongSubjectDataList) {
			wrongsubjectInflater = LayoutInflater.from(context);
			BackGroundInflater = LayoutInflater.from(context);

		}

		@Override
		public int getCount() {
			// With one header and four data rows, this gives 5 and positions 0 to 4.
			return BackGroundList.size() + WrongSubjectDataList.size();
		}

		@Override
		public int getItemViewType(int position) {
			Content backgroundTag = getItem(position);
			// matches needs the whole contentType to fit the pattern, so only exactly
			// "wrongbackground" marks the header.
			if (backgroundTag.contentType.matches("wrongbackground")) {
				return TYPE_BACKGROUND;
			} else {
				return TYPE_WITEM;
			}
		}

		@Override
		public Content getItem(int position) {
			if (position <  BackGroundList.size()) {
				return  BackGroundList.get(position);
			} else {
				// Data rows are offset by the header count. For example, position 3 with one
				// header returns WrongSubjectDataList.get(2).
				return WrongSubjectDataList.get(position - BackGroundList.size());
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			
			// n counts getView calls across the fragment's life, only for this log line.
			System.out.println("getView执行了" + (n++) + "次");
			ViewHolder1 holder1 = null;
			ViewHolder2 holder2 = null;
			
			Content myContent = getItem(position);
			int wtype = getItemViewType(position);
			
			
			// With no view to reuse, a layout matching the row type is inflated and bound, and its
			// holder is stored as the tag.
			if (convertView == null) {
				switch (wtype) {
				case TYPE_WITEM:
					holder1 = new ViewHolder1();
					convertView = wrongsubjectInflater.inflate(
							R.layout.wrong_subject_record_item, null);
					
					holder1.WrongwvTitleStem = (NoClickWebView) convertView
							.findViewById(R.id.wrong_wv_stem);
					holder1.WrongivTitleStem = (ImageView) convertView
							.findViewById(R.id.wrong_iv_stem);
					holder1.WrongtvSubjectKeypoint = (TextView) convertView
							.findViewById(R.id.wrong_tv_subject_and_keypoint);
					holder1.TimeText=(TextView)convertView.findViewById(R.id.txt_date_time);
					holder1.pointOnLine=(ImageView)convertView.findViewById(R.id.iv_line_point);
					holder1.lineDown=convertView.findViewById(R.id.wrong_subject_down_line);
					holder1.WrongivTitleStem.setVisibility(View.VISIBLE);
					setImage(holder1.WrongivTitleStem, myContent.picPath);
					System.out.println("bitmapList________"+bitmapList);
					
					// Only the key point text before the first "|" is shown. nextToken throws
					// NoSuchElementException when keyPoint holds no text outside "|" separators.
					StringTokenizer wtopicst = new StringTokenizer(myContent.keyPoint, "|");
					String knowledgeString = wtopicst.nextToken();
					
						// drop the first line break from the key point
						if(knowledgeString.indexOf("\n")>0){
							String string = knowledgeString;
					        knowledgeString = string.substring(0, string.indexOf("\n"));
					        knowledgeString += string.substring(string.indexOf("\n")+1, string.length());
						}
				
					holder1.WrongtvSubjectKeypoint
							.setText(myContent.subject + "—" + knowledgeString);
					holder1.TimeText.setText(GPUtils.setTimeStamp(myContent.time));
					
					System.out.println("convertView == null______item_____Tag__"+convertView.getTag());
					// The first data row, at position 1 with one header, hides its date and dot
					// when the formatted time label equals 今天.
					if(position-BackGroundList.size()==0&&holder1.TimeText.getText().equals("今天")){
						holder1.TimeText.setVisibility(View.GONE);
						holder1.pointOnLine.setVisibility(View.GONE);
					}
					else{
						holder1.TimeText.setVisibility(View.VISIBLE);
						holder1.pointOnLine.setVisibility(View.VISIBLE);	
					}
					// the last item has no line below it
					if((position-BackGroundList.size()-WrongSubjectDataList.size()+1==0)){
						holder1.lineDown.setVisibility(View.GONE);
						
					}
					else{
						holder1.lineDown.setVisibility(View.VISIBLE);
					}	
					// Clickable child views take the touch themselves, so taps on them do not
					// reach the ListView's item click. The stem image is left non-clickable, so
					// tapping it opens the row.
					holder1.WrongtvSubjectKeypoint.setClickable(true);
					holder1.lineDown.setClickable(true);
					holder1.pointOnLine.setClickable(true);
					holder1.TimeText.setClickable(true);
					holder1.WrongivTitleStem.setClickable(false);
					convertView.setTag(holder1);
					break;
				case TYPE_BACKGROUND:
					holder2 = new ViewHolder2();
					// The header layout is inflated only for the background entry at position 0.
					convertView = BackGroundInflater.inflate(R.layout.wrong_subject_bg_item, null);
					holder2.WrongBgTimeText = (TextView) convertView
							.findViewById(R.id.tv_wrong_bg_time);
					holder2.cameraImageView=(ImageView)convertView.findViewById(R.id.iv_wrong_bg_camera);
					// As in the data rows, the camera image passes taps through to the row click,
					// which opens CropImage, while the time text takes taps itself.
					holder2.cameraImageView.setClickable(false);
					holder2.WrongBgTimeText.setClickable(true);
					convertView.setTag(holder2);
					break;
				}
			} else {

				
				switch (wtype)
				{
				case TYPE_WITEM:
					try {
						// A reused view may belong to the other row type. Its tag then fails the
						// cast, or is missing, and a fresh item layout is inflated instead, with
						// holder1Tag recording that this happened.
						holder1 = (ViewHolder1) convertView.getTag();
						if (holder1 == null) {

							System.out.println("inflate holder1 try");							
							holder1 = new ViewHolder1();
							convertView = BackGroundInflater.inflate(R.layout.wrong_subject_record_item,null);							
							holder1Tag = true;
						}
					
						
					} catch (Exception e) {
						System.out.println("inflate holder1 ex");
						holder1 = new ViewHolder1();
						convertView = wrongsubjectInflater.inflate(
								R.layout.wrong_subject_record_item, null);
						holder1Tag = true;
					}
					break;
				case TYPE_BACKGROUND:
					try {
						// This handles a header row the same way: a wrong or missing tag leads to
						// a fresh header layout and sets holder2Tag.
						holder2 = (ViewHolder2) convertView.getTag();
						if (holder2 == null) {
							System.out.println("inflate holder2 try");
							holder2 = new ViewHolder2();
							convertView = BackGroundInflater.inflate(R.layout.wrong_subject_bg_item, null);
							holder2Tag = true;
						}
						
					} catch (Exception e) {
						System.out.println("inflate holder2 ex");
						holder2 = new ViewHolder2();
						convertView = BackGroundInflater.inflate(R.layout.wrong_subject_bg_item, null);
						holder2Tag = true;
					}
					break;
				}

				switch (wtype) {
				case TYPE_WITEM:
				
					// Views are looked up again on every reuse, so a freshly inflated view and a
					// recycled one are bound the same way.
					holder1.WrongwvTitleStem = (NoClickWebView) convertView
							.findViewById(R.id.wrong_wv_stem);
					holder1.WrongivTitleStem = (ImageView) convertView
							.findViewById(R.id.wrong_iv_stem);
					holder1.WrongtvSubjectKeypoint = (TextView) convertView
							.findViewById(R.id.wrong_tv_subject_and_keypoint);
					holder1.TimeText=(TextView)convertView.findViewById(R.id.txt_date_time);
					holder1.pointOnLine=(ImageView)convertView.findViewById(R.id.iv_line_point);
					holder1.lineDown=convertView.findViewById(R.id.wrong_subject_down_line);
					holder1.WrongivTitleStem.setVisibility(View.VISIBLE);
				
					setImage(holder1.WrongivTitleStem, myContent.picPath);
					StringTokenizer wtopicst = new StringTokenizer(myContent.keyPoint, "|");
					String knowledgeString = wtopicst.nextToken();
					
						if(knowledgeString.indexOf("\n")>0){
							String string = knowledgeString;
					        knowledgeString = string.substring(0, string.indexOf("\n"));
					        knowledgeString += string.substring(string.indexOf("\n")+1, string.length());
						}
				
					holder1.WrongtvSubjectKeypoint
							.setText(myContent.subject + "—" + knowledgeString);
					holder1.TimeText.setText(GPUtils.setTimeStamp(myContent.time));
					
					// The date label is recomputed for each reuse, and both visibility branches
					// are set so a recycled view does not keep the previous row's state.
					if(position-BackGroundList.size()==0&&holder1.TimeText.getText().equals("今天")){
						holder1.TimeText.setVisibility(View.GONE);
						holder1.pointOnLine.setVisibility(View.GONE);
					}
				
					else{
						holder1.TimeText.setVisibility(View.VISIBLE);
						holder1.pointOnLine.setVisibility(View.VISIBLE);
						
					}
					
					// This is true only for the final position. With one header and four data
					// rows, position 4 gives 4 - 1 - 4 + 1 = 0 and hides the down line.
					if((position-BackGroundList.size()-WrongSubjectDataList.size()+1==0)){
						holder1.lineDown.setVisibility(View.GONE);
					}
					else{
						holder1.lineDown.setVisibility(View.VISIBLE);
						
					}
				
					holder1.WrongtvSubjectKeypoint.setClickable(true);
					holder1.lineDown.setClickable(true);
					holder1.pointOnLine.setClickable(true);
					holder1.TimeText.setClickable(true);
					holder1.WrongivTitleStem.setClickable(false);
					// Re-tagging keeps the holder attached, including when the view was just
					// inflated above.
					convertView.setTag(holder1);
					break;
				case TYPE_BACKGROUND:
					holder2.WrongBgTimeText = (TextView) convertView
							.findViewById(R.id.tv_wrong_bg_time);
					holder2.cameraImageView=(ImageView)convertView.findViewById(R.id.iv_wrong_bg_camera);
					holder2.cameraImageView.setClickable(false);
					holder2.WrongBgTimeText.setClickable(true);
					convertView.setTag(holder2);
					break;

				}
			}
			return convertView;
		}

	}

	/**
	 * This holder is filled for data rows: the stem image, the web view, the subject text, the
	 * time, the dot and the down line.
	 */
	class ViewHolder1 {
		public TextView WrongBgTimeText;
		public ImageView cameraImageView;
		public ImageView WrongivTitleStem;
		public TextView WrongtvSubjectKeypoint;
		public NoClickWebView WrongwvTitleStem;
		public View lineDown;
		public TextView  TimeText;
		public ImageView pointOnLine;
		
	}

	/**
	 * This holder is filled for the header row, but only its time text and camera image are set.
	 */
	class ViewHolder2 {
		public TextView WrongBgTimeText;
		public ImageView cameraImageView;
		public ImageView WrongivTitleStem;
		public TextView WrongtvSubjectKeypoint;
		public NoClickWebView WrongwvTitleStem;
		public View lineDown;
		public TextView  TimeText;
		public ImageView pointOnLine;
	}

	
	int n = 0;
	/**
	 * These flags are set when a reused view had to be inflated again because its tag was missing
	 * or of the other holder type.
	 */
	boolean holder1Tag = false;
	boolean holder2Tag = false;
	/**
	 * recycleMemory works through these two lists, casting viewList entries to ImageView and
	 * bitmapList entries to Bitmap.
	 */
	private ArrayList viewList = new ArrayList();
	private ArrayList bitmapList = new ArrayList();

}
