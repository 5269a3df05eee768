/*
 * Downloads queued URLs to local files one after another on the calling thread, using an Apache
 * HttpClient over a thread-safe connection pool. Callers enqueue DownloadTask objects with addTask
 * or call downloadImg, and run then drains the queue until it is empty. interrupt, called from
 * another thread, clears the queue and shuts down the pool so a blocked request fails, then builds
 * a fresh client so the manager can be reused. Failed tasks are logged and dropped.
 */
package com.belvatia.download;

import com.belvatia.activity.config.ServerSetting;

import android.net.Uri;
import android.util.Log;

import com.belvatia.GPUtils.GPUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class DownloadManager {
	private Queue<DownloadTask> mToDownloadTasks = new LinkedBlockingQueue<DownloadTask>();
	private List<DownloadTask> tasks;
	private HttpClient httpClient;
	private ClientConnectionManager clientConnectionManager;
	/**
	 * Volatile because interrupt clears it from another thread while run checks it between tasks
	 * and processTask checks it before writing a file.
	 */
	private volatile boolean isRunning;
	/**
	 * Set true only when run finds the queue empty, not when stopped by interrupt; a failed task
	 * does not clear it.
	 */
	private boolean isSuccessed;

	public DownloadManager() {
		makeHttpClient();
	}

	/**
	 * Blocks until the queue is empty or isRunning is cleared; each loop polls one task, so tasks
	 * added meanwhile are processed in the same call.
	 */
	public void run() {
		isSuccessed = false;
		isRunning = true;
		while (isRunning) {
			DownloadTask task = mToDownloadTasks.poll();
			if(task != null)
				Log.i("DL_run:", "[[TASK]]" + task.getUrl() + ", " + task.getLocalPath());
			if (task == null) {
				Log.i("DL_run:", "download complete!!!");
				isRunning = false;
				isSuccessed = true;
				break;
			}
			processTask(task);
		}
	}

	/**
	 * Shutting down the connection manager makes an in-flight execute throw IOException, which
	 * processTask catches; makeHttpClient must follow, or later downloads would use the closed
	 * pool.
	 */
	public synchronized void interrupt() {
		isRunning = false;
		mToDownloadTasks.clear();

		// force close the connection
		clientConnectionManager.shutdown();
		makeHttpClient();
	}

	public void addTask(DownloadTask task) {
		mToDownloadTasks.add(task);
	}


	/**
	 *
	 * @param url
	 *            图片链接
	 * @param filePath
	 *            本地存放路径名
	 * @return 始终为 true
	 */
	public boolean downloadImg(String url, String filePath) {
		// Uses overwrite true and runs synchronously, so any tasks already queued are downloaded
		// within this same call.
		DownloadTask task = new DownloadTask(url, filePath, true);
		mToDownloadTasks.add(task);
		run();
		return true;
	}

	private void processTask(DownloadTask task) {
		Log.i("DL_process_task", "[[TASK]]" + task.getUrl());

		File tmpFile = createFileWithFolders(task.getLocalPath());
		if (task.getIsOverwrite() || !tmpFile.exists()) {

			if (tmpFile.exists()) {
                /* An existing file is never downloaded again. */
			} else {

				String url = task.getUrl();
                // A path starting with / is taken as relative to the sample host; Uri.Builder
                // encodes it before the result passes through ServerSetting.url.
                if (url.startsWith("/")) {
                    Uri uri = new Uri.Builder().path(url).build();
                    url = ServerSetting.url("http://www.sample-host.example" + uri.toString());
                }
				HttpGet get = new HttpGet(url);

				try {
					HttpResponse httpResponse = httpClient.execute(get);

					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						// The whole body is buffered in memory before anything is written to disk.
						byte[] bytes = EntityUtils.toByteArray(httpResponse
								.getEntity());
						// Checked after the body arrives, so an interrupt during the transfer
						// leaves no new file on disk.
						if (!isRunning)
							return;
						FileOutputStream out = new FileOutputStream(tmpFile, false);
						try {
							out.write(bytes);
							out.flush();
						} finally {
							out.close();
						}
						Log.i("DL_process_task", "[[TASK]]" + task.getUrl()
								+ "done!!!");
					} else if (httpResponse.getEntity() != null) {
						// Reading out the non-200 body releases the pooled connection for the next
						// task.
						httpResponse.getEntity().consumeContent();
					}

				} catch (ClientProtocolException e) {
                    Log.d(GPUtils.TAG,String.valueOf(e.getMessage()));
					Log.i("DL_process_task", "[[TASK]]" + task.getUrl()
							+ "failed!!");
				} catch (IOException e) {
                    Log.d(GPUtils.TAG,String.valueOf(e.getMessage()));
					Log.i("DL_process_task", "[[TASK]]" + task.getUrl()
							+ "failed!!");
				}
			}
		}
	}

	private void makeHttpClient() {
		// The first client only supplies default params and its scheme registry; it is then
		// replaced by a client over a ThreadSafeClientConnManager sharing those params, with a 10
		// s connect and 60 s read timeout and stale checking.
		httpClient = new DefaultHttpClient();
		HttpParams httpParams = httpClient.getParams();
		clientConnectionManager = httpClient.getConnectionManager();

		// Set the timeout in milliseconds until a connection is established.
		int timeoutConnection = 10000;
		HttpConnectionParams.setConnectionTimeout(httpParams,
				timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = 60000;
		HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);

		// Set to test the validity of the connection before use it.
		HttpConnectionParams.setStaleCheckingEnabled(httpParams, true);

		clientConnectionManager = new ThreadSafeClientConnManager(
				httpParams, clientConnectionManager.getSchemeRegistry());
		httpClient = new DefaultHttpClient(clientConnectionManager, httpParams);

	}

	/**
	 * 创建文件对象，并确保其父目录存在。
	 * */
	private File createFileWithFolders(String filepath) {
		File nf = new File(filepath);
		// The path must have a parent directory, since a bare file name yields a null parent here.
		File folder = nf.getParentFile();
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return nf;
	}

}
