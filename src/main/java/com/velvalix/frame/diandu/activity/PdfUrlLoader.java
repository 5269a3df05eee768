/*
 * Asks for a signed download address for a remote PDF and passes the result back to the owning
 * ReadBaseActivity. On success it saves the document path for the book, sets the signed URL on the
 * activity's pepBook and opens it through DataManager, and PdfOpenListener then takes over. On
 * error it shows a retry message whose button starts loadDocument again.
 */
package com.velvalix.frame.diandu.activity;

import android.content.Context;

import com.velvalix.frame.diandu.config.AppConfig;
import com.velvalix.frame.diandu.network2.SignedUrlRequest;
import com.velvalix.frame.diandu.utils.NetworkUtil;

import pdf.reader.core.manager.DataManager;
import dev.tools.core.util.log.Logger;

class PdfUrlLoader extends SignedUrlRequest {
    final   ReadBaseActivity activity;
    final   String documentPath;

    /**
     * The same activity is passed twice: once with its own type for field access, and once as the
     * Context the request base class needs.
     */
    PdfUrlLoader(ReadBaseActivity activity1, Context activity, String accessToken, String originalUrl, String documentPath1) {
        super(activity, accessToken, originalUrl);
        this.activity=activity1;
        this.documentPath = documentPath1;
    }

    @Override
    public void onUrlReady(String signedUrl) {
        NetworkUtil.saveBookPath(activity, AppConfig.bookId, documentPath);
        Logger.debug("PRViewBaseActivity", "在线加载pdf"+signedUrl.toString());
        activity.pepBook.setUrl(signedUrl);
        DataManager.getInstance().openBook(activity.pepBook);
    }

    @Override
    public void onError(String errCode, String errMsg) {
        Logger.debug("PRViewBaseActivity", "获取加载地址失败");
        activity.loadingView.showMessageWithRetry("在线加载失败", new PdfRetryClickListener(this));
    }
}
