/*
 * Application subclass that runs at process start. It sets up the HTTP and request layers, the
 * Fresco image pipeline, speech evaluation, file downloading and the feedback SDK, and it installs
 * MultiDex. When memory runs low while the app is in the background, it removes downloads.
 */
package com.belvatia.GPUtils;

import android.content.Context;
import androidx.multidex.MultiDex;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.belvatia.Config;
import com.belvatia.http.BitmapLruCache;
import com.belvatia.http.HttpUtils;
import com.belvatia.http.RequestManager;
import com.belvatia.utils.AppUtils;
import com.belvatia.utils.CommonUtil;
import com.henry.speechevaluation.SpeechEvaluatorUtil;
import com.liulishuo.filedownloader.FileDownloader;

import org.litepal.LitePalApplication;

public class GPApplication extends LitePalApplication {

	public Context	mContext;

	@Override
	public void onCreate ()
	{
		// mContext is set before super.onCreate so that it is available to everything initialised
		// below.
		mContext = getApplicationContext();
		super.onCreate();
		//初始化HTTP库
		HttpUtils.init(mContext);
		//logic层初始化
		RequestManager.init(mContext);
		RequestManager.initForUpload(mContext);
		//第三方图片加载库初始化
		ImagePipelineConfig config = ImagePipelineConfig.newBuilder(mContext)
				.setDownsampleEnabled(true)
				.setBitmapMemoryCacheParamsSupplier(
						new Supplier<MemoryCacheParams>()
						{
							@Override public MemoryCacheParams get ()
							{
								// The bitmap cache gets its byte limit from
								// BitmapLruCache.calculateMaxSize and holds at most 256 entries.
								// The eviction queue and the per-entry size are left unbounded.
								return new MemoryCacheParams(BitmapLruCache.calculateMaxSize(mContext), 256, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
							}
						})
				.build();
		Fresco.initialize(mContext, config);
		//语音评测库初始化
		SpeechEvaluatorUtil.createUtility(this, "YOUR_APP_ID");
		//下载组件初始化
		FileDownloader.init(mContext);
		//阿里百川反馈初始化
		FeedbackAPI.init(this, Config.APPKEY_ALBC);
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installing MultiDex here, before onCreate, lets classes outside the primary dex load
		// during startup.
		MultiDex.install(this);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		boolean isForeground = AppUtils.isRunningForeground(mContext);
		if(!isForeground) {
			CommonUtil.removeDownload(mContext);
		}
	}

}
