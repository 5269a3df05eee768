/*
 * Holds app-wide mutable state as public static fields, and offers static helpers for screen and
 * network checks, VIP status, timestamp formatting, file paths and deletion, SQLite row building,
 * and two-way lookups between display names and numeric codes. Every static field is shared by all
 * callers, and only GetHttpClient and GetDownloadManager are synchronized. The lookup maps are
 * filled lazily from string-array resources the first time one of their getters runs, so the
 * application context must be ready by then. VIP status passes from updateVIPStatus through
 * preferences and an EventBus event to getVIPStatus. The insert helpers stamp rows with the
 * current childId, so that field must be set first.
 */
package com.belvatia.GPUtils;

import com.belvatia.activity.config.ServerSetting;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvatia.GPSqlite.DW_SQLiteOpenHelper;
import com.belvatia.GPSqlite.FM_SQLiteOpenHelper;
import com.belvatia.GPSqlite.GP_SQLiteOpenHelper;
import com.belvatia.GPSqlite.HJZ_SQLiteOpenHelper;
import com.belvatia.VolleyResponseModel.Content;
import com.belvatia.activity.R;
import com.belvatia.api.UserApi;
import com.belvatia.bean.DictationContent;
import com.belvatia.bean.FindMoreContent;
import com.belvatia.bean.WrongItem;
import com.belvatia.download.DownloadManager;
import com.belvatia.http.GsonRequest;
import com.belvatia.http.VolleyHttpUtil;
import com.belvatia.model.ParentsCircleNewsBaseBean;
import com.belvatia.model.response.VipStatusResponse;
import com.belvatia.utils.ListUtils;
import com.belvatia.utils.NetWorkUtils;
import com.belvatia.utils.PreferencesUtils;
import com.belvatia.utils.StringUtils;
import com.raldeza.models.VIPStatusEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;

/**
 * Every member is static except getAlbumStorageDir, which is an instance method and so needs a
 * GPUtils object to be called.
 */
public final class GPUtils {
	/**
	 * The base address goes through ServerSetting.url once, when the class is initialised, and the
	 * result stays fixed after that.
	 */
	public static final String ServerHost = ServerSetting.url("http://www.app-server.example");

	public static String completeCount;
	public static String PhoneNum;
	public static String educationMallUrl;
	public static boolean isnotfrompush = false;

	public static final String Key = "forSecurity";
	// 地理位置
	public static double lng = 0;
	public static double lat = 0;
	public static String TAG = "org.goodparent";// 日志标签
	public static String SHAREDPREFERENCES_NAME = "first_pref";
	public static String DiscussContent;
	public static String resultWing;
	// /用户全局喜爱知识
	public static ArrayList<String> lastKnowledgePoint = new ArrayList<String>();
	public static boolean hasFirstIn = false;
	public static String nickname;
	public static String realCity = "";
	public static String location = "";
	public static String province = "";
	public static String gpsLocation = "";
	public static boolean isloadok = false;
	/**
	 * Nothing in this class assigns preferences or editor, so both stay null until they are set
	 * somewhere else.
	 */
	public static SharedPreferences preferences;
	public static SharedPreferences.Editor editor;
	public static int totalCount;
	public static int rightCount;
	public static int wrongCount;
	public static int wrongCountCamera;
	public static int recommendWrongCount;
	public static String timeConsuming = null;
	public static String score;
	public static JSONArray scoreFromServe = null;// 从服务器获取积分存储
	public static int totalGold = 0; // 金币总数.
	public static String term = "";
	public static String firstInTime = "";
	public static String firstRegisterTime = "";
	public static String lastLocation = "";
	public static String grade = ""; // /用户所在年级
	public static String lastGrade = "";
	/**
	 * Written only by the callbacks in updateVIPStatus. getVIPStatus reads the persisted
	 * preference instead of this field.
	 */
	private static boolean isVIP = false;
	public static String freshTime;
	public static String versionMath = ""; // 大版本数学版本->人教版/北师版
	public static String versionChinese = ""; // 大版本语文版本->人教版/北师版
	public static String versionEnglish = ""; // 大版本英语版本
	public static String lastVersionMath = ""; // 大版本数学版本->人教版/北师版
	public static String lastVersionChinese = ""; // 大版本语文版本->人教版/北师版
	public static String lastVersionEnglish = ""; // 大版本英语版本
	public static String childId = ""; // 孩子的身份
	public static String lastChildId = "";
	public static String nicknameThird = null;
	public static boolean qqFirst;
	public static boolean weiboFirst;
	public static boolean weixinFirst;

	public static String qqId;
	public static String weiboId;
	public static String weixinId;

	public static String userFaceUrl;

	public static boolean isfirstLogin = false;
	public static boolean iscoinget = false;

	public static final String MSG_REMINDER_ACTION = "org.bupt.lab.ar.msgReminder";

	public static String childName = "";
	public static boolean isGetGoldToday = false;
	public static boolean isSharedToday = false;
	public static boolean isRefreshRightCount = false;
	public static int tabOldIndex = 0;
	public static int index = 0; // 本次做题计数.
	public static int shakeNum = 0; // 今天已摇次数.
	public static boolean isSilent = false; // 静音.
	public static int useDay = 0;
	public static String last_freshtime = "";

	public static String lastKnowledgePointStr = "";

	public static boolean kpointclicked = false;

	public static boolean timeclicked = false;
	public static boolean typeclicked = false;

	public static boolean isDisplayHistory = true;

	public static boolean isHeadViewFromMain = true;

	private static HttpClient httpClient = null;

	public static boolean isLogin = false;
	public static String userImagePath = null;
	public static String gender = "王子";// 用户的性别
	public static String genderThird = "王子";

	public static Boolean isSameDay = false;

	public static boolean isreistered = false;

	public static boolean oldtonew = false;

	/**
	 * These are boxed Doubles that start at zero, unlike lng and lat above, which are primitives.
	 */
	public static Double curLongtitude = 0.000000;
	public static Double curLatitude = 0.000000;

	// 屏幕宽高
	public static int displayWidth = 0;
	public static int displayHeight = 0;

