/*
 * Fetches the names of the one-time coin tasks the current user has done and passes them to a
 * GetCoinTaskInterface callback. myExecute stores the callback and runs the task on the thread
 * pool with page 1, the user id and type oneTimeTask. doInBackground sends these plus three
 * locally stored counters as a GET query. It saves the two counters returned in the reply's done
 * object and collects each data entry's task field. onPostExecute hands the callback the list on
 * success and null otherwise.
 */
package com.belvatia.GPUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.belvatia.activity.config.ServerSetting;
import com.belvatia.bean.TaskRecordItem;
import com.belvatia.interfaces.GetCoinTaskInterface;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCoinTaskRecordAsync extends AsyncTask<String, String, String> {
    JSONArray taskArray;
    ArrayList<TaskRecordItem> taskArrTemp = new ArrayList<>();
    private String getTaskRecordURL = "http://backend.example/task/taskList.json";
    private ArrayList<String> taskArr = new ArrayList<>();
    Context context;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * Must be set before the task runs, and myExecute sets it, so start this task through
     * myExecute rather than execute.
     */
    private GetCoinTaskInterface coinInterface;

    public GetCoinTaskRecordAsync(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public void myExecute(GetCoinTaskInterface coinInterface) {
        this.coinInterface = coinInterface;
        String[] str = {"1", GPUtils.userId, "oneTimeTask"};
        this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, str);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    //    传入三个参数：页数、用户Id、任务类型
    @Override
    protected String doInBackground(String... args) {
        ArrayList<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("page", args[0]));
        params.add(new BasicNameValuePair("uid", args[1]));
        params.add(new BasicNameValuePair("type", args[2]));
        // Missing counters are sent as 0. useDay and rightCount are the same keys that get
        // overwritten below from the server reply.
        params.add(new BasicNameValuePair("user_number", preferences.getInt("useDay", 0) + ""));
        params.add(new BasicNameValuePair("right_number", preferences.getInt("rightCount", 0) + ""));
        params.add(new BasicNameValuePair("listen_number", preferences.getInt("listen_record", 0) + ""));

        // Encodes the pairs as UTF-8 form data, which is appended to the URL after a question
        // mark.
        String param = URLEncodedUtils.format(params, "UTF-8");
        HttpGet getMethod = new HttpGet(ServerSetting.url(getTaskRecordURL) + "?" + param);
        BasicHttpParams httpParams = new BasicHttpParams();
        HttpClient httpClient = new DefaultHttpClient(httpParams);
        try {
            HttpResponse resp = httpClient.execute(getMethod);
            // A cancel during the request yields fail. AsyncTask skips onPostExecute for cancelled
            // tasks, so the callback is not called at all.
            if (isCancelled()) {
                return "fail";
            }
            if (resp.getStatusLine().getStatusCode() == 200) {
                String response = EntityUtils.toString(resp.getEntity());
                JSONObject jObject = new JSONObject(response);
                response = jObject.getString("status");
                taskArrTemp.clear();
                // A status other than success is returned as it is; onPostExecute treats it like
                // fail and passes null.
                if (response.matches("success")) {
                    // getJSONObject throws JSONException when done is absent, so the task ends in
                    // fail before any task names are read.
                    JSONObject doneObj = jObject.getJSONObject("done");
                    if (doneObj != null) {
                        editor.putInt("useDay", doneObj.getInt("user_number"));
                        editor.putInt("rightCount", doneObj.getInt("right_number"));
                        editor.commit();
                    }
                    taskArray = jObject.getJSONArray("data");

                    for (int i = 0; i < taskArray.length(); i++) {
                        JSONObject obj = (JSONObject) taskArray.get(i);
                        taskArr.add(obj.getString("task"));
                    }

                    response = "success";
                }
                return response;
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
            e.toString();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        // Reached after a non-200 status or any caught exception.
        return "fail";
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (result != null && result.equals("success")) {
            coinInterface.GetPostedTask(taskArr);
        } else {
            taskArr = null;
            coinInterface.GetPostedTask(taskArr);
        }
    }

}
