/*
 * Downloads the resource files listed for a page into the catalog base path, up to maxConcurrent
 * at a time, and posts ResourseDownloadEvents with the page's state. startLoading parses the
 * page's JSON entries, queues those whose files are missing or outdated, and starts the thread
 * once. run then polls every 200 ms, reporting state and dispatching queued items through download
 * and downloadFile. Each download runs asynchronously on the shared OkHttp client. When it ends it
 * decrements activeCount, and on success it removes its id from pendingResIds, whose size run
 * turns into progress text.
 */
package com.velvalix.frame.diandu.worker;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.velvalix.frame.diandu.PRSDKManager;
import com.velvalix.frame.diandu.bean.AnnotInfo;
import com.velvalix.frame.diandu.bean.ResourseDownloadData;
import com.velvalix.frame.diandu.bean.Token;
import com.velvalix.frame.diandu.config.AppConfig;
import com.velvalix.frame.diandu.event.ResourseDownloadEvent;
import com.velvalix.frame.diandu.network2.TokenRequest;
import com.velvalix.frame.diandu.network2.UrlBuilder;
import com.velvalix.frame.diandu.utils.CatalogJsonUtils;
import com.velvalix.frame.diandu.utils.CommonUtils;
import com.velvalix.frame.diandu.utils.NetworkUtil;
import com.velvalix.frame.diandu.utils.PRFileUtil;

import org.greenrobot.eventbus.EventBus;

