/*
 * Sends a background multipart POST that asks the server to remove one backed-up wrong question
 * for the current user, either a camera image or a question id. The caller builds the task with a
 * Content item and calls execute. doInBackground picks the form fields from that item's
 * inCorrectType and returns either the server's status string or a fixed error message, which
 * onPostExecute then receives.
 */
package com.belvatia.GPUtils;

import com.belvatia.activity.config.ServerSetting;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.belvatia.VolleyResponseModel.Content;

import java.io.IOException;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 备份本地删除题目
 *
 */
public class BackUpForDeleteWrong extends AsyncTask<String, String, String> {
	private JSONObject jObject;
	private Content deleteContent;
	private Context context;

	/**
	 * Wrapped by ServerSetting.url on every request rather than used directly.
	 */
	private static String deleteUrl = "http://www.backend.example/backup/delete.json";

	public BackUpForDeleteWrong(Content content, Context context) {
		deleteContent = content;
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected String doInBackground(String... params) {
		// A first client is built only to obtain its parameters. The timeouts are set there, 10 s
		// to connect and 60 s per read, and a second client is then built on the same connection
		// manager with those parameters.
		HttpClient httpClient = new DefaultHttpClient();
		HttpParams httpParameters = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
		HttpConnectionParams.setSoTimeout(httpParameters, 60000);
		httpClient = new DefaultHttpClient(httpClient.getConnectionManager(),
				httpParameters);
		// Default result, returned unchanged when execute throws a ClientProtocolException or
		// IOException, since those handlers only log.
		String serverresp = "未获得数据，请稍候重试…";
		try {
			HttpPost httppost = new HttpPost(ServerSetting.url(deleteUrl));
			MultipartEntity reqEntity = new MultipartEntity();
			ContentBody c_userID = new StringBody(GPUtils.userId,
					Charset.forName("UTF-8"));
			ContentBody c_deleteType;
			// Camera items are identified by file name and all other items by question id;
			// inCorrectType must be non-null here.
			if (deleteContent.inCorrectType.equals("camera")) {
				c_deleteType = new StringBody("image",
						Charset.forName("UTF-8"));
				// Sends the last 18 characters of picPath as the image name, so picPath needs at
				// least 18 characters; for example, a 40-character path gives substring(22, 40).
				ContentBody c_imageName = new StringBody(
						deleteContent.picPath.substring(
								deleteContent.picPath.length() - 18,
								deleteContent.picPath.length()),
						Charset.forName("UTF-8"));
				reqEntity.addPart("image_name", c_imageName);
			} else {
				c_deleteType = new StringBody("question",
						Charset.forName("UTF-8"));
				ContentBody c_QuestionId = new StringBody(
						deleteContent.titleId, Charset.forName("UTF-8"));
				reqEntity.addPart("qid", c_QuestionId);
			}
			reqEntity.addPart("uid", c_userID);
			reqEntity.addPart("del_type", c_deleteType);
			httppost.setEntity(reqEntity);
			HttpResponse response = httpClient.execute(httppost);
			// On 200, and also on 403, the body is parsed as JSON and its status field becomes the
			// result. A body that is not JSON, or that lacks status, yields the server-error
			// message instead.
			if (response.getStatusLine().getStatusCode() == 200) {
				serverresp = EntityUtils.toString(response.getEntity());
				try {
					jObject = new JSONObject(serverresp);
					serverresp = jObject.getString("status");
					serverresp.matches("fail");
				} catch (JSONException e) {
					e.printStackTrace();
					serverresp = "服务器端错误";
				}

			} else if (response.getStatusLine().getStatusCode() == 403) {
				serverresp = EntityUtils.toString(response.getEntity());
				try {
					jObject = new JSONObject(serverresp);
					serverresp = jObject.getString("status");

				} catch (JSONException e) {
					e.printStackTrace();
					serverresp = "服务器端错误";
				}
			} else {
				// Any other status code returns the network-error message without reading the
				// body.
				serverresp = "网络连接错误";
			}
		} catch (ClientProtocolException e) {
			Log.d("protocolException", String.valueOf(e.getMessage()));
		} catch (IOException e) {
			Log.d("IOException", String.valueOf(e.getMessage()));
		} finally {
			// Runs on every path, so the connection manager is released after failures too.
			httpClient.getConnectionManager().shutdown();
		}
		return serverresp;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (result.equalsIgnoreCase("success")) {
		}
	}
}