	public static boolean isModify = false;// 用于判断是modify（true）注册（false）

	public static String password = ""; // 用户密码

	public static boolean isPortraitReady = false;

	// 个人与他人
	public static boolean own_information = true;
	public static String otherusername = null;

	public static Boolean isThirdLogin = false;

	public static Boolean afterRefresh = false;

	public static boolean isGreetingVoiceOn = true;

	public static boolean isMsgDone = false; // 得到了完整消息队列
	public static boolean isMsgUpSuc = false; // 第一次取得消息队列后是否将消息队列传给服务器处理
	public static boolean UpImg = false; // 是否将第三方头像传回

	public static boolean isPublishDelete = false;
	public static boolean homeNewDay = false;

	public static int thirdloginfrom;

	public static String thirdPlatName;
	public static String userImagePathThird = null;

	public static String IMEI = "";

	public static boolean isThirdimgUploadSuc = false; // 第一次登陆后是否将第三方图像上传给服务器

	/**
	 * Both maps start empty and nothing in this class adds to them.
	 */
	public static HashMap<String, String> math_map = new HashMap<String, String>(); // 知识点更换

	public static HashMap<String, String> chinese_map = new HashMap<String, String>(); // 知识点更换

	/**
	 * In-memory lists of WrongItem that nothing in this class fills or clears.
	 */
	public static ArrayList<WrongItem> math_wrongitem_temp = new ArrayList<WrongItem>(); // 数学错题缓存

	public static ArrayList<WrongItem> chinese_wrongitem_temp = new ArrayList<WrongItem>(); // 语文错题缓存

	/**
	 * Created on first use by GetDownloadManager and then reused by every later call.
	 */
	private static DownloadManager downloadManager = null;

	public static int isNewSocialUserMore = 0;
	public static int isNewFindMore = 0;

	public static boolean isOwnComment = false;

	public static String userId = "";// 用户ID

	public static boolean ispushuse = false;

	public static boolean isShared = false; // 是否分享以获得金币

	public static boolean isComplimented = false;// 是否点赞
	public static boolean isOralKing = false;

	public static boolean isSignUP = false; // 注册发送短信的标志判断
	public static String MessageCount = "0";// 消息数量的统计

	public static int maxSystemMessageCount = 0;
	public static int maxOrderMessageCount = 0;
	public static int maxmessagecount = 0;

	public static String lastAppVersion = "";
	public static String newAppVersion = "";

	public static boolean isUpgrad = false;

	public static String judge_dialog;

	public static String actionStr = null;// 解析push时action值

	public static boolean upgradeForShare = false;// 分享频繁升级控制

	public static String hjzid = null;// 数学分享
	
	/**
	 * Each map holds both directions, code to name and name to code, plus an "initialized" marker
	 * key. A map stays null until its getter first runs.
	 */
	public static HashMap<String, String> mSubjectMap;
	public static HashMap<String, String> mGradeMap;
	public static HashMap<String, String> mTermMap;
	public static HashMap<String, String> mChineseEditionMap;
	public static HashMap<String, String> mMathEditionMap;
	public static HashMap<String, String> mEnglishEditionMap;
	
	/**
	 * -1 marks that no list position has been recorded yet.
	 */
	public static int homeFragExerciseLastPosition = -1;
	public static String homeFragFlowIdWatch = null;
	public static int selectFragLastPosition = -1;
	public static String selectFragTopicWatch = null;
	public static String selectFragTopicTypeWatch = null;

	/** 获取屏幕宽高 data[0]-宽度 data[1]-高度 **/
	public static int[] getScreenMetrics(Activity aActivity) {
		// A new two-slot array is built on each call, so a caller may keep or change it freely.
		// Both sizes are in pixels.
		int[] returnint = new int[2];
		DisplayMetrics dm = new DisplayMetrics();
		aActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		returnint[0] = dm.widthPixels;
		returnint[1] = dm.heightPixels;
		return returnint;
	}

