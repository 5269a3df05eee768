/*
 * Shows the discussion thread for one article, loads its comments from the server in pages, and
 * lets a logged-in user post new ones. The static commentList is the adapter's data:
 * GetCommentTask appends each fetched page on the UI thread, and the send button appends a new
 * comment before the upload is confirmed. If the upload does not report success,
 * webTaskForUpLoadDiscusses removes that comment again. Dragging up past the last row schedules a
 * delayed message on mHandler, which calls loadMoreData for the next page. Avatar URLs found while
 * parsing are queued in pairs for DownloadImgTask, which refreshes the list once they are saved.
 */
package com.belvatia.activity;

import com.belvatia.activity.config.ServerSetting;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.belvatia.GPUtils.GPUtils;
import com.belvatia.adapter.DiscussesAdapter;
import com.belvatia.bean.FindMoreContent;
import com.belvatia.download.DownloadManager;
import com.belvatia.frag.FindMoreFrag;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscussesActivity extends Activity {
	private Context context;
	private int lastItem;
	private boolean isFirstRow, isLastRow;
	/**
	 * isShouldHideInput reads these edges to decide whether a tap lands on the input box. They are
	 * set from the box's window position each time its focus changes.
	 */
	private int dis_et_left,dis_et_top,dis_et_right,dis_et_bottom;//讨论区EditText周围的距离

	/**
	 * The same static list the adapter renders. onCreate and the back button both clear it, so
	 * comments from an earlier article do not show up here.
	 */
	public static ArrayList<FindMoreContent> commentList = new ArrayList<FindMoreContent>();

	/************************ view *******************************/
	private EditText disscussContent;
	private View moreView;
	private ListView discussesList = null;
	private DiscussesAdapter discussesAdapter = null;
	private ImageButton goBackButton = null;
	private TextView titleTextView = null;
	private Button discussesSend;
	/************************ json *******************************/
	private String articleId = null;
	private String page = null;
	private String discussNum = null;
	/**
	 * Index into FindMoreFrag.FindMoreList. After a successful post, the updated comment count is
	 * written back to that entry.
	 */
	private int FindMoreListPosition;

	private GetCommentTask getCommentTask = null;
	private String getCommentURL = ServerSetting.url("http://203.0.113.15:9876/comment/get_comment.json");
	
	/**
	 * A flat list of pairs: an avatar URL followed by the local file it should be saved to. It is
	 * never cleared, so it keeps growing across pages.
	 */
	private ArrayList<String> commentImgHeadURl = new ArrayList<String>();

	private webTaskForUpLoadDiscusses asyncWebkForUpLoadDiscusses = null;
	private String uploadDiscussesUrl = ServerSetting.url("http://203.0.113.15:9876/comment/submit_comment.json");

	private ArrayList<FindMoreContent> DiscussListTemp = new ArrayList<FindMoreContent>();	// 存储每页更新的找更多
	/**
	 * Set during ACTION_MOVE when the user drags up at the last row and the list may hold more
	 * pages. ACTION_UP reads it to start loading, and GetCommentTask reads it to decide on the "no
	 * updates" toast.
	 */
	private boolean isRefresh = false;
	/**
	 * True when the most recent page fetch returned an empty data array.
	 */
	private boolean isDataOut = false;
	
	TextWatcher inputTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
			// Switches the input and send drawables between their empty and filled looks as text
			// is typed or deleted.
			if(s.toString().equals("")){
				disscussContent.setBackgroundResource(R.drawable.discusses_input);
				discussesSend.setBackgroundResource(R.drawable.discusses_sent);
			}else{
				disscussContent.setBackgroundResource(R.drawable.discusses_inputed);
				discussesSend.setBackgroundResource(R.drawable.discusses_sented);
			}
		}
		public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3){

		}
		public void afterTextChanged(Editable s){

		}
    };
    
    private View.OnClickListener editTextClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// A user who is logged in neither by phone nor by a third-party platform is sent to
			// the registration screen.
			if(!GPUtils.isLogin&&!GPUtils.isThirdLogin){
				startActivity(new Intent(DiscussesActivity.this,UserReisterActivity.class));
			}
		}
	};
	private int[]dis_et_leftTop = new int[2];
	
	private View.OnFocusChangeListener editTextFocusListener = new View.OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Records the box's window rectangle first, so later taps can be compared against
			// where it is now.
			disscussContent.getLocationInWindow(dis_et_leftTop);
			dis_et_left = dis_et_leftTop[0];
			dis_et_top = dis_et_leftTop[1];
			dis_et_bottom = dis_et_top + disscussContent.getHeight();
			dis_et_right = dis_et_left + disscussContent.getWidth();
			if(!GPUtils.isLogin&&!GPUtils.isThirdLogin){
				MobclickAgent.onEvent(context, "ShowRegisterFromDiscuss");
				startActivity(new Intent(DiscussesActivity.this,UserReisterActivity.class));
			}else{
				// On gaining focus, the hint is saved in the view's tag and cleared. On losing
				// focus, the hint is restored from that tag.
				EditText edit = (EditText) v;
				edit.setGravity(Gravity.FILL);
				if (!hasFocus) {
					edit.setHint(edit.getTag().toString());
					edit.setCursorVisible(false);
				} else {
					String hint = edit.getHint().toString();
					edit.setTag(hint);
					edit.setHint("");
					edit.setCursorVisible(true);
				}
			}		
		}
	};
	
	private View.OnClickListener goBackButtonListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// The activity finishes and the shared list is emptied, so the next screen that uses
			// commentList starts without this thread's comments.
			DiscussesActivity.this.finish();
			commentList.clear();
		}
		
	};
	// 发送按钮的点击事件
	
	private View.OnClickListener discussesSendListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(context, "DiscussSend");
			// Empty text is rejected with a toast, and nothing is added or sent.
			if(!disscussContent.getText().toString().equals("")){
				GPUtils.DiscussContent = disscussContent.getText().toString();
				FindMoreContent newComment = new FindMoreContent();
				newComment.commentcontent = disscussContent.getText().toString();
				if(GPUtils.isThirdLogin){
					newComment.commentnickname = GPUtils.nicknameThird;
				}else{
					newComment.commentnickname = GPUtils.nickname;
				}
				// The comment is shown at once. pendingComment keeps a reference to this exact
				// object, so the failure path can remove it.
				commentList.add(newComment);
				discussesAdapter.notifyDataSetChanged();
				// 讨论发送到服务器
				if(GPUtils.isNetworkAvailable(context)){
					asyncWebkForUpLoadDiscusses = new webTaskForUpLoadDiscusses();
					asyncWebkForUpLoadDiscusses.pendingComment = newComment;
					asyncWebkForUpLoadDiscusses.executeOnExecutor(webTaskForUpLoadDiscusses.THREAD_POOL_EXECUTOR);
				}else{
					GPUtils.toast(context, "无网络连接，请稍后再试");
				}
			}else{
				GPUtils.toast(context, "发送内容不能为空！");
			}

		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discusses);
		context = this;
		ActionBar actionBar = this.getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.action_bar_more_practice);
		
		// The extras must carry articleId, discussNum as a decimal string, and
		// FindMoreListPosition. discussNum is parsed as an integer after a successful post.
		Bundle commentBundle = getIntent().getExtras();
		articleId = commentBundle.getString("articleId");
		page = commentBundle.getString("page");
		discussNum = commentBundle.getString("discussNum");
		FindMoreListPosition = commentBundle.getInt("FindMoreListPosition");
		
		titleTextView = (TextView) findViewById(R.id.more_practice_title);
		goBackButton = (ImageButton) findViewById(R.id.more_practice_back);
		discussesList = (ListView) findViewById(R.id.find_more_list);
		moreView = getLayoutInflater().inflate(R.layout.load, null);
		discussesSend = (Button) findViewById(R.id.bn_disscuss_send);
		disscussContent = (EditText) findViewById(R.id.et_disscuss_content);
		disscussContent.addTextChangedListener(inputTextWatcher);
		// The footer is the loading indicator and starts out counted as one list item.
		// loadMoreData subtracts it when working out the page number.
		discussesList.addFooterView(moreView);
		commentList.clear();
		discussesAdapter = new DiscussesAdapter(context,commentList);
		discussesList.setAdapter(discussesAdapter);
		discussesList.setOnTouchListener(new myTouchListener());
		discussesList.setOnScrollListener(new myScrollListener());
		
		if (GPUtils.isNetworkAvailable(context)) {
			getCommentTask = new GetCommentTask();
			// The first request always asks for page "1" of this article's comments, using the
			// "tid" parameter.
			String [] commentData = {"1",articleId};
			getCommentTask.executeOnExecutor(GetCommentTask.THREAD_POOL_EXECUTOR, commentData);
		}else{
			GPUtils.toast(context, "无网络连接，请稍后再试");
		}
		
		disscussContent.setOnFocusChangeListener(editTextFocusListener);
		disscussContent.setOnClickListener(editTextClickListener);
		
		// With a count of "0" the title shows no number; otherwise the count appears in brackets,
		// such as "讨论(7)".
		if(discussNum.equals("0")){
			titleTextView.setText("讨论 ");
		}else{
			titleTextView.setText("讨论(" + discussNum + ")");
		}
		goBackButton.setOnClickListener(goBackButtonListener);
		discussesSend.setOnClickListener(discussesSendListener);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Redraws the list on return, since commentList is static and may have changed while the
		// screen was hidden.
		discussesAdapter.notifyDataSetChanged();
	}
	private float or_y;
	
    class myTouchListener implements View.OnTouchListener{

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Cleared on every touch event, so the ACTION_UP check below only sees false here.
			isDataOut = false;
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				or_y = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				if(isRefresh == true && isDataOut == false ){
					moreView.setVisibility(View.VISIBLE);
					 // Shows the footer, then asks mHandler to fetch the next page 1500 ms later.
					 mHandler.sendEmptyMessageDelayed(0, 1500);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Positive when the finger moves up. For example, a press at y=500 that moves to
				// y=420 gives 80, which means the user is dragging toward later rows.
				int y_dis = (int) (or_y - event.getY());
				if(isFirstRow && y_dis <= 0){
					isRefresh = false;
				}else if(isLastRow && y_dis > 0){
					// Pages hold 20 comments, so a count of 40 allows another fetch, while 37 or 0
					// does not.
					if(commentList.size() != 0 && commentList.size() % 20 == 0){//每次得到为20个数据，如果不是20的整数倍证明已经更新完毕。
						isRefresh = true;
					}else{
						isRefresh = false;
					} 
				}else{
					isRefresh = false;
				}
				break;
			}	
			// Returning false leaves the event to the ListView, so normal scrolling is unaffected.
			return false;
		}
    }
	
	class myScrollListener implements AbsListView.OnScrollListener{
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// For example, if the first visible item is 10 and 8 items are visible, lastItem is
			// 17. With 18 items in total, including the footer, that counts as the last row.
			lastItem = firstVisibleItem + visibleItemCount - 1;
			if(firstVisibleItem == 0 && totalItemCount > 0){
				isFirstRow = true;
			}else{
				isFirstRow = false;
			}
			if(totalItemCount > 0 && lastItem >= totalItemCount - 1 ){
				isLastRow = true;
			}else{
				isLastRow = false;
			}
		}
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	}
	
	/**
	 * On a press outside the focused EditText, the soft keyboard is hidden before normal dispatch.
	 * Any other action goes to the window first and falls back to onTouchEvent if the window does
	 * not consume it.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}
	
	public boolean isShouldHideInput(View v, MotionEvent event) {
		// Only a focused EditText can trigger hiding. A tap inside the rectangle saved at its last
		// focus change keeps the keyboard open.
		if (v != null && (v instanceof EditText)) {
			if(event.getX()>dis_et_left && event.getX()<dis_et_right && event.getY()>dis_et_top && event.getY()< dis_et_bottom){
				return false;
			}else{
				return true;
			}
		}
		return false;
	}
	private void downloadCommentImg(ArrayList<String> commentImgUrl){
		if (GPUtils.isNetworkAvailable(context)) {
			DownloadImgTask imgDownTask = new DownloadImgTask(commentImgUrl);
			// Above API level 10, the task runs on the shared thread pool instead of the default
			// executor.
			if (Build.VERSION.SDK_INT > 10) {
				imgDownTask
						.executeOnExecutor(DownloadImgTask.THREAD_POOL_EXECUTOR);
			} else {
				imgDownTask.execute();
			}
		} else {
			GPUtils.toast(context, "无网络连接，请稍后再试");
		}
	}
	
	private class DownloadImgTask extends
			AsyncTask<ArrayList<String>, String, String> {
		private ArrayList<String> commentImgUrl = null;

		public DownloadImgTask(ArrayList<String> commentImgUrl) {
			this.commentImgUrl = commentImgUrl;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(ArrayList<String>... params) {
			DownloadManager dm = GPUtils.GetDownloadManager();
			try {
				// the list holds pairs: source URL followed by local file path
				for (int i = 0; i < commentImgUrl.size(); i++) {
					// Even indexes hold the URL and odd indexes hold the target path. The extra
					// i++ together with the loop's own increment moves forward one pair at a time.
					if (!dm.downloadImg(commentImgUrl.get(i),
							commentImgUrl.get(i + 1))) {
						// Stops at the first failed download. The list is only refreshed when
						// every pair succeeds.
						return "isdownloadfail";
					}
					i++;
				}
				return "isdownloadok";
			} catch (Exception e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Any result other than "isdownloadok" leaves the list as it is, including null after
			// an exception.
			if(result!=null&&result.equalsIgnoreCase("isdownloadok")){
				discussesAdapter.notifyDataSetChanged();
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first press of back behaves like the on-screen back button: the activity finishes and
		// the shared list is cleared. Held repeats go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			goBackButton.performClick();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Drops a pending load-more message, so loadMoreData is not called after the activity is
		// gone.
		mHandler.removeMessages(0);
		super.onDestroy();
	}

	

	
	class GetCommentTask extends AsyncTask<String, String, String> {
		JSONArray commentArray;
		/**
		 * This field shadows the activity's field of the same name. Each task instance collects
		 * only its own page.
		 */
		private ArrayList<FindMoreContent> DiscussListTemp = new ArrayList<FindMoreContent>();	// 存储本次请求得到的一页数据

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("page", args[0]));
			params.add(new BasicNameValuePair("tid", args[1]));
			String param = URLEncodedUtils.format(params, "UTF-8");
			HttpGet getMethod = new HttpGet(getCommentURL + "?" + param);
			BasicHttpParams httpParams = new BasicHttpParams();
			HttpClient httpClient = new DefaultHttpClient(httpParams);
			try {
				HttpResponse response = httpClient.execute(getMethod);
				if (isCancelled()) {
					return "fail";
				} else {
					// A response other than 200 falls through to "fail" and adds no rows.
					if (response.getStatusLine().getStatusCode() == 200) {
						String serverResp = EntityUtils.toString(response.getEntity());
						JSONObject jObject = new JSONObject(serverResp);					
						serverResp = jObject.getString("status");	
						DiscussListTemp.clear();
						// Any status other than "success" is returned as it is, and the temporary
						// list stays empty.
						if (serverResp.matches("success")) {
							commentArray = jObject.getJSONArray("data");
							if(commentArray.length()==0){
								isDataOut = true;
							}else{
								isDataOut = false;
							}
							for (int i = 0; i < commentArray.length(); i++) {
								FindMoreContent commentContent = new FindMoreContent();
								JSONObject fieldJObject = ((JSONObject) commentArray
										.get(i)).getJSONObject("fields");
								commentContent.commenttopic = fieldJObject
										.getString("topic");
								commentContent.commentcontent = fieldJObject
										.getString("content");
								JSONObject userJObject = fieldJObject
										.getJSONObject("user");
								commentContent.commentnickname = userJObject
										.getString("nickname");
								commentContent.commentuid = userJObject.getString("uid");
								commentContent.commentportraiturl = userJObject
										.getString("portrait");
								if(!commentContent.commentportraiturl.equals("")){
									String imgFolder = GPUtils.getAppPath().replace("/wrongpic", "/newspic");
									// The local name joins the folder, "/newspic", the topic and
									// the uid. For example, topic "12" and uid "5" give
									// ".../newspic/newspic125.jpg".
									String imgPath = imgFolder + "/newspic" + commentContent.commenttopic + commentContent.commentuid + ".jpg";
									// A pair is queued only if the built path resolves directly
									// inside imgFolder. A topic or uid that would move it
									// elsewhere is left out.
									if(isInsideFolder(imgFolder, imgPath)){
										commentImgHeadURl.add(commentContent.commentportraiturl);
										commentImgHeadURl.add(imgPath);
									}
								}
								commentContent.commenttime = fieldJObject.getString("time");
								DiscussListTemp.add(commentContent);
							}
							// Downloads start from the background thread, after parsing and before
							// onPostExecute adds the rows.
							downloadCommentImg(commentImgHeadURl);
							return "success";
						} else {

							return serverResp;
						}
					}
				}

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
			return "fail";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Rows are appended on the UI thread, because the adapter and commentList must not
			// change from doInBackground.
			for(int i =0;i < DiscussListTemp.size(); i++){
				commentList.add(DiscussListTemp.get(i));
			}
			discussesAdapter.notifyDataSetChanged();
			// The toast appears only after a pull-to-load that brought back an empty page.
			if (isRefresh == true  && isDataOut == true) {
				GPUtils.toast(context, "暂无更新，请稍候重试...");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
	/**
	 * Compares canonical forms, so "." or ".." segments and symbolic links are resolved before
	 * checking that path's parent is exactly folder. An IOException counts as outside.
	 */
	private static boolean isInsideFolder(String folder, String path) {
		try {
			File base = new File(folder).getCanonicalFile();
			File parent = new File(path).getCanonicalFile().getParentFile();
			return base.equals(parent);
		} catch (IOException e) {
			return false;
		}
	}
	private void loadMoreData(){
		if (GPUtils.isNetworkAvailable(context)) {
			int pageToSend = 0;
			getCommentTask = new GetCommentTask();
			// getCount includes the footer. With 20 comments, (21-1)/20 = 1, so the page is 2.
			// With 40 comments, 40/20 = 2, so the page is 3. With fewer than 20 the result is 0
			// and page 2 is asked for.
			if((discussesList.getCount()-1) / 20 == 0){
				pageToSend = 2;
			}else if((discussesList.getCount()-1) / 20 > 0){
				pageToSend = (discussesList.getCount()-1) / 20 + 1;
			}
			String [] commentData = {pageToSend + "",articleId};
			getCommentTask.executeOnExecutor(GetCommentTask.THREAD_POOL_EXECUTOR, commentData);
		}
	}
	
    private class discussesListListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		}
    }

	private class webTaskForUpLoadDiscusses extends	AsyncTask<String, String, String> {
		private JSONObject jObject;
		private FindMoreContent pendingComment;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			
			HttpClient httpClient = new DefaultHttpClient();
			HttpParams httpParams = httpClient.getParams();
			// 10 s to connect and 60 s to wait for data. httpClient1 shares these params and the
			// connection manager, which the finally block shuts down.
			HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
			HttpConnectionParams.setSoTimeout(httpParams, 60000);
			HttpClient httpClient1 =new DefaultHttpClient(httpClient.getConnectionManager(),httpParams);
			String serverResp = "未获得数据，请稍候重试…";
			try {

				HttpPost postReq = new HttpPost(uploadDiscussesUrl);		
				MultipartEntity mpEntity = new MultipartEntity();
				ContentBody cblogintype=null, cbphonenum=null, cbpassword=null,
							cbqqid=null, cbweiboid=null, cblikeID=null, cbcommentcontent=null;
				// Phone login sends its number and password. Third-party login sends a "weibo" or
				// "qq" type with that platform's id. Any thirdPlatName other than "weibo" is sent
				// as "qq".
				if (!GPUtils.isThirdLogin) {
					cblogintype = new StringBody("phone",Charset.forName("UTF-8"));
					cbphonenum = new StringBody(GPUtils.PhoneNum,Charset.forName("UTF-8"));
					cbpassword = new StringBody(GPUtils.password,Charset.forName("UTF-8"));
				}else {
					if(GPUtils.thirdPlatName.equals("weibo")){
						cblogintype = new StringBody("weibo",Charset.forName("UTF-8"));
						cbweiboid = new StringBody(GPUtils.weiboId,Charset.forName("UTF-8"));
					}else{
						cblogintype = new StringBody("qq",Charset.forName("UTF-8"));
						cbqqid = new StringBody(GPUtils.qqId,Charset.forName("UTF-8"));
					}
				}
				cblikeID = new StringBody(articleId, Charset.forName("UTF-8"));
				cbcommentcontent = new StringBody(disscussContent.getText().toString(), Charset.forName("UTF-8"));
				mpEntity.addPart("login_type", cblogintype);
				if(!GPUtils.isThirdLogin){
					mpEntity.addPart("password", cbpassword);
					mpEntity.addPart("phone_number", cbphonenum);
				}else{
					if(GPUtils.thirdPlatName.equals("weibo")){
						mpEntity.addPart("weibo_id", cbweiboid);
					}else if(GPUtils.thirdPlatName.equals("qq")){
						mpEntity.addPart("qq_id", cbqqid);
					}
				}
					mpEntity.addPart("tid", cblikeID);
					mpEntity.addPart("content", cbcommentcontent);
				postReq.setEntity(mpEntity);
				HttpResponse response = httpClient1.execute(postReq);
				
				// For 200 and 403 the JSON "status" string becomes the result. Unparsable JSON or
				// any other HTTP code yields a Chinese error message, and an I/O failure keeps the
				// default message. All of these count as failure in onPostExecute.
				if (response.getStatusLine().getStatusCode() == 200) {
					serverResp = EntityUtils.toString(response.getEntity());
					try {
						jObject = new JSONObject(serverResp);
						serverResp = jObject.getString("status");
						serverResp.matches("fail");
					} catch (JSONException e) {
						e.printStackTrace();
						serverResp = "服务器端错误";
					}	
				}else if(response.getStatusLine().getStatusCode() == 403){
					serverResp = EntityUtils.toString(response.getEntity());
					try {
						jObject = new JSONObject(serverResp);
						serverResp = jObject.getString("status");
					} catch (JSONException e) {
						e.printStackTrace();
						serverResp = "服务器端错误";
					}					
				}
				else {
					serverResp = "网络连接错误";
				}

			} catch (ClientProtocolException e) {
				Log.d("protocolException", String.valueOf(e.getMessage()));
			} catch (IOException e) {
				Log.d("IOException", String.valueOf(e.getMessage()));
			} finally {
				httpClient1.getConnectionManager().shutdown();
			}

			return serverResp;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Success clears the input and raises the count by one. For example, "7" becomes "8",
			// and that is shown in the title and stored in FindMoreFrag.FindMoreList.
			if(result.equalsIgnoreCase("success")){
				GPUtils.toast(context, "讨论成功");
				disscussContent.setText("");
				discussNum = (Integer.parseInt(discussNum) + 1) + "";
				titleTextView.setText("讨论(" + discussNum + ")");
				FindMoreFrag.FindMoreList.get(FindMoreListPosition).discussNum = discussNum;
			}else{
				// Removes the comment added optimistically by the send listener, by object
				// identity, so other comments with the same text stay.
				commentList.remove(pendingComment);
				discussesAdapter.notifyDataSetChanged();
				GPUtils.toast(context, "讨论发送失败，请稍候重试");
			}
		}
	
	}	
    /**
     * Message 0 comes only from ACTION_UP. It starts the next page fetch and hides the footer
     * right away, without waiting for the fetch to finish.
     */
    private Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case 0:
				loadMoreData();
				discussesAdapter.notifyDataSetChanged();
				moreView.setVisibility(View.GONE);
				break;
			}
		}
    };
	
}
