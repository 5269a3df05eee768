/*
 * Keeps the app's current child in step with the parent account through a lazily created singleton
 * whose constructor starts a login when the user is logged in but no child id is saved in
 * preferences. login builds phone or third-party login parameters from GPUtils static fields and
 * posts them through HttpUtils. A success response passes its children array to initChild, which
 * merges each child into the LitePal ChildInfo table. The first child becomes current: its values
 * go into GPUtils statics and SharedPreferences, its id is written into three other SQLite tables
 * and CardInfo, and a SwitchChildEvent is posted.
 */
package com.belvatia.child;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvatia.GPSqlite.DW_SQLiteOpenHelper;
import com.belvatia.GPSqlite.GP_SQLiteOpenHelper;
import com.belvatia.GPSqlite.HJZ_SQLiteOpenHelper;
import com.belvatia.GPUtils.GPApplication;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.http.GsonUtils;
import com.belvatia.http.HttpUtils;
import com.belvatia.model.ChildBean;
import com.belvatia.model.litepal.ChildInfo;
import com.raldeza.models.CardInfo;
import com.raldeza.models.SwitchChildEvent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class ChildManager {
    private static ChildManager sInstance;
    /**
     * Endpoint that every login request from login is posted to.
     */
    private String loginUrl = "https://www.parentapp.example/login/login.json";
    /**
     * Child last passed to refreshChild with a non-null value; null until then.
     */
    private ChildInfo mChild;

    private ChildManager() {
        if (GPUtils.isLogin) {
            SharedPreferences sp = GPApplication.getContext().getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
            String locChildId = sp.getString("childId", "");

            // initChild is what commits childId to these preferences, so a missing value triggers
            // a fresh login to fetch children. When the user is not logged in, nothing is
            // requested here.
            if (TextUtils.isEmpty(locChildId)) {
                login();
            }
        }
    }

    /**
     * Created on the first call and reused afterwards, so the constructor's login check runs once
     * per process.
     */
    public static ChildManager getInstance() {
        if (sInstance == null)
            sInstance = new ChildManager();

        return sInstance;
    }

    /**
     * 家长登录
     * 登录时获得所有孩子信息，并存入数据库
     */
    public void login() {
        HashMap<String, String> params = new HashMap<String, String>();
        GPApplication.getContext().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        String phone = GPUtils.PhoneNum;
        String nickname = GPUtils.nickname;

        // When not logged in, params stays empty and the post below still goes out with no fields.
        if (GPUtils.isLogin) {
            // A phone login sends number, password and grade; the else branch handles third-party
            // accounts.
            if (!GPUtils.isThirdLogin) {
                params.put("login_type", "phone");
                params.put("phone_number", phone);
                params.put("password", GPUtils.password);
                params.put("grade", GPUtils.grade);
            } else {
                String weiboId = GPUtils.weiboId;
                String qqId = GPUtils.qqId;
                String weixinId = GPUtils.weixinId;

                // Only the first non-empty third-party id is sent, checked in weibo, qq, weixin
                // order. If all three are empty, no login_type is put, but nickname and grade
                // still are.
                if (!TextUtils.isEmpty(weiboId)) {
                    params.put("login_type", "weibo");
                    params.put("weibo_id", GPUtils.weiboId);
                } else if (!TextUtils.isEmpty(qqId)) {
                    params.put("login_type", "qq");
                    params.put("qq_id", GPUtils.qqId);
                } else if (!TextUtils.isEmpty(weixinId)) {
                    params.put("login_type", "weixin");
                    params.put("weixin_id", GPUtils.weixinId);
                }

                params.put("nickname", nickname);
                params.put("grade", GPUtils.grade);
            }
        }

        String url = loginUrl;
        // Results come back through the Volley listeners below rather than as a return value, so
        // login itself returns nothing about the children.
        HttpUtils.post(url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jObject = new JSONObject(response);
                            String serverResp = jObject.getString("status");
                            // matches compares the whole string because these patterns have no
                            // regex metacharacters, so only a status of exactly "success" reaches
                            // initChild.
                            if (serverResp.matches("fail")) {
                            } else if (serverResp.matches("success")) {
                                JSONArray UserInfoJObject = jObject.getJSONArray("children");

                                ChildManager.getInstance().initChild(UserInfoJObject);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors are printed only; local child data and GPUtils stay as
                        // they were.
                        System.out.print(error.toString());
                    }
                }
        );
    }

    /**
     * Fills a ChildInfo from server data, creating one only when no local row exists, so a later
     * save updates that row instead of adding a duplicate. A null user on netChild throws here,
     * and initChild's per-child catch skips that child.
     */
    private ChildInfo buildChildInfo(ChildBean netChild, ChildInfo localChild) {
        if (localChild == null) {
            localChild = new ChildInfo();
        }
        localChild.setChildid(netChild.child_id);
        localChild.setGender(netChild.gender);
        localChild.setGrade(netChild.grade);
        localChild.setImagePath(netChild.child_portrait);
        localChild.setName(netChild.name);
        localChild.setParentid(String.valueOf(netChild.user.uid));
        return localChild;
    }

    /**
     * 初始化孩子
     *
     * @param childs 孩子json串数组
     */
    public void initChild(JSONArray childs) {
        int length = childs.length();

        // Each entry has its own try, so a malformed or incomplete child is skipped while the rest
        // are still saved.
        for (int i = 0; i < length; i++) {
            try {
                ChildBean netChild = GsonUtils.parse(childs.getString(i), ChildBean.class);
                if (netChild != null) {
                    // 添加本地记录
                    ChildInfo localChild = getChildInfo(netChild.child_id);
                    localChild = buildChildInfo(netChild, localChild);

                    // A null or empty server gender falls back to a fixed default label, so a
                    // saved child never has an empty gender.
                    if (!TextUtils.isEmpty(netChild.gender)) {
                        localChild.setGender(netChild.gender);
                    } else
                        localChild.setGender("王子");

                    localChild.setParentid(String.valueOf(netChild.user.uid));
                    // The textbook versions come from the current GPUtils values, so every child
                    // saved in one pass gets the same three versions.
                    localChild.setChineseVersion(GPUtils.versionChinese);
                    localChild.setMathVersion(GPUtils.versionMath);
                    localChild.setEnglishVersion(GPUtils.versionEnglish);

                    localChild.save();

                    // 选择第一个孩子为默认孩子
                    if (i == 0) {
                        // The versions just copied from GPUtils are copied straight back, so for
                        // them nothing changes; childId and childName do switch to this child.
                        refreshChild(localChild);

                        // For the first child only, the server grade is replaced by the app's
                        // current grade and saved again; other children keep the server grade.
                        localChild.setGrade(GPUtils.grade);
                        localChild.save();

                        // 设置CurrentChild的属性
                        GPUtils.childId = netChild.child_id;
                        GPUtils.childName = netChild.name;
                        SharedPreferences sp = GPApplication.getContext().getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
                        // Committing childId here is what stops the constructor from logging in
                        // again on the next start.
                        sp.edit().putString("childId", GPUtils.childId).commit();
                        sp.edit().putString("childName", netChild.name).commit();

                        // 存入其他数据库
                        initOtherDatabase(localChild);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Posted once after the loop, even when the array is empty or every entry failed.
        EventBus.getDefault().post(new SwitchChildEvent("upgrade_set_name"));
    }


    /**
     * 将孩子ID写入其他数据库
     */
    private void initOtherDatabase(ChildInfo child) {
        //将记录存入数据库
        String where = "childid = ?";
        // Each update binds the single value in whereValues to the childid column. Only rows whose
        // childid equals that value are given this child's id, in each of the three helper tables
        // and then in CardInfo.
        String whereValues[] = {""};
        ContentValues cv = new ContentValues();
        cv.put(DW_SQLiteOpenHelper.childid, child.getChildid());
        DW_SQLiteOpenHelper.getInstance(GPApplication.getContext()).update
                (DW_SQLiteOpenHelper.TABLE_NAME, cv, where, whereValues);

        ContentValues cv1 = new ContentValues();
        cv1.put(GP_SQLiteOpenHelper.childid, child.getChildid());
        GP_SQLiteOpenHelper.getInstance(GPApplication.getContext()).update
                (GP_SQLiteOpenHelper.TABLE_NAME, cv1, where, whereValues);

        ContentValues cv2 = new ContentValues();
        cv2.put(HJZ_SQLiteOpenHelper.childid, child.getChildid());
        HJZ_SQLiteOpenHelper.getInstance(GPApplication.getContext()).update
                (HJZ_SQLiteOpenHelper.TABLE_NAME, cv2, where, whereValues);

        // The same reassignment for the LitePal-managed CardInfo table, using LitePal's updateAll
        // instead of a helper.
        ContentValues values = new ContentValues();
        values.put("childid", child.getChildid());
        DataSupport.updateAll(CardInfo.class, values, "childid = ?", "");
    }

    /**
     * 根据孩子id寻找对应本地数据库
     *
     * @param id
     * @return
     */
    private ChildInfo getChildInfo(String id) {
        // Returns the first matching row or null. If childid is duplicated, the later rows are
        // ignored.
        List<ChildInfo> childInfoList = DataSupport.where(
                "childid = ?", id).find(ChildInfo.class);

        ChildInfo child = null;
        if (childInfoList.size() != 0)
            child = childInfoList.get(0);

        return child;
    }

    /**
     * 刷新可用对象
     */
    public void refreshChild(ChildInfo child) {
        // A null argument leaves mChild and every GPUtils field unchanged.
        if (child != null) {
            mChild = child;
            GPUtils.childId = mChild.getChildid();
            GPUtils.childName = mChild.getName();
            // 设置CurrentChild的属性
            GPUtils.versionChinese = mChild.getChineseVersion();
            GPUtils.versionMath = mChild.getMathVersion();
            GPUtils.versionEnglish = mChild.getEnglishVersion();
        }
    }

    /**
     * Holds a login response's status string and its list of children.
     */
    public static class LoginResponse {
        public String status;

        public List<ChildBean> children;
    }
}
