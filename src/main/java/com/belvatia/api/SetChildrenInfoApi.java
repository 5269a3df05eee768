/*
 * Builds POST requests that add, modify and delete a child record through createGsonRequest, so
 * each map is handed to the request as POST parameters. Adding expects an AddChildrenBaseBean, and
 * the other two expect a BaseBean.
 */
package com.belvatia.api;

import com.android.volley.Request;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.http.GsonRequest;
import com.belvatia.model.AddChildrenBaseBean;
import com.belvatia.model.BaseBean;

import java.util.HashMap;
import java.util.Map;

public class SetChildrenInfoApi extends BaseApi {
    /**
     * 添加孩子
     */
    public static GsonRequest addChildren(String id, String name, String grade, String gender, String img) {
        Map<String, String> params = new HashMap<String, String>();
        // uid is read from GPUtils.userId when the request is built, not taken from the arguments.
        params.put("uid", GPUtils.userId);
        params.put("name", name);
        params.put("grade", grade);
        params.put("gender", gender);
        return createGsonRequest(Request.Method.POST, "http://service.example/register/add_child.json", params, AddChildrenBaseBean.class);
    }

    /**
     * 设置孩子
     */
    public static GsonRequest setChildren(String uid, String id, String name, String grade, String gender) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        // The id argument is sent as child_id, the same key that deleteChildren uses.
        params.put("child_id", id);
        params.put("name", name);
        params.put("grade", grade);
        params.put("gender", gender);
        return createGsonRequest(Request.Method.POST, "http://service.example/register/modify_child.json", params, BaseBean.class);
    }

    /**
     * 删除孩子
     */
    public static GsonRequest deleteChildren(int uid, String id) {
        Map<String, String> params = new HashMap<String, String>();
        // Here the user id arrives as an int and is converted with String.valueOf, e.g. 42 becomes
        // "42".
        params.put("uid", String.valueOf(uid));
        params.put("child_id", id);
        return createGsonRequest(Request.Method.POST, "http://service.example/register/delete_child.json", params, BaseBean.class);
    }

}
