/*
 * Shows one user's profile header and a paged list of that user's articles. onCreate fills the
 * header from intent extras and builds an XListView with that header and an adapter over the
 * static viewUserInfoList, then requests page 1. downloadArticleData sends the user ID, page
 * number and shared location and grade through a Volley queue. On success it marks each article's
 * read, praise and picture state from SQLite, appends it to the list and refreshes the adapter.
 * onLoadMore raises the page number after a delay and the error listener lowers it again;
 * onDestroy closes the database helper and cancels requests tagged with this activity.
 */
package com.belvatia.activity;

import com.belvatia.activity.config.ServerSetting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.belvatia.GPSqlite.FM_SQLiteOpenHelper;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.ParentsCircle.DownloadArticleData;
import com.belvatia.ParentsCircle.TopicDetailsActivity;
import com.belvatia.VolleyResponseModel.SelectionFragResponseModel;
import com.belvatia.adapter.ViewUserInfoAdapter;
import com.belvatia.bean.FindMoreContent;
import com.belvatia.http.GsonRequest;
import com.belvatia.http.HttpUtils;
import com.belvatia.view.CircleImageLoadView;
import com.belvatia.view.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the XListView listener so the list's pull-up gesture reaches onLoadMore; the pull-down
 * refresh callback does nothing here.
 */
public class ViewUserInfoActivity extends Activity implements XListView.IXListViewListener {
	private Context context;
	private TextView tv_noNews = null; // 无文章提示
	private ViewUserInfoAdapter myUserInfoAdapter = null; // 用户信息数据适配器
	private String userID = null; // 用户ID
	private SQLiteDatabase db = null; // 数据库对象
	private FM_SQLiteOpenHelper fmOpenHelper; // sqlite操作对象
	private TextView tvRName; // 用户名
	private TextView tvUserInfo; // 地区和宝宝年级
	private CircleImageLoadView ibUserImg; // 用户头像
	private Handler mHandler; // handler对象，用于延时加载
	private String userName = null; // 用户名
	private String userInfo = null; // 用户信息(地区和年级)
	/**
	 * Set from topic_num on each successful response and compared with "0" to decide whether the
	 * no-article hint is hidden.
	 */
	public static String userArticleCount; // 用户文章数量
	private XListView viewUserInfoListView = null;
	/**
	 * Starts at 1 in onCreate, goes up before each load-more request and goes down only after a
	 * failed request while above 1, so it stays at 1 or more.
	 */
	private int page; // 页码
	private boolean isSuccess = false; // 刷新是否成功，成功则正常刷新，否则提示错误
	/**
	 * Recreated in each onCreate and handed to the adapter, so appending to it and calling
	 * notifyDataSetChanged is what updates the rows.
	 */
	public static ArrayList<FindMoreContent> viewUserInfoList = null;
	private boolean isRefresh = false; // 是否为首次进入刷新else指在onload里面刷新
	private RequestQueue mQueue;
	private String userHeadImgPathLocal = null; // 第三方头像路径缓存地址
	private GsonRequest<SelectionFragResponseModel> gsonRequest;
	private ImageView iv_action_bar_cornor = null; // 返回按钮
	private DownloadArticleData downloadArticle = null; // 下载文章存储数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_user_info);
		context = this;
		// One queue per activity; requests added to it carry the activity as tag so onDestroy can
		// cancel them together.
		mQueue = Volley.newRequestQueue(context);
		// The header is inflated without a parent, so its views, including the back button, must
		// be looked up on headerView rather than on the activity layout.
		View headerView = LayoutInflater.from(context).inflate(
				R.layout.personal_zone, null);
		iv_action_bar_cornor = (ImageView) headerView
				.findViewById(R.id.iv_action_bar_cornor);
		iv_action_bar_cornor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		tvRName = (TextView) headerView.findViewById(R.id.tv_uer_name);
		tvUserInfo = (TextView) headerView.findViewById(R.id.tv_user_info);
		ibUserImg = (CircleImageLoadView) headerView
				.findViewById(R.id.iv_userImg);

		mHandler = new Handler();
		// 获取用户ID
		userID = getIntent().getStringExtra("userID");
		if (userID != null && !userID.equals("")) {
		}
		// 获取用户名、地区和年级
		userName = getIntent().getStringExtra("nickname");
		userInfo = getIntent().getStringExtra("authorLocation")
				+ " "
				+ getIntent().getStringExtra("authorGrade")
				+ "家长";
		tvRName.setText(userName);

		// authorLocation为空时使用评论界面传入的用户信息
		if (getIntent().getStringExtra("authorLocation") == null) {
			userInfo = getIntent().getStringExtra("commentUserinfo");
		}
		tvUserInfo.setText(userInfo);

