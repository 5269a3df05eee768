/*
 * Uploads a third-party-login user's portrait image as a multipart POST, together with their
 * nickname, gender and user id, and records success both in GPUtils.isThirdimgUploadSuc and in the
 * userinfo preferences. thirduploadImg checks connectivity first and then starts a
 * ThirdUploadImgTask on a background thread. The task's doInBackground sends the request and sets
 * a flag. Its onPostExecute, on the main thread, reads that flag and writes the shared state. A
 * failed or rejected upload leaves both the static flag and the stored preference untouched.
 */
package com.belvatia.GPUtils;

import com.belvatia.activity.config.ServerSetting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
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

public class BackUpForThirdimg {
    /**
     * Replaced by each thirduploadImg call; an earlier task keeps running and still reports
     * through its own onPostExecute.
     */
    private ThirdUploadImgTask thirdimgUploadTask = null;
    private String thirdheadimgloadApiUrl = "http://www.backend.example/backup/backup.json";
    private Context context = null;
    /**
     * The editor is created once here and reused by the commit in each task this instance starts.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public BackUpForThirdimg(Context context) {
        this.context = context;
        prefs = this.context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * path must name a readable image file. With no network the call only shows a toast, and no
     * task is created.
     */
    public void thirduploadImg(String path) {
        if (GPUtils.isNetworkAvailable(context)) {
            thirdimgUploadTask = new ThirdUploadImgTask();
            String[] imgInfo = {""};
            imgInfo[0] = path;
            // Above SDK 10 the shared thread pool lets this upload run in parallel with other
            // AsyncTasks instead of queuing behind them; older releases fall back to execute.
            if (Build.VERSION.SDK_INT > 10) {
                thirdimgUploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imgInfo);
            } else {
                thirdimgUploadTask.execute(imgInfo);
            }
        } else {
            GPUtils.toast(context, "无网络连接，请稍后再试");
        }

    }

    private class ThirdUploadImgTask extends AsyncTask<String, String, String> {
        private HttpClient httpClient = null;
        /**
         * Set only on the background thread after a 200 reply whose status equals success,
         * ignoring case, and read later in onPostExecute.
         */
        Boolean thirduploadsuccess = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            // The throwaway first client supplies the params that get the 10 s connect and 60 s
            // read timeouts; a second client reuses its connection manager.
            httpClient = new DefaultHttpClient();
            HttpParams httpParameters = httpClient.getParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
            HttpConnectionParams.setSoTimeout(httpParameters, 60000);
            httpClient = new DefaultHttpClient(httpClient.getConnectionManager(), httpParameters);
            String imgPath = params[0];
            try {
                HttpPost httppost_upload = new HttpPost(ServerSetting.url(thirdheadimgloadApiUrl));
                File file = new File(imgPath);

                MultipartEntity reqEntity = new MultipartEntity();
                ContentBody c_UserName = new StringBody(GPUtils.nicknameThird,
                        Charset.forName("UTF-8"));
                ContentBody c_gender = new StringBody(GPUtils.genderThird,
                        Charset.forName("UTF-8"));
                ContentBody c_loginid = new StringBody(GPUtils.userId,
                        Charset.forName("UTF-8"));
                ContentBody c_operatetype = new StringBody("upload",
                        Charset.forName("UTF-8"));
                // The file is sent under the image/jpeg type whatever its actual format.
                ContentBody c_user_image_path = new FileBody(file, "image/jpeg");

                reqEntity.addPart("nickname", c_UserName);
                reqEntity.addPart("gender", c_gender);
                reqEntity.addPart("uid", c_loginid);
                reqEntity.addPart("operate_type", c_operatetype);
                reqEntity.addPart("portrait", c_user_image_path);
                httppost_upload.setEntity(reqEntity);
                HttpResponse response = httpClient.execute(httppost_upload);
                if (response.getStatusLine().getStatusCode() == 200) {
                    String returnStrUpload = EntityUtils.toString(response.getEntity());
                    JSONObject jsonObj = new JSONObject(returnStrUpload);
                    // getString throws when status is missing. The generic Exception handler below
                    // catches and logs that, and the flag stays false.
                    if (jsonObj.getString("status").equalsIgnoreCase("success")) {
                        thirduploadsuccess = true;
                    }

                } else {
                    // 返回不成功
                    Log.i(GPUtils.TAG, "network return code " + response.getStatusLine().getStatusCode());
                }

            } catch (ClientProtocolException e) {
                Log.i(GPUtils.TAG, e.toString());
            } catch (IOException e1) {
                Log.i(GPUtils.TAG, e1.toString());
            } catch (Exception e) {
                Log.e(GPUtils.TAG, e.toString());
            } finally {
                httpClient.getConnectionManager().shutdown();
            }

            // Always returns null; the outcome travels only through thirduploadsuccess.
            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (thirduploadsuccess) {
                GPUtils.isThirdimgUploadSuc = true;
                // Stored in preferences so the success mark persists beyond the in-memory GPUtils
                // value.
                editor.putBoolean("third_img_isuploadsuccess", true);
                editor.commit();
            }
        }


        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Stops the open connection when the task is cancelled mid-request.
            httpClient.getConnectionManager().shutdown();
        }
    }
}
