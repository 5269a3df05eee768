/*
 * Shows the outcome of one dictation round and reports it. onCreate reads the dictated words and a
 * parallel array of right/wrong flags from the launching intent, counts the right answers, fills a
 * score header and the wrong count, and hands both arrays to ListenResultAdapter for the list. It
 * then builds grade and edition strings from GPUtils and, if a network is connected, posts them
 * with unit and lesson on a background AsyncTask. The wrong-words button reopens HwActivity with
 * only the missed words, and onResume and onPause send analytics events.
 */
package com.belvatia.listenandhw;

import com.belvatia.activity.config.ServerSetting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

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
import org.json.JSONException;
import org.json.JSONObject;

public class ListenResultActivity extends Activity {
    /**
     * Set from the background thread inside doInBackground whenever a response body parses as
     * JSON.
     */
    private JSONObject jObject;
    private Context context = null;
    private ImageButton back_button = null;
    private TextView titletv = null;
    @Bind(R.id.wrong_button)
    RelativeLayout WrongButton;
    private ListView listenResultlv = null;
    /**
     * Parallel to isCorrected: word i was written correctly when isCorrected[i] is true.
     * onButtonClick and the adapter index both arrays by the same position, so they must be the
     * same length.
     */
    private String[] currentWords = null;
    private boolean[] isCorrected = null;
    private ListenResultAdapter madapter;
    private String version = null;
    private String grade = null;
    private String unit = null;
    private String text = null;
    private String rigrate;
    private View listen_score_header_view = null;
    public TextView tv_listen_result_rig, tv_listen_result_randw2, tv_listen_result_randw5;
    /**
     * Counted once in onCreate; onButtonClick sizes its wrong-word array from it.
     */
    private int rightnum = 0;
    private int ResultNum = 0;
    @Bind(R.id.tv_num)
    TextView TextViewNumber;
    private TaskForUpLoad taskForUpLoad = null;
    /**
     * Passed through ServerSetting.url before the request is built.
     */
    private static String upPATH = "http://www.api.example/dictation/dictation_count.json";

    /**
     * Collects every word whose flag is false, in original order, into an array sized by the wrong
     * count: 5 words with 3 right gives length 2, and j fills slots 0 and 1. The activity finishes
     * so that going back from HwActivity does not return here.
     */
    @OnClick(R.id.wrong_button)
    public void onButtonClick() {
        Intent intent = new Intent(this, HwActivity.class);
        intent.putExtra("flag", false);
        intent.putExtra("isStartFromListenResult", true);
        String[] words = new String[currentWords.length - rightnum];
        int j = 0;
        for (int i = 0; i < currentWords.length; i++) {
            if (!isCorrected[i]) {
                words[j] = currentWords[i];
                j++;
            }
        }
        intent.putExtra("wordsFromListenresult", words);
        startActivity(intent);
        ListenResultActivity.this.finish();
    }

    /**
     * Gives the title bar's back button the same behaviour as the system back key.
     */
    private View.OnClickListener BackButtonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ListenResultActivity.this.onBackPressed();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, and the custom title layout
        // can only be set after it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_listen_result);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.action_bar_common);

        context = this;
        // Binding must happen before WrongButton and TextViewNumber are used below.
        ButterKnife.bind(this);

        back_button = (ImageButton) findViewById(R.id.ib_action_bar_back);
        back_button.setOnClickListener(BackButtonListener);
        titletv = (TextView) findViewById(R.id.tv_action_bar_title);
        titletv.setText("成绩单");
        WrongButton.setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        Bundle mBundle = intent.getExtras();
        // The extras must exist and carry these keys. text must be non-null because
        // equalsIgnoreCase is called on it.
        isCorrected = mBundle.getBooleanArray("totalResult");
        currentWords = mBundle.getStringArray("words");
        unit = mBundle.getString("unit");
        text = mBundle.getString("text");
        if (text.equalsIgnoreCase("错题本")) {
            GPUtils.toast(context, "写对的词将自动从错题本中删去");
        }

