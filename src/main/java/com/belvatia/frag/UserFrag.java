/*
 * Fragment for the account page: a header with portrait, name and VIP state, a bonus counter, and
 * rows that open login, profile, settings, web pages, the dialer, the app market or a QQ group
 * join link. onActivityCreated looks up the views through the host activity, gives each one a
 * click listener, registers with EventBus and creates the static headimghandler. initUserInfoView
 * is the one refresh routine, driven by the login flags, nicknames and image paths held in GPUtils
 * statics. onResume, the three onEventMainThread handlers and handler message 121 all call it.
 * onResume also starts getBonusCount, whose Volley listeners either write the number of
 * unactivated bonuses into the bonus row or clear it.
 */
package com.belvatia.frag;

import com.belvatia.activity.config.ServerSetting;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.activity.ui.login.LoginActivity;
import com.belvatia.http.HttpUtils;
import com.belvatia.model.response.BonusBean;
import com.belvatia.model.response.BonusResponse;
import com.belvatia.ui.activity.SimpleWebViewActivity;
import com.belvatia.ui.activity.alipay.WebViewActivity;
import com.belvatia.ui.activity.children.SetParentInfoActivity;
import com.belvatia.ui.activity.children.StudentInfoActivity;
import com.belvatia.ui.activity.single.MoreActivity;
import com.belvatia.ui.activity.single.SettingActivity;
import com.belvatia.utils.AppUtils;
import com.belvatia.utils.CommonUtil;
import com.belvatia.utils.NetWorkUtils;
import com.belvatia.utils.PreferencesUtils;
import com.belvatia.utils.StringUtils;
import com.belvatia.utils.ToastUtil;
import com.belvatia.view.InformationItemView;
import com.belvatia.widget.CircularImage;
import com.raldeza.models.LoginInEvent;
import com.raldeza.models.SwitchChildEvent;
import com.raldeza.models.VIPStatusEvent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every view field and context are assigned in onActivityCreated, so that method must run before
 * initUserInfoView or any listener can be used.
 */
public class UserFrag extends Fragment {

	/**
	 * Host activity, assigned in onActivityCreated and used as the Context for intents, toasts,
	 * analytics and preferences; null before then.
	 */
	private Context context;
	/**
	 * Portrait directory under the app's private files dir, rebuilt on every refresh; static, so
	 * all instances share the last value written.
	 */
	public static String UserHeadImgpath;
	
	private TextView tvParentName;
	
	/** VIP */
	private ImageView iv_user_crown;
	private RelativeLayout rlVIPCenter;
	private TextView tvVIPLeftDays;
	
	private CircularImage cover_user_photo;
	private InformationItemView iivChildInfo;
	private InformationItemView iivMyBonus;
	private InformationItemView iivInvite;
	private InformationItemView iivPraise;
	private InformationItemView iivQQ;
	private InformationItemView iivSettings;
	private InformationItemView iivMore;
	private ImageView ivSendBonus;
	private TextView tvContactUs;

	private Bitmap btimg;
	/**
	 * Static so it can be reached without a reference to this fragment; created in
	 * onActivityCreated and cleared in onDestroy.
	 */
	public static Handler headimghandler;
	public JSONObject jObject;
	
	/**
	 * Loaded only in initUserInfoView; praiseListener relies on onResume having run that refresh
	 * before any click can arrive.
	 */
	private SharedPreferences preferences;
	
