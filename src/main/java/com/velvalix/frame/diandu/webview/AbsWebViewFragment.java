/*
 * Shows a learning page in a WebView inside a WebViewActionBarActivity and bridges the page and
 * the app both ways. The page sends commands through JavaScript prompt() calls, which the chrome
 * client parses as JSON Cmd objects and turns into menu changes, audio playback, a practice
 * screen, analytics reports or EventBus posts. The app answers by calling the page's app_js_hanler
 * function with JSON strings through runJs. loadUrl looks for a local copy of a page in two page
 * directories before going to the network, and shows an error layout when offline or when loading
 * fails. Callers set the URL and view name with openView or openViewDelayed first; the first load
 * waits until the view exists and the fragment is visible, or until the optional delay ends.
 */
package com.velvalix.frame.diandu.webview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.velvalix.frame.diandu.PRSDKManager;
import com.velvalix.frame.diandu.R;
import com.velvalix.frame.diandu.activity.PracticeWordActivity;
import com.velvalix.frame.diandu.event.SdkEvent;
import com.velvalix.frame.diandu.event.UmengEvent;
import com.velvalix.frame.diandu.event.VersionEvent;
import com.velvalix.frame.diandu.utils.PRFileUtil;
import com.velvalix.frame.diandu.utils.ContextUtils;
import com.velvalix.frame.diandu.utils.FileUtils;
import com.velvalix.frame.diandu.view.ToastUtils;
import com.velvalix.frame.diandu.webview.bean.Cmd;
import com.velvalix.frame.diandu.webview.bean.MessageBean;
import com.velvalix.frame.diandu.webview.bean.Mp3CompletionBean;
import com.velvalix.frame.diandu.webview.bean.SdkDataAction;
import com.velvalix.frame.diandu.webview.bean.UnitOfWords;
import com.velvalix.frame.diandu.webview.bean.WordsGather;
import com.velvalix.frame.diandu.webview.view.CustomWebView;
import com.velvalix.frame.diandu.webview.view.RoundProgressView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import lib.core.common.log.file.LogWriter;
import dev.tools.core.util.log.Logger;

import base.sdk.core.web.http.WebBridgeUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;

import org.greenrobot.eventbus.EventBus;

public class AbsWebViewFragment extends Fragment {

    /**
     * Set by openViewDelayed or restored from saved state; it is the first page loaded, the
     * fallback page for refresh, and the page reloadRunnable loads.
     */
    protected String initialUrl;

    /**
     * Picks the default menus in buildMenus and is the level that closeIfMatch compares against.
     */
    protected String viewName;

    /**
     * Holds the full-screen view the WebView hands over in onShowCustomView, such as a playing
     * video; it is hidden again in onHideCustomView.
     */
    private FrameLayout videoContainer;

    protected CustomWebView webView;

    private View progressLayout;

    private View errorLayout;

    private RoundProgressView progressBar;

    /**
     * Set in onAttach and cleared in onDetach; many callers check it for null, but some use it
     * directly and need the fragment attached.
     */
    protected WebViewActionBarActivity host;

    /**
     * True once initialUrl has been loaded for the current view, so loadIfVisible loads it only
     * once; onDestroyView resets it.
     */
    private boolean initialLoaded;

    /**
     * True between onViewCreated and onDestroyView; loadIfVisible needs it because webView only
     * exists in that span.
     */
    private boolean viewCreated;

    /**
     * Kept from onShowCustomView so onHideCustomView can tell the WebView that its custom view was
     * removed.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * Turned off in onPause and on in onResume; it only gates debug logging.
     */
    private boolean logEnabled = true;

    /**
     * Time in milliseconds of the last refresh that went ahead, used by refresh to drop calls less
     * than 1500 ms apart.
     */
    private long lastRefreshTime;

    private LogWriter logWriter;

    /**
     * Set by onReceivedError and read by onPageFinished, which then keeps the WebView invisible;
     * refresh clears it.
     */
    private boolean loadFailed;