		ibUserImg.setImageUrl(getIntent().getStringExtra("authorUrlPath"),
				HttpUtils.getImageLoader());
		// With no avatar URL, a locally stored portrait is shown only when the displayed nickname
		// matches the logged-in third-party or regular nickname. Third-party logins read
		// userIcon.jpg under the share picture path, others read portrait/<phone number>.jpg in
		// the app files directory. A decode that returns null leaves the view as it was, and any
		// other user gets the default image.
		if (getIntent().getStringExtra("authorUrlPath") == null) {
			// 判断是否为当前用户,是否是第三方
			if (userName.equals(GPUtils.nicknameThird)
					|| userName.equals(GPUtils.nickname)) {
				Bitmap headimgbt = null;
				if (GPUtils.isThirdLogin) { // 第三方登录
					if (GPUtils.getSharePicPath() + "/userIcon.jpg" != null) {
						headimgbt = BitmapFactory.decodeFile(GPUtils
								.getSharePicPath() + "/userIcon.jpg");
					}
				} else { // 正常登录
					headimgbt = BitmapFactory.decodeFile(context.getFilesDir()
							+ "/portrait/" + GPUtils.PhoneNum + ".jpg");
				}
				if (headimgbt != null) {
					ibUserImg.setImageBitmap(headimgbt);
				}
			} else {
				ibUserImg.setDefaultImageResId(R.drawable.user_img_default);
			}
		}
		viewUserInfoList = new ArrayList<FindMoreContent>(); // 存储用户文章数据
		fmOpenHelper = FM_SQLiteOpenHelper.getInstance(context); // 获取sqlite数据库对象

		tv_noNews = (TextView) findViewById(R.id.tv_noNews);

		viewUserInfoListView = (XListView) findViewById(R.id.viewUserInfoListView);
		viewUserInfoListView.myGetRefreshType(1);
		viewUserInfoListView.setXListViewListener(this); // 设置监听
		viewUserInfoListView.setPullLoadEnable(true); // 加载更多
		myUserInfoAdapter = new ViewUserInfoAdapter(context,
				viewUserInfoList);