	/**
	 * 判断网络是否可用 true-可用 false-不可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean isAvailable;
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// Only an active network that also reports itself connected counts as available. A null
		// network, which happens in airplane mode, counts as unavailable.
		if (networkInfo != null && networkInfo.isConnected()) {
			isAvailable = true;
		} else {
			isAvailable = false;
			// Showing the toast is a side effect of a false result, so this method must run on a
			// thread that can show a Toast.
			toast(context, "没有连接网络，请稍候重试！");
		}
		return isAvailable;
	}

	public static boolean getVIPStatus(Context context) {
		// When logged out the answer is always false, whatever value is stored. When logged in it
		// is the last flag that updateVIPStatus saved, with false as the default.
		if(isLogin) {
			return PreferencesUtils.getBoolean(context, "isVIP", false);
		} else {
			return false;
		}
	}

	public static void updateVIPStatus(final Context context) {
		// When offline nothing happens: no request is sent, no event is posted, and the stored
		// flag keeps its old value.
		if(NetWorkUtils.isConnected(context)) {
			GsonRequest gsonRequest = UserApi.fetchVIPStatus();
			VolleyHttpUtil.executeRequest(context, gsonRequest, new Response.Listener<VipStatusResponse>() {
				@Override
				public void onResponse(VipStatusResponse vipStatusResponse) {
					Log.e("VIP_Status_Fetch_Result", vipStatusResponse.status);
 					// Only a status of "success" takes the server's VIP flag and expiry time. Any
 					// other status forces non-VIP and leaves time_to_expire_vip as it was.
 					if(StringUtils.isEquals(vipStatusResponse.status, "success")) {
						isVIP = vipStatusResponse.isVIP;
						PreferencesUtils.putInt(context, "time_to_expire_vip", vipStatusResponse.time_to_expire);
					} else {
						isVIP = false;
					}
					// The flag is saved before the event is posted, so a subscriber that calls
					// getVIPStatus while handling the event already sees the new value.
					PreferencesUtils.putBoolean(context, "isVIP", isVIP);
					EventBus.getDefault().post(new VIPStatusEvent(isVIP));
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					// A failed request is treated as non-VIP. It goes through the same
					// save-then-post order as a success, and then tells the user.
					isVIP = false;
					PreferencesUtils.putBoolean(context, "isVIP", isVIP);
					EventBus.getDefault().post(new VIPStatusEvent(isVIP));
					Toast.makeText(context, "没有获取到VIP信息，已默认为非VIP", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public static synchronized HttpClient GetHttpClient() {
		if (httpClient != null) {
			return httpClient;
		}

		// The timeouts are in milliseconds: 10 * 1000 gives 10 000 ms to connect, and 60 * 1000
		// gives 60 000 ms of waiting on the socket for data.
		HttpClient result = new DefaultHttpClient();
		HttpParams httpParams = result.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 10 * 1000);
		HttpConnectionParams.setSoTimeout(httpParams, 60 * 1000);
		// The returned client is a new DefaultHttpClient built on the first client's connection
		// manager and its timeout parameters.
		return new DefaultHttpClient(result.getConnectionManager(), httpParams);
	}

	public static void toast(Context context, String str) {
		// Toast.makeText needs a thread with a Looper, so a call from a plain background thread
		// fails.
		Toast toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
		toast.show();
	}

	// 获取当前日期
	// 格式为yyyy:MM:dd
	public static String getCurrentTime() {
		// The full timestamp is formatted and then cut to its first 10 characters. That leaves the
		// four-digit year, month and day separated by colons, and drops the time of day.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy:MM:dd:HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return formatter.format(curDate).substring(0, 10);
	}

	public static boolean hasSdcard() {
		// Only MEDIA_MOUNTED counts, so storage that is mounted read-only gives false.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	public File getAlbumStorageDir(Context context, String albumName) {
		// Get the album directory inside the app's external pictures directory.
		File file = new File(
				context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
				albumName);
		// mkdirs also returns false when the directory already exists, so this log appears on
		// every call after the first. The File is returned either way.
		if (!file.mkdirs()) {
			Log.e("创建相册！", "Directory not created");
		}
		return file;
	}

	public static synchronized DownloadManager GetDownloadManager() {
		// synchronized ensures that two threads racing on the first call still share a single
		// DownloadManager.
		if (downloadManager != null) {
			return downloadManager;
		}

		downloadManager = new DownloadManager();
		return downloadManager;
	}

	// 将发表时间转为显示用的相对时间
	public static String setTimeStamp(String issueTime) {
		String time_local = "";
		// A null or empty input gives the "unknown time" text. Any other input must have six
		// dash-separated numeric fields in yyyy-MM-dd-HH-mm-ss form, or the parseInt calls below
		// throw.
		if (issueTime == null) {
			time_local = "时间不详";
		} else if (issueTime.equalsIgnoreCase("")) {
			time_local = "时间不详";
		} else {

			String content = "";

			Date date = new Date(); // 发表Note的时间
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd-HH-mm-ss");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间

			try {
				// If parsing fails, date keeps the current time, but the manual split below still
				// reads the raw string.
				date = formatter.parse(issueTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			String str = formatter.format(curDate); // 将系统当前时间转化为formatter格式存入str中

			String[] get_date ;
			get_date = str.split("-"); // 按-分开，得到年月日时分秒
			int curYear = Integer.parseInt(get_date[0]); // 当前----年
			int curMonth = Integer.parseInt(get_date[1]); // 当前----月
			int curDay = Integer.parseInt(get_date[2]); // 当前----日
			int curHour = Integer.parseInt(get_date[3]); // 当前----时
			int curMin = Integer.parseInt(get_date[4]); // 当前----分
			int curSec = Integer.parseInt(get_date[5]); // 当前----秒

			String[] cur_date ;
			cur_date = issueTime.split("-"); // 按-分开，得到年月日时分秒
			int my_year = Integer.parseInt(cur_date[0]); // 发表消息时间----年
			int my_month = Integer.parseInt(cur_date[1]); // 发表消息时间----月
			int my_day = Integer.parseInt(cur_date[2]); // 发表消息时间----日
			int my_hour = Integer.parseInt(cur_date[3]); // 发表消息时间----时
			int my_min = Integer.parseInt(cur_date[4]); // 发表消息时间----分
			int my_sec = Integer.parseInt(cur_date[5]); // 发表消息时间----秒

			// These are differences between calendar fields, not elapsed time. Each field is
			// compared on its own, so a post from late last month and one from early last month
			// give the same chamonth of 1.
			int chayear = curYear - my_year;
			int chamonth = curMonth - my_month;
			int chaday = curDay - my_day;
			int chahour = curHour - my_hour;
			int chamin = curMin - my_min;
			int chasec = curSec - my_sec;

			int timingHour;
			if (Integer.parseInt(cur_date[3]) <= 12) {
				timingHour = Integer.parseInt(cur_date[3]);
			} else {
				timingHour = Integer.parseInt(cur_date[3]) - 12;
			}

			// 设置时间
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(curDate); // 当前时间
			Calendar mycalendar = Calendar.getInstance();
			mycalendar.setTime(date);// 发表时间

			// 获取当前时间在这一年中的第几周
			int calendar_week = calendar.get(Calendar.WEEK_OF_YEAR);
			// 获取发表时间在这一年中的第几周
			int mycalendar_week = mycalendar.get(Calendar.WEEK_OF_YEAR);
			// 获取相差的周数
			int chaweek = calendar_week - mycalendar_week;

			// 获取当前时间为当前星期的第几天
			int day_of_week = calendar.get(Calendar.DAY_OF_WEEK);
			// 获取发表时间为当前星期的第几天
			int mycalendar_day_of_week = mycalendar.get(Calendar.DAY_OF_WEEK);
			// 获取相差的天数
			int chaday_of_week = day_of_week - mycalendar_day_of_week;

			// 按星期日到星期六修正相差的周数
			if (calendar.get(Calendar.DAY_OF_WEEK) == 1 && chaweek == 1
					&& chaday_of_week <= -1) {
				chaweek = 0;
			}
			// On Monday to Saturday, a post from an earlier weekday of the same calendar week is
			// counted as one week back. For example, a Wednesday today and a Monday post give
			// chaday_of_week 4 - 2 = 2, so chaweek becomes 1.
			if (calendar.get(Calendar.DAY_OF_WEEK) >= 2 && chaweek == 0
					&& chaday_of_week >= 1) {
				chaweek = 1;
			}

			// DAY_OF_WEEK minus 1 maps Sunday to "0" and Saturday to "6". Each digit is then
			// replaced by its Chinese weekday character.
			String getWeek = "" + (mycalendar.get(Calendar.DAY_OF_WEEK) - 1);
			if (getWeek.equals("0")) {
				getWeek = "日";
			} else if (getWeek.equals("1")) {
				getWeek = "一";
			} else if (getWeek.equals("2")) {
				getWeek = "二";
			} else if (getWeek.equals("3")) {
				getWeek = "三";
			} else if (getWeek.equals("4")) {
				getWeek = "四";
			} else if (getWeek.equals("5")) {
				getWeek = "五";
			} else if (getWeek.equals("6")) {
				getWeek = "六";
			}

			// 以被发表时间作为标准
			if (chayear != 0) {
				content = cur_date[0] + "年 " + cur_date[1] + "月 "
						+ cur_date[2] + "日"; // 年月日;
			}
			else if ((chamonth != 0)
					| (chamonth == 0 && chaweek != 0 && chaday != 1)) { // 本年内
				content = cur_date[1] + "月 " + cur_date[2] + "日"; // 月份.
			} else if (chaweek == 0 | (chaweek == 1 && chaday == 1)) { // 本月内--无差周

				// A post from the same day shows "today", a chaday of 1 shows "yesterday", and any
				// other day in week 0 shows the weekday. With the Sunday-today and Thursday-post
				// example, chaday 3 gives "周四".
				if (chaweek == 0 && chaday == 0 || chaday == 1) {
					if (chaday == 1) {
						content = "昨天";
					} else {
						content = "今天";
					}
				} else {
					content = "周" + getWeek;
				}
			}
			// When none of the branches above match, content is still "" and an empty string is
			// returned.
			time_local = content;
		}
		return time_local;
	}

	public static String getGeneralStringDate() {
		Date currentTime = new Date();
		// This is the same pattern that getDateDays(String) parses, so its output can be fed
		// straight back in.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.format(currentTime);
	}

	// 格式为*******************yyyyMMddHHmmss
	public static String getCurrentTimeForPhoto() {
		// The value has second precision, so two calls within the same second give the same
		// string.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return formatter.format(curDate);
	}

	// 格式为*******************yyyy-MM-dd-HH-mm-ss
	public static String getCurrentTimeFormatter() {
		// This is the same pattern that setTimeStamp splits and parses.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return formatter.format(curDate);
	}

	// 返回复习表日期
	public static String getReviewTime() {
		// This yyyyMMdd form is what getDateDays(String, String) expects for both of its
		// arguments.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return formatter.format(curDate);
	}

	// 获取版本信息
	public static String getVersion(Context context) {
		// "Unknown" is kept if the package lookup fails. Otherwise the manifest's versionName is
		// returned, and that can itself be null.
		String strVersion = "Unknown";
		try {
			PackageInfo mPackageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			strVersion = mPackageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return strVersion;
	}

	// 添加渠道信息判断
	public static String getChannel(Context context, String akey) {
		ApplicationInfo info = null;
		try {
			// Meta-data is only loaded because the GET_META_DATA flag is passed. Any failure is
			// printed, and info stays null.
			info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (info != null) {
			if (info.metaData != null) {
				// Always reads the same fixed meta-data key. If the key is missing,
				// Bundle.getString returns null, while missing app info or meta-data falls through
				// to "".
				return info.metaData.getString("UMENG_CHANNEL");
			}
		}
		return "";
	}

	public static int getDateDays(String beginTime, String endTime) {
		// 格式：yyyyMMdd
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyyMMdd");
		Date date1 = null;
		try {
			// Both strings must be in yyyyMMdd form. If either fails to parse, its Date stays
			// null, and setTime below throws.
			date1 = simpleDateFormat.parse(beginTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Date date2 = null;
		try {
			date2 = simpleDateFormat.parse(endTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		GregorianCalendar cal1 = new GregorianCalendar();
		GregorianCalendar cal2 = new GregorianCalendar();
		cal1.setTime(date1);
		cal2.setTime(date2);

		// The millisecond difference is divided by the number of milliseconds in a day and cut
		// toward zero. It is negative when endTime comes before beginTime, and an endTime one day
		// after beginTime gives 1.
		return (int) ((cal2.getTimeInMillis() - cal1.getTimeInMillis()) / (1000 * 3600 * 24));

	}

	public static String getDateDays(String push_time) {
		if (push_time == null)
			return "";
		// 格式：yyyy-MM-dd HH:mm:ss
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date date1 = null;
		try {
			date1 = simpleDateFormat.parse(push_time);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		// The current time is formatted and then parsed again, which drops the milliseconds so
		// both sides are compared at whole-second precision.
		String str = formatter.format(curDate);

		Date date2 = null;
		try {
			date2 = simpleDateFormat.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		GregorianCalendar cal1 = new GregorianCalendar();
		GregorianCalendar cal2 = new GregorianCalendar();
		cal1.setTime(date1);
		cal2.setTime(date2);

		// Hours are cut toward zero. A 40-minute gap gives 0, which shows "just now". A 50-hour
		// gap gives 50 / 24 = 2, which shows "2 days ago".
		int hour = (int) ((cal2.getTimeInMillis() - cal1.getTimeInMillis()) / (1000 * 3600));
		String reString = "";
		// A push_time in the future gives a negative hour count, which is below 24. It shows as "N
		// hours ago" with a minus sign, or as "just now" if the gap is under an hour.
		if (hour < 24) {
			if (hour == 0)
				reString = "刚刚";
			else
				reString = hour + "小时前";
		} else
			reString = hour / 24 + "天前";
		return reString;
	}

	public static String getAppPath() {
		File destDir;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			// When storage is mounted, the folder goes under the external storage root.
			File sdDir = Environment.getExternalStorageDirectory();// 获取根目录
			destDir = new File(sdDir + "/BelvaTia/wrongpic");
			if (!destDir.exists()) {
				destDir.mkdirs();
			}
		} else {
			// new File("") prints as an empty string, so this branch gives the path
			// "/BelvaTia/wrongpic" from the filesystem root.
			File sdDir = new File("");
			destDir = new File(sdDir + "/BelvaTia/wrongpic");
			if (!destDir.exists()) {
				destDir.mkdirs();
			}
		}
		System.out.println("destDir++" + destDir);
		// The trailing slash lets callers add a file name straight on, as getOutputMediaFilePhoto
		// does.
		return destDir.toString() + "/";

	}

	public static String getSharePicPath() {
		String path = getAppPath();
		// Both branches of getAppPath include "/wrongpic" in the path, so indexOf finds it.
		int i = path.indexOf("/wrongpic");
		// getAppPath ends in "/BelvaTia/wrongpic/". Cutting at "/wrongpic" leaves the
		// "…/BelvaTia" folder with no trailing slash.
		return path.substring(0, i);
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds a positive result to the nearest pixel. For
		// example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}

	public static void insertSQLite(Context context, Content myContent) {
		ContentValues cv = new ContentValues();
		cv.put(GP_SQLiteOpenHelper.title_stem, myContent.titleStem);
		cv.put(GP_SQLiteOpenHelper.title_analysis, myContent.titleAnalysis);
		cv.put(GP_SQLiteOpenHelper.title_result, myContent.titleResult);
		cv.put(GP_SQLiteOpenHelper.title_from_type, myContent.titleFromType);
		cv.put(GP_SQLiteOpenHelper.titleId, myContent.titleId);
		cv.put(GP_SQLiteOpenHelper.keyPoint, myContent.keyPoint);
		cv.put(GP_SQLiteOpenHelper.title_type, myContent.titleType); // 标志题目的类型
		cv.put(GP_SQLiteOpenHelper.subtype, myContent.subtype);
		cv.put(GP_SQLiteOpenHelper.subject, myContent.subject);
		cv.put(GP_SQLiteOpenHelper.correctCount, myContent.correctCount);
		cv.put(GP_SQLiteOpenHelper.incorrectCount, myContent.incorrectCount);
		// Every row written here is tagged "old_incorrect", whatever the Content holds.
		cv.put(GP_SQLiteOpenHelper.content_type, "old_incorrect");
		cv.put(GP_SQLiteOpenHelper.incorrect_type, myContent.inCorrectType);
		cv.put(GP_SQLiteOpenHelper.title_a_option, myContent.titleAOption);
		cv.put(GP_SQLiteOpenHelper.title_b_option, myContent.titleBOption);
		cv.put(GP_SQLiteOpenHelper.title_c_option, myContent.titleCOption);
		cv.put(GP_SQLiteOpenHelper.title_d_option, myContent.titleDOption);
		cv.put(GP_SQLiteOpenHelper.picture_url, myContent.picPath);
		cv.put(GP_SQLiteOpenHelper.time_stamp, myContent.time);
		cv.put(GP_SQLiteOpenHelper.wrongOption, myContent.wrongOption);
		cv.put(GP_SQLiteOpenHelper.grade, myContent.grade);
		cv.put(GP_SQLiteOpenHelper.result_type, myContent.ResultType);
		cv.put(GP_SQLiteOpenHelper.wrong_memo, myContent.memo);
		cv.put(GP_SQLiteOpenHelper.isUpLoad, myContent.isUpLoad);
		// childId is read at the moment of the call, so it must already be set to the current
		// child.
		cv.put(GP_SQLiteOpenHelper.childid, GPUtils.childId); // 在题目里添加每个小朋友授权ID.
		// 插入
		GP_SQLiteOpenHelper.gpOpenHelper.inSert(GP_SQLiteOpenHelper.TABLE_NAME, cv);
		return;
	}

	public static void insertSQLite(FindMoreContent newsContent) {
		ContentValues cv = new ContentValues();
		cv.put(FM_SQLiteOpenHelper.articleId_db, newsContent.articleId);
		cv.put(FM_SQLiteOpenHelper.title_db, newsContent.title);
		cv.put(FM_SQLiteOpenHelper.author_db, newsContent.nickname);
		cv.put(FM_SQLiteOpenHelper.source_db, newsContent.source);
		cv.put(FM_SQLiteOpenHelper.articleType_db, newsContent.articleType);
		cv.put(FM_SQLiteOpenHelper.articleSummary_db, newsContent.articleSummary);
		cv.put(FM_SQLiteOpenHelper.text_db, newsContent.text);
		cv.put(FM_SQLiteOpenHelper.articleSummary_db, newsContent.abstr);
		// The column is set only for picture articles. A local path array, joined by ArrayToString
		// with a trailing comma, is used before the single picPath. If picType is false, the
		// column is left out.
		if (newsContent.picType == true && newsContent.picPathArrayLocal != null)
			cv.put(FM_SQLiteOpenHelper.picPath_db, ArrayToString(newsContent.picPathArrayLocal));
		else if (newsContent.picType == true && newsContent.picPath != null)
			cv.put(FM_SQLiteOpenHelper.picPath_db, newsContent.picPath);
		cv.put(FM_SQLiteOpenHelper.likeNum_db, newsContent.likeNum);
		cv.put(FM_SQLiteOpenHelper.discussNum_db, newsContent.discussNum);

		cv.put(FM_SQLiteOpenHelper.editTime_db, newsContent.editTime);
		cv.put(FM_SQLiteOpenHelper.pushTime_db, newsContent.pushTime);
		cv.put(FM_SQLiteOpenHelper.timeStamp_db, newsContent.timeStamp);
		cv.put(FM_SQLiteOpenHelper.uploadType_db, newsContent.uploadType);
		cv.put(FM_SQLiteOpenHelper.exactTime_db, newsContent.exactTime);
		cv.put(FM_SQLiteOpenHelper.authorPicPath_db, newsContent.authorUrlPath);
		cv.put(FM_SQLiteOpenHelper.category_url, newsContent.category_url);
		cv.put(FM_SQLiteOpenHelper.isUserWrite, newsContent.isUserWrite);
		cv.put(FM_SQLiteOpenHelper.author_grade, newsContent.authorGrade);
		cv.put(FM_SQLiteOpenHelper.author_location, newsContent.authorLocation);
		cv.put(FM_SQLiteOpenHelper.authorID, newsContent.authorID);

		// The flag is stored as the text "true" or "false".
		if (newsContent.picType == true) {
			cv.put(FM_SQLiteOpenHelper.picType_db, "true");
		} else {
			cv.put(FM_SQLiteOpenHelper.picType_db, "false");
		}
		// ContentValues.put replaces the earlier value under the same key, so the text form
		// written here is the one that is inserted.
		if (newsContent.uploadType == true) {
			cv.put(FM_SQLiteOpenHelper.uploadType_db, "true");
		} else {
			cv.put(FM_SQLiteOpenHelper.uploadType_db, "false");
		}
		cv.put(FM_SQLiteOpenHelper.article_format, newsContent.articleFormat);
		cv.put(FM_SQLiteOpenHelper.article_url, newsContent.articleUrl);
		cv.put(FM_SQLiteOpenHelper.topic_type, newsContent.topic_type);
		// 插入
		FM_SQLiteOpenHelper.fmOpenHelper.inSert(FM_SQLiteOpenHelper.TABLE_NAME, cv);
		return;
	}

	public static void insertSQLite(ParentsCircleNewsBaseBean newsContent) {
		ContentValues cv = new ContentValues();
		cv.put(FM_SQLiteOpenHelper.articleId_db, newsContent.tid);
		cv.put(FM_SQLiteOpenHelper.title_db, newsContent.title);
		// author must not be null, because its fields are read for several columns.
		cv.put(FM_SQLiteOpenHelper.author_db, newsContent.author.nickname);
		cv.put(FM_SQLiteOpenHelper.source_db, newsContent.source);
		cv.put(FM_SQLiteOpenHelper.articleType_db, newsContent.label);
		cv.put(FM_SQLiteOpenHelper.articleSummary_db, newsContent.summary);
		cv.put(FM_SQLiteOpenHelper.text_db, newsContent.content);
		// The image list is stored as one comma-joined string in the same column that the
		// FindMoreContent overload fills.
		cv.put(FM_SQLiteOpenHelper.picPath_db, ListUtils.join(newsContent.img_list, ","));
		cv.put(FM_SQLiteOpenHelper.likeNum_db, newsContent.praise_count);
		cv.put(FM_SQLiteOpenHelper.discussNum_db, newsContent.comment_count);

		cv.put(FM_SQLiteOpenHelper.editTime_db, newsContent.date);
		// push_time fills three columns: push time, timestamp and exact time.
		cv.put(FM_SQLiteOpenHelper.pushTime_db, newsContent.push_time);
		cv.put(FM_SQLiteOpenHelper.timeStamp_db, newsContent.push_time);
		cv.put(FM_SQLiteOpenHelper.uploadType_db, "true");
		cv.put(FM_SQLiteOpenHelper.exactTime_db, newsContent.push_time);
		cv.put(FM_SQLiteOpenHelper.authorPicPath_db, newsContent.author.portrait);
		cv.put(FM_SQLiteOpenHelper.category_url, newsContent.category_img);
		// Writing the constant first means a null topic_type gets "true" instead of throwing.
		if ("hjz".equals(newsContent.topic_type))
			cv.put(FM_SQLiteOpenHelper.isUserWrite, "false");
		else
			cv.put(FM_SQLiteOpenHelper.isUserWrite, "true");
		cv.put(FM_SQLiteOpenHelper.author_grade, newsContent.author.grade);
		cv.put(FM_SQLiteOpenHelper.author_location, newsContent.author.location);
		cv.put(FM_SQLiteOpenHelper.authorID, newsContent.author.uid);

		// These two flags are always "true" for this bean type.
		cv.put(FM_SQLiteOpenHelper.picType_db, "true");
		cv.put(FM_SQLiteOpenHelper.uploadType_db, "true");

		cv.put(FM_SQLiteOpenHelper.article_format, newsContent.type);
		cv.put(FM_SQLiteOpenHelper.article_url, newsContent.url);
		cv.put(FM_SQLiteOpenHelper.topic_type, newsContent.topic_type);
		// 插入
		FM_SQLiteOpenHelper.fmOpenHelper.inSert(FM_SQLiteOpenHelper.TABLE_NAME, cv);
	}

	public static void insertSQLite(DictationContent dictationContent) {
		ContentValues cv = new ContentValues();
		cv.put(DW_SQLiteOpenHelper.grade_db, dictationContent.grade);
		cv.put(DW_SQLiteOpenHelper.term_db, dictationContent.term);
		cv.put(DW_SQLiteOpenHelper.version_db, dictationContent.version);
		cv.put(DW_SQLiteOpenHelper.words_db, dictationContent.words);
		cv.put(DW_SQLiteOpenHelper.pinyin_db, dictationContent.pinyin);
		cv.put(DW_SQLiteOpenHelper.situation_db, dictationContent.situation);
		// Rows written while logged out carry an empty childid instead of the global childId.
		if (isLogin) {
			cv.put(DW_SQLiteOpenHelper.childid, GPUtils.childId);
		} else {
			cv.put(DW_SQLiteOpenHelper.childid, "");
		}
		DW_SQLiteOpenHelper.dwOpenHelper.inSert(DW_SQLiteOpenHelper.TABLE_NAME, cv);
	}

	public static void changeSQLite(DictationContent dictationContent) {
		ContentValues cv = new ContentValues();
		cv.put(DW_SQLiteOpenHelper.situation_db, dictationContent.situation);
		// The row is matched on grade, term, version, word and the current childId. A row inserted
		// while logged out has an empty childid, so it matches only while childId is also empty.
		String where_clause = "grade=? and term=? and version=? and words=? and childid=?";
		String[] where_args = { dictationContent.grade, dictationContent.term,
				dictationContent.version, dictationContent.words, childId };
		DW_SQLiteOpenHelper.dwOpenHelper.update(DW_SQLiteOpenHelper.TABLE_NAME, cv, where_clause, where_args);
	}

	public static void insertTitleSQLite(Content content) {
		ContentValues cv = new ContentValues();
		cv.put(HJZ_SQLiteOpenHelper.titleDate, content.titleDate);
		cv.put(HJZ_SQLiteOpenHelper.titleId, content.titleId);
		cv.put(HJZ_SQLiteOpenHelper.time_stamp, content.time);
		cv.put(HJZ_SQLiteOpenHelper.titleType, content.titleType);
		cv.put(HJZ_SQLiteOpenHelper.resultType, content.ResultType);
		cv.put(HJZ_SQLiteOpenHelper.childid, GPUtils.childId); // 在题目里添加每个小朋友授权ID.
		// The wrong option is stored only for single-choice items that have a value. For other
		// types the column is left out.
		if (content.titleType != null
				&& content.titleType.equals("single_choice")) {
			if (content.wrongOption != null) {
				cv.put(HJZ_SQLiteOpenHelper.wrongOption, content.wrongOption);
			}
		}
		// 已有记录则更新，否则插入
		if (HJZ_SQLiteOpenHelper.hjzOpenHelper.select_title(content.titleId, content.titleDate).getCount() != 0) {
			HJZ_SQLiteOpenHelper.hjzOpenHelper.update_Title(HJZ_SQLiteOpenHelper.TABLE_NAME_TITLE, cv,	"titleId=?", new String[] { content.titleId});
		} else
			HJZ_SQLiteOpenHelper.hjzOpenHelper.insert_title(HJZ_SQLiteOpenHelper.TABLE_NAME_TITLE, cv);
	}

	// 更新。
	public static void updateSQLite(String id, String discussNumeber) {
		// Only the discussion count changes. Every row with this articleId is updated, and nothing
		// is inserted when none match.
		String where_clause = "articleId=?";
		String[] where_args = { id };
		ContentValues cv = new ContentValues();
		cv.put(FM_SQLiteOpenHelper.discussNum_db, discussNumeber);
		FM_SQLiteOpenHelper.fmOpenHelper.update(FM_SQLiteOpenHelper.TABLE_NAME, cv, where_clause, where_args);

	}

	/**
	 * Sets both the like count and the discussion count on every row with this articleId.
	 */
	public static void updateSQLite(String id, String likeNumber, String discussNumeber) {
		ContentValues cv = new ContentValues();
		cv.put(FM_SQLiteOpenHelper.likeNum_db, likeNumber);
		cv.put(FM_SQLiteOpenHelper.discussNum_db, discussNumeber);
		FM_SQLiteOpenHelper.fmOpenHelper.update(FM_SQLiteOpenHelper.TABLE_NAME, cv, "articleId=?", new String[] { id });
	}

