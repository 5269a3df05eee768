/*
 * Builds requests for short notes. Publishing with images goes through createMultiPartRequest.
 * Everything else goes through createGsonRequest: fetching tags, the main feed, a user's notes, a
 * tag's notes and followed users' notes, and posting likes, comments and follows. GET parameters
 * land in the query string with system=android, and POST parameters are handed to the request.
 * Several methods send the user under user_id, while getMyFollowData uses uid.
 */
package com.belvatia.api;

import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.belvatia.http.GsonRequest;
import com.belvatia.http.MultiPartRequest;
import com.belvatia.model.BaseBean;
import com.belvatia.model.response.NoteMainResponse;
import com.belvatia.model.response.NotePublishResponse;
import com.belvatia.model.response.NoteTagsResponse;
import com.belvatia.utils.CommonUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 短笔记接口
 */
public class NoteApi extends BaseApi {
    /**
     * 发表短笔记
     */
    public static MultiPartRequest<BaseBean> publishNote(String uid, String label, String city, double lat, double lng
            , String location, String grade, String text, Map<String, File> imgMap) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", uid);
        params.put("label", label);
        params.put("city", city);
        // Coordinates use Double.toString, e.g. 31.25 becomes "31.25". Values below 0.001 in size,
        // such as 0.0001, come out in E notation as "1.0E-4".
        params.put("lat", Double.toString(lat));
        params.put("lng", Double.toString(lng));
        params.put("location", location);
        params.put("grade", grade);
        params.put("text", text);

        // Unlike createGsonRequest, BaseApi's multipart path sets no system parameter, retry
        // policy or caching flag.
        return createMultiPartRequest(Request.Method.POST, "http://service.example/note/send.json",
                params, imgMap, NotePublishResponse.class);
    }

    public static GsonRequest<?> getNoteTags() {
        return createGsonRequest(Method.GET, "http://service.example/note/get_random_tags.json", null, NoteTagsResponse.class);
    }

    public static GsonRequest<?> getNoteMain(String city, String grade, int page, String uid) {
        Map<String, String> params = new HashMap<>();
        params.put("city", city);
        params.put("grade", grade);
        params.put("page", Integer.toString(page));
        // user_id is added only when CommonUtil.isLogin() returns true; otherwise the uid argument
        // is not sent.
        if (CommonUtil.isLogin()) {
            params.put("user_id", uid);
        }
        return createGsonRequest(Method.GET, "http://service.example/note/main.json", params, NoteMainResponse.class);
    }

    public static GsonRequest<?> praiseNote(int noteId, String uid, int uid2) {
        Map<String, String> params = new HashMap<>();
        // praiseNote and cancelPraiseNote send identical fields and differ only in endpoint. uid2
        // is sent as source_user_id.
        params.put("note_id", Integer.toString(noteId));
        params.put("user_id", uid);
        params.put("source_user_id", Integer.toString(uid2));
        return createGsonRequest(Method.POST, "http://service.example/note/add_note_like.json", params, BaseBean.class);
    }

    public static GsonRequest<?> cancelPraiseNote(int noteId, String uid, int uid2) {
        Map<String, String> params = new HashMap<>();
        params.put("note_id", Integer.toString(noteId));
        params.put("user_id", uid);
        params.put("source_user_id", Integer.toString(uid2));
        return createGsonRequest(Method.POST, "http://service.example/note/delete_note_like.json", params, BaseBean.class);
    }

    public static GsonRequest<?> commentNote(int noteId, String replyUid, int type, int commentId, int noteUid, int uid2, String content, String comment) {
        Map<String, String> params = new HashMap<>();
        // Fields map as replyUid to user_id, noteUid to source_user_id and uid2 to
        // source_comment_user_id. type and commentId go out as decimal strings, e.g. commentId 0
        // becomes "0".
        params.put("note_id", Integer.toString(noteId));
        params.put("user_id", replyUid);
        params.put("type", Integer.toString(type));
        params.put("comment_id", Integer.toString(commentId));
        params.put("source_user_id", Integer.toString(noteUid));
        params.put("source_comment_user_id", Integer.toString(uid2));
        params.put("content", content);
        params.put("comment_content", comment);
        return createGsonRequest(Method.POST, "http://service.example/note/add_comment.json", params, BaseBean.class);
    }

    /**
     * 关注
     *
     * @param uid1 关注者UID
     * @param uid2 被关注者UID
     */
    public static GsonRequest<?> follow(String uid1, int uid2) {
        Map<String, String> params = new HashMap<>();
        // uid1 is sent as given and uid2 as its decimal string. cancelFollow uses the same two
        // keys on another endpoint.
        params.put("user_id_from", uid1);
        params.put("user_id_to", Integer.toString(uid2));
        return createGsonRequest(Method.POST, "http://service.example/note/add_watch.json", params, BaseBean.class);
    }

    /**
     * 取消关注
     *
     * @param uid1 关注者UID
     * @param uid2 被关注者UID
     */
    public static GsonRequest<?> cancelFollow(String uid1, int uid2) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id_from", uid1);
        params.put("user_id_to", Integer.toString(uid2));
        return createGsonRequest(Method.POST, "http://service.example/note/remove_watch.json", params, BaseBean.class);
    }

    // ===========================以下为个人主页接口===================================

    /**
     * 关注
     *
     * @param page 页码
     * @param uid  　用户ＩＤ
     */
    public static GsonRequest<?> getMyFollowData(int page, String uid) {
        Map<String, String> params = new HashMap<>();
        params.put("page", Integer.toString(page));
        // This endpoint takes the user under uid, not user_id.
        params.put("uid", uid);
        return createGsonRequest(Method.GET, "http://service.example/note/watch_main.json", params, NoteMainResponse.class);
    }

    /**
     * 获取用户的所有笔记
     *
     * @param page 页码
     * @param uid  用户ID
     */
    public static GsonRequest<?> getUserAllNotes(int page, int uid) {
        Map<String, String> params = new HashMap<>();
        params.put("page", Integer.toString(page));
        // uid is an int here and is sent as its decimal string.
        params.put("user_id", Integer.toString(uid));
        return createGsonRequest(Method.GET, "http://service.example/note/get_user_note.json", params, NoteMainResponse.class);
    }

    /**
     * 搜索获取标签的笔记
     *
     * @param page 页码
     * @param tag  标签
     */
    public static GsonRequest<?> getTagNotes(int page, String tag) {
        Map<String, String> params = new HashMap<>();
        params.put("page", Integer.toString(page));
        // tag is put into the map as given; how it is escaped in the URL is up to
        // MapUtils.toUrlStr.
        params.put("tag", tag);
        return createGsonRequest(Method.GET, "http://service.example/note/get_tag_note.json", params, NoteMainResponse.class);
    }
}