		// The header is added before setAdapter and marked not selectable, and it still counts
		// toward item positions.
		viewUserInfoListView.addHeaderView(headerView, null, false);
		viewUserInfoListView.setAdapter(myUserInfoAdapter);
		page = 1;
		downloadArticleData(); // 下载用户文章
		onLoad(true);
		viewUserInfoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Item positions include the header row, so with one header the first article at
				// position 1 maps to index 0 of viewUserInfoList.
				int index = position - viewUserInfoListView.getHeaderViewsCount();
				Intent intent = new Intent();
				// Articles whose format is "url" open SigninActivity with the ad URL; every other
				// article opens TopicDetailsActivity with its list index and its type as label.
				if (viewUserInfoList.get(index).articleFormat.equals("url")) {
					intent.putExtra("source", "ads");
					intent.putExtra("ads_url",
							viewUserInfoList.get(index).adsUrl);
					intent.setClass(context, SigninActivity.class);
				} else {
					intent.setClass(context, TopicDetailsActivity.class);
					Bundle myBundle = new Bundle();
					myBundle.putInt("position", index);
					myBundle.putString("source", "ViewUserInfoActivity");
					myBundle.putString("label",
							viewUserInfoList.get(index).articleType);
					intent.putExtras(myBundle);
				}
				startActivity(intent);
			}
		});
	}

	// 下载文章
	private void downloadArticleData() {
		// Without a network no request is sent; a toast is shown and the list's indicators are
		// stopped as failed.
		if (GPUtils.isNetworkAvailable(context)) {
			HashMap<String, String> paramasMap = new HashMap<String, String>();
			// Location and grade are URL-encoded as UTF-8 before being put in the query, while uid
			// and page are put in as they are.
			try {
				paramasMap.put("location",
						URLEncoder.encode(GPUtils.location, "UTF-8"));
				paramasMap.put("grade",
						URLEncoder.encode(GPUtils.grade, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			paramasMap.put("uid", userID);
			paramasMap.put("page", "" + page);
			paramasMap.put("api_version", "2");
			String selectionFragURL = HttpUtils.buildUrl(
					ServerSetting.url("http://www.parents-app.example/topic/get_category_topic.json"), paramasMap);
			gsonRequest = new GsonRequest<SelectionFragResponseModel>(selectionFragURL,
					SelectionFragResponseModel.class,
					new Response.Listener<SelectionFragResponseModel>() {
						@Override
						public void onResponse(
								SelectionFragResponseModel selectionFragResponseModel) {
							// Only a status of "success" changes anything; any other status adds
							// no rows and leaves the page number as it is.
							if (selectionFragResponseModel.status
									.equals("success")) {
								ArrayList<SelectionFragResponseModel.SelectionFragFields> FindMoreListTemp = new ArrayList<SelectionFragResponseModel.SelectionFragFields>();
								userArticleCount = selectionFragResponseModel.topic_num; // 用户文章数量
								FindMoreListTemp = selectionFragResponseModel.data;
								for (int i = 0; i < FindMoreListTemp.size(); i++) {
									FindMoreContent myArticle = FindMoreListTemp
											.get(i).findMoreContent;
									// Articles of topic type "hjz" are marked as not user-written,
									// and that flag is passed with the article ID to the
									// read-state lookup.
									if (myArticle.topic_type.equals("hjz")) {
										myArticle.isUserWrite = "false";
									} else {
										myArticle.isUserWrite = "true";
									}
									if (fmOpenHelper == null) {
										fmOpenHelper = FM_SQLiteOpenHelper
												.getInstance(context);
									}

									Cursor cursor = null;
									try {
										// An article counts as read when the lookup returns at
										// least one row; an exception leaves readType unchanged,
										// and the cursor is closed in the finally block either
										// way.
										cursor = fmOpenHelper.select(
												myArticle.articleId,
												myArticle.isUserWrite);

										if (cursor != null) {
											if (!cursor.moveToFirst()) { // 如果为空，则代表未读
												myArticle.readType = false;
											} else {
												myArticle.readType = true;
											}
										}
									} catch (Exception e) {
									} finally {
										if (cursor != null) {
											cursor.close();
										}
									}

									// Praise state is looked up by article ID alone, with no
									// user-written flag.
									Cursor cursor2 = fmOpenHelper
											.select_praise(myArticle.articleId);
									try {
										if (cursor2 != null) {
											if (!cursor2.moveToFirst()) { // 如果为空，则代表未点赞
												myArticle.praiseType = false;
											} else {
												myArticle.praiseType = true;
											}
										}

									} catch (Exception e) {
										e.toString();
									} finally {
										if (cursor2 != null) {
											cursor2.close();
										}
									}

									// The local path array gets one empty slot per image URL: an
									// img_list of 3 URLs gives 3 empty slots and picType true.
									// When there are no images, picType is false and the local
									// array is null.
									myArticle.picPathArrayLocal = myArticle.img_list == null ? null
											: new String[myArticle.img_list.length];
									myArticle.picPathArray = myArticle.img_list;
									if (myArticle.picPathArray == null
											|| myArticle.picPathArray.length == 0) {
										myArticle.picType = false; // 无图默认为false
										myArticle.picPathArrayLocal = null;
									} else {
										myArticle.picType = true;
									}
									myArticle.copyFromAuthorFields();
									// Rows are appended rather than replaced, so each loaded page
									// accumulates below the earlier ones.
									viewUserInfoList
											.add(FindMoreListTemp.get(i).findMoreContent);
								}

								// More pages stay enabled only while the latest page holds exactly
								// 10 articles.
								if (FindMoreListTemp.size() == 10) {
									viewUserInfoListView.setIsEnd(false);
								} else {
									viewUserInfoListView.setIsEnd(true);
								}
								onLoad(true); // 正常刷新
								myUserInfoAdapter.notifyDataSetChanged();
								// The hint is hidden whenever the reported count is not "0";
								// nothing here shows it again.
								if (!userArticleCount.equals("0")) {
									tv_noNews.setVisibility(View.GONE);
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Undoes the increment made in onLoadMore: if page 3 fails, page
							// returns to 2, so the next load-more asks for page 3 again. A failed
							// page 1 stays at 1.
							if (page > 1) {
								page--;
							}
							onLoad(false); // 刷新失败
						}
					});
			// The activity is the tag, which is what mQueue.cancelAll(this) in onDestroy matches.
			gsonRequest.setTag(this);
			mQueue.add(gsonRequest);
		} else {
			GPUtils.toast(context, "无网络连接，请稍后再试");
			onLoad(false);
		}
	}


	// 传入据是否加载成功，进行ui改变
		private void onLoad(boolean isSuccess) {
			// stopRefresh receives the success flag for the header state, and stopLoadMore always
			// resets the footer.
			viewUserInfoListView.stopRefresh(isSuccess);
			viewUserInfoListView.stopLoadMore();
		}

	// 刷新数据，该界面不支持下拉刷新
	@Override
	public void onRefresh() {
	}

	/**
	 * The next page is requested 2000 ms after the gesture, on the Handler created in onCreate.
	 * The page number rises only when a network is available, so an offline attempt leaves it
	 * unchanged.
	 */
	@Override
	public void onLoadMore() {
		// 加载下一页数据
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (GPUtils.isNetworkAvailable(context)) {
					page++;
					downloadArticleData();
					onLoad(true);
				} else {
					onLoad(false);
				}
			}
		}, 2000);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the database through the shared helper instance obtained in onCreate or in a
		// response callback.
		if (fmOpenHelper != null) { // 强制关闭db对象
			fmOpenHelper.closeDB();
		}
		// 取消队列对象的请求
		if (gsonRequest != null && mQueue != null) {
			mQueue.cancelAll(this);
		}
	}

}
