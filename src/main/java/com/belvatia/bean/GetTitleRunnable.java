/*
 * Fills the shared static HomeFrag.TitleList with the questions for one date. They come either
 * from the server or, for today's date with unchanged grade and textbook settings, from ACache
 * entries written by an earlier fetch. The constructor fixes which path run takes by comparing the
 * date with today and comparing the current grade and edition globals in GPUtils with the
 * last-used ones. A fetch parses each question into a Content, caches today's questions by index,
 * and records each question id with the child id in SQLite unless it is already there. It then
 * saves the current settings as the last-used ones in shared preferences.
 */
package com.belvatia.bean;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvatia.GPSqlite.HJZ_SQLiteOpenHelper;
import com.belvatia.GPUtils.ACache;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.config.ServerSetting;
import com.belvatia.VolleyResponseModel.Content;
import com.belvatia.frag.HomeFrag;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTitleRunnable implements Runnable { //获取题目
    private Context context;
    private SharedPreferences.Editor editor;
    private ArrayList<Content> TitleListTemp = new ArrayList<Content>();
    private String titleURL = "http://api.example/home_page/home_page.json";
    private ACache mCache;
    private HJZ_SQLiteOpenHelper hjzOpenHelper;
    private Boolean isSettingChanged, isTodayTitle;
    private String titleDate;

    /**
     * Holds the "data" array of the most recent successful response; the loop in run indexes it.
     */
    JSONArray titleArray;
    JSONArray otherSubjectArray;
    JSONArray storyArray;
    JSONArray videoArr;
    JSONArray fieldArr;

    public GetTitleRunnable(Context context, String titleDate) {
        this.context = context;
        this.titleDate = titleDate;
        mCache = ACache.get(this.context);
        hjzOpenHelper = HJZ_SQLiteOpenHelper.getInstance(context);
        SharedPreferences preferences = context.getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        // The first 10 characters of the current date string are compared with titleDate, so
        // titleDate must use the same prefix format to count as today.
        isTodayTitle = titleDate.equals(GPUtils.getGeneralStringDate().substring(0, 10));
        // True when any of grade, math edition or Chinese edition differs from the values saved
        // after the last successful fetch; such a change forces a network fetch even for today.
        isSettingChanged = !GPUtils.grade.equals(GPUtils.lastGrade)
                || !GPUtils.versionMath.equals(GPUtils.lastVersionMath)
                || !GPUtils.versionChinese.equals(GPUtils.lastVersionChinese);
    }

    @Override
    public void run() {
        // The shared list is emptied before anything else, so if the fetch fails before any
        // question is parsed, the list stays empty.
        HomeFrag.TitleList.clear();
        // Get Title
        ArrayList<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("grade", GPUtils.grade));
        params.add(new BasicNameValuePair("yuwen_edition", GPUtils.versionChinese));
        params.add(new BasicNameValuePair("shuxue_edition", GPUtils.versionMath));
        params.add(new BasicNameValuePair("date", titleDate));
        // The four settings are form-encoded and appended as a query string, so values with spaces
        // or non-ASCII text are percent-escaped in UTF-8.
        String param = URLEncodedUtils.format(params, "UTF-8");
        HttpGet getMethod = new HttpGet(ServerSetting.url(titleURL) + "?" + param);
        // Both the connect timeout and the socket read timeout are 15000 ms, so a stalled server
        // makes the call fail after about 15 seconds, not hang.
        int REQUEST_TIMEOUT = 15000;
        int SO_TIMEOUT = 15000; // 设置等待数据超时等待时间

        BasicHttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, REQUEST_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);
        HttpClient httpClient = new DefaultHttpClient(httpParams);

        JSONObject jObject;
        // A fetch happens for any other date, for today when no size is cached, or when settings
        // changed. For example, today with a cached size of "5" and unchanged settings skips the
        // network and reads TitleList0 to TitleList4 below.
        if ((isTodayTitle && mCache.getAsString("TitleListSize") == null) || !isTodayTitle || isSettingChanged) {
            try {
                if (GPUtils.isNetworkAvailable(context)) {
                    HttpResponse response = httpClient.execute(getMethod);
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        String serverResp = EntityUtils.toString(response.getEntity());
                        jObject = new JSONObject(serverResp);
                        serverResp = jObject.getString("status");
                        // A "fail" status only shows a toast; parsing still continues with the
                        // score and data arrays.
                        if (serverResp.matches("fail")) {
                            GPUtils.toast(context, "服务器暂无响应，请稍候重试...");
                        }
                        // The score array is kept both in the GPUtils global and in ACache under
                        // "scoreFromServe".
                        GPUtils.scoreFromServe = jObject.getJSONArray("score");
                        mCache.put("scoreFromServe", GPUtils.scoreFromServe);
                        titleArray = jObject.getJSONArray("data");
                        if (isTodayTitle) {
                            // The count is stored as a string for today only; it is the key that
                            // lets a later run for today take the cache path.
                            mCache.put("TitleListSize", titleArray.length() + "");
                        }
                        for (int i = 0; i < titleArray.length(); i++) {
                            JSONObject obj = (JSONObject) titleArray.get(i);
                            Content myContent = new Content();
                            JSONObject fieldJObject = obj.getJSONObject("fields");
                            myContent.titleStem = fieldJObject.getString("stem");// 题目题干
                            myContent.titleAnalysis = fieldJObject.getString("analysis");// 题目解析
                            myContent.titleResult = fieldJObject.getString("answer");// 题目参考答案
                            myContent.titleFromType = fieldJObject.getString("instruction");// 题目指导语
                            JSONObject questionJObject = fieldJObject.getJSONObject("question");
                            myContent.titleId = questionJObject.getString("qid");// 题目qid
                            myContent.keyPoint = questionJObject.getString("knowl_point");// 题目考点
                            myContent.titleType = questionJObject.getString("type");// 题目类别
                            myContent.subject = questionJObject.getString("subject");// 学科
                            myContent.correctCount = questionJObject.getString("correct_count");// 题目的正确次数
                            myContent.incorrectCount = questionJObject.getString("incorrect_count");//题目的错误次数
                            // New questions start marked as new, unanswered and not yet recorded
                            // as wrong.
                            myContent.contentType = "new";//内容的类型，区别最新的题
                            myContent.ResultType = "undo";//作答状态，初始为未作答
                            myContent.inCorrectType = "new";//错题记录标记
                            // Only single-choice questions read the four option fields, and their
                            // absence throws a JSONException; other types leave the options unset.
                            if (myContent.titleType.equals("single_choice")) {// 选择题选项
                                myContent.titleAOption = fieldJObject.getString("option_a");
                                myContent.titleBOption = fieldJObject.getString("option_b");
                                myContent.titleCOption = fieldJObject.getString("option_c");
                                myContent.titleDOption = fieldJObject.getString("option_d");
                            }
                            // Each question is cached under "TitleList" plus its index, matching
                            // the indices the cache path later reads up to the stored size.
                            if (titleDate.equals(GPUtils.getGeneralStringDate().substring(0, 10))) {
                                mCache.put("TitleList" + i, myContent);
                            }
                            HomeFrag.TitleList.add(myContent);
                            SQLiteDatabase db = null;
                            hjzOpenHelper.onCreate(db);
                            // A row with the question id and the current child id is inserted only
                            // when no row for this id exists, so repeated fetches of the same
                            // question do not add duplicates; the cursor is closed on every
                            // iteration.
                            Cursor cursor = hjzOpenHelper.select(myContent.titleId);
                            if (cursor.moveToFirst() == false) {
                                ContentValues cv = new ContentValues();
                                cv.put(HJZ_SQLiteOpenHelper.ID, myContent.titleId);
                                cv.put(HJZ_SQLiteOpenHelper.childid, GPUtils.childId);
                                hjzOpenHelper.inSert(HJZ_SQLiteOpenHelper.TABLE_NAME, cv);
                            }
                            cursor.close();
                        }
                    // This runs only for a 200 response.
                    String timeStr = GPUtils.getCurrentTime();
                    SharedPreferences preferences = context.getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
                    // Last-used settings are updated in memory and in preferences, so the next
                    // run's isSettingChanged is false until a setting changes again.
                    GPUtils.lastGrade = GPUtils.grade;
                    GPUtils.lastVersionMath = GPUtils.versionMath;
                    GPUtils.lastVersionChinese = GPUtils.versionChinese;
                    editor = preferences.edit();
                    editor.putString("freshTime", timeStr);
                    editor.putString("lastGrade", GPUtils.lastGrade);
                    editor.putString("lastversionMath", GPUtils.versionMath);
                    editor.putString("lastversionChinese", GPUtils.versionChinese);
                    editor.commit();
                    // The refresh time is saved in both preferences and the GPUtils global.
                    GPUtils.freshTime = timeStr;
                    }
                } else {
                    // Reached only when no network is available; a non-200 status skips parsing
                    // without any message.
                    GPUtils.toast(context, "服务器暂无响应，请稍候重试...");
                }
            } catch (ClientProtocolException e) {
                // Exceptions are only printed, and questions parsed before the failure stay in
                // TitleList.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // The connection manager is shut down on every path through the try, including
                // exceptions.
                httpClient.getConnectionManager().shutdown();
            }
        } else if (isTodayTitle && mCache.getAsString("TitleListSize") != null) { //相同设置，从缓存读取题目
            // Reads back exactly the number of entries recorded by the last fetch for today, in
            // their original index order.
            for (int i = 0; i < Integer.parseInt(mCache.getAsString("TitleListSize")); i++) {
                Content myContent = (Content) mCache.getAsObject("TitleList" + i);
                HomeFrag.TitleList.add(myContent);
            }
        }
    }
}