    /**
     * Holds the most recent command parsed in onJsPrompt.
     */
    private Cmd lastCmd;
    private CustomWebView.ScrollChangedCallback scrollCallback;

    private MediaPlayer mediaPlayer;
    /**
     * A LinkedHashMap, so the host gets menus in the order they were added; keys are menu ids, so
     * a second menu with the same id replaces the first.
     */
    private HashMap<String, Cmd.Menu> menus = new LinkedHashMap<>();
    private Map<String, String> params = new HashMap<>();

    private List<String> pendingMessageNames = new ArrayList<>();

    /**
     * Milliseconds to wait after view creation before reloadRunnable loads initialUrl; -1, the
     * value used by openView, or any value of zero or less means no delayed load.
     */
    private long delayInit = -1;

    /**
     * Undoes enterFullScreen by going back to portrait and showing the action bar; does nothing
     * while detached.
     */
    private void exitFullScreen() {
        if (host == null) {
            return;
        }

        host.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        host.showActionBar();
    }

    /**
     * Rebuilds the default menus from viewName and the login state. Example: "main_user" adds id
     * 10012 in the first block, and the second block puts id 10012 again, which replaces it, so
     * one menu remains. A logged-out user with any other name gets no menus, because menu.id stays
     * null.
     */
    private void buildMenus() {
        menus.clear();
        if (!TextUtils.isEmpty(viewName) && viewName.equals("main_user")) {
            Cmd.Menu menu = new Cmd.Menu();
            menu.id = "10012";
            menu.name = "设置";
            menus.put(menu.id, menu);
        }
        if (!TextUtils.isEmpty(viewName)) {
            Cmd.Menu menu = new Cmd.Menu();
            // The four Chinese view names only get a menu while the user is logged in; two of them
            // get an empty menu name.
            if (PRSDKManager.getInstance().isLogin()) {

                if (viewName.equalsIgnoreCase("单词本")) {
                    menu.id = "10014";
                    menu.name = "";
                } else if (viewName.equalsIgnoreCase("单词练")) {
                    menu.id = "10016";
                    menu.name = "更换课本";
                } else if (viewName.equalsIgnoreCase("生字本")) {
                    menu.id = "10014";
                    menu.name = "编辑";
                } else if (viewName.equalsIgnoreCase("生字练")) {
                    menu.id = "10017";
                    menu.name = "";
                }
            }
            if (viewName.equalsIgnoreCase("main_user")) {
                menu.id = "10012";
                menu.name = "设置";
            }
            // A name that matched no case leaves id null, and such a menu is not added.
            if (menu.id != null) {
                menus.put(menu.id, menu);
            }
        }
    }

    /**
     * Used when the WebView shows a custom full-screen view: it switches to landscape and hides
     * the action bar.
     */
    private void enterFullScreen() {
        if (host == null) {
            return;
        }

        host.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        host.hideActionBar();
    }

