/*
 * Performs a device-id login in the background and, on success, copies the returned profile into
 * GPUtils static fields and two SharedPreferences files. onPreExecute shows a loading dialog and
 * opens both preference files. doInBackground posts login_type and device_id and parses the JSON
 * reply into instance fields. onPostExecute then reads those fields on the main thread, saves the
 * portrait image when one is given, requests the VIP token, posts a LoginInEvent when that request
 * answers, and calls the TaskCallback. The string returned by doInBackground is the only signal
 * telling onPostExecute which path to take.
 */
package com.belvatia.http;

import com.belvatia.activity.config.ServerSetting;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.belvatia.GPUtils.GPUtils;
import com.belvatia.api.UserLoginApi;
import com.belvatia.child.ChildManager;
import com.belvatia.download.DownloadManager;
import com.belvatia.utils.DialogUtils;
import com.raldeza.models.LoginInEvent;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class WebTaskForIMEILogin extends AsyncTask<String, String, String> {
    private Dialog dialog;
    protected SharedPreferences prefs;

    /**
     * Profile values copied from the data object of a success reply; they are written on the
     * background thread and read in onPostExecute, which AsyncTask makes visible there, and they
     * stay null for any other reply.
     */
    private String phoneNumber, starNum, grade, gender, quImgName,
            quTotalNum, incQuTotalNum, dayNum, qidQb,
            location, portrait, quphotoNum, nickName, userid;

    private Context context;
    /**
     * Last parsed reply body, replaced for both 200 and 403 responses.
     */
    private JSONObject jObject;
    private SharedPreferences preference;

    private TaskCallback mCallback;

    /**
     * Notified only after a successful login, once the preferences have been written and
     * fetchVIPToken has been called.
     */
    public interface TaskCallback {
        public void onTaskfinsh();
    }

    /**
     * The callback may be null; onPostExecute checks it before calling.
     */
    public WebTaskForIMEILogin(Context _context, TaskCallback callback) {
        this.context = _context;
        mCallback = callback;
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();

        // The dialog is created here and dismissed in onPostExecute, so it stays up for the whole
        // request.
        dialog = DialogUtils.createLoadingDialog(context, false, false);
        dialog.show();

        // userinfo receives the per-login values written in onPostExecute, while the file named by
        // GPUtils receives only has_ever_login.
        prefs = context.getSharedPreferences("userinfo", android.content.Context.MODE_PRIVATE);

        preference = context.getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, android.content.Context.MODE_PRIVATE);

    }

    @Override
    protected String doInBackground(String... params) {

        // Expects at least two arguments: params[0] is sent as login_type and params[1] as
        // device_id, and fewer arguments throw ArrayIndexOutOfBoundsException before any request
        // is made.
        List<NameValuePair> paramsToPass = new ArrayList<NameValuePair>();

        paramsToPass.add(new BasicNameValuePair("login_type", params[0]));

        paramsToPass.add(new BasicNameValuePair("device_id", params[1]));

        // Returned when the request throws ClientProtocolException or IOException; it matches
        // neither success nor fail, so onPostExecute only dismisses the dialog.
        String serverResp = "未获得数据，请稍候重试…";
        try {

            HttpPost request = new HttpPost(ServerSetting.url("https://app-server.example/login/login.json"));

            UrlEncodedFormEntity form = new UrlEncodedFormEntity(paramsToPass, "UTF-8");

            request.setEntity(form);

            HttpResponse httpResponse = GPUtils.GetHttpClient().execute(request);

            // Only 200 and 403 replies are parsed; any other status code yields a fixed
            // network-error message that onPostExecute likewise ignores.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {

                serverResp = EntityUtils.toString(httpResponse.getEntity());

                try {
                    // If the body is not JSON, serverResp keeps the raw body text and that text is
                    // returned.
                    jObject = new JSONObject(serverResp);
                    serverResp = jObject.getString("status");

                    // String.matches tests the whole string as a regex, so only the exact values
                    // fail and success take these branches.
                    if (serverResp.matches("fail")) {
                        // nothing to read on failure
                    } else if (serverResp.matches("success")) {
                        JSONObject UserInfoJObject = jObject.getJSONObject("data");

                        // Fields are read in order; a missing key throws JSONException, leaving
                        // the later fields null while serverResp already holds success.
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
                        // The portrait URL is published globally here, before onPostExecute runs.
                        GPUtils.userFaceUrl = portrait;

                        quphotoNum = UserInfoJObject.getString("qu_photo_num");
                        nickName = UserInfoJObject.getString("nickname");

                        userid = UserInfoJObject.getString("uid");

                        // children is read from the top-level reply, not from the data object.
                        ChildManager.getInstance().initChild(jObject.getJSONArray("children"));

                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                }

            } else if (httpResponse.getStatusLine().getStatusCode() == 403) {

                serverResp = EntityUtils.toString(httpResponse.getEntity());
                try {
                    jObject = new JSONObject(serverResp);
                    // A 403 reply returns its own status string, so a fail status here also leads
                    // to the error toast.
                    serverResp = jObject.getString("status");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                serverResp = "网络连接错误";
            }
        } catch (ClientProtocolException e) {

            Log.d("protocolException", String.valueOf(e.getMessage()));

        } catch (IOException e) {

            Log.d("IOException", String.valueOf(e.getMessage()));

        }

        return serverResp;
    }

    @Override
    protected void onPostExecute(String status) {

        super.onPostExecute(status);

        try {

            // Any exception thrown while dismissing is swallowed so that the result handling below
            // still runs.
            dialog.dismiss();

        } catch (Exception e) {
        }

        // Only success and fail, in any case, lead to action; every other result, such as the
        // network messages, leaves the screen as it is once the dialog closes.
        if (status.equalsIgnoreCase("success")) {

            GPUtils.isLogin = true;

            GPUtils.PhoneNum = phoneNumber;
            GPUtils.nickname = nickName;
            // An empty or null gender falls back to a fixed default, which is also what gets
            // stored in the preferences below.
            if (!TextUtils.isEmpty(gender)) {

                GPUtils.gender = gender;
            } else {
                GPUtils.gender = "女";
            }

            GPUtils.isThirdLogin = true;

            GPUtils.nicknameThird = nickName;

            GPUtils.thirdPlatName = "IMEI";

            GPUtils.userId = userid;

            SharedPreferences.Editor editor = prefs.edit();

            SharedPreferences.Editor editor2 = preference.edit();

            // This commit writes is_login at once; the later puts go into the same editor and are
            // written by the final commit.
            editor.putBoolean("is_login", true).commit();// 是否登录
            editor2.putBoolean("has_ever_login", true).commit();// 是否登录过
            prefs.getBoolean("has_ever_login", false);

            editor.putString("last_user", GPUtils.nickname);

            editor.putString("gender", GPUtils.gender);

            editor.putString("phonenum", GPUtils.PhoneNum);

            editor.putString("userid", GPUtils.userId);

            editor.putBoolean("is_ThirdLogin", true).commit();// 是否是第三方登录

            editor.putString("nickname_Third", GPUtils.nicknameThird);

            // Writes last_user, gender, phonenum, userid and nickname_Third together, along with
            // anything else still pending in this editor.
            editor.commit();

            // The download starts only after GPUtils.PhoneNum has been set above, because the
            // saved file is named after it.
            if (!TextUtils.isEmpty(portrait)) {
                downloadHeadImg();
            }

            // LoginInEvent is posted once the VIP status request ends, whether or not it succeeded.
            UserLoginApi.fetchVIPToken(context, new RequestCompleteInterface() {
                @Override
                public void setResponse(Boolean result) {
                    EventBus.getDefault().post(new LoginInEvent("LoginSuccess"));
                }
            });


            // Called directly in onPostExecute rather than from the fetchVIPToken callback, so it
            // does not depend on when the LoginInEvent is posted.
            if (mCallback != null) {
                mCallback.onTaskfinsh();
            }

        } else if (status.equalsIgnoreCase("fail")) {

            // Shown for a fail status from either a 200 or a 403 reply.
            Toast.makeText(context, "出错啦，请稍后重试～", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    /**
     * Starts the portrait download only when a network is available; otherwise it just shows a
     * toast.
     */
    public void downloadHeadImg() {
        if (GPUtils.isNetworkAvailable(context)) {
            DownloadImgTask downloadImgTask = new DownloadImgTask();
            // From API 11 onward, execute runs tasks one at a time, so the thread pool executor
            // lets this download run beside other AsyncTasks; executeOnExecutor does not exist on
            // older releases.
            if (Build.VERSION.SDK_INT > 10) {
                downloadImgTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                downloadImgTask.execute();
            }
        } else {
            GPUtils.toast(context, "无网络连接，请稍后再试");
        }
    }

    /**
     * Saves the portrait URL read by the outer task to filesDir/portrait/<phone number>.jpg and
     * reports the outcome as one of two fixed status strings.
     */
    private class DownloadImgTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            DownloadManager dManager = GPUtils.GetDownloadManager();
            try {

                // A false return and any exception both fall through to the failed status.
                if (dManager.downloadImg(portrait, context.getFilesDir() + "/portrait/" + GPUtils.PhoneNum + ".jpg")) {
                    return "isdownloadok";
                }
            } catch (Exception e) {
            }
            return "isdownloadfailed";
        }

        @Override
        protected void onPostExecute(String status) {

            // On failure a toast is the only response and the download is not started again.
            if (status.equalsIgnoreCase("isdownloadok")) {

                GPUtils.isThirdLogin = true;

            } else {
                GPUtils.toast(context, "网络信号不给力，请稍后再试");
            }

            super.onPostExecute(status);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

        }
    }

}