	/**
	 * Opens the VIP page in WebViewActivity with entrance=0 in its query string.
	 */
	private View.OnClickListener VIPCenterListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			WebViewActivity.actionStart(context, ServerSetting.url("http://learning-app.example/share/dev/3.7/vip.html?entrance=0"), true);
		}
	};
	
	private View.OnClickListener childInfoListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			StudentInfoActivity.actionStart(context);
		}
	};
	
	/**
	 * Shares a fixed page URL with the title and comment taken from string resources and the icon
	 * from CommonUtil.
	 */
	private View.OnClickListener inviteListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CommonUtil.thirdPartyShared(context, getString(R.string.share_title_1), getString(R.string.share_comment), CommonUtil.getSharedIcon(), "http://learning-app.example/share/share_main.html");
		}
	};
	
	// Opens the app's page in the market so the user can rate it
	private View.OnClickListener praiseListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(context, "U_E_ClickComment");
			try {
				Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
				Intent intent = new Intent("android.intent.action.VIEW",uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				GPUtils.isComplimented = true;
				// commit writes synchronously, so the isComplimented flag is on disk before the
				// store app is launched.
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("isComplimented", GPUtils.isComplimented);
				editor.commit() ;
				startActivity(intent);
			} catch (Exception e) {
				// No market client installed
				Toast.makeText(context, "\u4eb2\uff0c\u60a8\u7684\u624b\u673a\u4e0a\u6ca1\u6709\u5e94\u7528\u5e02\u573a\u7684\u5ba2\u6237\u7aef\u54e6~", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	// Contact us
	private View.OnClickListener contactListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// ACTION_DIAL only pre-fills the dialer and the user places the call, so no call
			// permission is needed.
			Intent call = new Intent(Intent.ACTION_DIAL);
			call.setData(Uri.parse("tel://400-000-0000"));
			startActivity(call);	
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_user, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		
		// The guard keeps the same instance from being registered twice if onActivityCreated runs
		// again.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		
		// Views are found through the activity's whole hierarchy, so these ids must be unique
		// across the activity's layout.
		tvParentName = (TextView) getActivity().findViewById(R.id.tv_activity_userinfo_parent_name);
		cover_user_photo = (CircularImage) getActivity().findViewById(R.id.iv_userImg);
		iv_user_crown = (ImageView) getActivity().findViewById(R.id.iv_user_crown);
		
		rlVIPCenter = (RelativeLayout) getActivity().findViewById(R.id.rl_user_info_vip_center);
		tvVIPLeftDays = (TextView) getActivity().findViewById(R.id.tv_user_info_vip_center_left_days);
		
		iivChildInfo = (InformationItemView) getActivity().findViewById(R.id.iiv_user_info_child_info);
		iivMyBonus = (InformationItemView) getActivity().findViewById(R.id.iiv_user_info_bonus);
		iivInvite = (InformationItemView) getActivity().findViewById(R.id.iiv_user_info_invite);
		iivPraise = (InformationItemView) getActivity().findViewById(R.id.iiv_user_info_praise);
		iivQQ = (InformationItemView) getActivity().findViewById(R.id.iiv_user_info_qq);
		iivSettings = (InformationItemView) getActivity().findViewById(R.id.iiv_user_info_settings);
		iivMore = (InformationItemView) getActivity().findViewById(R.id.iiv_user_info_more);
		
		ivSendBonus = (ImageView) getActivity().findViewById(R.id.iv_userinfo_send_bonus);
		tvContactUs = (TextView) getActivity().findViewById(R.id.tv_user_info_contact_us);
		
		// Portrait and name get separate UserImgClickListener instances with identical behavior.
		cover_user_photo.setOnClickListener(new UserImgClickListener());
		tvParentName.setOnClickListener(new UserImgClickListener());
		rlVIPCenter.setOnClickListener(VIPCenterListener);
		iivChildInfo.setOnClickListener(childInfoListener);
		iivMyBonus.setOnClickListener(new MyBonusListener());
		iivInvite.setOnClickListener(inviteListener);
		iivPraise.setOnClickListener(praiseListener);
		iivQQ.setOnClickListener(new QQClickListener());
		iivSettings.setOnClickListener(new SettingListener());
		iivMore.setOnClickListener(new MoreClickListener());
		ivSendBonus.setOnClickListener(new SendBonusListener());
		tvContactUs.setOnClickListener(contactListener);
		
		// A no-argument Handler binds to the thread that creates it, the main thread here; only
		// what == 121 triggers a refresh, and other codes are ignored.
		headimghandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 121:
						initUserInfoView();
						break;
					default:
						break;
				}
			}
		};
	}

	/** Initializes the user info views */
	private void initUserInfoView() {
		// Re-read on each refresh so preferences is set before any click handler that writes to
		// it.
		preferences = getActivity().getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);

		// For example, a files dir of /data/x/files gives /data/x/files/portrait/.
		UserHeadImgpath = context.getFilesDir() + "/portrait/";
		// Show the user's portrait when logged in, otherwise the default image
		if (GPUtils.isLogin || GPUtils.isThirdLogin) {
			//VIP
			if (GPUtils.getVIPStatus(context)) {
				iv_user_crown.setVisibility(View.VISIBLE);
				
				// Falls back to -1 when the key has never been stored, and the number is shown
				// exactly as read.
				int timeToExpireVIP = PreferencesUtils.getInt(context, "time_to_expire_vip", -1);
				tvVIPLeftDays.setText("\u4f1a\u5458\u8fd8\u6709" + timeToExpireVIP + "\u5929\u5230\u671f");
				tvVIPLeftDays.setVisibility(View.VISIBLE);
				
			} else {
				iv_user_crown.setVisibility(View.GONE);
				
				tvVIPLeftDays.setVisibility(View.GONE);
			}
			
			// Built even for a third-party login: the portrait dir plus PhoneNum plus .jpg, so
			// PhoneNum 123 gives portrait/123.jpg.
			GPUtils.userImagePath =  UserHeadImgpath + GPUtils.PhoneNum + ".jpg";
			
			// A third-party login uses its own nickname and image path. decodeFile returns null
			// for a missing or unreadable file, and both that case and an empty path fall back to
			// the default image.
			if(GPUtils.isThirdLogin){
				tvParentName.setText(GPUtils.nicknameThird);
				if (!TextUtils.isEmpty(GPUtils.userImagePathThird)) {
					btimg = BitmapFactory.decodeFile(GPUtils.userImagePathThird);
					if (btimg != null) {
						cover_user_photo.setImageBitmap(btimg);
					} else {
						cover_user_photo.setImageResource(R.drawable.user_img_default); 
					}
				} else {
					cover_user_photo.setImageResource(R.drawable.user_img_default);
				}
			}else{
				tvParentName.setText(GPUtils.nickname);
				// On a first login the default image is always shown, even if a saved portrait
				// exists.
				if (GPUtils.isfirstLogin) {
					cover_user_photo.setImageResource(R.drawable.user_img_default);
				} else {
					if (!TextUtils.isEmpty(GPUtils.userImagePath)) {
						btimg = BitmapFactory.decodeFile(GPUtils.userImagePath);
						if (btimg != null) {
							cover_user_photo.setImageBitmap(btimg);
						} else {
							cover_user_photo.setImageResource(R.drawable.user_img_default);
						}
					} else {
						cover_user_photo.setImageResource(R.drawable.user_img_default);
					}
				}
			}
		} else {
			// Logged out: default image, a fixed prompt text, and both VIP views hidden.
			cover_user_photo.setImageResource(R.drawable.user_img_default);
			tvParentName.setText("\u7acb\u5373\u767b\u5f55/\u6ce8\u518c");
			iv_user_crown.setVisibility(View.GONE);
			
			tvVIPLeftDays.setVisibility(View.GONE);
		}
	}

	/** Refreshes the page after a third-party login or after child info was set */
	public void onEventMainThread(LoginInEvent event) {
		// LoginSuccess refreshes only for a third-party login, while is_child_info_seted refreshes
		// for any login state; the two checks are independent.
		if(TextUtils.equals(event.getMsg(), "LoginSuccess")){
			if(GPUtils.isThirdLogin){
				initUserInfoView();
			}
		}
		if(TextUtils.equals(event.getMsg(), "is_child_info_seted")){
			initUserInfoView();
		}
	}
	
	/** Refreshes the portrait info after the user name was set */
	public void onEventMainThread(SwitchChildEvent event) {
		if(TextUtils.equals(event.getMsg(), "upgrade_set_name")){
			initUserInfoView();
		}
	}
	
	/** Refreshes the VIP status and its expiry time */
	public void onEventMainThread(VIPStatusEvent event) {
		// Any VIPStatusEvent refreshes the whole header, which re-reads the VIP status and the
		// stored days count.
		initUserInfoView();
	}
	
	@Override
	public void onResume() {
		// Refresh and bonus request run before super.onResume, and the analytics page timer
		// started here is ended in onPause.
		initUserInfoView();
		getBonusCount();
		MobclickAgent.onPageStart("U_P_Show");
		MobclickAgent.onEvent(context, "U_P_Show");
		super.onResume();
		// For a third-party login, puts the bitmap held in btimg back on the portrait whenever one
		// is held.
		if(GPUtils.isThirdLogin){
			if(null != btimg){
				cover_user_photo.setImageBitmap(btimg);
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	    MobclickAgent.onPageEnd("U_P_Show");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the register call in onActivityCreated, so events stop reaching this fragment
		// once it is destroyed.
		EventBus.getDefault().unregister(this);
		if (headimghandler != null) {
			// Removing with null drops every queued message and callback, and nulling the static
			// field stops it referring to this fragment's handler.
			headimghandler.removeCallbacksAndMessages(null);
			headimghandler = null;
		}
	}

	// Opens the "send bonus" web page
	private class SendBonusListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			HashMap<String, String> params = new HashMap<String, String>();
			// uid is only sent when non-empty; client and client_version are always added to the
			// query.
			if (!StringUtils.isEmpty(GPUtils.userId)) {
				params.put("uid", GPUtils.userId);
			}
			params.put("client", "Android");
			params.put("client_version", AppUtils.getPackageInfo(context).versionName);
			String url=HttpUtils.buildUrl(ServerSetting.url("http://learning-app.example/share/dev/3.10/hbIndex.html"), params);
			// The web view builder is told the page needs login, and the title is set from a fixed
			// string.
			new SimpleWebViewActivity.SimpleWebViewBuilder(getContext()).setIsNeedLogin(true).setTitle("\u53d1\u7ea2\u5305").setURL(url).startActivity();
		}
	}

	// My bonus
	private class MyBonusListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Logged-out users are sent to LoginActivity instead of the bonus page.
			if (GPUtils.isLogin || GPUtils.isThirdLogin) {
				HashMap<String, String> params = new HashMap<String, String>();
				if (!StringUtils.isEmpty(GPUtils.userId)) {
					params.put("uid", GPUtils.userId);
				}
				params.put("client", "Android");
				params.put("client_version", AppUtils.getPackageInfo(context).versionName);
				String url=HttpUtils.buildUrl(ServerSetting.url("http://learning-app.example/share/dev/3.10/myMoney.html"), params);
				SimpleWebViewActivity.startActivity(getContext(), url, getContext().getResources().getString(R.string.my_bonus));
			} else {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				getContext().startActivity(intent);
			}
		}
	}
	
	private void getBonusCount() {
		// Offline: a toast is shown and the bonus row keeps whatever text it had.
		if (!NetWorkUtils.isAvailable(context)) {
			GPUtils.toast(context, "\u6ca1\u6709\u7f51\u7edc\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5~");
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", GPUtils.userId);
		String url = HttpUtils.buildUrl("http://www.learning-app.example/register/get_my_red_packet.json", params);
		HttpUtils.get(url, BonusResponse.class, new Response.Listener<BonusResponse>() {
			@Override
			public void onResponse(BonusResponse response) {
				// Only status exactly "success" counts; a null response, a null status or any
				// other value clears the row, just as a Volley error does.
				if (response == null || response.status == null || !TextUtils.equals(response.status, "success")) {
					onBonusNumError();
					return;
				}
				onBonusNumSuccess(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onBonusNumError();
			}
		});
	}

	// Counts the valid bonuses that are not activated yet
	private void onBonusNumSuccess(BonusResponse response) {
		BonusResponse.BonusData bonusData = response.data;
		// Only the valid list is counted. For example, entries with is_activated "false", "true",
		// "false" give 2, and a null or empty list gives 0.
		ArrayList<BonusBean>list=bonusData.valid;
		int count=0;
		if (list!=null&&!list.isEmpty()) {
			for (BonusBean b:list) {
				if (b.is_activated.equals("false")) {
					count++;
				}
			}
		}
		iivMyBonus.setRightString(count+"\u4e2a\u7ea2\u5305");
	}
	private void onBonusNumError() {
		// An empty string hides the count on error.
		iivMyBonus.setRightString("");
	}
	
	/**
	 * Logged-in users open SetParentInfoActivity, and others open LoginActivity.
	 */
	private class UserImgClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (GPUtils.isLogin || GPUtils.isThirdLogin) {
				MobclickAgent.onEvent(context, "U_E_ShowUserInfo");
				Intent intent = new Intent(context, SetParentInfoActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			}
		}
	}
	
	private class MoreClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			MoreActivity.actionStart(context);
		}
	}
	
	private class SettingListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(context, "U_E_ClickSetting");
			SettingActivity.actionStart(context);
		}
	}
	
	/** Joins the QQ group matching the user's province */
	private class QQClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(context, "U_E_ClickJoin");
			
			// Lines are concatenated without separators, which the JSON parser accepts. A failed
			// read leaves Result empty, and the parse below then throws.
			String Result = "";
			String file = "QQ.json";
			BufferedReader bufReader = null;
			try {
				InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(file));
				bufReader = new BufferedReader(inputReader);
				String line = "";
				while ((line = bufReader.readLine()) != null)
					Result += line;
				// The close in finally covers the exception path; closing an already closed
				// BufferedReader has no effect.
				bufReader.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (bufReader != null) {
					try {
						bufReader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			String key = null;
			int i = 0;
			JSONArray jArry_provinces;
			// Any parse or lookup exception is swallowed, so key keeps whatever value it had when
			// the exception occurred, which may be null.
			try {
				jArry_provinces = new JSONArray(Result);
				JSONObject jObj_province;
				// Matches when GPUtils.province contains the entry's location as a substring; the
				// first match wins and break leaves i at its index.
				for (i = 0; i < jArry_provinces.length(); i++) {
					jObj_province = (JSONObject) jArry_provinces.get(i);
					if (GPUtils.province.contains(jObj_province.getString("location"))) {
						key = jObj_province.getString("key");
						break;
					}
				}
				
				// No matching province: fall back to the first group
				if (i == jArry_provinces.length()) {
					// i equals the length only when no entry matched; for example, 3 entries with
					// no match end with i == 3, and entry 0's key is used.
					jObj_province = (JSONObject) jArry_provinces.get(0);
					key = jObj_province.getString("key");
				}
			
			} catch (Exception e) {
			}
			// Remind the user which note to add when joining the group
			ToastUtil.show(context, "\u52a0\u7fa4\u8bf7\u5907\u6ce8\uff1a\u6765\u81ea\u5c0f\u5b66\u5b9d", 5000);
			
			Intent intent = new Intent();  
			// key is appended to an already URL-encoded link that QQ resolves; if no app handles
			// the URI, startActivity throws and the toast is shown.
			intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));  
			try {
				startActivity(intent);  
			} catch (Exception e) {
				GPUtils.toast(context, "\u60a8\u7684\u624b\u673a\u6ca1\u6709\u5b89\u88c5QQ\u6216\u8005\u6240\u5b89\u88c5\u7248\u672c\u4e0d\u652f\u6301\u8be5\u529f\u80fd");
			}
		}
	}
	
}
