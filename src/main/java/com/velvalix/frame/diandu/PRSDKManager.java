/*
 * Sets up the reading SDK and handles order sign-in, device and book requests against the server.
 * The init overloads fill the static AppConfig fields (book and cache folders, app key, display
 * flags) and then call initSdk, which starts the file root, audio cache, downloader, speech
 * engine, optional native library loading and event tracking. syncOrder records the order as the
 * signed-in identity and, when given a callback, gets a token and authenticates the order, saving
 * the returned devices and books in AudioCacheManager for hasBuy and getDevices. Network methods
 * use the stored application, so init has to run before them.
 */
package com.velvalix.frame.diandu;

import base.sdk.core.analytics.event.EventTracker;
import base.sdk.core.web.http.WebBridgeUtil;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.iflytek.cloud.SpeechUtility;
import com.velvalix.frame.diandu.bean.BookList;
import com.velvalix.frame.diandu.bean.CataLogBean;
import com.velvalix.frame.diandu.bean.DevAndBooks;
import com.velvalix.frame.diandu.bean.DeviceInfo;
import com.velvalix.frame.diandu.bean.PRConfig;
import com.velvalix.frame.diandu.bean.Token;
import com.velvalix.frame.diandu.cache.AudioCacheManager;
import com.velvalix.frame.diandu.callback.ReqCallBack;
import com.velvalix.frame.diandu.config.AppConfig;
import com.velvalix.frame.diandu.listener.MessageCallback;
import com.velvalix.frame.diandu.network.LearnApi;
import com.velvalix.frame.diandu.network.UserTokenApi;
import com.velvalix.frame.diandu.network2.BookItemRequest;
import com.velvalix.frame.diandu.network2.BookListRequest;
import com.velvalix.frame.diandu.network2.CatalogParser;
import com.velvalix.frame.diandu.network2.OpenLogRequest;
import com.velvalix.frame.diandu.network2.TokenRequest;
import com.velvalix.frame.diandu.network2.UrlBuilder;
import com.velvalix.frame.diandu.utils.CacheFileNames;
import com.velvalix.frame.diandu.utils.CatalogJsonUtils;
import com.velvalix.frame.diandu.utils.DeviceIdProvider;
import com.velvalix.frame.diandu.utils.NetworkUtil;
import com.velvalix.frame.diandu.utils.PRFileUtil;

import dev.tools.core.file.FileManager;
import dev.tools.core.util.log.ConsoleLogAppender;
import dev.tools.core.util.log.ContextLogAppender;
import dev.tools.core.util.log.Logger;
import dev.tools.core.util.text.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * fun: 初始化书的根目录、令牌等
 */

public class PRSDKManager {
    /**
     * Created on the first getInstance call and shared by every caller afterwards.
     */
    private static PRSDKManager instance;
    /**
     * Null until one of the init overloads runs; the requests, DeviceIdProvider, the log appender
     * and the HTTP client all read it.
     */
    private Application application;
    /**
     * Built lazily by getOkHttpClient and then reused.
     */
    private OkHttpClient okHttpClient;
    /**
     * Becomes true when syncOrder gets a non-empty order or when setLogin(true) is called; it is
     * not tied to whether authentication succeeded.
     */
    private boolean loggedIn;
    /**
     * Emptied after each successful order authentication.
     */
    HashMap<String, String> authCache = new HashMap<>();
    public static boolean logSwitch = true;
    /**
     * Static so the two appenders are added once per process, however many times logging is
     * switched on.
     */
    private static boolean logAppendersAdded;

    private static String TAG = "PRSDKManager";

