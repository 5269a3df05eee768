/*
 * Uploads the current user's profile and usage counters to the backup endpoint as one multipart
 * POST with operate_type upload. uploadforstring checks connectivity and then starts an
 * UploadTask. Its doInBackground reads every value from static GPUtils fields at send time, so
 * callers must set those fields before calling. Nickname and gender come from the third-party
 * fields when GPUtils.isThirdLogin is set, and from the regular fields otherwise. Failures are
 * only logged.
 */
package com.belvatia.GPUtils;

import com.belvatia.activity.config.ServerSetting;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class BackUpForUserInfo {
    /**
     * Static, so it refers to the most recent task started by any instance; a running task is not
     * cancelled when this is replaced.
     */
    private static UploadTask uploadTask = null;
    private Context context = null;

    private static String uploadUrl = "http://www.backend.example/backup/backup.json";

    public BackUpForUserInfo(Context context) {
        this.context = context;
    }

    /**
     * The task gets an empty parameter array because all data is read from GPUtils.
     */
    public void uploadforstring() {
        if (GPUtils.isNetworkAvailable(context)) {
            uploadTask = new UploadTask();
            // Above SDK 10 the shared thread pool runs this in parallel with other AsyncTasks;
            // older releases use execute.
            if (Build.VERSION.SDK_INT > 10) {
                uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            } else {
                uploadTask.execute(new String[0]);
            }
        } else {
            GPUtils.toast(context, "无网络连接，请稍后再试");
        }
    }


    private class UploadTask extends AsyncTask<String, String, String> {
        private HttpClient httpClient = null;
        private boolean uploadfostringsuccess = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // A first client is built only for its params. The timeouts go there, 10 s to connect
            // and 60 s per read, and the second client shares its connection manager.
            httpClient = new DefaultHttpClient();
            HttpParams httpParameters = httpClient.getParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
            HttpConnectionParams.setSoTimeout(httpParameters, 60000);
            httpClient = new DefaultHttpClient(httpClient.getConnectionManager(), httpParameters);

            try {
                HttpPost httppost = new HttpPost(ServerSetting.url(uploadUrl));
                MultipartEntity reqEntity = new MultipartEntity();
                ContentBody c_userId = new StringBody(GPUtils.userId,
                        Charset.forName("UTF-8"));
                ContentBody c_type = new StringBody("upload",
                        Charset.forName("UTF-8"));
                ContentBody c_nickname;
                ContentBody c_gender;
                // Only nickname and gender depend on the login kind; grade, textbook versions and
                // location below are sent the same way for both.
                if (GPUtils.isThirdLogin) {
                    c_nickname = new StringBody(GPUtils.nicknameThird,
                            Charset.forName("UTF-8"));
                    c_gender = new StringBody(GPUtils.genderThird,
                            Charset.forName("UTF-8"));
                } else {
                    c_nickname = new StringBody(GPUtils.nickname,
                            Charset.forName("UTF-8"));
                    c_gender = new StringBody(GPUtils.gender, Charset.forName("UTF-8"));
                }

                ContentBody c_grade = new StringBody(GPUtils.grade,
                        Charset.forName("UTF-8"));
                ContentBody c_versionMath = new StringBody(GPUtils.versionMath,
                        Charset.forName("UTF-8"));
                ContentBody c_versionChinese = new StringBody(GPUtils.versionChinese,
                        Charset.forName("UTF-8"));
                ContentBody c_location = new StringBody(GPUtils.location,
                        Charset.forName("UTF-8"));

                // Counters become text by concatenation with an empty string; for example, a
                // rightCount of 12 is sent as star_num with the value 12.
                ContentBody c_star_num = new StringBody(GPUtils.rightCount + "",
                        Charset.forName("UTF-8"));
                ContentBody c_day_num = new StringBody(GPUtils.useDay + "",
                        Charset.forName("UTF-8"));
                ContentBody c_qu_photo_num = new StringBody(GPUtils.wrongCountCamera + "",
                        Charset.forName("UTF-8"));
                ContentBody c_inc_qu_total_num = new StringBody(GPUtils.wrongCount + "",
                        Charset.forName("UTF-8"));
                ContentBody c_qu_total_num = new StringBody(GPUtils.totalCount + "",
                        Charset.forName("UTF-8"));

                // Part names are the server's field names and differ from the GPUtils names. The
                // mapping is rightCount to star_num, useDay to day_num, wrongCountCamera to
                // qu_photo_num, wrongCount to inc_qu_total_num and totalCount to qu_total_num, so
                // renaming either side must keep it.
                reqEntity.addPart("uid", c_userId);
                reqEntity.addPart("operate_type", c_type);

                reqEntity.addPart("nickname", c_nickname);
                reqEntity.addPart("gender", c_gender);
                reqEntity.addPart("grade", c_grade);
                reqEntity.addPart("location", c_location);
                reqEntity.addPart("versionMath", c_versionMath);
                reqEntity.addPart("versionChinese", c_versionChinese);

                reqEntity.addPart("star_num", c_star_num);
                reqEntity.addPart("day_num", c_day_num);
                reqEntity.addPart("qu_photo_num", c_qu_photo_num);
                reqEntity.addPart("inc_qu_total_num", c_inc_qu_total_num);
                reqEntity.addPart("qu_total_num", c_qu_total_num);
                httppost.setEntity(reqEntity);

                HttpResponse response = httpClient.execute(httppost);
                // Only a 200 reply whose status is success, ignoring case, counts as success. A
                // non-JSON body or a missing status throws, and the generic handler logs it.
                if (response.getStatusLine().getStatusCode() == 200) {
                    String returnStrUpload = EntityUtils.toString(response.getEntity());
                    JSONObject jsonObj = new JSONObject(returnStrUpload);
                    if (jsonObj.getString("status").equalsIgnoreCase("success")) {
                        uploadfostringsuccess = true;
                    }
                } else {// 返回不成功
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
            // Always returns null.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Stops the open connection when the task is cancelled mid-request.
            httpClient.getConnectionManager().shutdown();
        }

    }
}
