/*
 * Shows a login and register dialog and carries out third-party login through ShareSDK (Sina
 * Weibo, QZone, Wechat), device-ID login, or a jump to the phone register and login screens.
 * Tapping a social icon records the platform in platName and authorizes. ShareSDK callbacks and
 * the authorize shortcut post messages to a Handler, whose handleMessage calls ThirdLogIn. That
 * starts an AsyncTask which posts the login form, copies the returned user data into fields and
 * GPUtils statics, then writes login flags to SharedPreferences and posts a LoginInEvent. The
 * constructor must run before showLoginAndRegisterDialog, because it creates the preferences, the
 * Handler and the progress dialog that later steps use.
 */
package com.belvatia.GPUtils;

import com.belvatia.activity.config.ServerSetting;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.smssdk.EventHandler;

import com.belvatia.activity.R;
import com.belvatia.activity.ui.login.LoginActivity;
import com.belvatia.activity.ui.bind.BindPhoneActivity;
import com.belvatia.activity.UserReisterActivity;
import com.belvatia.child.ChildManager;
import com.belvatia.http.GsonUtils;
import com.belvatia.model.litepal.ChildInfo;
import com.belvatia.tpl.AuthManager;
import com.belvatia.tpl.SignupListener;
import com.belvatia.tpl.SignupPage;
import com.belvatia.tpl.UserInfo;
import com.belvatia.utils.CommonUtil;
import com.belvatia.utils.ToastUtil;
import com.belvatia.widget.CircularImage;
import com.raldeza.models.LoginInEvent;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so that the handler created in the constructor delivers its messages
 * to handleMessage here, and PlatformActionListener so that ShareSDK authorization results arrive
 * in onComplete, onError and onCancel.
 */
public class ShowDialog extends Activity implements Handler.Callback, PlatformActionListener {

    /**
     * Message codes 11 to 15 travel only through handler; handleMessage also matches code 2, which
     * comes from the event handler in the constructor rather than from these constants.
     */
    private static final int MSG_USERID_FOUND = 11;
    private static final int MSG_LOGIN = 12;
    private static final int MSG_AUTH_CANCEL = 13;
    private static final int MSG_AUTH_ERROR= 14;
    private static final int MSG_AUTH_COMPLETE = 15;
    /**
     * Every dialog, toast, preference file and started activity uses this passed-in context rather
     * than the Activity itself.
     */
    private Context context;
    private PlatformActionListener acontext;
    /**
     * A new dialog is built on each showLoginAndRegisterDialog call, and any click in it dismisses
     * it.
     */
    private Dialog log_rig_dialog;
    /**
     * prefs is the "userinfo" file holding login flags and per-platform ids; preferences is the
     * GPUtils.SHAREDPREFERENCES_NAME file, where only has_ever_login is written.
     */
    private SharedPreferences prefs,preferences;
    /**
     * Created once in the constructor, shown in onPreExecute, and dismissed in onPostExecute and
     * onDestroy.
     */
    private ProgressDialog progressDialog=null;
    /**
     * A fresh task is made on every ThirdLogIn call because an AsyncTask instance can be executed
     * only once.
     */
    private webTaskForThirdLogin asyncWebForthirdLog = null;
    /**
     * Passed through ServerSetting.url before the request is built.
     */
    private String loginUrl = "https://login-service.example/login/login.json";

    private Handler signHandler = new Handler();
    /**
     * Built with this class as its callback on the constructing thread, so messages are handled on
     * that thread's Looper, which must exist when the constructor runs.
     */
    private Handler handler;
    /**
     * platName is "weibo", "qq", "weixin" or "device", set by a click and read later by the
     * callbacks, handleMessage and the login task; thirdLoginId is set by onComplete or
     * MSG_USERID_FOUND.
     */
    private String thirdLoginId,platName;
    private CircularImage cover_user_photo;
    /**
     * Filled from the response's "data" object on the background thread, and only when the status
     * is "success".
     */
    private String phoneNumber, starNum, grade,
            gender, quImgName, quTotalNum, incQuTotalNum, dayNum, qidQb, location, portrait,quphotoNum,userid,nickname,isnew;
	public JSONObject jObject;
    /**
     * Text for the dialog's tip view; it stays null when the one-argument constructor is used.
     */
    private String mTip;
    private TextView tipTv;

    public ShowDialog(Context context, String tip){
        this(context);
        mTip=tip;
    }