import dev.tools.core.util.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class ResourceDownloadThread<T> extends Thread {
    private Context context;
    //下载资源id，用于记录下载进度
    private List<String> pendingResIds;
    //最大并发数
    private int maxConcurrent = 5;
    /**
     * Downloads in flight. run increments it before dispatching an item, and each item decrements
     * it exactly once: on token error, network failure, an errcode reply, or after the response is
     * handled.
     */
    private AtomicInteger activeCount;
    private List<ResourseDownloadData> downloadQueue;
    /**
     * Reset to 0 by startLoading. Any nonzero value makes run report state 3 instead of progress.
     */
    private int failCount;
    private int page;
    /**
     * Number of items queued by the last startLoading, used as the denominator of the progress
     * text.
     */
    private int totalCount;
    //用于跟新状态是否变化
    private int reportedState;
    private int reportedPage;
    private String reportedTip = "";


    public ResourceDownloadThread(Context context) {
        this.context = context;
        this.pendingResIds = Collections.synchronizedList(new ArrayList<String>());
        this.activeCount = new AtomicInteger();
        this.downloadQueue = Collections.synchronizedList(new ArrayList<ResourseDownloadData>());
    }

    //状态变化或强制上报时才发送事件
    private void reportState(int pageNum, int state, String text, boolean report) {
        if (report || reportedPage != pageNum || reportedState != state || !reportedTip.equals(text)) {
            reportedState = state;
            reportedPage = pageNum;
            reportedTip = text;
            Logger.debug("LoadThread", "pageNum" + ":" + pageNum + "_" + "state" + ":" + state + "_" + "tip" + ":" + text);
            EventBus.getDefault().post(new ResourseDownloadEvent(pageNum, state, text));
        }
    }

    /**
     * Uses the stored token when one exists. Otherwise a TokenRequest fetches one and continues
     * with its access_token, or on error frees the concurrency slot and reports state 3.
     */
    private void download(final ResourseDownloadData data) {
        //获取token
        String token = NetworkUtil.getString(context, AppConfig.TOKEN_KEY);
        if (TextUtils.isEmpty(token)) {
            //获取token
            new TokenRequest(context, AppConfig.TOKEN_KEY) {
                @Override
                public void onError(int code, String msg) {
                    activeCount.getAndDecrement();
                    reportState(page, 3, "", true);
                }

                @Override
                public void onTokenLoaded(Token token) {
                    String result = token.access_token;
                    downloadFile(data, result);
                }

            };
        } else {
            downloadFile(data, NetworkUtil.getString(context, AppConfig.TOKEN_KEY));
        }

    }

    /**
     * Builds a signed URL from the resource path and token and bypasses the HTTP cache. The body
     * goes to a "_tmp" sibling, which replaces the target only after it has been fully written.
     */
    private void downloadFile(final ResourseDownloadData data, String token) {
        final String downloadUrl = data.getDownloadUrl();
        Logger.info("LoadThread", "下载_" + downloadUrl);
        //目标文件
        final File file = new File(CatalogJsonUtils.getBasePath() + downloadUrl);
        //下载地址
        String url1 = UrlBuilder.getSzjcBaseUrl() + downloadUrl + "?" + AppConfig.EXTRA_PARAMS;
        //临时文件
        final File tmpFile = new File(file.getAbsolutePath() + "_tmp");

        Request.Builder builder = new Request.Builder();
        builder.cacheControl(okhttp3.CacheControl.FORCE_NETWORK);
        String url = PRFileUtil.encodeString(UrlBuilder.getSignatureUrl(AppConfig.getAppId(), token, url1, "0"));
        builder.url(url);
        Request req = builder.build();
        PRSDKManager.getInstance().getOkHttpClient().newCall(req).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Logger.debug("LoadThread", "下载失败");
                activeCount.getAndDecrement();
                reportState(page, 3, "", true);
                failCount++;
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    Logger.debug("LoadThread", "连接成功");
                    if (response.isSuccessful()) {
                        // The whole body is read into memory first so it can be checked for an
                        // "errcode" reply before anything is written to disk.
                        InputStream is = response.body().byteStream();
                        //用来判断是否下载密钥错误
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                        byte[] bs = new byte[1024];
                        int len = -1;
                        while ((len = is.read(bs)) > -1) {
                            outputStream.write(bs, 0, len);
                        }
                        outputStream.flush();
                        InputStream is2 = new ByteArrayInputStream(outputStream.toByteArray());

                        // An error reply removes the stored token so the next download fetches a
                        // new one. This path decrements activeCount itself and returns, which
                        // skips the decrement after the finally.
                        if (outputStream.toString().contains("errcode")) {
                            //返回错误信息
                            failCount++;
                            reportState(page, 3, "", true);
                            // 删除旧的token
                            NetworkUtil.remove(context, AppConfig.TOKEN_KEY);
                            activeCount.getAndDecrement();
                            return;
                        }
                        FileOutputStream fileOutputStream = new FileOutputStream(tmpFile);
                        try {
                            byte[] bytes = new byte[10240];
                            long toltal = response.body().contentLength();
                            long progress = 0;
                            int count = 0;
                            int lastProgress = -1;
                            while ((count = is2.read(bytes)) > 0) {
                                fileOutputStream.write(bytes, 0, count);
                                progress += count;
                                int now = (int) ((progress * 100) / toltal);
                                if (lastProgress != now) {
                                    lastProgress = now;
                                }
                            }
                        } finally {
                            fileOutputStream.close();
                        }
                        // Any existing target, such as an outdated copy, is deleted before the
                        // rename.
                        if (file.exists()) {
                            file.delete();
                        }
                        tmpFile.renameTo(file);

                        is2.close();
                        is.close();

                        try {
                            // Locking the list keeps indexOf and remove on the same contents. If
                            // the id is absent, indexOf gives -1, remove throws, and the catch
                            // ignores it.
                            synchronized (pendingResIds) {
                                int indexOf = pendingResIds.indexOf(data.getAnnotInfo().getResid());
                                pendingResIds.remove(indexOf);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Logger.info("LoadThread", toString() + "--完成" + downloadUrl);
                    } else {
                        // A response outside the 2xx range counts as a failure, and the slot is
                        // freed after the finally.
                        failCount++;
                        reportState(page, 3, "", true);
                    }
                } catch (Exception e) {
                    Logger.debug("LoadThread", "下载失败");
                    e.printStackTrace();
                    failCount++;
                    reportState(page, 3, "", true);
                } finally {
                    // The body is closed on every path, including the early errcode return.
                    if (response.body() != null)
                        response.body().close();
                }
                activeCount.getAndDecrement();
            }
        });

    }

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison. The separator suffix
     * stops a sibling with a longer name from matching: base /data/res accepts /data/res/a.mp3 but
     * not /data/resx/a.mp3. An IOException counts as outside.
     */
    private static boolean isInsideBasePath(File file) {
        try {
            String base = new File(CatalogJsonUtils.getBasePath()).getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Replaces any earlier page's queue and pending ids with this page's work. It is synchronized
     * so two calls cannot interleave their rebuilding.
     */
    public synchronized void startLoading(int page, List<String> resJsons) {
        try {
            // A null or empty list is reported as state 4 and leaves the queue and counters
            // unchanged.
            if (resJsons == null || resJsons.size() == 0) {
                reportState(page, 4, "", true);
                return;
            }
            Logger.info("LoadThread", "删除前" + downloadQueue.size() + "___" + resJsons.size());
            downloadQueue.clear();
            pendingResIds.clear();
            // Iterating backwards while inserting at index 0 keeps downloadQueue in resJsons
            // order: entries A, B, C are queued as A, B, C.
            for (int i = resJsons.size() - 1; i >= 0; i--) {
                AnnotInfo videoAnnoInfo = new Gson().fromJson(resJsons.get(i),
                        AnnotInfo.class);
                String resOnPath = videoAnnoInfo.getResOnPath();
                File file = new File(CatalogJsonUtils.getBasePath() + resOnPath);
                // Entries whose path resolves outside the base path are skipped and never
                // downloaded.
                if (!isInsideBasePath(file)) {
                    Logger.info("LoadThread", "路径无效_" + resOnPath);
                    continue;
                }
                //如果不存在或者已经过期就下载
                if (!file.exists() || CommonUtils.isOutdated(file)) {
                    Logger.info("LoadThread", "添加_" + resOnPath);
                    // Parent directories are created now so the temporary file can be opened
                    // later.
                    File fileFather = file.getParentFile();
                    if (!fileFather.exists()) {
                        fileFather.mkdirs();
                    }
                    ResourseDownloadData data = new ResourseDownloadData();
                    data.setAnnotInfo(videoAnnoInfo);
                    data.setDownloadUrl(resOnPath);
                    data.setPageNum(page);
                    downloadQueue.add(0, data);
                    pendingResIds.add(videoAnnoInfo.getResid());
                } else {
                    Logger.info("LoadThread", "不用下载" + resOnPath);
                }
            }
            // Reports state 0 when anything needs downloading, and state 2 when every file is
            // already present and current.
            if (pendingResIds.size() != 0) {
                reportState(page, 0, "", true);
            } else {
                reportState(page, 2, "", true);
            }
            this.page = page;
            this.failCount = 0;
            totalCount = downloadQueue.size();
            Logger.info("LoadThread", "删除后" + downloadQueue.size());
            // The thread starts on the first call only; later calls just refill the queue that the
            // running loop polls.
            if (!this.isAlive())
                this.start();
        } catch (Exception e) {
            reportState(page, 3, "", true);
        }
    }

    @Override
    public void run() {
        while (true) {
            try {
                //错误上报
                if (failCount != 0) {
                    reportState(page, 3, "", false);
                } else {
                    //判断是否下载完成
                    if (pendingResIds == null || pendingResIds.size() == 0) {
                        reportState(page, 2, "", false);
                    } else {
                        // Files finished so far, clamped at 0. With totalCount 5 and 3 still
                        // pending the text reads [2/5].
                        int doneCount = totalCount - pendingResIds.size();
                        reportState(page, 1, "正在下载资源[" + (doneCount < 0 ? 0 : doneCount) + "/" + totalCount + "]...", false);
                    }
                }
                //取待下载队列
                if (downloadQueue != null && downloadQueue.size() != 0) {
                    //最多同时下载5个
                    int waitDownCount = maxConcurrent - activeCount.get();
                    // With 5 allowed and 3 active, two items are taken this pass.
                    if (waitDownCount > 0) {
                        // Holding the synchronized list's own lock keeps startLoading's clear from
                        // running between the size check and the removal.
                        synchronized (downloadQueue) {
                            for (int i = 0; i < waitDownCount; i++) {
                                //从队列中取出一个
                                if ((downloadQueue != null) && (this.downloadQueue.size() != 0) && (this.downloadQueue.get(0) != null)) {
                                    // The slot is counted before dispatch because download
                                    // finishes asynchronously.
                                    this.activeCount.getAndIncrement();
                                    download(this.downloadQueue.remove(0));
                                }
                            }
                        }
                    }

                }
                Thread.sleep(200L);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // An interrupt is reported as a failure, and the loop keeps running.
                reportState(page, 3, "", true);
            }
        }
    }
}