	public static File getOutputMediaFilePhoto() {

		System.out.println("mainactivity_____>" + getAppPath() + "IMAGE_temp.jpg");
		// 图片名称
		return new File(getAppPath() + "IMAGE_temp.jpg");
	}

	/**
	 * Joins with "|" and then removes the last separator. For example, ["a","b"] becomes "a|b|"
	 * and then "a|b".
	 */
	public static String saveK_Point(ArrayList<String> k_Arraylist) {
		StringBuffer joinedPoints = new StringBuffer();
		for (int i = 0; i < k_Arraylist.size(); i++) {
			joinedPoints.append(k_Arraylist.get(i) + "|");
		}
		// An empty list gives "". A list holding one empty string gives "|", which is cut to "" as
		// well.
		if (joinedPoints.toString().length() < 1) {
			return "";
		} else {
			return joinedPoints.toString().substring(0, joinedPoints.toString().length() - 1);

		}

	}

	/**
	 * Deletes depth-first, so a directory is emptied before its own delete runs. The first child
	 * that fails stops the walk and returns false, leaving the remaining entries in place.
	 */
	public static boolean deleteDir(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}

	/**
	 * Unlike deleteDir, failures are ignored and the walk goes on. A path that does not exist is
	 * skipped.
	 */
	public static void deleteFile(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
			}
			// This runs after the children have been removed, which is what lets a directory's
			// delete succeed.
			file.delete();
		}
	}

	public static String[] StringToArray(String str) {
		String receiveStr = str;
		// split(",") drops trailing empty strings, so the trailing comma from ArrayToString
		// disappears. For example, "a,b," gives ["a","b"], while "" gives one empty element.
		return receiveStr.split(",");

	}

	public static String ArrayToString(String[] str) {
		String[] receiveStr = str;
		StringBuilder returnStr = new StringBuilder();
		for (int i = 0; i < receiveStr.length; ++i) {
			// Each element, the last one included, is followed by a comma. An empty array gives
			// "".
			returnStr.append(receiveStr[i] + ",");
		}
		return returnStr.toString();
	}

	public static int getSubjectInt(String subjectString) {
		// Empty input gives 1 before the map is touched. Null input throws on isEmpty.
		if(subjectString.isEmpty())
			return 1;
		if(mSubjectMap == null){
			mSubjectMap = new HashMap<String, String>();
		}
		if(!mSubjectMap.containsKey("initialized")){
			Resources res = GPApplication.getContext().getResources();
			String[] temp = res.getStringArray(R.array.subject_api_array);
			// Array position i becomes code i + 1, stored in both directions. For example, the
			// first entry maps to "1", and "1" maps back to that entry.
			for(int i=0; i<temp.length; i++){
				mSubjectMap.put(String.valueOf(i+1), temp[i]);
				mSubjectMap.put(temp[i], String.valueOf(i+1));
			}
			mSubjectMap.put("initialized", "true");
		}
		
		// A name that is not in the map gives null, and parseInt(null) throws
		// NumberFormatException.
		return Integer.parseInt(mSubjectMap.get(subjectString));
	}
	
	public static String getSubjectString(int subjectInt) {
		// This call is made only so the map gets built, and its result is thrown away. It needs
		// "语文" to be in the subject array, since an absent name would throw before the lookup.
		getSubjectInt("语文");
		return mSubjectMap.get(String.valueOf(subjectInt));
	}
	
	public static int getGradeInt(String gradeString){
		if(gradeString.isEmpty())
			return 1;
		String[] gradeList = {"一", "二", "三", "四", "五", "六"};
		// The first numeral found wins, and numerals are checked before "初中". For example, "三年级"
		// gives 3, and "初一" contains "一" and so gives 1.
		for(int i=0; i<gradeList.length; i++){
			if(gradeString.contains(gradeList[i]))
				return i+1;
		}
		// Text with "初中" and no numeral gives 6. Anything with no match gives 1.
		if(gradeString.contains("初中"))
			return 6;
		else
			return 1;
	}
	
	public static String getGradeString(int gradeInt){
		if(mGradeMap == null){
			mGradeMap = new HashMap<String, String>();
		}
		if(!mGradeMap.containsKey("initialized")){
			Resources res = GPApplication.getContext().getResources();
			String[] temp = res.getStringArray(R.array.grade_api_array);
			for(int i=0; i<temp.length; i++){
				mGradeMap.put(String.valueOf(i+1), temp[i]);
				mGradeMap.put(temp[i], String.valueOf(i+1));
			}
			mGradeMap.put("initialized", "true");
		}
		
		// A code that is not in the grade array gives null.
		return mGradeMap.get(String.valueOf(gradeInt));
	}
	
	public static int getTermInt(String termString){
		// Any text containing "上" gives 1. Everything else gives 2, empty text included.
		if(termString.contains("上"))
			return 1;
		else
			return 2;
	}
	
	public static String getTermString(int termInt){
		// Only 1 maps to the first term. Any other number, 0 or negatives included, maps to the
		// second.
		if(termInt == 1)
			return "上学期";
		else
			return "下学期";
	}
	
	public static int getChineseEditionInt(String chineseEditionString){
		// Null and empty input return 1 here, before the map is consulted.
		if(chineseEditionString == null || chineseEditionString.isEmpty())
			return 1;

		if (mChineseEditionMap == null) {
			mChineseEditionMap = new HashMap<String, String>();
		}
		if (!mChineseEditionMap.containsKey("initialized")) {
			Resources res = GPApplication.getContext().getResources();
			String[] temp = res.getStringArray(R.array.chinese_edition_api_array);
			for (int i = 0; i < temp.length; i++) {
				mChineseEditionMap.put(String.valueOf(i + 1), temp[i]);
				mChineseEditionMap.put(temp[i], String.valueOf(i + 1));
			}
			mChineseEditionMap.put("initialized", "true");
			// The pair "99" and "其他" is added in both directions after the resource entries, so
			// "其他" gives 99 and 99 gives "其他".
			mChineseEditionMap.put("99","其他");
			mChineseEditionMap.put("其他","99");
		}
		
		if(StringUtils.isEmpty(chineseEditionString))
			return Integer.parseInt(mChineseEditionMap.get("人教版"));
		// An edition that is not in the map falls back to 1 instead of throwing.
		return mChineseEditionMap.get(chineseEditionString) != null ? Integer.parseInt(mChineseEditionMap.get(chineseEditionString)): 1;
	}
	
	public static String getChineseEditionString(int chineseEditionInt){
		// This call only forces the map to be built. A code that is in neither the array nor the
		// 99 pair gives null.
		getChineseEditionInt("人教版");
		return mChineseEditionMap.get(String.valueOf(chineseEditionInt));
	}

	public static int getMathEditionInt(String mathEditionString) {
		if(mathEditionString == null || mathEditionString.isEmpty())
			return 1;
		if (mMathEditionMap == null) {
			mMathEditionMap = new HashMap<String, String>();
		}
		if (!mMathEditionMap.containsKey("initialized")) {
			Resources res = GPApplication.getContext().getResources();
			String[] temp = res.getStringArray(R.array.math_edition_api_array);
			for (int i = 0; i < temp.length; i++) {
				mMathEditionMap.put(String.valueOf(i + 1), temp[i]);
				mMathEditionMap.put(temp[i], String.valueOf(i + 1));
			}
			mMathEditionMap.put("initialized", "true");
			mMathEditionMap.put("99", "其他");
			mMathEditionMap.put("其他", "99");
		}
		
		// As with the Chinese editions, an unknown name gives 1 and "其他" gives 99.
		return mMathEditionMap.get(mathEditionString) != null ? Integer.parseInt(mMathEditionMap.get(mathEditionString)) : 1;
	}

	public static String getMathEditionString(int mathEditionInt) {
		// Called only to build the map. Its return value is ignored.
		getMathEditionInt("人教版");
		return mMathEditionMap.get(String.valueOf(mathEditionInt));
	}

	public static int getEnglishEditionInt(String englishEditionString) {
		if(englishEditionString == null || englishEditionString.isEmpty())
			return 1;

		if (mEnglishEditionMap == null) {
			mEnglishEditionMap = new HashMap<String, String>();
		}
		if (!mEnglishEditionMap.containsKey("initialized")) {
			Resources res = GPApplication.getContext().getResources();
			String[] temp = res.getStringArray(R.array.english_edition_api_array);
			for (int i = 0; i < temp.length; i++) {
				mEnglishEditionMap.put(String.valueOf(i + 1), temp[i]);
				mEnglishEditionMap.put(temp[i], String.valueOf(i + 1));
			}
			mEnglishEditionMap.put("initialized", "true");
			mEnglishEditionMap.put("99","其他");
			mEnglishEditionMap.put("其他","99");
		}
		
		// The map is filled in the same way as the Chinese one, including the 99 pair.
		if(StringUtils.isEmpty(englishEditionString))
			return Integer.parseInt(mEnglishEditionMap.get("人教新起点"));
		return mEnglishEditionMap.get(englishEditionString) != null ? Integer.parseInt(mEnglishEditionMap.get(englishEditionString)): 1;
	}

	public static String getEnglishEditionString(int englishEditionInt) {
		// This call only forces the map to be built. If the argument is not an English edition, it
		// takes the null fallback to 1 and does not throw.
		getEnglishEditionInt("语文");
		return mEnglishEditionMap.get(String.valueOf(englishEditionInt));
	}
}
