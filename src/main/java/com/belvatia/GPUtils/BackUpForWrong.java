/*
 * Synchronises a local wrong-question book with a backup server over HTTP. BackUpClickListener
 * stores the operation type and context, then the no-argument Inquiry reads every local row into
 * comma lists of question ids, wrong options, timestamps and camera image names, and posts them
 * with the global counters through webTaskForBackup. On an "upload" reply, GetFiles matches the
 * server's list of wanted image names against files in the app folder, and Inquiry(String[])
 * starts one multipart UploadWrongTask per image, which marks the row as uploaded on success. On a
 * "download" reply, the counters are overwritten and saved, the returned questions and camera
 * entries are inserted into SQLite, and DownloadImgTask fetches the camera images. The comma lists
 * and per-image arrays are instance fields that each Inquiry call clears or reallocates.
 */
package com.belvatia.GPUtils;

import com.belvatia.activity.config.ServerSetting;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.belvatia.GPSqlite.GP_SQLiteOpenHelper;
import com.belvatia.VolleyResponseModel.Content;
import com.belvatia.download.DownloadManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds two contexts: backupContext, set by the constructor, serves the database, preferences and
 * most toasts; backupcontext is set only by BackUpClickListener and is read by the tasks and the
 * download path, so BackUpClickListener must run before any of them.
 */
public class BackUpForWrong<T> {

	private Context backupcontext;

	/**
	 * Cursor shared by both Inquiry overloads; each closes it after reading.
	 */
	private Cursor selectwrongCursor;

	private String operationType;

	/**
	 * Last parsed server reply, written on the background thread of webTaskForBackup.
	 */
	private JSONObject jbackupObject;
	private GP_SQLiteOpenHelper gpbackupOpenHelper;
	/**
	 * Comma list of image file names the server asks for after an upload request.
	 */
	private String qidwrongupload;

	private webTaskForBackup  asyncWebForbackup = null;
	private String backupUrl = "http://www.backupserver.example/backup/backup.json";

	/**
	 * Captured when the instance is created; GetFiles scans this folder, while Inquiry(String[])
	 * calls GPUtils.getAppPath() again for its lookups.
	 */
	private String wrongimgpath = GPUtils.getAppPath();

	private String rec = "20141024111237,20141024124607,20141024154943";

	private String[] imgPaths;
	private String[] imgnames;
	private String wrecordids;

	private SharedPreferences preferences;
	/**
	 * Editor from the constructor, used by UploadWrongTask to persist the isloadok flag.
	 */
	private SharedPreferences.Editor editor;
	private Context backupContext;