        // The one matching grade literal passes through unchanged. Otherwise the first character
        // of GPUtils.term is appended, or a fixed suffix when term is null or empty; with grade G
        // and term "xy" the label is "Gx".
        if (GPUtils.grade.equals("学龄前")) {
            grade = GPUtils.grade;
        } else if (GPUtils.term == null || GPUtils.term.length() == 0) {
            grade = GPUtils.grade + "上";
        } else {
            grade = GPUtils.grade + GPUtils.term.substring(0, 1);
        }

        // Only the one matching edition is kept; any other value is reported as the other fixed
        // edition.
        if (GPUtils.versionChinese.equals("北师大版")) {
            version = GPUtils.versionChinese;
        } else {
            version = "人教版";
        }

        ResultNum = isCorrected.length;
        for (int i = 0; i < isCorrected.length; i++) {
            if (isCorrected[i]) {
                rightnum++;
            }
        }
        // Shows the number of wrong answers: 5 flags with 3 true shows 2.
        TextViewNumber.setText(String.valueOf(ResultNum - rightnum));
        // With nothing wrong the button is hidden, since there would be no words to send to
        // HwActivity.
        if (rightnum == isCorrected.length) {
            WrongButton.setVisibility(View.GONE);
        }
        // Integer division runs before Math.round, so the score is truncated: 2 right of 3 gives
        // 200 / 3 = 66. isCorrected must be non-empty, because a length of zero makes this
        // division throw.
        rigrate = Math.round(rightnum * 100 / ResultNum) + "";
        listenResultlv = (ListView) findViewById(R.id.listen_result_list);

        listen_score_header_view = getLayoutInflater().inflate(R.layout.listen_result_record, null);
        tv_listen_result_rig = (TextView) listen_score_header_view.findViewById(R.id.tv_listen_result_rig);
        tv_listen_result_randw2 = (TextView) listen_score_header_view.findViewById(R.id.tv_listen_result_randw2);
        tv_listen_result_randw5 = (TextView) listen_score_header_view.findViewById(R.id.tv_listen_result_randw5);
        tv_listen_result_rig.setText(rigrate + "分");
        tv_listen_result_randw2.setText(rightnum + "");
        tv_listen_result_randw5.setText((ResultNum - rightnum) + "");
        // The header is added before setAdapter, which older platform versions require, and it
        // cannot be selected.
        listenResultlv.addHeaderView(listen_score_header_view, null, false);
        madapter = new ListenResultAdapter(context, currentWords, isCorrected);

        listenResultlv.setAdapter(madapter);

