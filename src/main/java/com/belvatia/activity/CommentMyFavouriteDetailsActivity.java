/*
 * Lets the user write a reply to a topic or to another comment, optionally attach a photo, and
 * post both to the comment server as one multipart request. onCreate reads the target ids from the
 * launching intent. The send listener checks the text, starts UploadComment and fills the shared
 * newCommentContent object. The picture dialog and onActivityResult produce the image file that
 * the upload attaches once isPicture is set. On a "success" status the task inserts
 * newCommentContent into TopicDetailsActivity.shownCommentList through the handler, returns a
 * ParentsCircleNewsComment to the caller and closes the screen.
 */
package com.belvatia.activity;

import com.belvatia.activity.config.ServerSetting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvatia.GPUtils.GPUtils;
import com.belvatia.ParentsCircle.TopicDetailsActivity;
import com.belvatia.bean.FindMoreContent;
import com.belvatia.imagetools.ImageTools;
import com.belvatia.model.ParentsCircleNewsCommentBean;
import com.belvatia.model.UserBean;
import com.belvatia.model.response.ParentsCircleNewsCommentsResponse.ParentsCircleNewsComment;
import com.belvatia.utils.BitmapUtils;
import com.belvatia.utils.BitmapUtils.CompressOptions;
import com.belvatia.utils.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentMyFavouriteDetailsActivity extends Activity {
	
	/**
	 * Kept so the progress dialog's cancel listener can stop the running upload; each send
	 * replaces it with a new task.
	 */
	private UploadComment asyncWebkForUpLoadComment = null; 
	/**
	 * Passed through ServerSetting.url before each post, so the request goes to whatever address
	 * that returns for this one.
	 */
	private String upLoadCommentUrl = "https://comments.example/comment/submit_comment.json";
	private EditText commentEdit = null;
	/**
	 * uid and gender are copied from GPUtils once, when the activity object is created, and are
	 * sent with the values they had then.
	 */
	private String uid = GPUtils.userId;      //userId
	private String nickname = null; 	//昵称
	private String gender = GPUtils.gender;       //性别
	private String content = null;  //评论内容
	private String tid = null;      //被评论的帖子的ID
	private String to_comment_content = null; //被评论的内容
	private String topic_type = null;//评论的topic类型
	private String to_comment_id = null; //被评论的内容的ID
	private String to_user_id = null;	//被评论的内容的用户的ID
	/**
	 * Display name of the author being replied to; used in the local reply line and as the to_user
	 * nickname in the returned comment.
	 */
	private String toCommentUser = null;
	private TextView sendTv = null;
	private TextView actionbarTitle = null;
	private ImageButton backBtn = null;
	private ImageView picComment;
	
	private Context context = null;
	/**
	 * Created anew on each send tap; the background task (image path), the click handler and the
	 * Handler (list insert) all work on this same instance.
	 */
	private FindMoreContent newCommentContent = null;
	private Bitmap takebm = null;
	private Bitmap pickbm;
	/**
	 * Set from the server's image_path after a successful upload and copied into the returned
	 * comment; stays null when none was parsed.
	 */
	private String imgagePath;
	/**
	 * Becomes true after a photo result is handled and is not reset in this class, so every later
	 * send from this screen attaches the saved file.
	 */
	private boolean isPicture = false;
	/**
	 * Request codes that let onActivityResult tell the camera result (1) from the gallery result
	 * (17).
	 */
	private final static int TAKE_PICTURE = 1;
	private final static int IMAGE_REQUEST_CODE = 17;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView adds content; the custom title
		// layout is installed only after that.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_comment_my_favourite_details);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.action_bar_listen);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		sendTv = (TextView)findViewById(R.id.action_bar_listen_detail);
		backBtn = (ImageButton)findViewById(R.id.action_bar_listen_back);
		actionbarTitle = (TextView)findViewById(R.id.action_bar_listen_title);
		context = this;
		
		commentEdit = (EditText)findViewById(R.id.comment_edit);
		picComment = (ImageView)findViewById(R.id.iv_in_comment);
		picComment.setOnClickListener(new picOnclickListener());
		
		actionbarTitle.setText("发表评论");
		sendTv.setText("发送");
		sendTv.setTextSize(17);
		sendTv.setTextColor(Color.parseColor("#6bdda3"));
		
		Bundle bundleComment;
		Intent mintent = getIntent();
		// Without extras every target field stays null, yet the send path calls equals and
		// parseInt on to_comment_id, so callers must supply these extras.
		if((bundleComment = mintent.getExtras())!=null){
			tid = bundleComment.getString("tid");
			to_comment_content = bundleComment.getString("to_comment_content");
			topic_type = bundleComment.getString("topic_type");
			to_comment_id = bundleComment.getString("to_comment_id");
			to_user_id = bundleComment.getString("to_user_id");
			
			if(bundleComment.getString("toCommentUser")!=null){
				toCommentUser = bundleComment.getString("toCommentUser");
			}
		}
		
		sendTv.setOnClickListener(new sendOnclickListener());
		backBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommentMyFavouriteDetailsActivity.this.finish();
			}
		});
	}
	private class sendOnclickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			// A new object per tap, so a retry after a failed send replaces the earlier one
			// instead of reusing it.
			newCommentContent = new FindMoreContent();
			// Third-party logins keep their nickname in a separate GPUtils field.
			if(GPUtils.isThirdLogin){
				nickname = newCommentContent.commentnickname = GPUtils.nicknameThird;
			}else{
				nickname = newCommentContent.commentnickname = GPUtils.nickname;
			}
			
			// An empty nickname is replaced only for the upload; newCommentContent.commentnickname
			// keeps the empty value. The fallback is a fixed prefix followed by the user id.
			if(nickname.equals("")){
				nickname = "小学宝用户"+GPUtils.userId;
			}
			content = newCommentContent.commentcontent = commentEdit.getText().toString();
			// Only the space character is removed, so "   " becomes "" and is rejected with a
			// toast; other whitespace is not stripped by this check.
			String tempContentString = content.replace(" ", "");
			if(content.equals("")||tempContentString.length()==0){
				GPUtils.toast(context, "发送内容不能为空！");
			}else {
				
				if(GPUtils.isNetworkAvailable(context)){
					// The static flag on TopicDetailsActivity is set before the request runs,
					// whatever its outcome.
					TopicDetailsActivity.has_comment="1";
					asyncWebkForUpLoadComment = new UploadComment();
					// Runs on the shared thread pool instead of the default serial executor, so it
					// does not wait behind other AsyncTasks.
					asyncWebkForUpLoadComment.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}else{
					GPUtils.toast(context, "无网络连接，请稍后再试");
				}
				
				// These fields are filled after the task starts but before this click handler
				// returns; onPostExecute runs later on the same main thread, so
				// FindMoreContentToNews always sees commenttime set. They are also filled when no
				// network is available. Location here comes from shared preferences, not from
				// GPUtils.location, which the upload sends.
				newCommentContent.commentUserinfo = getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).getString("location", "")+" "+GPUtils.grade+"家长";
				newCommentContent.commenttime = GPUtils.getGeneralStringDate();
				// An id of "0" gets no quoted line; any other id builds "回复  name:  quoted text"
				// from toCommentUser and to_comment_content.
				if(!to_comment_id.equals("0"))
					newCommentContent.commentedText = "回复  "+toCommentUser+":  "+to_comment_content;
				newCommentContent.commentuid = GPUtils.userId;
			}
		}
		
	}

	private class picOnclickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			// 弹出选择图片的对话框
			showDialogpic();
		}
	}
	
	/**
	 * 选择图片对话框的弹出以及点击
	 */
	private void showDialogpic(){
		// The custom layout is applied after show(), because showing the AlertDialog installs its
		// own content in the window, which would otherwise replace this layout.
		final AlertDialog dlg = new AlertDialog.Builder(CommentMyFavouriteDetailsActivity.this).create();
		dlg.show();
		dlg.setCanceledOnTouchOutside(true);
		Window window = dlg.getWindow();
		window.setContentView(R.layout.alert_dialog);
		// Anchored to the bottom of the screen; a tap outside it dismisses it.
		window.setGravity(Gravity.BOTTOM);
		RelativeLayout TakePhoto= (RelativeLayout)window.findViewById(R.id.rl_take_photo);
		RelativeLayout PickPhoto= (RelativeLayout)window.findViewById(R.id.rl_pick_photo);
		RelativeLayout Cancel= (RelativeLayout)window.findViewById(R.id.rl_cancel_modify_headimg);
		PickPhoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 选择从相册获取图片
				Intent intentFromGallery = new Intent();
				// Any image type is accepted; the chosen Uri comes back to onActivityResult under
				// IMAGE_REQUEST_CODE.
				intentFromGallery.setType("image/*"); 
				intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
				dlg.cancel();
			}
		});
		TakePhoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 选择从手机拍照获取图片
				Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
				// The camera writes its output to this fixed file on external storage;
				// onActivityResult reads the same path back, so the two strings must stay equal.
				File file = new File(Environment.getExternalStorageDirectory() + "/"+ "comment_img_temp.jpg");
				Uri imageUri = Uri.fromFile(file);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri); 
				CommentMyFavouriteDetailsActivity.this.startActivityForResult(openCameraIntent, TAKE_PICTURE);
				dlg.cancel();
			}
		});
		Cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 关闭对话框
				dlg.cancel();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both branches compress the image, rotate it by the source's orientation, show it in
		// picComment, then write it to GPUtils.getSharePicPath() where the upload looks for it. A
		// result other than RESULT_OK leaves the previous picture and isPicture untouched.
		switch(requestCode){
		case TAKE_PICTURE:
			if(resultCode == Activity.RESULT_OK){  
				// Same path the camera intent was told to write to.
				String imgPath = Environment.getExternalStorageDirectory() + "/"+ "comment_img_temp.jpg";
				CompressOptions options = new CompressOptions();
				options.destFile = new File(imgPath);
				takebm = BitmapUtils.compressFromFile(options);
				//因为横屏情况到达不同手机角度不同，所以需要根据图片源进行旋转纠正
				takebm = BitmapUtils.rotateImage(imgPath, takebm);
				// Clearing the background leaves only the chosen bitmap visible in the view.
				picComment.setBackgroundDrawable(null);
				picComment.setImageBitmap(takebm);
				savePhotoToSdcard(takebm, GPUtils.getSharePicPath());
				isPicture = true;
			}
			
			break;
		case IMAGE_REQUEST_CODE:
			if(resultCode == RESULT_OK){
				CompressOptions options = new CompressOptions();
				// The picked content Uri; FileUtils.getFilePath turns it into a file path only for
				// the rotation step.
				options.uri = data.getData();
				pickbm = BitmapUtils.compressFromUri(context, options);
				pickbm = BitmapUtils.rotateImage(FileUtils.getFilePath(context, data.getData()),pickbm);
				picComment.setBackgroundDrawable(null);
				picComment.setImageBitmap(pickbm);
				// Overwrites the same file a camera photo uses, so only the most recent picture is
				// kept and uploaded.
				savePhotoToSdcard(pickbm, GPUtils.getSharePicPath());
				isPicture = true;
			}
			break;
		}
	}
	
	/**
	 * Writes the bitmap as PNG at quality 100 to path/comment_img_temp.jpg, creating the directory
	 * first. Nothing is written when ImageTools reports no SD card, and a null bitmap leaves an
	 * empty file. On an open or write error the file is deleted, and the stream is closed in
	 * finally on every path.
	 */
	private void savePhotoToSdcard(Bitmap photoBitmap,String path){
		if (ImageTools.checkSDCardAvailable()) {
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            
            File photoFile = new File(path, "comment_img_temp.jpg");
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(photoFile);
                if (photoBitmap != null) {
                    if (photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)) {
                        fileOutputStream.flush();
                    }
                }
            } catch (FileNotFoundException e) {
                photoFile.delete();
                e.printStackTrace();
            } catch (IOException e) {
                photoFile.delete();
                e.printStackTrace();
            } finally {
                try {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
	}
	
	/**
	 * Posts the comment in the background and reports back on the main thread. doInBackground
	 * returns either the server's status string or a message text; onPostExecute treats only
	 * "success", compared ignoring case, as done. The progress dialog is shown in onPreExecute and
	 * dismissed in onCancelled or onPostExecute.
	 */
	public class UploadComment extends AsyncTask<String, String, String>{

        private JSONObject jObject;
        private HttpClient client = null;   
        /**
         * Returned unchanged when the request throws before any response is read, which makes
         * onPostExecute show the failure toast.
         */
        String serverResp="未获得数据，请稍候重试…";
        /**
         * Built when the task object is created, on the thread that runs the send click.
         */
        ProgressDialog progressDialog = new ProgressDialog(context);
        
        @Override
        protected void onPreExecute() {  
            super.onPreExecute();
            // Cancelling the dialog with the back key calls onCancelListener, which cancels this
            // task; touches outside are ignored, so that is the only cancel path.
            progressDialog.setOnCancelListener(onCancelListener);
            progressDialog.setCanceledOnTouchOutside(false);
	        progressDialog.setMessage("正在发送…");
	        progressDialog.show();
        }

        /**
         * After cancel, AsyncTask calls this instead of onPostExecute, so the dialog must be
         * closed here.
         */
        @Override
        protected void onCancelled() {
        	super.onCancelled();
        	progressDialog.dismiss();
        }
        
        @Override
        protected String doInBackground(String... params){
            //指定 请求参数
            HttpParams httpParameters = new BasicHttpParams();
            // 10000 ms to connect and 6000 ms of read inactivity; initHttpClient adds the protocol
            // settings to this same params object.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);  
            HttpConnectionParams.setSoTimeout(httpParameters, 6000); 
            
            HttpClient hc = null;
            try {
                HttpPost postUpload = new HttpPost(ServerSetting.url(upLoadCommentUrl));
                hc = initHttpClient(httpParameters);
                // Each text field goes in as its own UTF-8 part under the name the server reads.
                MultipartEntity mpEntity = new MultipartEntity();
                ContentBody cbUserId = new StringBody(uid, Charset.forName("UTF-8"));
                ContentBody cbNickName = new StringBody(nickname, Charset.forName("UTF-8"));
                ContentBody cbGender = new StringBody(gender, Charset.forName("UTF-8"));
                ContentBody cbPublishContent = new StringBody(content, Charset.forName("UTF-8"));
                ContentBody cbLocation = new StringBody(GPUtils.location, Charset.forName("UTF-8"));
                ContentBody cbGrade = new StringBody(GPUtils.grade, Charset.forName("UTF-8"));
                ContentBody cbTopicType = new StringBody(topic_type, Charset.forName("UTF-8"));
                ContentBody cbTid = new StringBody(tid, Charset.forName("UTF-8"));
                ContentBody cbToCommentContent = new StringBody(to_comment_content, Charset.forName("UTF-8"));
                ContentBody cbToCommentId = new StringBody(to_comment_id, Charset.forName("UTF-8"));
                ContentBody cbToUserId = new StringBody(to_user_id, Charset.forName("UTF-8"));
                
                mpEntity.addPart("uid", cbUserId);
                mpEntity.addPart("content", cbPublishContent);
                mpEntity.addPart("nickname", cbNickName);
                mpEntity.addPart("gender", cbGender);
                mpEntity.addPart("location", cbLocation);
                mpEntity.addPart("grade", cbGrade);
                mpEntity.addPart("topic_type", cbTopicType);
                mpEntity.addPart("tid", cbTid);
                mpEntity.addPart("to_comment_content", cbToCommentContent);
                mpEntity.addPart("to_comment_id", cbToCommentId);
                mpEntity.addPart("to_user_id", cbToUserId);
                // The file is attached as comment_image only once a picture was chosen; its path
                // matches where savePhotoToSdcard wrote it.
                if(isPicture){
	                String imgPath = GPUtils.getSharePicPath() + "/comment_img_temp.jpg";
	                File imgFile = new File(imgPath);
	                mpEntity.addPart("comment_image", new FileBody(imgFile));
                }
                postUpload.setEntity(mpEntity);
                HttpResponse response = hc.execute(postUpload);
                // Three outcomes: 200 parses status and, unless it is "fail", the image path; 403
                // parses only status; any other code yields a network error text.
                if (response.getStatusLine().getStatusCode() == 200) {
	                serverResp = EntityUtils.toString(response.getEntity());
	                try {
	                    jObject = new JSONObject(serverResp);
	                    // result获取返回的状态  success和fail
	                    serverResp=jObject.getString("status");
	                    // matches needs the whole string to equal "fail"; that case returns before
	                    // image_path is read.
	                    if (serverResp.matches("fail")) {
	                    	return serverResp;
						}
	                    // Any status other than "fail", including unexpected values, reaches here;
	                    // a body without image_path throws JSONException, the result becomes the
	                    // server-error text, and onPostExecute reports failure.
	                    imgagePath = jObject.getString("image_path");
	                    // Stored on the shared object so the list entry inserted later carries the
	                    // server's image path.
	                    newCommentContent.comment_image_path = imgagePath;
	                } catch (JSONException e) {  
	                    e.printStackTrace();  
	                    serverResp="服务器端错误";
	                }
                }else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_FORBIDDEN) {
                	serverResp = EntityUtils.toString(response.getEntity());
	                try {
	                    jObject = new JSONObject(serverResp);
	                    // result获取返回的状态  success和fail
	                    serverResp=jObject.getString("status");
	                } catch (JSONException e) {  
	                    e.printStackTrace();  
	                    serverResp="服务器端错误";
	                }
				}else{
					serverResp = "网络连接错误";
				}
            } catch (org.apache.http.client.ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {         	
                e.printStackTrace();
            } finally {
                // Each call builds its own client, so shutting down its connection manager here
                // releases the sockets of this one request.
                if (hc != null) {
                    hc.getConnectionManager().shutdown();
                }
            }
            return serverResp;
        }

        /**
         * 初始化HttpClient
         */
        public synchronized HttpClient initHttpClient(HttpParams params) {
            // Builds a client whose https scheme (port 443) uses SSLSocketFactoryImp over an empty
            // KeyStore with browser-compatible host name checks, and whose http scheme (port 80)
            // uses plain sockets, all under a thread-safe connection manager. If any step throws,
            // the error is logged and a DefaultHttpClient with the same params and its default
            // schemes is returned.
            HttpClient client;
            if (this.client == null) {
                try {
                    KeyStore trustStore = KeyStore.getInstance(KeyStore
                            .getDefaultType());
                    // load(null, null) initialises the KeyStore as empty, which the store needs
                    // before the socket factory can take it.
                    trustStore.load(null, null);
                    SSLSocketFactory sf = new SSLSocketFactoryImp(trustStore);
                    sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
                    // Version and charset are set on the caller's params, the same object that
                    // already carries the timeouts.
                    HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
                    HttpProtocolParams.setContentCharset(params, "UTF-8");
                    SchemeRegistry registry = new SchemeRegistry();
                    registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                    registry.register(new Scheme("https", sf, 443));
                    ClientConnectionManager ccm = new ThreadSafeClientConnManager(
                            params, registry);
                    client = new DefaultHttpClient(ccm, params);
                } catch (Exception e) {
                    e.printStackTrace();
                    client = new DefaultHttpClient(params);
                }
            } else {
                client = this.client;
            }
            return client;
        }

        /**
         * Both createSocket variants take their sockets from an SSLContext of its own instead of
         * the parent's.
         */
        public class SSLSocketFactoryImp extends SSLSocketFactory {
            /**
             * getInstance can throw NoSuchAlgorithmException, which is why the constructor
             * declares it.
             */
            final SSLContext sslContext = SSLContext.getInstance("TLS");

            public SSLSocketFactoryImp(KeyStore truststore)
                    throws NoSuchAlgorithmException, KeyManagementException,
                    KeyStoreException, UnrecoverableKeyException {
                super(truststore);
                // 使用系统默认的证书校验
                sslContext.init(null, null, null);
            }

            @Override
            public Socket createSocket(Socket socket, String host, int port,
                    boolean autoClose) throws IOException, UnknownHostException {
                // Layers TLS over an already connected socket for the given host and port.
                return sslContext.getSocketFactory().createSocket(socket,
                        host, port, autoClose);
            }

            @Override
            public Socket createSocket() throws IOException {
                return sslContext.getSocketFactory().createSocket();
            }

			public String[] getDefaultCipherSuites() {
				return null;
			}

			public String[] getSupportedCipherSuites() {
				return null;
			}
        }
        
        @Override
        protected void onPostExecute(String result) {
        	super.onPostExecute(result);
        	// Only this branch closes the screen; any other result closes the dialog and keeps the
        	// typed text for another try.
        	if(result.equalsIgnoreCase("success")){
        		progressDialog.dismiss();
        		GPUtils.toast(context, "评论成功");
        		
        		// Message 0 puts the new comment at the head of the comments of the topic screen shown
        		// last (TopicDetailsActivity.shownCommentList).
        		// It is handled on the main looper after this method returns.
        		handler.sendEmptyMessage(0);
        		Intent intent = new Intent();
        		// The caller receives the comment rebuilt by FindMoreContentToNews, with the
        		// server image path when one came back.
        		intent.putExtra("comment", FindMoreContentToNews());
        		setResult(RESULT_OK, intent);
        		CommentMyFavouriteDetailsActivity.this.finish();
        	}else {
        		progressDialog.dismiss();
        		GPUtils.toast(context, "评论失败");
        	}
        }
    }
	
	/**
	 * Created while the activity object is built on the main thread, so it is bound to the main
	 * looper and its messages are handled there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				TopicDetailsActivity.shownCommentList.add(0, newCommentContent);
				break;
			case 1:
				GPUtils.toast(context, "评论失败");
			    break;
			default:
			    break;
			}
		}
	};
	
	/**
	 * Cancels only a task that exists and is not already cancelled; cancel(true) also interrupts
	 * the background thread if it is running.
	 */
	private DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
			
		@Override
		public void onCancel(DialogInterface dialog) {
			if (asyncWebkForUpLoadComment != null && !asyncWebkForUpLoadComment.isCancelled()) {
				asyncWebkForUpLoadComment.cancel(true);
			}
		}
	};
	
	/**
	 * Turns the typed comment and the target ids into the ParentsCircleNewsComment returned to the
	 * caller. uid, to_user_id and to_comment_id are read with Integer.parseInt, so each must be a
	 * decimal integer string, or a NumberFormatException ends the success path; a to_comment_id of
	 * "0" parses to 0. isPraise starts false.
	 */
	public ParentsCircleNewsComment FindMoreContentToNews(){
		ParentsCircleNewsComment news = new ParentsCircleNewsComment();
		ParentsCircleNewsCommentBean fields = new ParentsCircleNewsCommentBean();
		UserBean user = new UserBean();
		UserBean toUser = new UserBean();
		news.fields = fields;
		fields.user = user;
		fields.to_user = toUser;
		
		fields.user.uid = Integer.parseInt(GPUtils.userId);
		if(GPUtils.isThirdLogin){
			fields.user.portrait = "file://"+GPUtils.userImagePathThird;
			fields.user.nickname = GPUtils.nicknameThird;
		}else{
			fields.user.portrait = "file://"+GPUtils.userImagePath;
			fields.user.nickname = GPUtils.nickname;
		}
		
		// Location comes from shared preferences, with "" as the default.
		fields.user.location = getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).getString("location", "");
		fields.user.grade = GPUtils.grade;
		
		// Content is read again from the edit box rather than from the content field the upload
		// sent.
		fields.content = commentEdit.getText().toString();
		fields.image_path = imgagePath;
		// Reuses the time stamped at send, so the returned comment and the inserted list entry
		// show the same time.
		fields.time = newCommentContent.commenttime;
		
		fields.to_user_id = Integer.parseInt(to_user_id);
		fields.to_user.nickname = toCommentUser;
		
		fields.to_comment_id = Integer.parseInt(to_comment_id);
		fields.to_content = to_comment_content;
		fields.isPraise = false;
		return news;
	}
}
