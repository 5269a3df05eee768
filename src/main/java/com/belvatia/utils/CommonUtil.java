/*
 * Static helpers shared across the app, with a private constructor so the class is never
 * instantiated. The groups are: third-party sharing, network-aware navigation to video screens,
 * external-storage paths for textbook, dictation and other files, and a download-id map kept in
 * preferences that removeDownload uses to cancel unfinished downloads. It also builds query
 * strings, derives grade and term values, stores praise records through LitePal on background
 * threads, sends analytics events, gates features behind a VIP dialog, validates phone numbers and
 * hashes request parameters. Much of it reads the static login, user and grade fields held in
 * GPUtils, so its results depend on that global state at call time.
 */
package com.belvatia.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import androidx.annotation.StringRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.belvatia.Config;
import com.belvatia.GPUtils.GPApplication;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.GPUtils.ShowDialog;
import com.belvatia.model.litepal.NoteCommentPraiseLitepal;
import com.belvatia.model.litepal.NoteRecordLitepal;
import com.belvatia.ui.activity.alipay.WebViewActivity;
import com.belvatia.ui.activity.textbook.TextBookMainActivity;
import com.belvatia.view.ScrollNumberView;
import com.belvatia.view.multi_image_selector.MultiImageSelectorActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.belvatia.activity.utils.PopupWindowUtils;

import org.litepal.R;
import org.litepal.crud.DataSupport;

/**
 * Holds only static members; getTerm returns one of the two term constants below, and
 * createMallUrl reads the term through GPUtils instead.
 */
public class CommonUtil {
    
    public static int TERM_LAST = 1;		//上学期
    public static int TERM_NEXT = 2;		//下学期
    
    /**
     * Throwing here stops instantiation even through reflection, since the class only exposes
     * static helpers.
     */
    private CommonUtil() {
        throw new AssertionError();
    }
    
    /**
     * Null-tolerant equality: the same reference (including both null) gives true, a null actual
     * matches only a null expected, otherwise actual.equals decides.
     */
    public static boolean isEquals(final Object actual, final Object expected) {
        return actual == expected ? true : (actual == null ? expected == null : actual.equals(expected));
    }
    
    /**
     * 第三方分享
     * @param context
     * @param titile
     * @param describe
     * @param imagePath
     * @param url
     */
    public static void thirdPartyShared(Context context, String titile, String describe, String imagePath , String url) {
        // A plain OnekeyShare with no analytics parameters; the shared content is then filled in
        // by buildShareContent.
        OnekeyShare oks = new OnekeyShare();

        buildShareContent(oks,context,titile,describe,imagePath,url);
    }
    /**
     * 带统计参数的第三方分享
     * @param context
     * @param titile
     * @param describe
     * @param imagePath
     * @param url
     * @param keys
     */
    public static void thirdPartySharedWithCount(Context context, String titile, String describe, String imagePath, String url,String keys,String categoryOne,String categoryTwo) {
        // Same flow as thirdPartyShared, but the OnekeyShare carries the statistics keys and two
        // category strings.
        OnekeyShare oks = new OnekeyShare(keys,categoryOne,categoryTwo);

        buildShareContent(oks,context,titile,describe,imagePath,url);
    }

    /**
     * Fills every share field on the given OnekeyShare and finally calls show, so the share UI
     * appears only after all fields are set; url is reused for the title link, the page URL and
     * the site URL.
     */
    public static void buildShareContent(OnekeyShare oks,Context context, String titile, String describe, String imagePath , String url){
        oks.setSilent(true);
        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(titile);
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl(url);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(describe);
        // imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
        oks.setImagePath(imagePath);
        // url在微信、Facebook等平台中使用
        oks.setUrl(url);
        // comment是我对这条分享的评论，仅在人人网和QQ空间使用
        oks.setComment("欢迎使用小学宝");
        // 站点名称，仅在QQ空间使用
        oks.setSite(context.getResources().getString(R.string.app_name));
        // siteUrl站点地址，仅在QQ空间使用
        oks.setSiteUrl(url);
        // 启动分享GUI
        oks.show(context);
    }