    /**
     * Handles page UI events, and through onJsPrompt it is the way page commands reach the app.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public boolean onConsoleMessage(@NonNull ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            updateTitle(title);
        }

        // Tells the WebView the custom view is gone, then empties and hides the container and
        // restores portrait mode.
        @Override
        public void onHideCustomView() {
            if (logEnabled) {
                Logger.debug("RJAbsWebViewFragment", "onHideCustomView");
            }

            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
            }

            videoContainer.removeAllViews();
            videoContainer.setVisibility(View.GONE);
            exitFullScreen();
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            if (logEnabled) {
                Logger.debug("RJAbsWebViewFragment", "onShowCustomView: requestedOrientation=" + requestedOrientation + ", " + callback);
            }

            onShowCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (logEnabled) {
                Logger.debug("RJAbsWebViewFragment", "onShowCustomView: " + callback);
            }

            customViewCallback = callback;
            videoContainer.setVisibility(View.VISIBLE);
            videoContainer.addView(view);
            enterFullScreen();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // WebView reports 0 to 100, and the value is multiplied by 100, so 57 is passed on as
            // 5700.
            progressBar.setProgress(newProgress * 100);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Confirms at once so the page's alert() returns without a dialog; the message is
            // shown as a toast only while a host is attached.
            result.confirm();
            Logger.debug("RJAbsWebViewFragment", "onJsAlert:" + message);
            RJAbsActivity theHost = host;
            if (theHost != null) {
                theHost.showToast(message);
            }
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            Gson gson = new Gson();
            if (logEnabled) {
                Logger.debug("RJAbsWebViewFragment", "onJsPrompt: " + message);
            }

            try {
                lastCmd = gson.fromJson(message, Cmd.class);
                String cmd = lastCmd.command;
                switch (cmd) {
                    case "closeview":
                        // A null level counts as empty in closeIfMatch, so this finishes the host
                        // whatever viewName is.
                        closeIfMatch(null);
                        break;
                    case "recordEvent":
                        // The raw message, not the parsed Cmd, is handed on for upload.
                        SdkDataAction.uploadData(message);
                        break;
                    case "enVersion":
                        String enVersion = lastCmd.en_version;
                        VersionEvent versionEvent = new VersionEvent();
                        versionEvent.setVersion(enVersion);
                        EventBus.getDefault().post(versionEvent);
                        break;
                    case "enter_studyWord":
                        // Posts an SdkEvent with code 7 that carries the catalog id to EventBus
                        // subscribers.
                        SdkEvent sdkEvent = new SdkEvent(7);
                        sdkEvent.catalog_id = lastCmd.catalog_id;
                        EventBus.getDefault().post(sdkEvent);
                        break;
                    case "toggle_book_alternate": {
                        // Reports book_id under "ym_sz" by default, or under "ym_dc" when xueke is
                        // "EB"; a null xueke throws here, and no event is sent.
                        String bookKey = "ym_sz";
                        if (lastCmd.xueke.equals("EB")) {
                            bookKey = "ym_dc";
                        }
                        UmengEvent umengEvent = new UmengEvent("ym_sxjc_zsjj");
                        Map<String, String> map = new HashMap<>();
                        map.put(bookKey, lastCmd.book_id);
                        umengEvent.setMap(map);
                        ContextUtils.reportEvent(umengEvent);
                    }

                    break;

                    case "wordwrite":
                        // Opens the practice screen for the first unit of the words the page sent.
                        openPractice(lastCmd.wordsGather);
                        break;

                    case "startEdit":
                        // Clears the menus and pushes the empty map, so the host shows no menus
                        // while the page edits.
                        clearMenus();
                        break;

                    case "cancelEdit":
                        // Restores the default menus for this view when the page ends editing.
                        buildMenus();
                        if (host != null) {
                            host.showMenus(menus);
                        }
                        break;

                    case "playWord": {
                        // 播放mp3
                        MessageBean messageBean = gson.fromJson(message, MessageBean.class);
                        // The message is parsed a second time as a MessageBean to read the mp3
                        // path.
                        String mp3Path = messageBean.getMP3();
                        playMp3(mp3Path);

                    }

                    break;
                    case "wordId":
                        // Reports the word id under a "wordId" key.
                        UmengEvent supplementEvent = new UmengEvent("ym_sz");
                        Map<String, String> map = new HashMap<>();
                        map.put("wordId", lastCmd.wordId);
                        supplementEvent.setMap(map);
                        ContextUtils.reportEvent(supplementEvent);
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            result.confirm("{}");
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            if (logEnabled) {
                Logger.debug("RJAbsWebViewFragment", "onGeolocationPermissionsShowPrompt: " + origin);
            }

            // Grants geolocation to the origin that asked; the false flag means the grant is not
            // kept for later requests.
            callback.invoke(origin, true, false);
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            if (logEnabled) {
                Logger.debug("RJAbsWebViewFragment", "onPermissionRequest: " + request);
            }

            super.onPermissionRequest(request);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            WebView newView = new WebView(view.getContext());
            newView.setWebViewClient(new WebViewClient() {

                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                    Logger.error("shouldInterceptRequest", url);
                    // Requests ending in this font file name are served from the bundled assets
                    // under html/; if the asset cannot be opened, the request goes to default
                    // handling.
                    if (url.endsWith("FZKTJW.TTF")) {
                        try {
                            AssetManager assets = getContext().getAssets();
                            InputStream inputStream = assets.open("html/FZKTJW.TTF");
                            return new WebResourceResponse("application/octet-stream", "utf-8", inputStream);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    return super.shouldInterceptRequest(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true keeps the new WebView from loading the URL itself;
                    // host.startPay gets it instead.
                    host.startPay(url);
                    return true;
                }
            });
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newView);
            resultMsg.sendToTarget();
            return true;
        }
    };


    /**
     * A null or empty level closes the host whatever view this is; any other level closes it only
     * when it equals viewName.
     */
    private void closeIfMatch(String closeLevel) {
        if (TextUtils.isEmpty(closeLevel) || viewName.equals(closeLevel)) {
            host.finish();
        }
    }

