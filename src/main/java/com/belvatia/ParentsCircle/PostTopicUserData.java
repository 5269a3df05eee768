/*
 * Collects twelve fields about one reading of an article into a form-encoded body and posts it
 * from a new thread, so postTopicUserData returns before any network work starts. The address goes
 * through ServerSetting.url first, and every failure stays inside the thread. getCurrentTime
 * formats the device clock for the time fields.
 */
package com.belvatia.ParentsCircle;

import android.content.Context;

import com.belvatia.activity.config.ServerSetting;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reports how the user took an article of the parents circle (read to the end, commented, praised,
 * collected, shared, when opened and left, from where), in the background; the answer is not
 * read.
 */
public class PostTopicUserData {

    /**
     * Only the scheme, host and port can change: ServerSetting.url keeps this path when the
     * app.server property is set.
     */
    private static final String URL = "http://www.circle-app.example/topic/post_topic_user_data.json";
    private final Context context;

    public PostTopicUserData(Context context) {
        this.context = context;
    }

    /**
     * A new SimpleDateFormat is made on each call; it uses the device's default time zone and a
     * 24-hour clock, and yields 19 characters.
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
    }

    public void postTopicUserData(String articleId, String topicType, String watch, String typeWatch,
                                  String finished, String hasComment, String praise, String collect,
                                  String shared, String clickTime, String returnTime, String location) {
        // LinkedHashMap keeps insertion order, so the body always lists the fields in this order;
        // the map is final so the thread below can read it.
        final Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("article_id", articleId);
        params.put("topic_type", topicType);
        params.put("watch", watch);
        params.put("type_watch", typeWatch);
        params.put("finished", finished);
        params.put("has_comment", hasComment);
        params.put("praise", praise);
        params.put("collect", collect);
        params.put("shared", shared);
        params.put("click_time", clickTime);
        params.put("return_time", returnTime);
        params.put("location", location);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuilder body = new StringBuilder();
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        // A '&' goes only between pairs, and a null value is sent as empty: a null
                        // location ends the body with location= instead of failing the encode.
                        if (body.length() > 0) body.append('&');
                        body.append(e.getKey()).append('=')
                                .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(ServerSetting.url(URL)).openConnection();
                    conn.setRequestMethod("POST");
                    // Output has to be enabled before getOutputStream, or the body cannot be
                    // written.
                    conn.setDoOutput(true);
                    conn.setConnectTimeout(10000);
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body.toString().getBytes("UTF-8"));
                    }
                    // Reading the status code is what makes the request complete; the reply itself
                    // is never read.
                    conn.getResponseCode();
                    conn.disconnect();
                } catch (Exception e) {
                    // a report that does not arrive is dropped
                }
            }
        }).start();
    }
}