	/**
	 * Initializes ShareSDK, opens both preference files, and creates the handler and a progress
	 * dialog that can't be dismissed by touching outside it.
	 */
	public ShowDialog(Context context){
        this.context=context;
		ShareSDK.initSDK(context);
        prefs=context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        preferences= context.getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
        handler = new Handler(this);
        progressDialog = new ProgressDialog(this.context);
        progressDialog.setCanceledOnTouchOutside(false);
        new EventHandler() {

            // Forwards the SMS event code as msg.what, which handleMessage compares against code
            // 2.
            public void afterEvent(int event, final int result, Object data) {
                Message msg = new Message();
                msg.what = event;
                handler.sendMessage(msg);
            }

        };
        // Both checks return true for every platform.
        AuthManager.setSignupListener(new SignupListener() {

            public boolean isSignup() {
                return true;
            }

            public boolean doSignup(Platform plat) {
                return true;
            }

        });
	}

	/**
	 * Inflates the login layout, sizes the window, and gives all seven clickable views their own
	 * loginBuilderListener instance, which dispatches on the view id.
	 */
	public void showLoginAndRegisterDialog(){
        log_rig_dialog = new Dialog(context,R.style.dialog_smart);
        log_rig_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View convertView = LayoutInflater.from(context).inflate(R.layout.login_dialog, null);
        tipTv= (TextView) convertView.findViewById(R.id.login_get_coins);
        tipTv.setText(mTip);
        log_rig_dialog.setContentView(convertView);
        log_rig_dialog.setCanceledOnTouchOutside(true);
        RelativeLayout allpart = (RelativeLayout) convertView.findViewById(R.id.rl_all_part);
        ImageView weibo_img = (ImageView) convertView.findViewById(R.id.iv_weibo_img);
        ImageView qq_img = (ImageView) convertView.findViewById(R.id.iv_qq_img);
        ImageView wechat_img = (ImageView) convertView.findViewById(R.id.iv_wechat_img);
        ImageView IMEI_img=(ImageView)convertView.findViewById(R.id.iv_imei_img);
        // The background area matches no case in onClick, so tapping it only dismisses the dialog.
        allpart.setOnClickListener(new loginBuilderListener());
        weibo_img.setOnClickListener(new loginBuilderListener());
        qq_img.setOnClickListener(new loginBuilderListener());
        wechat_img.setOnClickListener(new loginBuilderListener());
        IMEI_img.setOnClickListener(new loginBuilderListener());
        TextView bn_regis = (TextView) convertView.findViewById(R.id.tv_regis);
        // Labels are set in code and override any text from the layout.
        bn_regis.setText("手机注册");
        TextView bn_login = (TextView) convertView.findViewById(R.id.tv_login);
        bn_login.setText("手机登录");
        bn_regis.setOnClickListener(new loginBuilderListener());
        bn_login.setOnClickListener(new loginBuilderListener());


        Window dialogWindow = log_rig_dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();
        // Dialog width is the screen width minus 100 pixels, e.g. 1080 gives 980.
        lp.width =d.getWidth() - 100;
        dialogWindow.setAttributes(lp);
        log_rig_dialog.show();
	}
    private class loginBuilderListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Dismissing before the switch closes the dialog for every click, including ids that
            // fall to default.
            log_rig_dialog.dismiss();
            switch (v.getId()) {
                case R.id.iv_wechat_img:
                    Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
                    // The platform name is kept in the field, the GPUtils static and prefs, so the
                    // callbacks, the login task and later reads all see the same choice.
                    platName="weixin";
                    GPUtils.thirdPlatName=platName;
                    prefs.edit().putString("thirdPlatName", GPUtils.thirdPlatName).commit();
                    authorize(weixin);
                    break;
                case R.id.iv_qq_img:
                    Platform qzone = ShareSDK.getPlatform(QZone.NAME);
                    platName="qq";
                    GPUtils.thirdPlatName=platName;
                    prefs.edit().putString("thirdPlatName", GPUtils.thirdPlatName).commit();
                    authorize(qzone);
                    break;
                case R.id.iv_weibo_img:
                    Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
                    platName="weibo";
                    GPUtils.thirdPlatName=platName;
                    prefs.edit().putString("thirdPlatName", GPUtils.thirdPlatName).commit();
                    authorize(sina);
                    break;
                //设备号登录
                case R.id.iv_imei_img:
                    // Device login skips ShareSDK entirely and calls ThirdLogIn straight away with
                    // the IMEI; an empty IMEI only shows a toast.
                    if(TextUtils.isEmpty(GPUtils.IMEI)){
                        ToastUtil.showShort(context,"设备号获取失败，请选择其他登录方式");
                    }else{
                        platName = "device";
                        ThirdLogIn(platName,GPUtils.IMEI);
                    }
                    break;
                case R.id.tv_regis:
                    context.startActivity(new Intent(context, UserReisterActivity.class));
                    break;
                case R.id.tv_login:
                    context.startActivity(new Intent(context, LoginActivity.class));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 执行授权,获取用户信息
     */
    private void authorize(Platform plat) {
        // If the platform already holds a valid session with a user id, SDK authorization is
        // skipped: MSG_USERID_FOUND and then MSG_LOGIN are queued on the same handler, so
        // thirdLoginId is restored before ThirdLogIn runs.
        if(plat.isValid()) {
            String userId = plat.getDb().getUserId();
            if (!TextUtils.isEmpty(userId)) {

                handler.sendEmptyMessage(MSG_USERID_FOUND);
                login(plat.getName(), userId, null);
                return;
            }
        }
        // Otherwise this object is registered as the listener, and showUser(null) fetches the
        // signed-in user's info through the client app (SSO); the outcome comes back through
        // onComplete, onError or onCancel.
        plat.setPlatformActionListener(this);
        //使用SSO授权，通过客户单授权
        plat.SSOSetting(true);
        plat.showUser(null);
    }

    /**
     * Only the user-info action triggers login, but the id is stored for any completed action; the
     * else branch covers every name other than "weibo" and "qq".
     */
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        if (action == Platform.ACTION_USER_INFOR) {
            // MSG_AUTH_COMPLETE has no case in handleMessage and falls to default.
            handler.sendEmptyMessage(MSG_AUTH_COMPLETE);
            login(platform.getName(), platform.getDb().getUserId(), res);
        }
        thirdLoginId=platform.getDb().getUserId();
        if(platName.equals("weibo")){
            prefs.edit().putString("weiboId", thirdLoginId).commit();
            GPUtils.weiboId=thirdLoginId;
            // A true "First" flag makes onPreExecute skip the progress dialog for this platform if
            // it is still true when the task starts; MSG_USERID_FOUND resets it to false.
            prefs.edit().putBoolean("weiboFirst", true).commit();
            GPUtils.weiboFirst=true;
        }else if(platName.equals("qq")){
            prefs.edit().putString("qqId", thirdLoginId).commit();
            GPUtils.qqId=thirdLoginId;
            prefs.edit().putBoolean("qqFirst", true).commit();
            GPUtils.qqFirst=true;
        }else {
            prefs.edit().putString("weixinId", thirdLoginId).commit();
            GPUtils.weixinId=thirdLoginId;
            prefs.edit().putBoolean("weixinFirst", true).commit();
            GPUtils.weixinFirst=true;
        }

        System.out.println(res);
    }