	public BackUpForWrong(Context acontext) {

		backupContext = acontext;
		preferences = acontext.getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	/**
	 * aOperationType is sent as operate_type and later decides how the reply is handled; only
	 * "upload" and "download" have handling.
	 */
	public void BackUpClickListener(Context aContext, String aOperationType) {

		operationType = aOperationType;
		backupcontext = aContext;

		Inquiry();

	}

	private void Inquiry() {

		try {
			// A failure in this first query is ignored; any cursor it opened is closed and the
			// query is repeated outside the try, so an exception from the second call reaches the
			// caller.
			gpbackupOpenHelper = GP_SQLiteOpenHelper.getInstance(backupContext);
			selectwrongCursor = gpbackupOpenHelper.select();
		} catch (Exception e) {}

		if(selectwrongCursor!=null) selectwrongCursor.close();
		gpbackupOpenHelper = GP_SQLiteOpenHelper.getInstance(backupContext);
		selectwrongCursor =  gpbackupOpenHelper.select();


		StringBuilder picImgName = new StringBuilder();

		if(selectwrongCursor!=null){

			// Clearing the shared builders keeps lists from an earlier call out of this request.
			uploadid.delete(0, uploadid.length());
			uploadtime.delete(0, uploadtime.length());
			uploadwrongoption.delete(0, uploadwrongoption.length());
			selectwrongCursor.moveToFirst();
			// Rows are walked by count, so an empty cursor skips the loop.
			for(int i=0; i<selectwrongCursor.getCount(); i++){

				// Rows of type new feed three aligned lists; camera rows only add an image name.
				if(selectwrongCursor.getString(selectwrongCursor.getColumnIndex("incorrect_type")).equals("new")){ //错题本
					uploadid.append(selectwrongCursor.getString(selectwrongCursor.getColumnIndex("titleId"))+",");
					uploadtime.append(selectwrongCursor.getString(selectwrongCursor.getColumnIndex("time_stamp"))+",");

					if(selectwrongCursor.getString(selectwrongCursor.getColumnIndex("title_type")).equals("single_choice")){
						uploadwrongoption.append(selectwrongCursor.getString(selectwrongCursor.getColumnIndex("wrongOption"))+",");
					}else{
						// The lone comma keeps positions aligned with uploadid: a single-choice
						// row with option B followed by a non-choice row gives "B,,", which is
						// trimmed to "B,".
						uploadwrongoption.append(","); //非单选向服务器发送空选项
					}
				}else if(selectwrongCursor.getString(selectwrongCursor.getColumnIndex("incorrect_type")).equals("camera")){ //相机
					String imgNameTemp = selectwrongCursor.getString(selectwrongCursor.getColumnIndex("picture_url"));
					// The image name is the last 18 characters of picture_url, e.g.
					// ".../20141024111237.jpg" gives "20141024111237.jpg"; a shorter path throws
					// StringIndexOutOfBoundsException.
					picImgName.append(imgNameTemp.substring(imgNameTemp.length()-18, imgNameTemp.length())+",");
				}
				selectwrongCursor.moveToNext();
			}
			selectwrongCursor.close();
		}

		if(GPUtils.isNetworkAvailable(backupContext)){

			// The order fixes the form fields in webTaskForBackup: uid, operate_type, question_qb,
			// qu_img_name, inc_option, inc_time.
			String[] backupData = {"","","","","",""};
			backupData[0] = GPUtils.userId;
			backupData[1] = operationType;

			// Drops the trailing comma, so "21,44," becomes "21,44"; a length of one, a single
			// comma, is sent as empty.
			if(uploadid.length()>1){
				backupData[2] = uploadid.substring(0, uploadid.length()-1).toString();
			}else{
				backupData[2] = "";
			}

			if(picImgName.length()>1){
				backupData[3] = picImgName.substring(0, picImgName.length()-1).toString();
			}else{
				backupData[3] = "";
			}

			if(uploadwrongoption.length()>1){
				backupData[4] = uploadwrongoption.substring(0, uploadwrongoption.length()-1).toString();
			}else{
				backupData[4] = "";
			}

			if(uploadtime.length()>1){
				backupData[5] = uploadtime.substring(0, uploadtime.length()-1).toString();
			}else{
				backupData[5] = "";
			}

			asyncWebForbackup = new webTaskForBackup ();
			// Above API 10 the thread-pool executor is chosen so this task can run alongside
			// others rather than on the serial default executor.
			if (Build.VERSION.SDK_INT > 10) {
				asyncWebForbackup.executeOnExecutor(webTaskForBackup.THREAD_POOL_EXECUTOR, backupData);
			}else{
				asyncWebForbackup.execute(backupData);
			}

		}else{
			GPUtils.toast(backupContext, "无网络连接，请稍后再试");
		}
	}


	/**
	 * Gathers metadata for each named camera image into parallel arrays indexed like idorname,
	 * then starts one upload per name; a name that matches no row leaves null at its index.
	 */
	private void Inquiry(String[] idorname) {


		gpbackupOpenHelper = GP_SQLiteOpenHelper.getInstance(backupContext);

		uploadid.delete(0, uploadid.length());
		uploadtime.delete(0, uploadtime.length());
		uploadwrongoption.delete(0, uploadwrongoption.length());

		// Arrays are reallocated on each call, so index i in every array refers to idorname[i].
		uploadpictime = new String[idorname.length];
		uploadsubject = new String[idorname.length];
		uploadkeyPoint = new String[idorname.length];
		uploadgrade = new String[idorname.length];
		uploadpicurl = new String[idorname.length];
		uploadpicImgName = new String[idorname.length];
		uploadpicImgNote = new String[idorname.length];
		uploadpicImgEdition = new String[idorname.length];
		uploadpicImgReviewCount = new String[idorname.length];
		uploadpicImgReviewTime = new String[idorname.length];
		uploadpicImgIsUpLoad = new String[idorname.length];

		for(int i=0; i<idorname.length; i++){

			// Rows are looked up by full path, app folder plus file name, the same form picPath
			// takes on download.
			selectwrongCursor = gpbackupOpenHelper.selectImgFile(GPUtils.getAppPath() + idorname[i]);

			if(selectwrongCursor!=null){
				if(selectwrongCursor !=null && selectwrongCursor.moveToFirst()){

					uploadsubject[i] = selectwrongCursor.getString(selectwrongCursor.getColumnIndex("subject"));
					uploadkeyPoint[i] = selectwrongCursor.getString(selectwrongCursor.getColumnIndex("keyPoint"));
					uploadgrade[i] = selectwrongCursor.getString(selectwrongCursor.getColumnIndex("grade"));

					uploadpicurl[i] = selectwrongCursor.getString(selectwrongCursor.getColumnIndex("picture_url"));
					uploadpicImgName[i] = uploadpicurl[i].substring(uploadpicurl[i].length()-18, uploadpicurl[i].length());
					// A missing column (index -1) or a null value becomes an empty string, so
					// note, review count and review time are sent as empty text rather than null.
					uploadpicImgNote[i] = (selectwrongCursor.getColumnIndex("wrong_memo") == -1)||(selectwrongCursor.getString(selectwrongCursor.getColumnIndex("wrong_memo"))==null)?"":selectwrongCursor.getString(selectwrongCursor.getColumnIndex("wrong_memo"));
					uploadpicImgReviewCount[i] = (selectwrongCursor.getColumnIndex("review_count") == -1)||(selectwrongCursor.getString(selectwrongCursor.getColumnIndex("review_count"))==null)?"":selectwrongCursor.getString(selectwrongCursor.getColumnIndex("review_count"));
					uploadpicImgReviewTime[i] = (selectwrongCursor.getColumnIndex("review_time") == -1)||(selectwrongCursor.getString(selectwrongCursor.getColumnIndex("review_time"))==null)?"":selectwrongCursor.getString(selectwrongCursor.getColumnIndex("review_time"));
					uploadpicImgIsUpLoad[i] = selectwrongCursor.getString(selectwrongCursor.getColumnIndex("isUpLoad"));

					// The Chinese-subject label takes versionChinese; every other subject takes
					// versionMath.
					if(uploadsubject[i].equals("语文")){
						uploadpicImgEdition[i] = GPUtils.versionChinese;
					}else{
						uploadpicImgEdition[i] = GPUtils.versionMath;
					}
				}
				selectwrongCursor.close();
			}

		}

		if(GPUtils.isNetworkAvailable(backupContext)){

			// With an empty idorname no task starts.
			if(uploadpicurl.length != 0){

				for(int i=0;i<idorname.length;i++){
					// The order must match the params indices in UploadWrongTask: 0 local path, 1
					// subject, 2 knowledge point, 3 grade, 4 image name, 5 note, 6 edition, 7
					// review count, 8 review time.
					String[] uploadData = {uploadpicurl[i], uploadsubject[i], uploadkeyPoint[i],uploadgrade[i],
							uploadpicImgName[i],uploadpicImgNote[i],uploadpicImgEdition[i],uploadpicImgReviewCount[i],uploadpicImgReviewTime[i]};

					// wcameraimgInfo is overwritten on each pass and ends up holding the last
					// entry started.
					wcameraimgInfo[0] = uploadpicurl[i];	wcameraimgInfo[1] = uploadsubject[i];		wcameraimgInfo[2] = uploadkeyPoint[i];
					wcameraimgInfo[3] = uploadgrade[i]; 	wcameraimgInfo[4] = uploadpicImgName[i];	wcameraimgInfo[5] = uploadpicImgNote[i];
					wcameraimgInfo[6] = uploadpicImgEdition[i]; wcameraimgInfo[7] = uploadpicImgReviewCount[i];	wcameraimgInfo[8] = uploadpicImgReviewTime[i];
					// A new task is made per image because an AsyncTask runs only once;
					// Uploadwrong keeps only the most recent one.
					Uploadwrong = new UploadWrongTask();

					if (Build.VERSION.SDK_INT > 10) {
						Uploadwrong.executeOnExecutor(UploadWrongTask.THREAD_POOL_EXECUTOR, uploadData);
					}else{
						Uploadwrong.execute(uploadData);
					}
				}
			}

		}else{
			GPUtils.toast(backupcontext, "无网络连接，请稍后再试");
		}
	}

	/**
	 * 同步数据时下载把相机服务器上的图片
	 */
	private void downloadBackupImg(ArrayList<String> backupImgURlArr){

		// Reads backupcontext, which only BackUpClickListener sets.
		if(GPUtils.isNetworkAvailable(backupcontext)){

			DownloadImgTask imgDownTask = new DownloadImgTask(backupImgURlArr);

			if (Build.VERSION.SDK_INT > 10) {
				// The list reaches the task through its constructor, so an empty varargs array is
				// passed.
				imgDownTask.executeOnExecutor(DownloadImgTask.THREAD_POOL_EXECUTOR, new ArrayList[]{});
			}else{
				imgDownTask.execute(new ArrayList[]{});
			}

		}else{
			GPUtils.toast(backupcontext, "无网络连接，请稍后再试");
		}
	}


	/**
	 * Both paths are made canonical so ".." segments are resolved before comparing; the added
	 * separator stops a sibling such as base plus "2" from matching. Any IOException counts as
	 * outside.
	 */
	private static boolean isInsideFolder(String base, String path) {
		try {
			String basePath = new File(base).getCanonicalPath();
			String targetPath = new File(path).getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return targetPath.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	private void GetIds(String wrecordids) {
		wrecordids = "21,44,334,54,45";
		ArrayList<String> idList = new ArrayList<String>();

		// Each comma-separated piece becomes one lookup name for Inquiry(String[]).
		String[]  str_rec_array = wrecordids.split(",");
		Inquiry(str_rec_array);
	}

	/**
	 * Keeps only server-requested names that exist as files directly in Path, in the server's
	 * order. Example: the folder holds a.jpg and b.jpg, the server asks "b.jpg,c.jpg", so Inquiry
	 * receives ["b.jpg"].
	 */
	private void GetFiles(String Path,String rec_qid_wrong_upload) {

		File[] imglist = new File(Path).listFiles();
		ArrayList<String> uploadnames = new ArrayList<String>();

		List<String> recnames = Arrays.asList(rec_qid_wrong_upload.split(","));

		ArrayList<String> str_rec_array = new ArrayList<String>();


		// listFiles returns null when Path is not a readable directory; then nothing is uploaded.
		if(imglist!=null)
		{
			for(int i=0;i<imglist.length;i++)
			{
				uploadnames.add(imglist[i].getName());
			}

			for(int i=0;i<recnames.size();i++)
			{
				if(uploadnames.contains(recnames.get(i)))
				{
					str_rec_array.add(recnames.get(i));
				}
			}

			//将开启线程上传文件传参
			if(str_rec_array.size()>0)
				Inquiry(str_rec_array.toArray(new String[str_rec_array.size()]));
		}

	}




	/**
	 * Parallel per-image arrays filled by Inquiry(String[]).
	 */
	private String[] uploadpicurl = null;
	private String[] uploadpictime = null;

	private StringBuilder uploadpicname = new StringBuilder();

	private String[] uploadpicImgName = null;
	private String[] uploadsubject = null;
	private String[] uploadgrade = null;
	private String[] uploadkeyPoint = null;
	private String[] uploadpicImgNote = null;
	private String[] uploadpicImgEdition = null;
	private String[] uploadpicImgReviewCount = null;
	private String[] uploadpicImgReviewTime = null;
	private String[] uploadpicImgIsUpLoad = null;                                             //是否已经上传

	private String[] wcameraimgInfo = {"","","","","","","","",""};

	public UploadWrongTask Uploadwrong = null;
	public UploadWrongForRecordTask Uploadwrongforrecord = null;



	private StringBuilder uploadwrongtype = new StringBuilder();
	private StringBuilder uploadtitletype = new StringBuilder();
	/**
	 * Comma lists built by the no-argument Inquiry; each entry ends with a comma until trimmed.
	 */
	private StringBuilder uploadid = new StringBuilder();
	private StringBuilder uploadtime = new StringBuilder();
	//选择题添加对应选项，非选择题向服务器发送一个逗号
	private StringBuilder uploadwrongoption = new StringBuilder();

	private StringBuilder backupwrongid = new StringBuilder();//请求上传的错题或相机题id
	private StringBuilder backupwrongname = new StringBuilder();

	private JSONObject uploadJSONObject = new JSONObject();



	/**
	 * Posts the summary built by Inquiry() and then, depending on operationType, starts image
	 * uploads or restores data from the reply. Returns the status string or an error message for
	 * onPostExecute.
	 */
	private class webTaskForBackup extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params) {

			ArrayList<NameValuePair> paramsToPass = new ArrayList<NameValuePair>();
			paramsToPass.add(new BasicNameValuePair("uid", params[0]));                          //用户id
			paramsToPass.add(new BasicNameValuePair("operate_type", params[1]));                 //操作行为
			paramsToPass.add(new BasicNameValuePair("question_qb", params[2]));                  //错题ID
			paramsToPass.add(new BasicNameValuePair("qu_img_name", params[3]));                  //图片名
			paramsToPass.add(new BasicNameValuePair("inc_option", params[4]));                   //错误的选项
			paramsToPass.add(new BasicNameValuePair("inc_time", params[5]));                     //错题/相机题的时间戳
			// Global counters are read at send time, on the background thread.
			paramsToPass.add(new BasicNameValuePair("star_num", GPUtils.rightCount+""));         //积分
			paramsToPass.add(new BasicNameValuePair("day_num",GPUtils.useDay+""));               //积分游戏进入天数
			paramsToPass.add(new BasicNameValuePair("qu_photo_num", GPUtils.wrongCountCamera+""));//相机题目数量
			paramsToPass.add(new BasicNameValuePair("inc_qu_total_num", GPUtils.wrongCount+""));  //总错题数量
			paramsToPass.add(new BasicNameValuePair("qu_total_num", GPUtils.totalCount+""));      //总刷题数量

			// Default result if no branch below replaces it.
			String serverResp = "未获得数据，请稍候重试…";

			try {
				HttpPost postReq = new HttpPost(ServerSetting.url(backupUrl));
				postReq.setEntity(new UrlEncodedFormEntity(paramsToPass, "UTF-8"));

				//通过HTTP协议去执行请求，获取服务器返回的参数
				HttpResponse response = GPUtils.GetHttpClient().execute(postReq);

				//判断连接是否成功
				if(response.getStatusLine().getStatusCode() == 200){

					serverResp = EntityUtils.toString(response.getEntity());

					try {

						// The reply must be JSON with a status; success replies carry the data
						// object read below.
						jbackupObject = new JSONObject(serverResp);
						serverResp = jbackupObject.getString("status");

						if(serverResp.matches("fail")){
						}else if(serverResp.matches("success")) {
							if(operationType.equals("upload")){
								JSONObject UserInfoJObject = jbackupObject.getJSONObject("data");
								qidwrongupload = UserInfoJObject.getString("qu_img_upload");
								// An empty list means the server wants no images.
								if(!qidwrongupload.equals("")){
									// Runs on this background thread, so the upload tasks are
									// started from here.
									GetFiles(wrongimgpath,qidwrongupload);
								}

							}else if(operationType.equals("download")){

								JSONObject backupDownLoadJObject = (JSONObject) jbackupObject.getJSONObject("data");

								// Local counters are replaced by the server values, not merged; a
								// non-numeric value throws NumberFormatException.
								GPUtils.rightCount = Integer.parseInt(backupDownLoadJObject.getString("star_num"));
								GPUtils.useDay = Integer.parseInt(backupDownLoadJObject.getString("day_num"));
								GPUtils.wrongCountCamera = Integer.parseInt(backupDownLoadJObject.getString("qu_photo_num"));
								GPUtils.wrongCount = Integer.parseInt(backupDownLoadJObject.getString("inc_qu_total_num"));
								GPUtils.totalCount = Integer.parseInt(backupDownLoadJObject.getString("qu_total_num"));

								//数据同步，上次保存的数量
								SharedPreferences.Editor editor = backupcontext.getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME,
										Context.MODE_PRIVATE).edit(); //参数存到本地
								// Saved under keys that match the global field names.
								editor.putInt("rightCount", GPUtils.rightCount);
								editor.putInt("totalCount", GPUtils.totalCount);
								editor.putInt("useDay", GPUtils.useDay);
								editor.putInt("wrongCountCamera", GPUtils.wrongCountCamera);
								editor.putInt("wrongCount", GPUtils.wrongCount);
								editor.commit();


								// optJSONArray yields null when the key is absent or not an array,
								// so a reply without questions skips this block.
								JSONArray jsonArrayTitle = backupDownLoadJObject.optJSONArray("question_qb");

								if(jsonArrayTitle != null && jsonArrayTitle.length() != 0){

									for(int i=0; i<jsonArrayTitle.length(); i++){

										Content myContent = new Content();
										JSONObject fieldJObject = (JSONObject) jsonArrayTitle.get(i);
										myContent.time = fieldJObject.getString("inc_time");
										//解析单选选择题
										JSONObject dataJObject = fieldJObject.getJSONObject("fields");
										myContent.titleStem = dataJObject.getString("stem");
										myContent.titleAnalysis = dataJObject.getString("analysis");
										myContent.titleResult = dataJObject.getString("answer");
										//解析有用的
										JSONObject questionJObject = dataJObject.getJSONObject("question");
										myContent.grade = questionJObject.getString("grade");
										myContent.titleId = questionJObject.getString("qid");
										myContent.keyPoint = questionJObject.getString("knowl_point");
										myContent.location = questionJObject.getString("location");
										myContent.titleType = questionJObject.getString("type");
										myContent.subject = questionJObject.getString("subject");
										myContent.correctCount = questionJObject.getString("correct_count");
										myContent.incorrectCount = questionJObject.getString("incorrect_count");
										myContent.contentType = "old_incorrect";
										myContent.ResultType = "wrong";
										myContent.inCorrectType = "new";
										// Options and the chosen wrong option are read only for
										// single-choice items; other types leave them unset.
										if(myContent.titleType.equals("single_choice")){
											myContent.titleAOption = dataJObject.getString("option_a");
											myContent.titleBOption = dataJObject.getString("option_b");
											myContent.titleCOption = dataJObject.getString("option_c");
											myContent.titleDOption = dataJObject.getString("option_d");
											myContent.wrongOption = fieldJObject.getString("inc_option");
										}

										GPUtils.insertSQLite(backupcontext,myContent);
									}
								}

								JSONArray jsonArrayCamera =backupDownLoadJObject.optJSONArray("question_img");

								if(jsonArrayCamera != null && jsonArrayCamera.length() != 0){

									ArrayList<String> backupImgURlArr = new ArrayList<String>();
									for(int i=0; i<jsonArrayCamera.length(); i++){
										Content myContent = new Content();
										JSONObject fieldJObject = (JSONObject) jsonArrayCamera.get(i);
										myContent.memo = fieldJObject.getString("note");
										myContent.keyPoint = fieldJObject.getString("knowl_point");
										myContent.grade = fieldJObject.getString("grade");
										myContent.subject = fieldJObject.getString("subject");
										myContent.picPath = GPUtils.getAppPath() + fieldJObject.getString("image_name");
										// Entries whose image_name resolves outside the app folder
										// are skipped before any insert or download.
										if(!isInsideFolder(GPUtils.getAppPath(), myContent.picPath)){
											continue;
										}
										//以xx-xx-xx格式插入时间
										String imageName =fieldJObject.getString("image_name");
										imageName = imageName.substring(0, imageName.length()-4);
										// After the last four characters are dropped, dashes go in
										// at indices 4, 7, 10, 13 and 16, each counted after the
										// earlier inserts: "20141024111237" becomes
										// "2014-10-24-11-12-37".
										myContent.time = new StringBuilder(imageName).insert(4, '-').insert(7, '-').insert(10, '-').insert(13,'-').insert(16,'-').toString();
										myContent.contentType = "old_incorrect";
										myContent.ResultType = "wrong";
										myContent.inCorrectType = "camera";

										// The edition goes to the field for the subject, the same
										// split Inquiry(String[]) uses when sending.
										if(myContent.subject.equals("语文")){
											myContent.versionChinese = fieldJObject.getString("edition");
										}else{
											myContent.versionMath = fieldJObject.getString("edition");
										}

										// Marked as already uploaded, the same value
										// UploadWrongTask writes after a successful upload.
										myContent.isUpLoad = "是";
										// The list holds pairs, a remote URL at an even index and
										// its local target at the next index, which
										// DownloadImgTask relies on.
										backupImgURlArr.add(fieldJObject.getString("image_path"));//原图地址
										backupImgURlArr.add(myContent.picPath);//本地保存目录

										GPUtils.insertSQLite(backupcontext,myContent);


									}

									// Called once, after every entry is inserted, from this
									// background thread.
									downloadBackupImg(backupImgURlArr);

								}


							}
						}


					} catch (JSONException e) {
						e.printStackTrace();
					}

				}else if(response.getStatusLine().getStatusCode() == 403){
						// A 403 reply keeps only its status, and onPostExecute shows nothing for
						// it.
						serverResp = EntityUtils.toString(response.getEntity());

					try {
						jbackupObject = new JSONObject(serverResp);
						serverResp = jbackupObject.getString("status");

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}else{
					serverResp = "网络连接错误";
				}

			} catch (ClientProtocolException e) { serverResp = "网络连接错误"; }
			catch (IOException e) {	serverResp = "网络连接错误"; }


			return serverResp;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Only the network error string produces a toast; server statuses pass silently.
			if("网络连接错误".equals(result)){
				GPUtils.toast(backupContext, result);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

		}

	}



	/**
	 * Uploads one camera image with its metadata and the login fields as multipart form data, then
	 * marks the matching row as uploaded.
	 */
	@SuppressWarnings("deprecation")
	private class UploadWrongTask extends AsyncTask<String, String, String>{

		/**
		 * Written in doInBackground and read in onPostExecute.
		 */
		private boolean uploadwrongsuccess = false;
		private HttpClient httpClient  = null;
		private String uploadImgName = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			// A temporary client supplies the default params; 10 s connect and 60 s read timeouts
			// are set on them, and a second client is built on the same connection manager with
			// those params.
			httpClient = new DefaultHttpClient();
			HttpParams httpParams = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
			HttpConnectionParams.setSoTimeout(httpParams, 60000);
			httpClient = new DefaultHttpClient(httpClient.getConnectionManager(), httpParams);

			try {
				// Kept for onPostExecute, which uses it as the row key.
				uploadImgName = params[4];
				HttpPost postUpload = new HttpPost(ServerSetting.url("http://www.backupserver.example/backup/qu_img_upload.json"));

				File imgFile = new File(params[0]);
				MultipartEntity mpEntity = new MultipartEntity();
				ContentBody cbphonenum = new StringBody(GPUtils.PhoneNum, Charset.forName("UTF-8"));
				ContentBody cbpassword = new StringBody(GPUtils.password, Charset.forName("UTF-8"));
				ContentBody cblogintype = new StringBody("phone", Charset.forName("UTF-8"));
				ContentBody cboperatetype = new StringBody("upload", Charset.forName("UTF-8"));

				ContentBody cbsubject = new StringBody(params[1], Charset.forName("UTF-8"));
				ContentBody cbpoint = new StringBody(params[2], Charset.forName("UTF-8"));
				ContentBody cbgrade = new StringBody(params[3], Charset.forName("UTF-8"));
				ContentBody cbImgName = new StringBody(params[4], Charset.forName("UTF-8"));
				ContentBody cbImgNote = new StringBody(params[5], Charset.forName("UTF-8"));
				ContentBody cbImgEdition = new StringBody(params[6], Charset.forName("UTF-8"));
				// params[0] is the full local path; FileBody sends the file contents as
				// image/jpeg.
				ContentBody cbImgFile = new FileBody(imgFile,"image/jpeg");
				ContentBody cbImgReviewCount = new StringBody(params[7], Charset.forName("UTF-8"));
				ContentBody cbImgReviewTime = new StringBody(params[8], Charset.forName("UTF-8"));
				ContentBody cbUID = new StringBody(GPUtils.userId, Charset.forName("UTF-8"));

				/*画面获取数据*/
				mpEntity.addPart("subject", cbsubject);                //数学、语文
				mpEntity.addPart("knowl_point", cbpoint);              //知识点
				mpEntity.addPart("grade", cbgrade);                    //年级
				mpEntity.addPart("qu_img_name", cbImgName);            //图片名
				/*登录时的四个参数*/
				mpEntity.addPart("password", cbpassword);              //密码
				mpEntity.addPart("phone_number", cbphonenum);          //手机号
				mpEntity.addPart("login_type", cblogintype);           //登陆方式是手机号登陆
				mpEntity.addPart("operate_type", cboperatetype);       //操作方式
				mpEntity.addPart("question_img", cbImgFile);           //照相原图
				mpEntity.addPart("note", cbImgNote);                   //笔记
				mpEntity.addPart("edition", cbImgEdition);             //教材版本
				mpEntity.addPart("review_count", cbImgReviewCount);    //review过的次数
				mpEntity.addPart("review_time", cbImgReviewTime);      //上次review时间
				mpEntity.addPart("uid", cbUID);                        //用户id

				postUpload.setEntity(mpEntity);
				HttpResponse response = httpClient.execute(postUpload);

				if(response.getStatusLine().getStatusCode() == 200){

					String returnStrUpload = EntityUtils.toString(response.getEntity());
					JSONObject jObject= new JSONObject(returnStrUpload);

					 // Success needs HTTP 200 plus a status of success in any letter case; any
					 // other outcome, including the exceptions swallowed below, ends as failure.
					 if(jObject.getString("status").equalsIgnoreCase("success")){
						 uploadwrongsuccess = true;
					}

				}
			} catch (ClientProtocolException e) { }
			catch (IOException e) {	}
			catch (Exception e) {}
			finally {
				// The client is shut down after each request, so it is never reused.
				httpClient.getConnectionManager().shutdown();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if(uploadwrongsuccess){

				GPUtils.isloadok = true;
				// The flag is set both in memory and in preferences.
				editor.putBoolean("isloadok", true).commit();

				//上传成功后，将标记设置为已经上传成功。
				ContentValues cv = new ContentValues();
				cv.put(GP_SQLiteOpenHelper.isUpLoad, "是");
				// Rows whose time_stamp equals the uploaded image name get isUpLoad set.
				String where = "time_stamp = ?";
				String[] whereValue = {uploadImgName};
				gpbackupOpenHelper.update(GP_SQLiteOpenHelper.TABLE_NAME, cv, where, whereValue);

			}else{
				GPUtils.toast(backupContext, "上传失败，请稍后再试");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

			// Closes the client's connections.
			httpClient.getConnectionManager().shutdown();
			GPUtils.toast(backupcontext, "您已经取消上传！");
		}

	}


	/**
	 * Sends one wrong-record entry (id, option, time) with the login fields; the outcome is only
	 * logged.
	 */
	private class UploadWrongForRecordTask extends AsyncTask<String, String, String>{

		private boolean uploadwrongforrecordsuccess  = false;
		private HttpClient httpClient = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			httpClient = new DefaultHttpClient();
			HttpParams httpParams = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
			HttpConnectionParams.setSoTimeout(httpParams, 60000);
			httpClient = new DefaultHttpClient(httpClient.getConnectionManager(), httpParams);

			try {
					HttpPost postUpload = new HttpPost(ServerSetting.url("http://192.168.1.119:9876/backup/qu_img_upload.json"));

					MultipartEntity mpEntity = new MultipartEntity();
					ContentBody cbphonenum = new StringBody(GPUtils.PhoneNum, Charset.forName("UTF-8"));
					ContentBody cbpassword = new StringBody(GPUtils.password, Charset.forName("UTF-8"));
					ContentBody cblogintype = new StringBody("phone", Charset.forName("UTF-8"));
					ContentBody cboperatetype = new StringBody("upload", Charset.forName("UTF-8"));

					// params follow the order built by wrong_record_subject_upload.
					ContentBody cbwrongid = new StringBody(params[0], Charset.forName("UTF-8"));
					ContentBody cbwrongoption = new StringBody(params[1], Charset.forName("UTF-8"));
					ContentBody cbtime = new StringBody(params[2], Charset.forName("UTF-8"));

					mpEntity.addPart("phone_number", cbphonenum);         //手机号
					mpEntity.addPart("password", cbpassword);             //密码
					mpEntity.addPart("login_type", cblogintype);          //登陆方式是手机号登陆
					mpEntity.addPart("operate_type", cboperatetype);      //操作方式
					mpEntity.addPart("wrong_id", cbwrongid);              //相机题目提交的id
					mpEntity.addPart("wrong_option", cbwrongoption);      //选择题的时候选择了哪个选项
					mpEntity.addPart("time", cbtime);                     //相机题时时间戳

					postUpload.setEntity(mpEntity);
					HttpResponse response = httpClient.execute(postUpload);
					if(response.getStatusLine().getStatusCode() == 200){

						String returnStrUpload = EntityUtils.toString(response.getEntity());
						JSONObject jObject= new JSONObject(returnStrUpload);

						if(jObject.getString("status").equalsIgnoreCase("success")){
							uploadwrongforrecordsuccess  = true;
						}

					}else{
						// Non-200 codes are logged, not reported to the user.
						Log.i(GPUtils.TAG, "network return code "+response.getStatusLine().getStatusCode());
					}
				} catch (ClientProtocolException e) {
					Log.i(GPUtils.TAG, e.toString());
				} catch (IOException e) {
					Log.i(GPUtils.TAG, e.toString());
			    }catch (Exception e){
				Log.e(GPUtils.TAG, e.toString());
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if(uploadwrongforrecordsuccess){
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			httpClient.getConnectionManager().shutdown();
		}

	}


	/**
	 * Packages one record for UploadWrongForRecordTask and starts it at once.
	 */
	private void wrong_record_subject_upload(String wid, String woption, String wtime){

		Uploadwrongforrecord = new UploadWrongForRecordTask ();
		String[] wrecordInfo = {"","",""};

		wrecordInfo[0] = wid;          //如果是相机题提上id，如果是错题提交数字id
		wrecordInfo[1] = woption;      //== true 为选择题提交答案选项，==false非选择题，都不提交。
		wrecordInfo[2] = wtime;        //相机题时时间戳，错题不传

		if (Build.VERSION.SDK_INT > 10) {
			Uploadwrongforrecord.executeOnExecutor(UploadWrongForRecordTask.THREAD_POOL_EXECUTOR, wrecordInfo);
		}else{
			Uploadwrongforrecord.execute(wrecordInfo);
		}

	}



	/**
	 * Downloads image pairs from the list given to the constructor; the execute argument is
	 * ignored.
	 */
	private class DownloadImgTask extends AsyncTask<ArrayList<String>,String,String>{


		private ArrayList<String> backupImgURlArr = null;


		public DownloadImgTask(ArrayList<String> backupImgURlArr){
			this.backupImgURlArr = backupImgURlArr;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(ArrayList<String>... params) {

			DownloadManager dm = GPUtils.GetDownloadManager();
			try{
				// Steps by two over URL/path pairs and stops at the first failed download, so
				// later images are not fetched. An odd-length list throws on get(i+1); the
				// exception is caught and the result is null.
				for(int i=0; i<backupImgURlArr.size(); i+=2){
					if(dm.downloadImg(backupImgURlArr.get(i),backupImgURlArr.get(i+1)) == false){
						return "isdownloadfail";
					}
				}
				return "isdownloadok";
			}catch(Exception e){
			}


			return null;
		}
		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Only full success shows a toast; a failure or null result shows nothing.
			if(result != null && result.equalsIgnoreCase("isdownloadok")){
				GPUtils.toast(backupcontext, "同步成功!");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

		}

	}

}