    /**
     * Falls back to initialUrl while the WebView has no URL yet, so saved state still names a page
     * before the first load finishes.
     */
    private String currentUrl() {
        String url = webView.getUrl();
        return TextUtils.isEmpty(url) ? this.initialUrl : url;
    }

    private void clearMenus() {
        menus.clear();
        pushMenus();
    }

    /**
     * Releases any earlier player first, so one clip plays at a time. Preparation runs
     * asynchronously and playback starts in onPrepared. When a clip ends, the player is released
     * and a stopPlay command goes to the page. If setDataSource throws IOException, the player is
     * released and the page is not told.
     */
    private void playMp3(String mp3Path) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(mp3Path);

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    // Starts the field player, which at that point is the one this listener was
                    // set on.
                    mediaPlayer.start();
                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    // onPause may already have released the player and sent stopPlay; the null
                    // check keeps the release and the message from happening twice.
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;

                        Mp3CompletionBean mp3CompletionBean = new Mp3CompletionBean();
                        mp3CompletionBean.setCommand("stopPlay");
                        Gson gson = new Gson();
                        String mp3StopData = gson.toJson(mp3CompletionBean);
                        runJs(mp3StopData);
                    }


                }
            });


            // Returns at once; setDataSource must come first, and errors found later in
            // preparation do not reach the catch below.
            mediaPlayer.prepareAsync();


        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Sends {"command":"viewstate","state":...} to the page; it is called with "pause" and
     * "resume".
     */
    private void notifyViewState(String state) {
        Gson gson = new Gson();
        Map<String, String> map = new HashMap<>();
        map.put("command", "viewstate");
        map.put("state", state);
        String js = gson.toJson(map);
        runJs(js);
    }

    /**
     * Called from both onViewCreated and setUserVisibleHint because either one may come last;
     * whichever finds both conditions true does the single first load.
     */
    private void loadIfVisible() {
        if (getUserVisibleHint() && viewCreated) {
            if (!initialLoaded) {
                pushMenus();
                loadUrl(initialUrl);
                initialLoaded = true;
            }
        }
    }

    /**
     * Puts the JSON inside a single-quoted JavaScript string passed to app_js_hanler, so js must
     * not contain an unescaped single quote. A null js is ignored, and a null webView throws a
     * NullPointerException that is caught and logged.
     */
    private void runJs(String js) {
        if (logEnabled) {
            Logger.debug("RJAbsWebViewFragment", "js: " + js);
        }

        if (js != null) {
            try {
                webView.loadUrl("javascript:app_js_hanler('" + js + "')");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null array restores the defaults from buildMenus. An array replaces all menus with its
     * entries, skipping any whose action is "hide"; if ids repeat, the last one wins. The result
     * is then pushed to the host.
     */
    private void updateMenus(Cmd.Menu[] menus) {
        if (menus != null) {
            this.menus.clear();
            for (Cmd.Menu menu : menus) {
                String action = menu.action;
                if (!TextUtils.isEmpty(action) && action.equals("hide")) {
                    continue;
                }
                this.menus.put(menu.id, menu);
            }
        } else {
            buildMenus();
        }
        pushMenus();
    }

    /**
     * Does nothing while detached; the menus are pushed again on the next page start or the next
     * load from loadIfVisible.
     */
    public void pushMenus() {
        if (host != null) {
            host.showMenus(menus);
        }
    }

    /**
     * The id is inserted without quotes, so it must be a JSON literal; "10012" produces {"command"
     * : "menuclicked","id" : 10012}.
     */
    public void onMenuClicked(String id) {
        runJs("{\"command\" : \"menuclicked\",\"id\" : " + id + "}");
    }

    public void openView(String url, String name, String parentViewName) {
        openViewDelayed(url, name, parentViewName, -1);
    }

    /**
     * Only stores state and rebuilds the menus; nothing loads here. loadIfVisible or
     * reloadRunnable later loads initialUrl.
     */
    public void openViewDelayed(String url, String name, String parentViewName, long delayInit) {
        Logger.debug("RJAbsWebViewFragment", "openview: " + name + ", parent:" + parentViewName + ", delayInit:" + delayInit);

        this.initialUrl = url;
        this.viewName = name;
        this.delayInit = delayInit;
        this.params.put("parent_view_name", parentViewName);

        buildMenus();
    }

    public void refresh(boolean reload) {
        long now = System.currentTimeMillis();
        if (now - lastRefreshTime < 1500) {
            Logger.warn("RJAbsWebViewFragment", "refresh time gap < 1500ms, just return");
            return;
        } else {
            lastRefreshTime = now;
        }

        if (webView != null) {
            errorLayout.setVisibility(View.GONE);
            String currentUrl = webView.getUrl();
            if (reload || TextUtils.isEmpty(currentUrl)
                    || !currentUrl.startsWith("http")
                    || currentUrl.startsWith("data")) {
                currentUrl = initialUrl;
            }
            Logger.debug("RJAbsWebViewFragment", "refresh[" + viewName + "]: " + currentUrl);
            webView.stopLoading();
            loadUrl(currentUrl);
        }
        // Cleared even when there is no WebView, so the next onPageFinished shows the WebView.
        loadFailed = false;
    }

    public void shareToWx() {
        // The command name is sent as written; the page must expect exactly this string.
        String js = "{\"command\" : \"wxshpaare\"}";
        runJs(js);
    }


    private void loadUrl(String url) {
        Logger.debug("RJAbsWebViewFragment", "load: " + url);
        webView.removeCallbacks(reloadRunnable);
        if (TextUtils.isEmpty(url)) {
            Logger.error("RJAbsWebViewFragment", "load url is empty");
            return;
        } else {
            if (url.startsWith("file://")) {
                webView.loadUrl(url);
                return;
            }
        }

        // HttpUrl.parse returns null for anything that is not http or https; such URLs skip
        // prepareUrl and stay as they are.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl != null) {
            WebBridgeUtil.prepareUrl(host, httpUrl);
            url = httpUrl.toString();
        }
        WebBridgeUtil.beforeLoad(host, url);

        String decodedUrl = null;
        String urlWithoutParams = null;
        String params = null;
        try {
            decodedUrl = URLDecoder.decode(url, "utf-8");
            if (url.contains("ignore_query=yes")) {
                String[] strs = url.split("\\?");
                if (strs.length > 1) {
                    urlWithoutParams = strs[0];
                    params = "?" + strs[1];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Prefer a local copy of the page: bundled static pages first, then downloaded ones.
        File apkTempDir = PRFileUtil.getStaticAppPageDir(host);
        String localPage = PRFileUtil.getPage(apkTempDir, url);
        if (!TextUtils.isEmpty(localPage)) {
            loadLocalPage(true, apkTempDir, localPage, "");
            return;
        }

        String uTF8Page = PRFileUtil.getPage(apkTempDir, decodedUrl);
        if (!TextUtils.isEmpty(uTF8Page)) {
            loadLocalPage(true, apkTempDir, uTF8Page, "");
            return;
        }
        // urlWithoutParams is still null when the URL had no ignore_query=yes, and only the first
        // two lookups apply then.
        String otherPage = PRFileUtil.getPage(apkTempDir, urlWithoutParams);
        if (!TextUtils.isEmpty(otherPage)) {
            loadLocalPage(true, apkTempDir, otherPage, params);
            return;
        }

        // The second directory is searched in the same order as the first.
        File dir = PRFileUtil.getLocalAppPageDir(host);
        localPage = PRFileUtil.getPage(dir, url);

        if (!TextUtils.isEmpty(localPage)) {
            loadLocalPage(true, dir, localPage, "");
            return;
        }
        localPage = PRFileUtil.getPage(dir, decodedUrl);
        if (!TextUtils.isEmpty(localPage)) {
            loadLocalPage(true, dir, localPage, "");
            return;
        }

        localPage = PRFileUtil.getPage(dir, urlWithoutParams);
        if (!TextUtils.isEmpty(localPage)) {
            loadLocalPage(true, dir, localPage, params);
            return;
        }


        // Offline, nothing is loaded: the error layout is shown and the spinner hidden, and the
        // error button calls refresh(true) to try again.
        webView.setCacheMode(WebSettings.LOAD_DEFAULT);
        if (ContextUtils.isNetworkAvailable(host)) {
            webView.loadUrl(url);
        } else {
            errorLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        }

    }

    /**
     * page names a directory under root. index_ssl.html is used when ssl is true and the file
     * exists; otherwise index.html is used, and every call here passes true. urlParams is added to
     * the file URL unchanged. Caching is turned off so a changed local file shows on the next
     * load.
     */
    private void loadLocalPage(boolean ssl, File root, String page, String urlParams) {
        File sslIndexHtml = new File(root, page + "/index_ssl.html");
        File indexHtml = new File(root, page + "/index.html");
        webView.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (ssl && sslIndexHtml.exists()) {
            Logger.debug("RJAbsWebViewFragment", "loadPageSSL:" + sslIndexHtml);
            webView.loadUrl("file://" + sslIndexHtml.getAbsolutePath() + urlParams);
        } else {
            Logger.debug("RJAbsWebViewFragment", "loadPage:" + indexHtml);
            webView.loadUrl("file://" + indexHtml.getAbsolutePath() + urlParams);
        }
    }

    /**
     * Only the first unit is used, so an empty units list throws; onJsPrompt catches it. The words
     * list must be an ArrayList for the cast. The practice result comes back in onActivityResult
     * under request code 1001.
     */
    private void openPractice(WordsGather wordsGather) {
        List<UnitOfWords> units = wordsGather.getUnits();
        UnitOfWords unitOfWords = units.get(0);
        String unit_name = unitOfWords.getUnit_name();
        String bookName = wordsGather.getBook_name();
        String unit_id = unitOfWords.getUnit_id();
        ArrayList<UnitOfWords.WordsBean> words = (ArrayList<UnitOfWords.WordsBean>) unitOfWords.getWords();
        Intent intent = new Intent(host, PracticeWordActivity.class);
        intent.putExtra("unit_name", unit_name);
        intent.putExtra("unit_id", unit_id);
        intent.putExtra("bookName", bookName);
        intent.putParcelableArrayListExtra("words", words);
        this.startActivityForResult(intent, 1001);
    }

    /**
     * An empty title leaves the host's title as it was, so the empty title sent from onPageStarted
     * changes nothing.
     */
    protected void updateTitle(String title) {
        if (host != null && !TextUtils.isEmpty(title)) {
            host.setTitleText(title);
        }
    }


    /**
     * A null command, or one with no message names, clears every pending name; otherwise each
     * listed name is removed once if present.
     */
    private void clearPendingMessages(Cmd cmd) {
        if (cmd == null || cmd.message_name == null || cmd.message_name.length == 0) {
            pendingMessageNames.clear();
            return;
        }

        for (String msg : cmd.message_name) {
            if (pendingMessageNames.contains(msg)) {
                pendingMessageNames.remove(msg);
            }
        }
    }

    /**
     * Follows page loads: resets menus when a page starts, shows the page or the error layout when
     * it finishes, and records load failures.
     */
    private WebViewClient pageClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Logger.debug("RJAbsWebViewFragment", "onPageStarted: " + url);

            // Each new page starts from the default menus; the page can change them after
            // android_app_ready.
            updateMenus((Cmd.Menu[]) null);
            updateTitle("");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger.debug("RJAbsWebViewFragment", "onPageFinished: " + url);
            // After onReceivedError the WebView stays invisible here so only the error layout
            // shows.
            webView.setVisibility(loadFailed ? View.INVISIBLE : View.VISIBLE);
            // data: URLs are treated as the WebView's own error page.
            if (url.startsWith("data")) {
                Logger.warn("RJAbsWebViewFragment", "error page");
                errorLayout.setVisibility(View.VISIBLE);
            } else if (url.startsWith("http") || url.startsWith("file")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    updateTitle(view.getTitle());
                }

                // Stores the page's cookies through WebBridgeUtil after each http or file page
                // finishes.
                String cookie = CookieManager.getInstance().getCookie(url);
                if (host != null && !TextUtils.isEmpty(cookie)) {
                    WebBridgeUtil.saveCookie(host, url, cookie);
                }
                Logger.info("RJAbsWebViewFragment", "init bridge");
                // Tells the page the bridge is ready, then lets the host start its own setup.
                view.loadUrl("javascript:android_app_ready()");
                if (host != null) {
                    host.onPreInit();
                }
            } else {
                Logger.warn("RJAbsWebViewFragment", "not http or file, just return");
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Logger.error("RJAbsWebViewFragment", "onReceivedError: " + errorCode + ", description: " + description + ", failingUrl: " + failingUrl);
            loadFailed = true;
            webView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling makes the WebView stop loading the resource that had the certificate
            // error.
            handler.cancel();
        }
    };

    /**
     * Posted with delayInit in onViewCreated; it loads initialUrl and marks it loaded so
     * loadIfVisible does not load it again. loadUrl and onDestroyView remove it.
     */
    private Runnable reloadRunnable = new Runnable() {
        @Override
        public void run() {
            loadUrl(initialUrl);
            initialLoaded = true;
        }
    };

    private void onRecordPermissionGranted() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 10101 is the request code for the audio recording permission here; other codes go to the
        // superclass.
        if (requestCode == 10101) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onRecordPermissionGranted();
            } else {
                // When the system will not show a rationale, a dialog offers to open this app's
                // settings page; a toast follows either way after a denial.
                boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.RECORD_AUDIO);
                if (!shouldShowRequestPermissionRationale) {
                    new AlertDialog.Builder(getActivity()).setMessage("获取录音权限失败,将导致部分功能无法正常使用，需要到设置页面手动授权")
                            .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    //根据包名跳到指定的应用详情页面
                                    Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialog, int which) {
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {

                        }
                    }).show();

                }
                ToastUtils.makeToast(getActivity().getApplicationContext(), "请打开录音权限", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On success, the practice screen's "cmd_type" extra is passed to the page as is; a
        // missing extra gives null, which runJs ignores.
        if (resultCode == Activity.RESULT_OK) {
            String cmd = data.getStringExtra("cmd_type");
            runJs(cmd);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity must be a WebViewActionBarActivity, or this cast throws ClassCastException.
        host = (WebViewActionBarActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the page and name after recreation; delayInit is not saved, so it is back to -1
        // and no delayed load is scheduled.
        if (savedInstanceState != null) {
            initialUrl = savedInstanceState.getString("url");
            viewName = savedInstanceState.getString("viewName");
        }

        String[][] temp = {{"一", "yi1"},
                {"二", "er4"},
                {"三", "san1"},
                {"四", "si4"},
                {"五", "wu3"},
                {"六", "liu4"},
                {"七", "qi1"},
                {"八", "ba1"},
                {"九", "jiu3"},
                {"十", "shi2"}};
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.wv_fragment_web_view, container, false);
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (webView != null) {
                webView.removeAllViews();
                webView.destroy();
            }
            if (logWriter != null) {
                logWriter.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting the flags means a recreated view loads initialUrl again through loadIfVisible,
        // and removing reloadRunnable stops a delayed load from reaching the destroyed WebView.
        clearPendingMessages(null);
        viewCreated = false;
        initialLoaded = false;
        try {
            if (webView != null) {
                webView.stopLoading();
                webView.removeCallbacks(reloadRunnable);
                webView.removeAllViews();
                webView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        host = null;
        super.onDetach();
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        logEnabled = false;
        if (webView != null) {
            webView.onPause();
            webView.pauseTimers();

            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.release();
                mediaPlayer = null;

                Mp3CompletionBean mp3CompletionBean = new Mp3CompletionBean();
                mp3CompletionBean.setCommand("stopPlay");
                Gson gson = new Gson();
                String mp3StopData = gson.toJson(mp3CompletionBean);
                runJs(mp3StopData);
            }
            notifyViewState("pause");
        }
        try {
            if (logWriter != null) {
                logWriter.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        // Resumes timers and the WebView, then sends "resume" to the page, matching what onPause
        // did.
        super.onResume();

        logEnabled = true;
        if (webView != null) {
            webView.resumeTimers();
            webView.onResume();
            notifyViewState("resume");
        }
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the page shown now, not the first one, so after recreation the first load goes
        // back to that page.
        outState.putString("url", currentUrl());
        outState.putString("viewName", viewName);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Wires both clients to the WebView and sets up its settings, the progress view and the
        // error button before the first load. host.getUserAgent needs the fragment attached. The
        // progress callback hides the progress layout once progress finishes and shows it
        // otherwise.
        super.onViewCreated(view, savedInstanceState);

        viewCreated = true;

        view.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.web_background));
        videoContainer = (FrameLayout) view.findViewById(R.id.video_layout);

        webView = (CustomWebView) view.findViewById(R.id.custom_webview);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(pageClient);
        webView.setVerticalScrollBarEnabled(false);
        webView.setOnScrollChangedCallback(scrollCallback);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setUserAgentString(host.getUserAgent());
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        progressLayout = view.findViewById(R.id.progress_layout);
        progressBar = (RoundProgressView) view.findViewById(R.id.progressbar);

        ImageView progressAnim = (ImageView) view.findViewById(R.id.progress_anim);
        progressBar.setStroke(true);
        int color = ContextCompat.getColor(host, R.color.ddsdk_theme_color);
        progressBar.setProgressColor(color);
        progressBar.setCallback(new RoundProgressView.ProgressCallback() {
            @Override
            public void onStateChanged(boolean finish) {
                progressLayout.setVisibility(finish ? View.GONE : View.VISIBLE);
            }
        });

        errorLayout = view.findViewById(R.id.error_layout);
        View errorButton = view.findViewById(R.id.error_button);
        errorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A forced refresh reloads initialUrl rather than the failed URL.
                refresh(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        loadIfVisible();
        // The post comes after loadIfVisible, so a load made there does not cancel it; a later
        // call to loadUrl does.
        if (delayInit > 0) {
            webView.postDelayed(reloadRunnable, delayInit);
        }
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (logEnabled) {
            Logger.debug("RJAbsWebViewFragment", "setUserVisibleHint: isVisibleToUser=" + isVisibleToUser);
        }
        super.setUserVisibleHint(isVisibleToUser);
        loadIfVisible();
        if (webView != null) {
            webView.invalidate();
        }
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint((Fragment) this, isVisibleToUser);
    }
}