    /**
     * Only the user-info action shows an error toast; the stack trace is printed for every action.
     */
    public void onError(Platform platform, int action, Throwable t) {
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(MSG_AUTH_ERROR);
        }
        t.printStackTrace();
    }

    public void onCancel(Platform platform, int action) {
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(MSG_AUTH_CANCEL);
        }
    }

    /**
     * Only the platform name goes into msg.obj; handleMessage takes the id from thirdLoginId and
     * ThirdLogIn reads it again from the platform store.
     */
    private void login(String plat, String userId, HashMap<String, Object> userInfo) {
        Message msg = new Message();
        msg.what = MSG_LOGIN;
        msg.obj = plat;
        handler.sendMessage(msg);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 2: {     // 验证码已经发送
                Toast.makeText(context.getApplicationContext(), "验证码已经发送", Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_LOGIN: {
                // Starts the server login, then opens the detail page using the numeric platform
                // id derived from the name carried in msg.obj.
                ThirdLogIn(platName, thirdLoginId);
                AuthManager.showDetailPage(context, ShareSDK.platformNameToId(String.valueOf(msg.obj)));
            }
            break;
            // Restores the id saved by an earlier onComplete from the GPUtils statics and clears
            // the "First" flag, so the progress dialog is shown for this login.
            case MSG_USERID_FOUND: {
                if(platName.equals("weibo")){
                    thirdLoginId=GPUtils.weiboId;
                    prefs.edit().putBoolean("weiboFirst", false).commit();
                    GPUtils.weiboFirst=false;
                }else if(platName.equals("qq")){
                    thirdLoginId=GPUtils.qqId;
                    prefs.edit().putBoolean("qqFirst", false).commit();
                    GPUtils.qqFirst=false;
                }else {
                    thirdLoginId=GPUtils.weixinId;
                    prefs.edit().putBoolean("weixinFirst", false).commit();
                    GPUtils.weixinFirst=false;
                }
            }
            break;
            case MSG_AUTH_CANCEL: {
                //取消授权
                Toast.makeText(context, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_AUTH_ERROR: {
                //授权失败
                Toast.makeText(context, R.string.auth_error, Toast.LENGTH_SHORT).show();
            }
            break;
            default:
                break;
        }
        return false;

    }

    /**
     * Builds the pair [type, id]. For "weibo", "qq" and "weixin" the passed loginid is replaced by
     * the id in ShareSDK's platform store, so the argument only matters for "device". Without
     * network access it shows a toast and starts nothing.
     */
    private void ThirdLogIn(String logintype,String loginid) {
        if (GPUtils.isNetworkAvailable(context)) {
            asyncWebForthirdLog = new webTaskForThirdLogin();
            String[] userData = {"", ""};
            userData[0] = logintype;
            if(logintype.equals("weibo")){
                Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
                loginid=sina.getDb().getUserId();
            }else if(logintype.equals("qq")){
                Platform qzone = ShareSDK.getPlatform(QZone.NAME);
                loginid=qzone.getDb().getUserId();
            }else if(logintype.equals("weixin")){
                Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
                loginid=weixin.getDb().getUserId();
            }
            userData[1] = loginid;
            // Above API 10 the task runs on the parallel THREAD_POOL_EXECUTOR instead of the
            // default executor; executeOnExecutor exists only from API 11.
            if (Build.VERSION.SDK_INT > 10) {
                asyncWebForthirdLog.executeOnExecutor(webTaskForThirdLogin.THREAD_POOL_EXECUTOR, userData);
            }else{
                asyncWebForthirdLog.execute(userData);
            }
        } else {
            GPUtils.toast(context ,"无网络连接，请稍后再试");
        }
    }
    /**
     * Takes [login_type, id] and returns the server status ("success" or "fail") or an error text;
     * onPostExecute acts only on the first two.
     */
    private class webTaskForThirdLogin extends AsyncTask<String,String,String> {
        private HttpClient client = null;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // && binds tighter than ||, so the dialog shows when the chosen platform's "First"
            // flag is false; e.g. platName "qq" with qqFirst true shows nothing.
            if(platName.equals("weibo")&&!GPUtils.weiboFirst||platName.equals("qq")&&!GPUtils.qqFirst||
                    platName.equals("weixin")&&!GPUtils.weixinFirst) {
                // Any exception from showing the dialog is swallowed, and the login continues
                // without it.
                try {
                    progressDialog.setMessage("正在第三方登录，请稍候…");
                    progressDialog.show();
                } catch (Exception e) {
                }
            } else if (TextUtils.equals("device", platName)) {
                try {
                    progressDialog.setMessage("正在用设备号登录，请稍候…");
                    progressDialog.show();
                } catch (Exception e) {

                }
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Maps the platform to the form field name; every other name, including "device", uses
            // "device_id".
            String idvalue;
            if(platName.equals("weibo")){
                idvalue="weibo_id";
            }else if(platName.equals("qq")){
                idvalue="qq_id";
            }else if(platName.equals("weixin")){
                idvalue="weixin_id";
            }else{
                idvalue="device_id";
            }
            ArrayList<NameValuePair> paramsToPass = new ArrayList<NameValuePair>();
            // The form sends login_type plus one id field, e.g. login_type=qq and qq_id=<id>.
            paramsToPass.add(new BasicNameValuePair("login_type", params[0]));
            paramsToPass.add(new BasicNameValuePair(idvalue, params[1]));

            // Kept when a ClientProtocolException occurs; it matches neither "success" nor "fail",
            // so onPostExecute shows no toast.
            String serverResp = "未获得数据，请稍候重试…";
            try {
                HttpParams httpParameters = new BasicHttpParams();
                // Connect and read timeouts are each 3000 ms; a timeout surfaces as an IOException
                // below and yields "fail".
                HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
                HttpConnectionParams.setSoTimeout(httpParameters, 3000);
                HttpClient hc = initHttpClient(httpParameters);
                HttpPost post = new HttpPost(ServerSetting.url(loginUrl));
                post.addHeader("Content-Type", "application/json;charset=utf-8");
                post.addHeader("Accept", "application/json");
                // The body is the URL-encoded UTF-8 form built from paramsToPass.
                post.setEntity(new UrlEncodedFormEntity(paramsToPass, HTTP.UTF_8));
                post.setParams(httpParameters);
                HttpResponse response = hc.execute(post);
                if (response.getStatusLine().getStatusCode() == 200) {
                    serverResp = EntityUtils.toString(response.getEntity());
                    try {
                        jObject = new JSONObject(serverResp);
                        serverResp = jObject.getString("status");
                        // matches() tests the whole string against the regex, which for these
                        // literals means equality with "fail" or "success".
                        if (serverResp.matches("fail")) {
                            //失败时直接返回 status

                        } else if (serverResp.matches("success")) {
                            // getString throws JSONException for a missing key, which turns the
                            // result into "fail"; a missing key here throws before GPUtils.userId
                            // is set.
                            JSONObject UserInfoJObject = jObject.getJSONObject("data");
                            phoneNumber = UserInfoJObject.getString("phone_number");
                            starNum = UserInfoJObject.getString("star_num");
                            grade = UserInfoJObject.getString("grade");
                            gender = UserInfoJObject.getString("gender");
                            quImgName = UserInfoJObject.getString("qu_img_name");
                            quTotalNum = UserInfoJObject.getString("qu_total_num");
                            incQuTotalNum = UserInfoJObject.getString("inc_qu_total_num");
                            dayNum = UserInfoJObject.getString("day_num");
                            qidQb = UserInfoJObject.getString("qid_qb");
                            location = UserInfoJObject.getString("location");
                            portrait = UserInfoJObject.getString("portrait");
                            quphotoNum = UserInfoJObject.getString("qu_photo_num");
                            userid=UserInfoJObject.getString("uid");
                            nickname=UserInfoJObject.getString("nickname");
                            isnew=UserInfoJObject.getString("isnew");
                            GPUtils.userId=userid;
                            // isnew "0" prefers the server's gender and nickname and falls back to
                            // the ShareSDK profile in SignupPage.userInfo; otherwise non-device
                            // logins take both from that profile, and device logins leave the
                            // statics unchanged.
                            if(TextUtils.equals(isnew, "0")) {
                                if(!TextUtils.isEmpty(gender)) {
                                    GPUtils.genderThird = gender;
                                }else{
                                    if(SignupPage.userInfo==null) {
                                        // With no profile at all, the gender label defaults to the
                                        // first of the two fixed labels.
                                        GPUtils.genderThird = "王子";
                                    }else{
                                        // A null profile gender leaves GPUtils.genderThird as it
                                        // was.
                                        if(SignupPage.userInfo.getUserGender()!=null){
                                            if(SignupPage.userInfo.getUserGender().equals(UserInfo.Gender.BOY)) {
                                                GPUtils.genderThird = "王子";
                                            }else{
                                                GPUtils.genderThird = "公主";
                                            }
                                        }
                                    }
                                }
                                if(!TextUtils.isEmpty(nickname)){
                                    GPUtils.nicknameThird = nickname;
                                }else if(SignupPage.userInfo!=null){
                                    GPUtils.nicknameThird=SignupPage.userInfo.getUserName();
                                }
                            }else if(!TextUtils.equals(platName, "device")){
                                if(SignupPage.userInfo==null){
                                    GPUtils.genderThird = "王子";
                                }else{
                                    GPUtils.nicknameThird=SignupPage.userInfo.getUserName();
                                    if(SignupPage.userInfo.getUserGender()!=null){
                                        if(SignupPage.userInfo.getUserGender().equals(UserInfo.Gender.BOY)){
                                            GPUtils.genderThird = "王子";
                                        }else{
                                            GPUtils.genderThird = "公主";
                                        }
                                    }
                                }
                            }
                            GPUtils.userImagePathThird = GPUtils.getSharePicPath() + "/userIcon.jpg";
                            // A missing "children" array throws here after GPUtils.userId and the
                            // gender and nickname statics have already been changed, and the
                            // result becomes "fail".
                            ChildManager.getInstance().initChild(jObject.getJSONArray("children"));
                            GPUtils.PhoneNum = phoneNumber;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        serverResp = "fail";
                    }
                } else {
                    // On 403 the result is the body's status field; if the body isn't JSON,
                    // serverResp keeps the raw body text, which matches neither case in
                    // onPostExecute.
                    if (response.getStatusLine().getStatusCode() == 403) {
                        serverResp = EntityUtils.toString(response.getEntity());
                        try {
                            jObject = new JSONObject(serverResp);
                            serverResp = jObject.getString("status");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        // Any other status code gives a text that onPostExecute ignores.
                        serverResp = "网络连接错误";

                    }
                }

            } catch (ClientProtocolException e) {
                Log.d("protocolException", String.valueOf(e.getMessage()));

            } catch (IOException e) {
                // Covers timeouts and connection failures, which are reported to the user as a
                // failed login.
                Log.d("IOException", String.valueOf(e.getMessage()));
                serverResp = "fail";
            }
            return serverResp;
        }

        /**
         * Dismisses the progress dialog. On success it writes the login flags, user id, nickname
         * and gender to prefs, and has_ever_login to the second file, sets the GPUtils login
         * flags, posts LoginInEvent and shows a welcome toast.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            // Comparison ignores case, so "SUCCESS" from the server also counts.
            if (result.equalsIgnoreCase("success")) {
                SharedPreferences.Editor editor = prefs.edit();
                SharedPreferences.Editor editor2 = preferences.edit();
                editor.putBoolean("is_login", true);
                editor.putBoolean("is_ThirdLogin", true);
                editor2.putBoolean("has_ever_login", true);
                editor.putString("userid",GPUtils.userId);
                editor.putString("nickname_Third",GPUtils.nicknameThird);
                editor.putString("gender_Third",GPUtils.genderThird);
                // commit() writes synchronously on this UI thread before the event is posted.
                editor.commit();
                editor2.commit();
                GPUtils.isLogin = true;
                GPUtils.isThirdLogin = true;

                EventBus.getDefault().post(new LoginInEvent("LoginSuccess"));
                Toast.makeText(context, "欢迎您！第三方登录成功！", Toast.LENGTH_LONG).show();
                // If the stored phone number fails CommonUtil.checkPhoneNum, the user is sent to
                // BindPhoneActivity after the welcome toast.
                if(!CommonUtil.checkPhoneNum (GPUtils.PhoneNum)) {
                    ToastUtil.showShort("未绑定手机，快去绑定手机哦～");
                    Intent intent = new Intent(context, BindPhoneActivity.class);
                    context.startActivity(intent);
                }
            } else if (result.equalsIgnoreCase("fail")) {
                Toast.makeText(context, "登录失败", Toast.LENGTH_LONG).show();
            }
        }

        protected void onCancelled() {
            super.onCancelled();
        }

        /**
         * Registers plain sockets for http on port 80 and SSLSocketFactoryImp for https on 443
         * under a thread-safe connection manager. An empty keystore is loaded because the
         * SSLSocketFactory super constructor needs one. Any exception falls back to a
         * DefaultHttpClient with its default schemes.
         */
        public synchronized HttpClient initHttpClient(HttpParams params) {
            HttpClient client;
            if (this.client == null) {
                try {
                    KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                    trustStore.load(null, null);
                    SSLSocketFactory sf = new SSLSocketFactoryImp(trustStore);
                    sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);//校验主机名
                    HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
                    HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
                    //设置https模式,使用自定义的sf,旧的方法是：可以看成是http和https，后面加的端口号只是默认的选择项而已，大多业务系统都采用默认端口，所以不用特意设置。
                    // http的端口号一般是80，https的端口号一般是443。
                    SchemeRegistry registry = new SchemeRegistry();
                    registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                    registry.register(new Scheme("https", sf, 443));

                    ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

                    client = new DefaultHttpClient(ccm, params);


                } catch (Exception e) {
                    e.printStackTrace();
                    client = new DefaultHttpClient(params);//如果创建失败，就返回旧的方法

                }


            } else {
                client = this.client;
            }

            return client;
        }
        /**
         * Sockets come from a TLS SSLContext rather than from the truststore passed to super.
         */
        public class SSLSocketFactoryImp extends SSLSocketFactory{
            /**
             * Field initializers run after super(truststore) and before the constructor body;
             * getInstance can throw NoSuchAlgorithmException, which the constructor declares.
             */
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            public SSLSocketFactoryImp(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
                super(truststore);
                // 使用系统默认的信任管理器校验服务端证书
                sslContext.init(null, null, null);
            }
            @Override
            public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
                // Layers TLS over an already connected socket, such as a proxy tunnel.
                return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
            }
            @Override
            public Socket createSocket() throws IOException {
                // Returns an unconnected socket, which the connection manager then connects.
                return sslContext.getSocketFactory().createSocket();
            }

            public String[] getDefaultCipherSuites() {

                return null;
            }


            public String[] getSupportedCipherSuites() {
                return null;
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        progressDialog.dismiss();
    }


}
