package com.belvatia.ui.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.activity.ui.login.LoginActivity;
import com.belvatia.model.message.MessageCountResponse;
import com.belvatia.ui.activity.BaseActivity;
import com.belvatia.utils.CommonUtil;
import com.belvatia.utils.DateUtils;

import java.util.ArrayList;

public class MessageActivity extends BaseActivity{
	@Bind(R.id.rl_system_message)
	RelativeLayout rlSystemMessage;
	@Bind(R.id.rl_order_message)
	RelativeLayout rlOrderMessage;
	@Bind(R.id.rl_my_message)
	RelativeLayout rlParentsCircle;
	@Bind(R.id.tv_my_message_num)
	TextView tvMyMessageNum;
	@Bind(R.id.tv_order_message_num)
	TextView tvOrderMessageNum;
	@Bind(R.id.tv_sys_message_num)
	TextView tvSysMessageNum;
	private ArrayList<MessageCountResponse.MessageDetail> messageData;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		setActionbarTitle("消息");
		setLeftIv(R.drawable.ic_toolbar_back);
		messageData = (ArrayList<MessageCountResponse.MessageDetail>)getIntent().getSerializableExtra("data");
		initView();
	}

	private void initView() {

		if (messageData!=null){
			for(MessageCountResponse.MessageDetail messge:messageData){
				int count= messge.message_count;
				String messagecount= Integer.toString(count);
				String time=DateUtils.StringToString(messge.time, DateUtils.DateStyle.YYYY_MM_DD_HH_MM_SS, DateUtils.DateStyle.MM_DD_HH_MM_CN);
				if (TextUtils.equals(messge.from,"sys")) {
					if (messge.message_count>0) {
						tvSysMessageNum.setText(messge.message_count+"");
						tvSysMessageNum.setVisibility(View.VISIBLE);
						continue;
					}else{
						tvSysMessageNum.setVisibility(View.GONE);
						continue;
					}
				}
				if (TextUtils.equals(messge.from,"order")) {
					if (messge.message_count>0) {
						tvOrderMessageNum.setText(messge.message_count+"");
						tvOrderMessageNum.setVisibility(View.VISIBLE);
						continue;
					}else{
						tvOrderMessageNum.setVisibility(View.GONE);
						continue;
					}
				}
				if (TextUtils.equals(messge.from,"topic")) {
					if (messge.message_count>0) {
						tvMyMessageNum.setText(messge.message_count+"");
						tvMyMessageNum.setVisibility(View.VISIBLE);
						continue;
					}else
					{
						tvMyMessageNum.setVisibility(View.GONE);
					}
				}
			}
		}else{
			tvMyMessageNum.setVisibility(View.GONE);
			tvOrderMessageNum.setVisibility(View.GONE);
			tvSysMessageNum.setVisibility(View.GONE);
		}

	}

	@OnClick(R.id.rl_system_message)
	protected void onSystemMessageClick(){
		CommonUtil.addPingBackS(mContext, "P_S_ClickMessageLabel", "label", "系统消息");
		if (!GPUtils.isLogin&&!GPUtils.isThirdLogin) {
			Intent intent = new Intent(mContext, LoginActivity.class);
			startActivity(intent);
		} else {
		 tvSysMessageNum.setVisibility(View.GONE);
		 Intent intent=new Intent(mContext,MessageListActivity.class);
		 intent.putExtra("type","sys");
		 startActivity(intent);
		}

	}
	@OnClick(R.id.rl_order_message)
	protected void onOrderMessageClick(){

		CommonUtil.addPingBackS(mContext,"P_S_ClickMessageLabel","label","订单消息");
		if (!GPUtils.isLogin&&!GPUtils.isThirdLogin) {
			Intent intent = new Intent(mContext, LoginActivity.class);
			startActivity(intent);
		} else {
		tvOrderMessageNum.setVisibility(View.GONE);
		Intent intent=new Intent(mContext,MessageListActivity.class);
		intent.putExtra("type","order");
		startActivity(intent);
		}
	}
	@OnClick(R.id.rl_my_message)
	protected void onParentCircleMessageClick(){
		CommonUtil.addPingBackS(mContext,"P_S_ClickMessageLabel","label","家长圈消息");
		if (!GPUtils.isLogin&&!GPUtils.isThirdLogin) {
			Intent intent = new Intent(mContext, LoginActivity.class);
			startActivity(intent);
		} else {
		tvMyMessageNum.setVisibility(View.GONE);
		Intent intent=new Intent(mContext,MessageListActivity.class);
		intent.putExtra("type","note");
		startActivity(intent);
		}
	}
}
