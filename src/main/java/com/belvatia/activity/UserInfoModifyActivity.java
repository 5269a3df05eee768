/*
 * An Android screen that shows and edits the signed-in user's account details (avatar, nickname,
 * gender) and offers logout. The values shown come from static GPUtils fields and are reloaded by
 * initmodifyinfoView in onCreate and again in every onResume. Changing the avatar runs a chain of
 * activity results: a gallery pick or camera capture comes back to onActivityResult, which starts
 * a crop intent. The cropped bitmap is saved as a JPEG under UserFrag.UserHeadImgpath and then
 * posted to the server by UploadImgTask on a background thread. Gender changes and logout update
 * both the GPUtils statics and the "userinfo" SharedPreferences, and third-party logins can only
 * log out.
 */
package com.belvatia.activity;

import com.belvatia.activity.config.ServerSetting;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvatia.GPUtils.GPUtils;
import com.belvatia.GPUtils.BackUpForUserInfo;
import com.belvatia.frag.UserFrag;
import com.belvatia.widget.CircularImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class UserInfoModifyActivity extends Activity {
	private TextView gendertv;
	private ImageButton goBack;
	private TextView titleText;
	private Button logoutbn;
	private TextView nickname;
	private CircularImage cover_user_photo;
	private RelativeLayout headimgrl, nicknamerl, kidgenderrl;
	/**
	 * Opened in onCreate on the "userinfo" file. Gender, first-login and login flags are written
	 * here alongside the matching GPUtils statics.
	 */
	private SharedPreferences prefs; 

	/**
	 * Avatar file name built from the phone number, so a PhoneNum of "555" gives "555.jpg". The
	 * static initializer runs only once, so onCreate recomputes it for the current user.
	 */
	private static String head_file_name = GPUtils.PhoneNum + ".jpg";
	/**
	 * These request codes tell the three returning intents apart in onActivityResult: gallery
	 * pick, camera capture and crop.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;

	private Bitmap modifyinfobt;
	private Context context;

	//图片上传
	private UploadImgTask imgUploadTask = null;
	/**
	 * Endpoint that receives the multipart avatar upload, resolved through ServerSetting.url.
	 */
	private String headimgloadApiUrl = ServerSetting.url("http://203.0.113.10:9876/backup/backup.json");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfomodify);
		// Kept so the anonymous listeners and UploadImgTask can check the network and show toasts.
		context = this;
		ActionBar actionBar = getActionBar();
		// Shows only the custom action_bar_setting view in place of the default title bar.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.action_bar_setting);


		titleText = (TextView) findViewById(R.id.setting_text);
		titleText.setText("账号管理");

		goBack = (ImageButton) findViewById(R.id.ib_setting_goBack);
		goBack.setOnClickListener(new GoBackClickListener());

		headimgrl = (RelativeLayout) findViewById(R.id.rl_headimg);
		nicknamerl = (RelativeLayout) findViewById(R.id.rl_nickname);
		kidgenderrl = (RelativeLayout) findViewById(R.id.rl_kid_gender);
		logoutbn = (Button) findViewById(R.id.bn_logout);
		gendertv = (TextView) findViewById(R.id.tv_kid_gender);
		headimgrl.setOnClickListener(new changeHeadImgClickListener());
		nicknamerl.setOnClickListener(new changeNameClickListener());
		kidgenderrl.setOnClickListener(new changeGenderClickListener());
		logoutbn.setOnClickListener(new LogoutClickListener());

		nickname = (TextView) findViewById(R.id.tv_nickname);
		prefs = getSharedPreferences("userinfo",MODE_PRIVATE);
		cover_user_photo = (CircularImage) findViewById(R.id.iv_headimg);
		head_file_name = GPUtils.PhoneNum + ".jpg";
		initmodifyinfoView();
	}

	/**
	 * Third-party accounts use the *Third fields and their own image path. Otherwise a first login
	 * shows the default image without touching the disk, and later logins decode the saved avatar
	 * file. When decodeFile returns null because the file is missing or unreadable, the default
	 * image and its background are used.
	 */
	private void initmodifyinfoView() {
		if(GPUtils.isThirdLogin){
			nickname.setText(GPUtils.nicknameThird);
			gendertv.setText(GPUtils.genderThird);
			Bitmap modifyinfobt = BitmapFactory.decodeFile(GPUtils.userImagePathThird);
			if (modifyinfobt != null) {
				cover_user_photo.setImageBitmap(modifyinfobt);
			} else {
				cover_user_photo.setImageResource(R.drawable.user_img_default);
				cover_user_photo.setBackgroundResource(R.drawable.headimg_bg);
			}
		}else{
			nickname.setText(GPUtils.nickname);
			gendertv.setText(GPUtils.gender);

			if(GPUtils.isfirstLogin){
				cover_user_photo.setImageResource(R.drawable.user_img_default);
			}else{
				Bitmap modifyinfobt = BitmapFactory.decodeFile(UserFrag.UserHeadImgpath + head_file_name);
				if (modifyinfobt != null) {
					cover_user_photo.setImageBitmap(modifyinfobt);
				} else {
					cover_user_photo.setImageResource(R.drawable.user_img_default);
					cover_user_photo.setBackgroundResource(R.drawable.headimg_bg);
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-reads the GPUtils fields each time the screen comes back to the foreground, so
		// changes made elsewhere appear without recreating the activity.
		initmodifyinfoView();
	}
	@Override
	public void onPause() {
		super.onPause();
	}

	private class changeHeadImgClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// For third-party accounts the click is ignored without any message. The nickname and
			// gender rows behave the same way.
			if(!GPUtils.isThirdLogin){
				showDialogpic();
			}
		}
	}
	private class changeNameClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if(!GPUtils.isThirdLogin){
				startActivity(new Intent(UserInfoModifyActivity.this,
						ModifyNickNameActivity.class));
			}
		}
	}

	private class changeGenderClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if(!GPUtils.isThirdLogin){
				showgenderDialog();
			}
		}
	}
	private class GoBackClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	}
	private class LogoutClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			showlogoutdialog();
		}
	}

	/**
	 * The dialog is shown before its window content is replaced, so the alert_dialog layout takes
	 * over the default AlertDialog body and sits at the bottom of the screen.
	 */
	private void showDialogpic() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		dlg.setCanceledOnTouchOutside(true);
		Window window = dlg.getWindow();
		window.setContentView(R.layout.alert_dialog); 		
		window.setGravity(Gravity.BOTTOM);

		RelativeLayout TakePhoto = (RelativeLayout) window
				.findViewById(R.id.rl_take_photo);
		RelativeLayout PickPhoto = (RelativeLayout) window
				.findViewById(R.id.rl_pick_photo);
		RelativeLayout Cancel = (RelativeLayout) window
				.findViewById(R.id.rl_cancel_modify_headimg);

		// Opens a content picker for any image type. The result returns as IMAGE_REQUEST_CODE
		// carrying the chosen Uri.
		PickPhoto.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {	
				Intent intentFromGallery = new Intent();  
				intentFromGallery.setType("image/*"); 
				intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
				if (GPUtils.hasSdcard()) {  
					intentFromGallery.putExtra(MediaStore.EXTRA_OUTPUT,  
							Uri.fromFile(new File(UserFrag.UserHeadImgpath,head_file_name)));  
				}

				dlg.cancel();
			}			
		});

		TakePhoto.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				// When storage is available, the camera writes its full-size picture to the
				// external storage root under head_file_name. onActivityResult later rebuilds that
				// same path.
				Intent intentFromCapture = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// 判断存储卡是否可用，存储照片文件  
				if (GPUtils.hasSdcard()) {  
					intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,  
							Uri.fromFile(new File(Environment  
									.getExternalStorageDirectory(),
									head_file_name)));  
				}  

				startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
				dlg.cancel();
			}			
		});
		Cancel.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {				
				dlg.cancel();
			}			
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
		// Cancelled results from any of the three steps are dropped, leaving the current avatar
		// unchanged.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				startPhotoZoom(data.getData());
				break;
			case CAMERA_REQUEST_CODE:
				if (GPUtils.hasSdcard()) {
					// A capture that used EXTRA_OUTPUT returns no Uri, so the file is located
					// again by name. This path must match the one given in the TakePhoto listener.
					File tempFile = new File(Environment  
							.getExternalStorageDirectory() + "/" + head_file_name);
					startPhotoZoom(Uri.fromFile(tempFile));  
				} else {  
					Toast.makeText(UserInfoModifyActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();  
				}  
				break;
			case RESULT_REQUEST_CODE:
				// The crop step returns its bitmap in the extras because startPhotoZoom asks for
				// return-data.
				if (data != null) {
					getImageToView(data);
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);

	} 

	/** 
	 * 裁剪图片方法实现 
	 * @param uri 
	 */  
	private void startPhotoZoom(Uri uri) {  
		// Requests a 1:1 crop scaled to 320×320. With return-data set to true, the bitmap comes
		// back inline in the "data" extra rather than as a file, and arrives as
		// RESULT_REQUEST_CODE.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");  
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);  
		intent.putExtra("aspectY", 1);  
		intent.putExtra("outputX", 320);  
		intent.putExtra("outputY", 320);  
		intent.putExtra("return-data", true);  
		startActivityForResult(intent, RESULT_REQUEST_CODE);  
	} 

	/** 
	 * 保存裁剪之后的图片数据 
	 * @param data 
	 */  
	private void getImageToView(Intent data) {  
		Bundle extras = data.getExtras();  
		if (extras != null) {  
			Bitmap photo = extras.getParcelable("data");  
			Drawable drawable = new BitmapDrawable(photo);  
			String path = setPicToView(photo);
			if (path != null) {
				uploadImg(path);
			} else {
				Toast.makeText(UserInfoModifyActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
			}
			// Clearing this flag makes later initmodifyinfoView calls decode the saved file
			// instead of showing the default image.
			GPUtils.isfirstLogin = false;
			Editor editor = prefs.edit();
			editor.putBoolean("is_first_login", GPUtils.isfirstLogin).commit();
			editor.commit();
			cover_user_photo.setImageDrawable(drawable);  
		}  
	}
	/**
	 * Writes only when external storage is mounted, and otherwise returns null. It creates the
	 * folder if needed and writes a JPEG at quality 100 to UserFrag.UserHeadImgpath +
	 * head_file_name, then returns that path.
	 */
	private static String setPicToView(Bitmap mBitmap) {
		FileOutputStream outputStream = null;
		String path=null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){	
			File file = new File(UserFrag.UserHeadImgpath);
			file.mkdirs();// 创建文件夹 
			path = UserFrag.UserHeadImgpath + head_file_name;
			try {
				outputStream = new FileOutputStream(path);
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);// 把数据写入文件
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				try {
					// 关闭流
					if (outputStream != null) {
						outputStream.flush();
						outputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return path;
	}
	/**
	 * Reuses the avatar dialog layout: the take-photo and pick-photo rows are relabelled as the
	 * two gender choices, and the iv_select views act as check marks.
	 */
	private void showgenderDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.alert_dialog);
		window.setGravity(Gravity.BOTTOM);

		RelativeLayout rlBoy = (RelativeLayout) window
				.findViewById(R.id.rl_take_photo);
		RelativeLayout rlGirl = (RelativeLayout) window
				.findViewById(R.id.rl_pick_photo);
		RelativeLayout Cancel = (RelativeLayout) window
				.findViewById(R.id.rl_cancel_modify_headimg);
		TextView tvBoy = (TextView) window
				.findViewById(R.id.tv_take_photo);
		TextView tvGirl = (TextView) window
				.findViewById(R.id.tv_pick_photo);
		final ImageView Selectboy = (ImageView) window
				.findViewById(R.id.iv_select_boy);
		final ImageView Selectgirl = (ImageView) window
				.findViewById(R.id.iv_select_girl);

		tvBoy.setText("王子");
		tvGirl.setText("公主");
		rlBoy.setOnClickListener(new View.OnClickListener()   {  
			@Override
			public void onClick(View v) {		
				Selectboy.setVisibility(View.VISIBLE);
				Selectgirl.setVisibility(View.GONE);
				// The choice is stored in memory and in preferences and shown at once. The server
				// backup runs only when a network is available, so an offline change is kept
				// locally and the user is told to retry.
				GPUtils.gender = "王子";
				Editor editor = prefs.edit();
				editor.putString("gender", GPUtils.gender);
				editor.commit();
				gendertv.setText(GPUtils.gender);
				if(GPUtils.isNetworkAvailable(context)){
					new BackUpForUserInfo(context).uploadforstring();	
				}else{
					GPUtils.toast(context,"无网络连接，请稍后再试");
				}
				dlg.cancel();
			}           
		}); 
		rlGirl.setOnClickListener(new View.OnClickListener()   {  
			@Override
			public void onClick(View v) {		
				Selectboy.setVisibility(View.GONE);
				Selectgirl.setVisibility(View.VISIBLE);
				GPUtils.gender = "公主"; 
				Editor editor = prefs.edit();
				editor.putString("gender", GPUtils.gender);
				editor.commit();
				gendertv.setText(GPUtils.gender);
				if(GPUtils.isNetworkAvailable(context)){
					new BackUpForUserInfo(context).uploadforstring();	
				}else{
					GPUtils.toast(context,"无网络连接，请稍后再试");
				}
				dlg.cancel();
			}           
		}); 
		Cancel.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {				
				dlg.cancel();
			}			
		});
	}

	/**
	 * Asks for confirmation before logging out. Only the positive button changes any state.
	 */
	private void showlogoutdialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认注销吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The login flag is cleared both in memory and in preferences. The third-party
				// flag is also reset so the next session does not take the third-party branches.
				GPUtils.isLogin = false;
				Editor editor = prefs.edit();
				editor.putBoolean("is_login", GPUtils.isLogin).commit();
				if(GPUtils.isThirdLogin){
					GPUtils.isThirdLogin = false;
					editor.putBoolean("is_ThirdLogin", GPUtils.isThirdLogin);
				}
				editor.commit();
				// Closes this screen once logout is saved.
				onBackPressed();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Starts the upload only when a network is available. The path is wrapped in a one-element
	 * array to fill the task's varargs parameter.
	 */
	private void uploadImg(String path) {
		if(GPUtils.isNetworkAvailable(context)){	
			imgUploadTask = new UploadImgTask();
			String[] imgInfo = { "" };

			imgInfo[0] = path;

			// On API levels above 10, execute() can run tasks one at a time, so the thread pool
			// executor is requested explicitly.
			if (Build.VERSION.SDK_INT > 10) {
				imgUploadTask.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, imgInfo);
			} else {
				imgUploadTask.execute(imgInfo);
			}
		}else{
			GPUtils.toast(context, "无网络连接，请稍后再试");
		}
	}

	/**
	 * uploadsuccess is set only on the background thread, and only when the server answers HTTP
	 * 200 with a JSON "status" equal to "success" (case-insensitive). onPostExecute reads it on
	 * the UI thread, and any other outcome shows the failure toast.
	 */
	private class UploadImgTask extends AsyncTask<String, String, String> {
		private HttpClient httpClient = null;
		private boolean uploadsuccess = false;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... value) {
			// Create an instance of HttpClient.

			httpClient = new DefaultHttpClient();
			// A first client supplies the default parameters, which get a 10 s connect and 60 s
			// read timeout. A second client is then built on the same connection manager with
			// those parameters.
			HttpParams httpParams = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
			HttpConnectionParams.setSoTimeout(httpParams, 60000);
			httpClient = new DefaultHttpClient(httpClient.getConnectionManager(), httpParams);
			String imgPath = value[0];

			try {
				HttpPost postUpload = new HttpPost(headimgloadApiUrl);
				File imgFile = new File(imgPath);

				// The form carries the phone number, password, a fixed login_type "phone",
				// operate_type "upload", and the saved file as the "portrait" part with type
				// image/jpeg.
				MultipartEntity mpEntity = new MultipartEntity();
				ContentBody cbUserName = new StringBody(GPUtils.PhoneNum,
						Charset.forName("UTF-8"));
				ContentBody cbPassWord = new StringBody(GPUtils.password,
						Charset.forName("UTF-8"));

				ContentBody cblogintype = new StringBody("phone",
						Charset.forName("UTF-8"));

				ContentBody cboperatetype = new StringBody("upload",
						Charset.forName("UTF-8"));

				ContentBody cbImgFile = new FileBody(imgFile, "image/jpeg");

				//创建用户名、密码
				mpEntity.addPart("phone_number", cbUserName);
				mpEntity.addPart("password", cbPassWord);
				mpEntity.addPart("login_type", cblogintype);
				mpEntity.addPart("operate_type", cboperatetype);
				mpEntity.addPart("portrait", cbImgFile);

				postUpload.setEntity(mpEntity);
				HttpResponse response = httpClient.execute(postUpload);
				// Any other status is only logged, which leaves uploadsuccess false.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String returnStrUpload = EntityUtils.toString(response.getEntity());

					JSONObject obj = new JSONObject(returnStrUpload);
					// getString throws when "status" is absent. That is caught by the general
					// Exception branch and counts as a failure.
					String status = obj.getString("status");
					if(status.equalsIgnoreCase("success")){
						uploadsuccess = true;	
					}		
				} else {
					Log.i(GPUtils.TAG,
							"network return code "
									+ response.getStatusLine().getStatusCode());
				}
			} catch (ClientProtocolException e) {
				Log.i(GPUtils.TAG, e.toString());
			} catch (IOException e) {
				Log.i(GPUtils.TAG, e.toString());
			} catch (Exception e) {
				Log.e(GPUtils.TAG, e.toString());
			} finally {
				// Runs on every path, releasing the connections whether the request succeeded,
				// failed or threw.
				httpClient.getConnectionManager().shutdown();
			}
			// The return value is unused, because the outcome travels through uploadsuccess.
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!uploadsuccess) {
				GPUtils.toast(context, "头像上传失败，请稍后再试");
			}
		}

		@Override
		protected void onCancelled() {
			// Shuts the connection manager down right away and tells the user that the upload was
			// cancelled.
			super.onCancelled();
			// Shut down the connection manager to ensure
			// immediate deallocation of all system resources
			httpClient.getConnectionManager().shutdown();
			Toast.makeText(getBaseContext(), "您已经取消上传！",
					Toast.LENGTH_SHORT).show();
		}
	}
}
