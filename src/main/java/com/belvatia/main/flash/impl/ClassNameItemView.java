/*
 * Shows one lesson's name with a free or VIP label and, when tapped, downloads that lesson's
 * questions and opens SujectDetailsActivity with them. prepareItemView finds the child views and
 * attaches the click listener. setObject records position and origin, then hands the item's data
 * to bindItemView, which keeps it in info. A click passes info to request, whose Volley callback
 * sends a valid response on to onSuccess. Free lessons open directly; others open only after
 * CommonUtil.judgeVip approves.
 */
package com.belvatia.main.flash.impl;

import com.belvatia.activity.config.ServerSetting;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvatia.GPUtils.GPApplication;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.VolleyResponseModel.TitleResponseModel;
import com.belvatia.activity.R;
import com.belvatia.activity.SujectDetailsActivity;
import com.belvatia.activity.ui.login.LoginActivity;
import com.belvatia.http.HttpUtils;
import com.belvatia.main.flash.BaseFlashModel;
import com.belvatia.main.flash.HomeUnitItemClassList;
import com.belvatia.main.flash.IItemInterface;
import com.belvatia.ui.activity.alipay.WebViewActivity;
import com.belvatia.utils.CommonUtil;
import com.belvatia.utils.DialogUtils;
import com.belvatia.utils.NetWorkUtils;
import com.belvatia.utils.ToastUtil;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Row for one class (lesson) entry. Tapping it fetches that lesson's questions and opens
 * SujectDetailsActivity with them.
 */
public class ClassNameItemView extends LinearLayout implements ItemViewInterface {
	public Context mContext;

	public View main;

	public View contentLayout;
	public TextView className;

	public TextView isfreeTextView;

	/**
	 * Lesson last bound by bindItemView. request reads it on click and onSuccess reads it again
	 * when the reply arrives, so a rebind in between changes which name and flags go into the
	 * Intent.
	 */
	HomeUnitItemClassList info;

	public int position;
	public boolean isFromHomeFrag ;

	public ClassNameItemView(Context context) {
		this(context, null);
		mContext =context;
	}

	public ClassNameItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		mContext =context;
	}

	public ClassNameItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext =context;

	}

	/**
	 * Must run once the layout's children exist, since findViewById returns null otherwise. It
	 * must also run before setObject, because bindItemView writes into className and
	 * isfreeTextView.
	 */
	@Override
	public void prepareItemView() {
		main = this;
		className = (TextView) findViewById(R.id.class_name_text);
		isfreeTextView = (TextView) findViewById(R.id.tv_free_use);
		contentLayout = findViewById(R.id.class_name_layout);
		contentLayout.setOnClickListener(new allClickListener());
	}

	@Override
	public void setObject(IItemInterface item, int pos,boolean isHomefrag) {
		position = pos;
		isFromHomeFrag = isHomefrag;
		bindItemView(item.getContext(), item.getData(), item.getHandler());
	}

	public void bindItemView(Context activity, BaseFlashModel data,
			Handler handler) {
		// Null data returns early, so a reused row keeps its previous text, label and info.
		// Non-null data must be a HomeUnitItemClassList, or the cast throws ClassCastException.
		if (data == null) {
			return;
		} else {
			info = (HomeUnitItemClassList) data;
			className.setText(info.className);
			if(info.isfree){
				isfreeTextView.setTextColor(Color.parseColor("#0dc67a"));
				isfreeTextView.setText("免费体验");
			}else{
				isfreeTextView.setTextColor(Color.parseColor("#f16f3f"));
				isfreeTextView.setText("VIP专享");
			}
		}
	}

	// 点单个题目的网络请求
	public void request(HomeUnitItemClassList info) {
		if (!NetWorkUtils.isConnected(mContext)) {
			ToastUtil.showShort("当前无网络！");

			return;
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("grade",info.grade);
			params.put("edition",info.edition);
			// Only the first two characters of subject are sent, so "ABCD" goes out as "AB". A
			// shorter subject throws StringIndexOutOfBoundsException here, and a null one throws
			// NullPointerException.
			params.put("subject",info.subject.substring(0,2));
			params.put("chapter",info.unit);
			params.put("section",info.className);
			String url = HttpUtils.buildUrl("http://www.app-host.example/home_page/get_question_pad.json",params);
			HttpUtils.get(url, TitleResponseModel.class, new Response.Listener<TitleResponseModel>() {

				@Override
				public void onResponse(TitleResponseModel response) {
					// A null body, null data or any status other than "success" goes to onError,
					// which does nothing, so the tap then has no visible effect.
					if (response == null || response.data == null
							|| (!TextUtils.equals(response.status, "success"))) {
						onError();
					} else {
						onSuccess(response);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					onError();
					Log.e("error", String.valueOf(error.getMessage()));
				}
			});
		}
	}

	public void onSuccess(TitleResponseModel response) {
		// An empty question list shows a two-second toast saying the lesson has no questions, and
		// the screen is not opened.
		if (response.data.size() > 0) {
			if(info.isfree){
				Intent intent = new Intent(mContext, SujectDetailsActivity.class);
				intent.putExtra("response", (Serializable)response);
				intent.putExtra("isFromClassName", true);
				intent.putExtra("className", info.className);
				intent.putExtra("subject", info.subject);
				mContext.startActivity(intent);
			}else{
				// Paid lessons open the same screen with the same extras, but only when
				// CommonUtil.judgeVip returns true.
				if(CommonUtil.judgeVip(mContext, R.string.vip_message, -1)){
					Intent intent = new Intent(mContext, SujectDetailsActivity.class);
					intent.putExtra("response", (Serializable)response);
					intent.putExtra("isFromClassName", true);
					intent.putExtra("className", info.className);
					intent.putExtra("subject", info.subject);
					mContext.startActivity(intent);
				}
			}
		} else {
			ToastUtil.show(mContext, "该课文暂时没有题目", 2000);
		}

	}

	public void onError() {

	}

	/**
	 * Attached to contentLayout in prepareItemView, so a request starts only from taps on that
	 * child.
	 */
	private class allClickListener implements OnClickListener {

		@Override
		public void onClick(View arg0) {
			request(info);
		}

	}

	private void showVIPDialog() {
		Dialog dialog = DialogUtils.createCustomDialog(mContext,
				R.string.vip_message, R.string.dialog_sure,
				R.string.dialog_cancel, getOnDialogClickListener());
		dialog.show();
	}

	/**
	 * Any button dismisses the dialog; only the positive button also opens the VIP page.
	 */
	private DialogInterface.OnClickListener getOnDialogClickListener() {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case Dialog.BUTTON_POSITIVE:
					ToPayVIPListener();
					break;

				default:
					break;
				}
				dialog.dismiss();
			}
		};
	}

	private void ToPayVIPListener() {

		String vipUrl = ServerSetting.url("http://app-host.example/share/dev/3.7/vip.html?")
				+ GPUtils.userId;
		Intent vip = new Intent(GPApplication.getContext(), WebViewActivity.class);
		vip.putExtra("mall_url", vipUrl);
		vip.putExtra("is_vip", true);
		// Started from the application context rather than an Activity, which Android allows only
		// with FLAG_ACTIVITY_NEW_TASK.
		vip.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		GPApplication.getContext().startActivity(vip);
	}

	private void LoginListener() {
		Intent intent = new Intent(GPApplication.getContext(), LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		GPApplication.getContext().startActivity(intent);
	}
}