        // Runs once per activity instance, which matters because an AsyncTask instance can execute
        // only once.
        UpLoad(grade, version, unit, text);

    }


    /**
     * Every resume reports the page start plus an event carrying the right rate and wrong count.
     * Both values were set in onCreate, so they are ready here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 友盟自定义事件，统计听写结束
        MobclickAgent.onPageStart("H_P_DictionResultShow");
        MobclickAgent.onResume(this); // 统计时长
        MobclickAgent.onEvent(context, "H_P_DictionResultShow");
        Map<String, String> dictationScoreMap = new HashMap<String, String>();
        dictationScoreMap.put("dic_rightrate", rigrate);
        String wrongnum = (ResultNum - rightnum) + "";
        dictationScoreMap.put("dic_wrongnum", wrongnum);
        MobclickAgent.onEvent(context, "dic_result", dictationScoreMap);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the page and session timing opened in onResume.
        MobclickAgent.onPageEnd("H_P_DictionResultShow");
        MobclickAgent.onPause(this);
    }


    /*-----------------异步上传听写统计-----------*/

    public void UpLoad(String grade, String version, String unit, String text) {
        // The four values are packed in the fixed order grade, version, unit, text, which
        // doInBackground reads back by index.
        String[] params = new String[]{"", "", "", ""};
        params[0] = grade;
        params[1] = version;
        params[2] = unit;
        params[3] = text;

        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // Without an active, connected network nothing is sent and no retry is scheduled.
        if (networkInfo != null && networkInfo.isConnected()) {
            if (taskForUpLoad == null) {
                taskForUpLoad = new TaskForUpLoad();
            }
            // From API 11 the pool executor lets the task run alongside other AsyncTasks instead
            // of queuing behind them on the serial executor.
            if (Build.VERSION.SDK_INT > 10) {// Android 3.0 及以上使用线程池执行
                taskForUpLoad
                        .executeOnExecutor(TaskForUpLoad.THREAD_POOL_EXECUTOR,
                                params);
            } else {
                taskForUpLoad.execute(params);
            }

        }
    }


    /**
     * Posts the statistics as a multipart form and returns a status string. That string is the
     * JSON "status" value for a 200 or 403 response, or a fixed message when the body is not JSON,
     * the status code is anything else, or the request throws.
     */
    private class TaskForUpLoad extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            String grade = params[0];
            String version = params[1];
            String unit = params[2];
            String text = params[3];

            HttpClient httpClient = new DefaultHttpClient();
            HttpParams httpParameters = httpClient.getParams();
            // The connect timeout is 10 s and the read timeout 60 s; the client is rebuilt with
            // the same connection manager so the changed params apply.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
            HttpConnectionParams.setSoTimeout(httpParameters, 60000);
            httpClient = new DefaultHttpClient(httpClient.getConnectionManager(),
                    httpParameters);
            // Returned unchanged when the request throws, since both catch blocks leave it alone.
            String serverResp = "未获得数据，请稍候重试…";

            try {
                HttpPost postReq = new HttpPost(ServerSetting.url(upPATH));

                MultipartEntity mpEntity = new MultipartEntity();

                // Each field is encoded as UTF-8 so non-ASCII values survive.
                ContentBody cbVersion = new StringBody(version, Charset
                        .forName("UTF-8"));
                ContentBody cbGrade = new StringBody(grade, Charset
                        .forName("UTF-8"));
                ContentBody cbUnit = new StringBody(unit, Charset.forName("UTF-8"));
                ContentBody cbText = new StringBody(text, Charset.forName("UTF-8"));

                mpEntity.addPart("grade", cbGrade);
                mpEntity.addPart("version", cbVersion);
                mpEntity.addPart("unit", cbUnit);
                // The server field for the text value is named lesson.
                mpEntity.addPart("lesson", cbText);

                postReq.setEntity(mpEntity);
                HttpResponse response = httpClient.execute(postReq);
                // 200 and 403 are handled alike: the body replaces the default, then its status
                // field replaces the body.
                if (response.getStatusLine().getStatusCode() == 200) {
                    final String tmp = EntityUtils.toString(response.getEntity());

                    serverResp = tmp;
                    try {
                        jObject = new JSONObject(tmp);
                        serverResp = jObject.getString("status");

                    } catch (JSONException e) {
                        e.printStackTrace();
                        serverResp = "服务器端错误";
                    }

                } else if (response.getStatusLine().getStatusCode() == 403) {

                    final String tmp = EntityUtils.toString(response.getEntity());

                    serverResp = tmp;
                    try {
                        jObject = new JSONObject(tmp);
                        serverResp = jObject.getString("status");

                    } catch (JSONException e) {
                        e.printStackTrace();
                        serverResp = "服务器端错误";
                    }

                } else {
                    serverResp = "网络连接错误";
                }

            } catch (ClientProtocolException e) {

            } catch (IOException e) {

            } finally {
                // Runs on success and on failure, releasing the connections this client opened.
                httpClient.getConnectionManager().shutdown();
            }
            return serverResp;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result.equalsIgnoreCase("success")) {

            }
        }
    }

}