    /**
     * 第三方分享时，网络图片获取本地的图片的路径
     * @return
     */
    public static String getSharedIcon() {
        // Fixed file name inside the share-picture directory that GPUtils reports; this only
        // builds the path and doesn't check that the file exists.
        return GPUtils.getSharePicPath() + "/ic_share.png";
    }

    /**
     * 如果手机是Wi-Fi网络，则直接播放视频，否则先弹框让用户确认
     * @param context
     * @param gotoDetailActivity
     * @param object
     */
    public static void showNoWifiWarning(Context context , Class<?> gotoDetailActivity , Serializable object,boolean isGoLandScapeActivity) {
        // With no network at all only a toast is shown and nothing is launched.
        if (!NetWorkUtils.isAvailable(context)) {
            ToastUtil.showShort(context , com.belvatia.activity.R.string.network_invalid);
        }
        else {
            if (NetWorkUtils.isWifiConnected(context)) {

                // Both branches end in the same IntentUtil call that passes the object under the
                // key studyVideo.
                if (isGoLandScapeActivity) {
                    goLandscapeActivity(context,gotoDetailActivity,object);
                }
                else {
                    gotoDetailActivity(context,gotoDetailActivity,object);
                }
            }
            else {
                // On mobile data the user must confirm first; the listener built below does the
                // launch.
                DialogUtils.createCustomDialog(context, com.belvatia.activity.R.string.network_no_wifi , com.belvatia.activity.R.string.dialog_sure, com.belvatia.activity.R.string.dialog_cancel, getListener(context,gotoDetailActivity,object)).show();
            }
        }
    }
    /**
     * Any button dismisses the dialog, but only the positive button opens the detail screen;
     * cancel just closes it.
     */
    private static DialogInterface.OnClickListener getListener(final Context context, final Class<?> gotoDetailActivity, final Serializable object) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        gotoDetailActivity(context,gotoDetailActivity,object);
                        break;
                }
                dialog.dismiss();
            }
        };
    }
    /**
     * Puts the serializable payload under the key studyVideo, which the target activity must read
     * with the same key.
     */
    private static void gotoDetailActivity(Context context, Class<?> gotoDetailActivity , Serializable object){
        IntentUtil.startActivityWithParams(context, gotoDetailActivity, "studyVideo" , object);
    }

    private static void goLandscapeActivity(Context context, Class<?> gotoDetailActivity , Serializable object){
        IntentUtil.startActivityWithParams(context, gotoDetailActivity, "studyVideo" , object);
    }

    /**
     * 获取用户头像
     * @return
     */
    public static Bitmap getUserFace(){
        // BitmapFactory.decodeFile returns null when the file is missing or can't be decoded, so
        // callers must handle a null avatar.
        Bitmap userFace;
        // Third-party logins keep their avatar at a separate path from normal logins.
        if (GPUtils.isThirdLogin) {
            userFace = BitmapFactory.decodeFile(GPUtils.userImagePathThird);
        }
        else {
            userFace = BitmapFactory.decodeFile(GPUtils.userImagePath);
        }
        return userFace;
    }

    /**
     * 获取教材完整的文件路径，包括文件名
     * @param fileName
     * @return
     */
    public static String getTextBookFilePath(String fileName){
        // Relative path in which the file name appears twice, for example fileName math gives
        // text_book/math/math.
        return getTextBookRootPath(fileName) + File.separator + fileName;
    }

    /**
     * 获取教材的二级目录路径
     * @param fileName
     * @return
     */
    public static String getTextBookRootPath(String fileName){
        // The textbook folder is named after the file itself, so each textbook gets its own
        // sub-directory.
        return "text_book" + File.separator + fileName;
    }

    /**
     * 获取教材二级目录的完整路径
     * @param context
     * @param fileName
     * @return
     */
    public static String getTextBookRootAbsPath(Context context, String fileName) {
        String path = "";
        // getExternalFilesDir returns null when external storage isn't available, which leaves the
        // empty string as the result.
        File file = context.getExternalFilesDir(getTextBookRootPath(fileName));
        if (file != null) {
            path = file.getAbsolutePath();
        }

        return path;
    }

    public static String getTextBookFileAbsPath(Context context, String fileName) {
        String path = getTextBookRootAbsPath(context, fileName);
        // Keeps the empty-path result when storage is unavailable instead of producing a bare
        // separator plus file name.
        if (StringUtils.isEmpty(path)) {
            path = "";
        } else {
            path += File.separator + fileName;
        }

        return path;
    }

    /**
     * The map of download ids to DownloadBean is stored as one JSON string in preferences, and
     * getMap must use the same Gson configuration to read it back.
     */
    public static boolean putMap(Context context, String key, Map<Long, TextBookMainActivity.DownloadBean> map){
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        String gsonStr = gson.toJson(map);
        return PreferencesUtils.putString(context, key, gsonStr);
    }

    public static Map<Long, TextBookMainActivity.DownloadBean> getMap(Context context, String key){
        Map<Long, TextBookMainActivity.DownloadBean> retMap = null;
        // When nothing is stored under the key, Gson returns null for a null input, so the result
        // can be null.
        String mapJson = PreferencesUtils.getString(context, key);
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        Type type = new TypeToken<Map<Long, TextBookMainActivity.DownloadBean>>() { }.getType();
        retMap = gson.fromJson(mapJson, type);
        return retMap;
    }

    /**
     * Cancels every stored download that is still pending or running; finished, failed or paused
     * ones are left in DownloadManager, and the stored map itself is not changed.
     */
    public static void removeDownload(Context context) {
        try{
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadUtils downloadUtils = new DownloadUtils(downloadManager);
            Map<Long, TextBookMainActivity.DownloadBean> map = CommonUtil.getMap(context, "downloadIds");
            // The entries are copied into a fresh map before being walked.
            Map<Long, TextBookMainActivity.DownloadBean> newMap = new HashMap<Long, TextBookMainActivity.DownloadBean>();
            newMap.putAll(map);
            for (Map.Entry<Long,TextBookMainActivity.DownloadBean> entry : newMap.entrySet()) {
                int status = downloadUtils.getStatusById(entry.getKey());
                // Only the pending and running states lead to removal; any other status falls
                // through the switch.
                switch (status){
                    case DownloadManager.STATUS_PENDING:
                        downloadManager.remove(entry.getKey());
                        break;
                    case DownloadManager.STATUS_RUNNING:
                        downloadManager.remove(entry.getKey());
                        break;
                }
            }
        } catch (Throwable e){

        }
    }

    /**
     * 上下学期的划分：上半年属于第二学期，下半年属于第一学期
     * @return
     */
    public static int getTerm(){
        Date date = new Date();
        // Calendar.MONTH is zero-based, so one is added to get 1 to 12.
        int month = DateUtils.getInteger(date, Calendar.MONTH) + 1;
        // Months 2 through 7 map to TERM_NEXT and every other month to TERM_LAST; for example
        // March gives 3 and TERM_NEXT, while September or January give TERM_LAST.
        return month >=2 && month < 8 ? TERM_NEXT : TERM_LAST;
    }

    /**
     * 拼接商城地址。
     * @param url
     * @param needGrade
     * @return
     */
    public static String createMallUrl(String url, boolean needGrade) {
        // Empty or null input is returned unchanged with no parameters added.
        if (!StringUtils.isEmpty(url)) {
            url = url.trim();
            StringBuilder stringBuilder = new StringBuilder(url);
            //添加特征
            if (url.contains("?")) {
                // Appends the separator only when the URL doesn't already end with a question
                // mark; for example a/b?x=1 becomes a/b?x=1&tag=1, a/b? becomes a/b?tag=1 and a/b
                // becomes a/b?tag=1.
                if (!StringUtils.isEquals("?", String.valueOf(url.charAt(url.length() - 1)))) {
                    stringBuilder.append("&");
                }
            } else {
                stringBuilder.append("?");
            }
            stringBuilder.append("tag=1");
            //添加uid
            if (GPUtils.isLogin || GPUtils.isThirdLogin) {
                // The uid is added for both normal and third-party logins.
                stringBuilder.append("&uid=" + GPUtils.userId);
            }
            //添加年级学期
            if (needGrade) {
                stringBuilder.append("&grade=" + getGrade());
                // The grade comes from getGrade as a number from 0 to 7, and the term from
                // GPUtils' conversion of its stored term.
                stringBuilder.append("&term=" + GPUtils.getTermInt(GPUtils.term));
            }
            //添加版本号
            stringBuilder.append("&client_version=" + PackageUtils.getAppVersionName(GPApplication.getContext()));
            stringBuilder.append("&system=Android");

            url = stringBuilder.toString();
        }
        return url;
    }

    /**
     * Same separator and tag logic as createMallUrl, but it never adds the term, client version or
     * system parameters.
     */
    public static String createMallUrl2(String url, boolean needGrade) {
        if (!StringUtils.isEmpty(url)) {
            url = url.trim();
            StringBuilder stringBuilder = new StringBuilder(url);
            //添加特征
            if (url.contains("?")) {
                if (!StringUtils.isEquals("?", String.valueOf(url.charAt(url.length() - 1)))) {
                    stringBuilder.append("&");
                }
            } else {
                stringBuilder.append("?");
            }
            stringBuilder.append("tag=1");
            //添加uid
            if (GPUtils.isLogin || GPUtils.isThirdLogin) {
                stringBuilder.append("&uid=" + GPUtils.userId);
            }
            //添加年级
            if (needGrade) {
                stringBuilder.append("&grade=" + getGrade());
            }

            url = stringBuilder.toString();
        }
        return url;
    }

    /**
     * Keys and values are appended as given, with no URL encoding, in the map's iteration order;
     * an empty map leaves the URL ending in a bare question mark or ampersand.
     */
    public static String appendParamsForUrl(String url, Map<String, String> param){
        if (!StringUtils.isEmpty(url)) {
            url = url.trim();
            StringBuilder stringBuilder = new StringBuilder(url);

            if (url.contains("?")) {
                if (!StringUtils.isEquals("?", String.valueOf(url.charAt(url.length() - 1)))) {
                    stringBuilder.append("&");
                }
            } else {
                stringBuilder.append("?");
            }

            for (Iterator<Map.Entry<String, String>> it = param.entrySet().iterator(); it.hasNext();) {
                Map.Entry<String, String> entry = it.next();
                stringBuilder.append(entry.getKey() + "=" + entry.getValue());
                // Adds the ampersand only between entries, so no ampersand trails the last pair.
                if(it.hasNext()) stringBuilder.append("&");
            }
            LogUtils.e("url", stringBuilder.toString());
            url = stringBuilder.toString();
        }
        return url;
    }

    /**
     * 获取年级label
     * @return
     */
    public static String getGradeLabelString(){
        // Returns one label for the preschool grade and a different one for every other grade,
        // including an unset grade.
        return StringUtils.isEquals("学龄前", GPUtils.grade)?"幼升小":"小升初";
    }

    /**
     * Sends an analytics event carrying a single key-value attribute.
     */
    public static void addPingBackS(Context context, String event, String key, String value){
        HashMap<String,String> map = new HashMap<>();
        map.put(key, value);
        MobclickAgent.onEvent(context, event, map);
    }

    public static void addPingBackE(Context context, String event){
        MobclickAgent.onEvent(context, event);
    }

    /**
     * Returns null when the region list for fileName is missing or empty; otherwise it returns the
     * parsed list with the all-regions entry inserted at index 0.
     */
    public static List<String> getDistListFromJson(Context context, String fileName){
        JsonArray jsonArray = getDistract(context, fileName);
        List<String> distList = null;
        if (isDisplayMerchant(context, fileName)) {
            Gson gson = new Gson();
            Type listType = new TypeToken<List<String>>() { }.getType();
            // Gson builds a mutable list here, which is why the insertion at index 0 works.
            distList = gson.fromJson(jsonArray,listType);
            distList.add(0,"全部地区");
        }
        return distList;
    }

    public static JsonArray getDistract(Context context, String fileName){
        // Reads and parses the whole city.json asset on every call and returns the array stored
        // under fileName, or null when that member is absent.
        String cityJson = FileUtils.getFromAssets(context, "city.json");
        JsonParser jsonParser = new JsonParser();
        JsonElement jsonElement = jsonParser.parse(cityJson);
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        return jsonObject.getAsJsonArray(fileName);
    }

    /**
     * True only when the region array exists and has at least one entry.
     */
    public static boolean isDisplayMerchant(Context context, String fileName){
        JsonArray jsonArray = CommonUtil.getDistract(context, fileName);
        if (jsonArray != null && jsonArray.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses exactly the same test as isDisplayMerchant.
     */
    public static boolean CityIsOpenMerchant(Context context, String fileName){
        JsonArray jsonArray = CommonUtil.getDistract(context, fileName);
        if (jsonArray != null && jsonArray.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public static List<String> getCategoryList(Context context, int resId){
        String[] arrays = context.getResources().getStringArray(resId);
        // Arrays.asList gives a fixed-size list backed by the resource array, so callers can't add
        // or remove elements.
        return Arrays.asList(arrays);
    }

    /**
     * 根据年级label获取年级int
     *
     * @return
     */
    public static int getGrade() {
        int gradeInt = 0;
        String grade = GPUtils.grade;
        if (StringUtils.isEquals("学龄前", grade)) {
            gradeInt = 0;
        } else if (StringUtils.isEquals("一年级", grade)) {
            gradeInt = 1;
        } else if (StringUtils.isEquals("二年级", grade)) {
            gradeInt = 2;
        } else if (StringUtils.isEquals("三年级", grade)) {
            gradeInt = 3;
        } else if (StringUtils.isEquals("四年级", grade)) {
            gradeInt = 4;
        } else if (StringUtils.isEquals("五年级", grade)) {
            gradeInt = 5;
        } else if (StringUtils.isEquals("六年级", grade)) {
            gradeInt = 6;
        } else if (StringUtils.isEquals("初中", grade)) {
            gradeInt = 7;
        }
        return gradeInt;
    }

    /**
     * 记录点赞情况
     * @param noteId
     * @param isPraise
     */
    public static void savePraiseRecord(final int noteId, final boolean isPraise) {
        // The database work runs on a new thread so the caller isn't blocked, and the caller isn't
        // told when it finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NoteRecordLitepal> list = DataSupport.where("noteId =  ?", Integer.toString(noteId)).find(NoteRecordLitepal.class);
                NoteRecordLitepal noteRecordLitepal = new NoteRecordLitepal();
                noteRecordLitepal.setNoteId(noteId);
                noteRecordLitepal.setPraise(isPraise);
                // Upsert by noteId: a new row is saved when none matches, otherwise only the
                // praise column of the first matching row is updated.
                if (ListUtils.isEmpty(list)) {
                    noteRecordLitepal.save();
                } else {
                    int newsId = list.get(0).getId();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("praise", isPraise);
                    DataSupport.update(NoteRecordLitepal.class, contentValues, newsId);
                }
            }
        }).start();
    }

    /**
     * 记录评论点赞情况
     * @param commentId
     * @param isPraise
     */
    public static void saveCommentPraiseRecord(final int commentId, final boolean isPraise) {
        // Same background upsert as savePraiseRecord, keyed by commentId in the comment-praise
        // table.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NoteCommentPraiseLitepal> list = DataSupport.where("commentId =  ?", Integer.toString(commentId)).find(NoteCommentPraiseLitepal.class);
                NoteCommentPraiseLitepal noteCommentPraiseLitepal = new NoteCommentPraiseLitepal();
                noteCommentPraiseLitepal.setCommentId(commentId);
                noteCommentPraiseLitepal.setPraise(isPraise);
                if (ListUtils.isEmpty(list)) {
                    noteCommentPraiseLitepal.save();
                } else {
                    int newsId = list.get(0).getId();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("praise", isPraise);
                    DataSupport.update(NoteCommentPraiseLitepal.class, contentValues, newsId);
                }
            }
        }).start();
    }

    /**
     * 启动图片选择界面
     * @param maxSize
     * @param activity
     * @param requestCode
     */
    public static void startImageSelector(int maxSize , Activity activity, int requestCode){
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", true);
        // 最大图片选择数量
        intent.putExtra("max_select_count", maxSize);
        // 设置选择模式
        intent.putExtra("select_count_mode", 1);
        // The selection comes back through the activity's onActivityResult under the given
        // requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    public static void showLoginDialog(Context context,String content) {
        ShowDialog showloginandre = new ShowDialog(context, content);
        showloginandre.showLoginAndRegisterDialog();
    }

    /**
     * 是否登录
     * @return
     */
    public static boolean isLogin(){
        // Either a normal or a third-party login counts as logged in.
        return GPUtils.isLogin || GPUtils.isThirdLogin;
    }

    /**
     * 区分词语和句子类型。0：空；1：词语；2：句子。
     * @param content
     * @return
     */
    public static int isWord(String content){
        // Empty input gives 0, text without a space or ASCII comma gives 1 (for example apple),
        // and anything containing either gives 2 (for example a b).
        return StringUtils.isEmpty(content) ? 0 : (!content.contains(" ") && !content.contains(",") ? 1 : 2);
    }

    /**
     * 显示获取金币动画
     * @param context
     * @param beforeGold 之前数量
     * @param afterGold 之后数量
     * @param parent 弹窗依附的控件
     */
    public static void showGetGold(Context context, int beforeGold, int afterGold, View parent) {
        View getGoldView = LayoutInflater.from(context).inflate(com.belvatia.activity.R.layout.view_get_gold, null);
        // The popup fills the screen and is shown at offset 0,0 in the parent's window.
        final PopupWindow popupWindow = PopupWindowUtils.createPopupWindowFullScreen(getGoldView, true);
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        ScrollNumberView scrollNumberView = (ScrollNumberView) getGoldView.findViewById(com.belvatia.activity.R.id.snv_gold);
        // The end listener is registered before the animation starts, so the popup is dismissed
        // once counting finishes.
        scrollNumberView.setAnimatorEndListener(new ScrollNumberView.GetGoldAnimatorEndListener(){

            @Override
            public void end() {
                popupWindow.dismiss();
            }
        });
        // Animates the count from beforeGold to afterGold over 2000 milliseconds.
        scrollNumberView.start(beforeGold, afterGold, 2000);
    }

    /**
     * 听写资源是否存在
     * @param bookId
     * @return
     */
    public static boolean isDictationBookDownload(Context context, int bookId) {
        // A book counts as downloaded when a folder named after its id exists under the dictation
        // directory.
        return FileUtils.isFolderExist(getDictationBookPath(context) + "/" + bookId);
    }

    /**
     * 听写音频文件的路径
     * @param filePath
     * @return
     */
    public static String getDictationMp3Path(Context context,int bookId,String filePath) {
        // Builds dictation/bookId/filePath; when the storage root is unavailable the empty root
        // leaves a path starting with a slash.
        return getDictationBookPath(context) + "/" + bookId + "/" + filePath;
    }

    /**
     * 听写目录
     * @return
     */
    public static String getDictationBookPath(Context context) {
        // getExternalFilesDir creates the directory on demand and returns null without external
        // storage, which becomes an empty string.
        File file = context.getExternalFilesDir("dictation");
        return file != null ? file.getAbsolutePath() : "";
    }

    /**
     * 听写错题录音目录
     * @return
     */
    public static String getDictationWrongPath(Context context) {
        File file = context.getExternalFilesDir("dictation_wrong");
        return file != null ? file.getAbsolutePath() : "";
    }

    /**
     * Returns true only for a normal login with VIP status; in every other case it shows the
     * dialog and returns false right away, without waiting for the user's choice.
     */
    public static boolean judgeVip(final Context context, @StringRes int tip, final int type){
        boolean bool = true;
        // Only GPUtils.isLogin is checked, so a third-party login alone is treated as not logged
        // in; the condition is equivalent to not logged in or not VIP.
        if(!GPUtils.isLogin || (GPUtils.isLogin && !GPUtils.getVIPStatus(context))){
            Resources res = context.getResources();
            DialogFactory.createAppDialog(context, res.getString(tip),res.getString(com.belvatia.activity.R.string.dialog_cancel), res.getString(com.belvatia.activity.R.string.dialog_open_vip), true, new DialogFactory.OnBtnClickListener() {
                @Override
                public void onBtnClick(Dialog dialog) {
                    dialog.dismiss();
                }
            },new DialogFactory.OnBtnClickListener() {
                @Override
                public void onBtnClick(Dialog dialog) {
                    dialog.dismiss();
                    String url = "http://app.example/share/dev/3.7/vip.html";
                    Intent intent = new Intent(context,WebViewActivity.class);
                    // The type argument is passed as the entrance query value so the VIP page
                    // knows where it was opened from.
                    intent.putExtra("mall_url", url+"?entrance="+type);
                    intent.putExtra("is_vip", true);
                    context.startActivity(intent);
                }
            }).show();
            bool = false;
        }
        return bool;
    }

    public static boolean checkPhoneNum(String phone) {
        // The length check and the pattern both require exactly 11 characters.
        return !"".equals(phone) && phone.length() == 11 && isMobileNO(phone);
    }

    public static boolean isMobileNO(String mobiles) {
        // Accepts 11 digits that start with 13, 14, 17 or 18 followed by any digit, or 15 followed
        // by any digit except 4, then eight more digits.
        Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9])|(14[0-9])|(17[0-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return  m.matches();
    }

    public static String addSaltForParam(LinkedHashMap<String,String> params){
        // The parameters are joined in the LinkedHashMap's insertion order, the salt is appended
        // last, and the whole string is hashed with SHA-256, so reordering the same parameters
        // changes the digest.
        String auth = MapUtils.toUrlStr(params, false)+"&salt="+Config.API_SALT;
        return Sha256Util.sha256(auth);
    }

    public static String getFingerReaderPath(Context context) {
        File dir = context.getExternalFilesDir("fingerReader");
        // Falls back to internal storage when external storage is unavailable; mkdirs is needed
        // there because getFilesDir doesn't create sub-directories, unlike getExternalFilesDir.
        if (dir == null) {
            dir = new File(context.getFilesDir(), "fingerReader");
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getWritingWorksPath(Context context){
        // Always points to the same file name, so each new writing image replaces the previous
        // one.
        return context.getExternalFilesDir("writingWorks").getAbsolutePath()+"/img.jpg";
    }

    public static void exchangeFont(Context context,TextView textView){
        // Loads the typeface from assets again on every call instead of caching it.
        Typeface type = Typeface.createFromAsset(context.getAssets(), "font/HYXiuYingJ.ttf");
        textView.setTypeface(type);
    }

    /**
     * Maps a score to 0 to 3 stars: 59 or less gives 0, 60 to 79 gives 1, 80 to 99 gives 2 and
     * exactly 100 gives 3; for example 85 gives 2, and any score above 100 also gives 0.
     */
    public static int calculateStar(int score){
        int starNum = 0;
        if (score <= 59) {//未达及格线，评价为很差
            starNum = 0;
        }else if (score >= 60 && score <= 79) {
            starNum = 1;
        }else if (score >= 80 && score <= 99) {
            starNum = 2;
        }else if (score == 100) {
            starNum = 3;
        }
        return starNum;
    }

}