    /**
     * Reads bookDir, cacheDir, xunfeiId, needLoadSo and appKey, so it must run after the init
     * overloads have set them. Every step sits in one try block, so an exception in any step
     * prints and skips all later steps without telling the caller.
     */
    private void initSdk(MessageCallback callback) {
        try {
            FileManager.getInstance().setRootDir(AppConfig.bookDir);
            //初始化音频本地硬盘缓存
            AudioCacheManager.getInstance().init(application);
            Logger.debug(TAG, "book_dir____>" + AppConfig.bookDir + "_________cache_dir_________>" + AppConfig.cacheDir);
            //初始化下载器
            PRDownloaderManager.getInstance().init(application);
            //初始化语音评测 --- 讯飞
            SpeechUtility.createUtility(application, "appid=" + AppConfig.xunfeiId);
            //加载动态库
            if (AppConfig.needLoadSo) {
                // Loading progress goes to callback, which is null when the init(application,
                // appKey) overload was used.
                SoLoader.getInstance().load(application, callback);
            }

            //启动日志记录
            EventTracker.init(application, AppConfig.appKey, "", "", false);
            EventTracker.setChannel("1213");
            EventTracker.setDeviceType("phone");
            EventTracker.setVersion("2");
            //开启缓存队列
            AudioCacheManager.getInstance().start();
            // The log request is created for its effect and not stored.
            new OpenLogRequest(application);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求订单号 -- 请求书本列表
     *
     * @param order
     * @param accessToken
     * @param callBack
     */
    private void requestOrderInfo(final String order, final String accessToken, final ReqCallBack callBack) {
        // Authenticates the order with the given access token and reports the device and book
        // lists. An empty order is answered with 918 and no request is sent.
        if (StringUtils.isEmpty(order) && callBack != null) {
            callBack.onReqFailed(918, "用户未登录");
            return;
        }
        // A fresh Retrofit instance is built on every call from UrlBuilder's base URL with Gson
        // conversion.
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(UrlBuilder.getBaseUrl());
        builder.addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.build();

        LearnApi mLearnApi = retrofit.create(LearnApi.class);
        // The form fields are the access token, this device's id and the device model from
        // Build.MODEL.
        Map<String, String> cache = new HashMap<>();
        cache.put("access_token", accessToken);
        DeviceIdProvider mDeviceIdProvider = new DeviceIdProvider(application);
        cache.put("device_id", mDeviceIdProvider.getDeviceId().toString());

        String deviceName = Build.MODEL;

        cache.put("device_name", deviceName);
        Call<JsonObject> call = null;
        // customOrderMode selects authenticateJx instead of authenticate. Both take the app key,
        // the order and the same form fields.
        if (AppConfig.customOrderMode) {
            call = mLearnApi.authenticateJx(AppConfig.appKey, order, cache);
        } else {
            call = mLearnApi.authenticate(AppConfig.appKey, order, cache);
        }
        //enqueue方法中 retrofit2会实现异步请求,并且将结果切换到主线程进行处理
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A transport failure is reported as 911 with the throwable's message.
                callBack.onReqFailed(911, t.getMessage());
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response != null && response.body() != null) {
                    try {
                        String responseStr = response.body().toString();
                        // The raw body is stored under "orderInfo" as order code, dash,
                        // millisecond time, dash, body. This happens before errcode is checked, so
                        // failed answers are stored too.
                        NetworkUtil.putString(application, "orderInfo", AppConfig.orderCode + "-" + System.currentTimeMillis() + "-" + responseStr);
                        JSONObject jsonObject = new JSONObject(responseStr);
                        // optInt yields 0 when errcode is absent, which is treated as failure.
                        // getString throws when errmsg is absent, and that ends in 912.
                        int errcode = jsonObject.optInt("errcode");
                        String errmsg = jsonObject.getString("errmsg");
                        Gson gson = new Gson();
                        // The body is parsed into DevAndBooks and serialized again. Success passes
                        // this re-serialized JSON, not the raw body.
                        DevAndBooks devAndBooks = gson.fromJson(responseStr, DevAndBooks.class);
                        String bookInfo = gson.toJson(devAndBooks);
                        // Only errcode 110 counts as success. The devices and books are saved for
                        // getDevices and hasBuy, and the raw body is written to the cache file
                        // named from "authbook".
                        if (errcode == 110) {
                            AudioCacheManager.getInstance().saveDevices(devAndBooks.getDevlist());
                            AudioCacheManager.getInstance().saveBooks(devAndBooks.getBooks());
                            File cacheDir = application.getCacheDir();
                            File file = new File(cacheDir, CacheFileNames.getFileName("authbook"));
                            PRFileUtil.StringToFile(responseStr, file, "utf-8");
                            authCache.clear();
                            callBack.onReqSuccess(bookInfo);
                        } else {
                            callBack.onReqFailed(errcode, errmsg);
                        }
                    } catch (Exception e) {
                        // JSON parsing or file-writing errors are reported as 912.
                        callBack.onReqFailed(912, e.getMessage());
                        e.printStackTrace();
                    }
                } else {
                    // A missing response or body is reported as 911.
                    callBack.onReqFailed(911, "无返回信息");
                }

            }
        });
    }

    /**
     * function: 请求 -- 移除设备id
     *
     * @param orderId
     * @param accessToken
     * @param deviceIds
     * @param callBack
     */
    private void requestRemoveDevices(final String orderId, String accessToken,
                                      List<String> deviceIds, final ReqCallBack callBack) {
        // Unbinds the listed devices from the order. An empty orderId is answered with 918 and no
        // request is sent.
        if (StringUtils.isEmpty(orderId)) {
            callBack.onReqFailed(918, "用户未登录");
            return;
        }
        StringBuffer buffer = new StringBuffer();
        // A null or empty device list sends nothing and is reported as 913.
        if (deviceIds != null && deviceIds.size() != 0) {

            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(UrlBuilder.getBaseUrl());
            builder.addConverterFactory(GsonConverterFactory.create());
            Retrofit retrofit = builder.build();

            UserTokenApi mUserTokenApi = retrofit.create(UserTokenApi.class);
            // device_id is this device's own id, separate from device_ids, which lists the devices
            // to remove.
            String deviceId = new DeviceIdProvider(application).getDeviceId().toString();

            HashMap<String, String> cache = new HashMap<>();
            cache.put("access_token", accessToken);
            cache.put("device_id", deviceId);
            // The ids are joined with commas and the trailing comma is cut. For example, ["a","b"]
            // becomes "a,b," and then "a,b". The list is known to be non-empty here, so the cut
            // never runs on an empty string.
            for (int i = 0; i < deviceIds.size(); i++) {
                buffer.append(deviceIds.get(i) + ",");
            }
            String s = buffer.toString();
            String deviceids = s.substring(0, s.length() - 1);
            cache.put("device_ids", deviceids);
            Call<JsonObject> call = null;
            // customOrderMode selects unbindUserV2 instead of unbindUser.
            if (AppConfig.customOrderMode) {
                call = mUserTokenApi.unbindUserV2(AppConfig.appKey, orderId, cache);
            } else {
                call = mUserTokenApi.unbindUser(AppConfig.appKey, orderId, cache);
            }
            //enqueue方法中 retrofit2会实现异步请求,并且将结果切换到主线程进行处理
            call.enqueue(new Callback<JsonObject>() {

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // 913 is also the code for an empty device list, so the two cases share one
                    // code.
                    callBack.onReqFailed(913, t.getMessage());
                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    try {
                        // A null body throws here and is reported as 914.
                        String removeDevice = response.body().toString();
                        JSONObject o = new JSONObject(removeDevice);
                        int errcode = o.optInt("errcode");
                        String errmsg = o.getString("errmsg");
                        // Only errcode 110 counts as success, and the raw body is passed through.
                        if (110 == errcode) {
                            callBack.onReqSuccess(removeDevice);
                        } else {
                            callBack.onReqFailed(errcode, errmsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callBack.onReqFailed(914, e.getMessage());
                    }
                }
            });

        } else {
            callBack.onReqFailed(913, "设备列表为空");
        }


    }


    //------------------------------------------以下是接口------------------------------------

    public static PRSDKManager getInstance() {
        // The first call creates the instance and later calls return the same one.
        if (instance == null) {
            synchronized (PRSDKManager.class) {
                if (instance == null) {
                    instance = new PRSDKManager();
                }
            }
        }
        return instance;
    }

    public static void setServerMode(boolean is_dev) {
        Logger.debug(TAG, "setServerMode__" + is_dev);
    }

    /**
     * 是否处于登录状态
     *
     * @return
     */
    public boolean isLogin() {
        return loggedIn;
    }

    public void setXunFeiId(String xunFeiId) {
        // An empty id is ignored and the earlier value is kept.
        if (StringUtils.isEmpty(xunFeiId)) {
            return;
        }
        AppConfig.xunfeiId = xunFeiId;
    }

    public void init(Application application, String appKey) {
        // Same as the full overload with native loading off and no callback.
        init(application, appKey, false, null);
    }

    public void init(Application application, PRConfig prConfig) {
        init(application, prConfig, null);
    }

    /**
     * The default folders are "book" and "cache" under the app's files directory, for example
     * <files>/book and <files>/cache.
     */
    public void init(final Application application, String appKey, boolean needLoadSo, final MessageCallback callback) {
        AppConfig.needLoadSo = needLoadSo;
        this.application = application;
        AppConfig.bookDir = application.getFilesDir() + File.separator + "book";
        AppConfig.cacheDir = application.getFilesDir() + File.separator + "cache";
        AppConfig.appKey = appKey;
        initSdk(callback);
    }

    public void init(final Application application, PRConfig prConfig, final MessageCallback callback) {
        this.application = application;
        // Each boolean flag is copied only when it is true, so a false in prConfig never clears a
        // true set earlier. appkey and xunfeiId are copied only when non-empty.
        if (prConfig.isShowCustomDialog) {
            AppConfig.showCustomDialog = prConfig.isShowCustomDialog;
        }
        if (prConfig.isShowPractice) {
            AppConfig.showPractice = prConfig.isShowPractice;
        }
        if (prConfig.isPad) {
            AppConfig.isPad = prConfig.isPad;
        }
        if (prConfig.canRotate) {
            AppConfig.canRotate = prConfig.canRotate;
        }
        if (prConfig.useYQ) {
            AppConfig.useYQ = prConfig.useYQ;
        }

        if (!TextUtils.isEmpty(prConfig.appkey)) {
            AppConfig.appKey = prConfig.appkey;
        }

        if (!TextUtils.isEmpty(prConfig.xunfeiId)) {
            AppConfig.xunfeiId = prConfig.xunfeiId;
        }
        // Empty folder settings fall back to the same files-directory defaults as the appKey
        // overload.
        AppConfig.bookDir = !TextUtils.isEmpty(prConfig.book_dir) ? prConfig.book_dir : application.getFilesDir() + File.separator + "book";
        AppConfig.cacheDir = !TextUtils.isEmpty(prConfig.cache_dir) ? prConfig.cache_dir : application.getFilesDir() + File.separator + "cache";
        // needLoadSo is copied whether it is true or false, unlike the display flags above.
        AppConfig.needLoadSo = prConfig.needLoadSo;
        initSdk(callback);
    }

    public void syncOrder(final String order, final ReqCallBack reqCallBack) {
        try {
            // An empty order returns at once and leaves the sign-in state unchanged.
            if (StringUtils.isEmpty(order)) {
                return;
            }
            AppConfig.orderCode = order;
            // the module's screens know the signed-in user by this id (recordings, signed URLs, sharing)
            AppConfig.userId = AppConfig.token = order;
            // This is set before any request is made, so isLogin is already true while
            // authentication is pending or after it fails.
            loggedIn = true;
            EventTracker.trackOrder(order);
            // Without a callback the order is only recorded locally and tracked, and no network
            // request is sent.
            if(reqCallBack == null){
                return;
            }
            // The token fetched for the order feeds requestOrderInfo; a token error reaches the
            // callback with its own code.
            new TokenRequest(application, order) {
                @Override
                public void onTokenLoaded(Token token) {
                    requestOrderInfo(order, token.access_token, reqCallBack);
                }

                @Override
                public void onError(int errorCode, String error) {
                    reqCallBack.onReqFailed(errorCode, error);
                }
            };
        } catch (Exception e) {
            // Exceptions are printed and swallowed, and the callback is not notified.
            e.printStackTrace();
        }

    }

    public void setIsPad(boolean isPad) {
        AppConfig.isPad = isPad;
    }

    public void setCanRotate(Boolean canRotate) {
        AppConfig.canRotate = canRotate;
    }

    public void setShowPractice(Boolean showPractice) {
        AppConfig.showPractice = showPractice;
    }

    public void setLogin(boolean loggedIn) {
        // Signing out blanks orderCode, userId and token, which also makes hasBuy return false.
        // Signing in only sets the flag.
        if (!loggedIn) {
            AppConfig.orderCode = AppConfig.userId = AppConfig.token = "";
        }
        this.loggedIn = loggedIn;
    }

    /**
     * 设置日志开关
     **/
    public void setLogSwitch(boolean logSwitch) {
        // true sets Logger.enabled to true and adds both appenders on the first such call only.
        // false only sets Logger.enabled to false. The static logSwitch field is not touched. The
        // context appender uses application, so call this after init.
        if (logSwitch) {
            Logger.enabled = true;
            if (!logAppendersAdded) {
                Logger.addAppender(new ContextLogAppender(application));
                Logger.addAppender(new ConsoleLogAppender());
                logAppendersAdded = true;
            }
        } else {
            Logger.enabled = false;
        }
    }

    public void removeDevices(final String orderId, final List<String> deviceIds, final ReqCallBack callBack) {
        // The value stored under the orderId key is used as the access token. When it is empty, a
        // new token is fetched first.
        if (TextUtils.isEmpty(NetworkUtil.getString(application, orderId))) {
            new TokenRequest(application, orderId) {
                @Override
                public void onTokenLoaded(Token token) {
                    requestRemoveDevices(orderId, token.access_token, deviceIds, callBack);
                }

                @Override
                public void onError(int errorCode, String error) {
                    callBack.onReqFailed(errorCode, error);
                }
            };
        } else {
            requestRemoveDevices(orderId, NetworkUtil.getString(application, orderId), deviceIds, callBack);
        }
    }

    /**
     * 设置书籍根目录
     *
     * @param bookDir 书籍所在根目录路径
     */
    public void setBookDir(String bookDir) {
        // Only AppConfig changes here; the FileManager root set during init keeps its old value.
        AppConfig.bookDir = bookDir;
    }

    /**
     * 设置缓存目录
     *
     * @param cacheDir 缓存目录
     */
    public void setCacheDir(String cacheDir) {
        AppConfig.cacheDir = cacheDir;
    }

    /**
     * 获取缓存文件夹大小
     */
    public long getCacheDirSize(Context context) {
        // Measures the pub_cloud folder under bookDir, the same folder deleteCacheDir removes.
        return PRFileUtil.getDirSize(new File(AppConfig.bookDir + "/pub_cloud/"));
    }

    public void getAllBookList(String access_token, final ReqCallBack callBack) {
        // The given token is used directly and the request's result is forwarded to the callback
        // as is.
        new BookListRequest(application, access_token) {
            @Override
            public void onError(int errorCode, String error) {
                callBack.onReqFailed(errorCode, error);
            }

            @Override
            public void onBookListLoaded(BookList bookList) {
                Logger.debug(TAG, "获取书本列表成功——>" + bookList);
                callBack.onReqSuccess(bookList);
            }
        };
    }

    public void getBookItemById(String bookId, String accessToken, final ReqCallBack callBack) {
        // Unlike the other requests, this one is built without the application.
        new BookItemRequest(bookId, accessToken) {
            @Override
            public void onError(int errorCode, String error) {
                callBack.onReqFailed(errorCode, error);
            }

            @Override
            public void onBookItemLoaded(BookList.TextbooksBean textbooksBean) {
                callBack.onReqSuccess(textbooksBean);
            }
        };
    }

    /**
     * 获取缓存文件目录
     *
     * @return
     */
    public File getCacheDir() {
        // Creates book_cache under cacheDir on demand, so callers get a folder path even on the
        // first use.
        File dir = new File(AppConfig.cacheDir, "book_cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public File getCacheFile(String name) {
        // The file name comes from CacheFileNames, not from name directly.
        return new File(getCacheDir(), CacheFileNames.getFileName(name));
    }
    // --------------------------------------------

    /**
     * 接口实现 - 删除指定id书本目录
     * bookID  - 书本id
     */
    public boolean deleteBookFile(String bookID) {
        // The book is dropped from the audio cache first. The returned result reflects only the
        // catalog folder deletion.
        AudioCacheManager.getInstance().removeBook(bookID);
        return CatalogJsonUtils.deleteBook(bookID);
    }

    /**
     * 删除所有已缓存书籍
     */
    public boolean deleteCacheDir(Context mContext) {
        // The audio cache is cleared even when the folder does not exist, and in that case the
        // method returns false.
        File file = new File(AppConfig.bookDir + "/pub_cloud/");
        AudioCacheManager.getInstance().clearCache();
        if (file.isDirectory()) {
            return PRFileUtil.deleteDir(file);
        }
        return false;
    }

    /**
     * Needs no token. Both transport and parse failures are reported as 917.
     */
    public void getBookCatalogById(String bookId, final ReqCallBack callBack) {

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(UrlBuilder.getBaseUrl());
        builder.addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.build();

        LearnApi mLearnApi = retrofit.create(LearnApi.class);
        Call<JsonObject> call = mLearnApi.getChapters(bookId);
        //enqueue方法中 retrofit2会实现异步请求,并且将结果切换到主线程进行处理
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callBack.onReqFailed(917, t.getMessage());
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // A null body throws here and ends as 917.
                    String catalogJson = response.body().toString();
                    CataLogBean cataLogBean = CatalogParser.parse(catalogJson);
                    int errcode = cataLogBean.getErrcode();
                    String errmsg = cataLogBean.getErrmsg();
                    if (110 == errcode) {
                        callBack.onReqSuccess(cataLogBean);
                    } else {
                        callBack.onReqFailed(errcode, errmsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onReqFailed(917, e.getMessage());
                }
            }
        });
    }

    public OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            // Needs the application from init on the first call.
            okHttpClient = WebBridgeUtil.createOkHttpClient(application);
        }
        return okHttpClient;
    }

    /**
     * 判断是否已购买该书本
     *
     * @param bookCode 此 book_code
     * @return false 未购买   true 已购买
     */
    public boolean hasBuy(String bookCode) {
        // True only when the code is non-empty, an order is recorded, and the code is among the
        // books saved by the last successful authentication.
        return !TextUtils.isEmpty(bookCode) && !StringUtils.isEmpty(AppConfig.orderCode) && AudioCacheManager.getInstance().hasBought(bookCode);
    }

    public List<DeviceInfo> getDevices() {
        // Returns the devices saved by the last successful order authentication.
        return AudioCacheManager.getInstance().getDevices();
    }

}
