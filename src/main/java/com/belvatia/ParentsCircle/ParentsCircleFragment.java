package com.belvatia.ParentsCircle;

import com.belvatia.activity.config.ServerSetting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.view.SocialFragTabLlinear;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 爸妈圈最主界面
 *
 */
public class ParentsCircleFragment extends Fragment implements ViewPager.OnPageChangeListener 
{
	private Context context;
	private TextView MessageCount;
	private ViewPager mPager;
	private TextView recommend_text, new_text, tvChooselocation,mymessage_tv;
	private RelativeLayout recommend_tab = null;
	private RelativeLayout new_tab = null;
	private RelativeLayout mymessage_tab, location_tab;
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private PagerAdapter mAdapter;
	private SocialFragTabLlinear tablinear = null;
	private static String getMessageCountURL = ServerSetting.url("http://www.parents-circle.example/message/getMessageCount.json");
	private GetUserMessageCountTask getUserMessageCountTask;
	JSONArray messageArray;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View messageLayout = inflater.inflate(R.layout.parents_circle,container, false);
		tablinear = (SocialFragTabLlinear) messageLayout.findViewById(R.id.tab_linear);
		mymessage_tab = (RelativeLayout) tablinear.findViewById(R.id.mymessage_tab);
		mymessage_tv = (TextView) tablinear.findViewById(R.id.mymessage_tv);
		MessageCount = (TextView) tablinear.findViewById(R.id.tv_message_count);
		recommend_tab = (RelativeLayout) tablinear.findViewById(R.id.recommend_tab);
		new_tab = (RelativeLayout) tablinear.findViewById(R.id.new_tab);
		location_tab = (RelativeLayout) tablinear.findViewById(R.id.location_tab);
		tvChooselocation = (TextView) tablinear.findViewById(R.id.tv_choose_location);
		tvChooselocation.setOnClickListener(chooseLocationListener);
		recommend_text = (TextView) tablinear.findViewById(R.id.recommend_text);
		new_text = (TextView) tablinear.findViewById(R.id.new_text);
		mPager = (ViewPager) messageLayout.findViewById(R.id.view_pager);

		context = getActivity();
		context.setTheme(android.R.style.Theme_NoTitleBar);
		
		mymessage_tv.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View arg0) 
			{
				MobclickAgent.onEvent(context, "P_E_ClickMessage");
				MessageCount.setVisibility(View.GONE);
				GPUtils.MessageCount = "0";
			}
		});

				
		location_tab.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				MobclickAgent.onEvent(context, "P_E_ClickLocation");
				Intent intent = new Intent(context, ChooseLocationActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		initData();
		return messageLayout;
	}

	private View.OnClickListener chooseLocationListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent(context, ChooseLocationActivity.class);
			startActivity(intent);
		}
	};

	/**
	 * 初始化数据源，填充父容器 
	 */
	private void initData()
	{
		for (int i = 0; i < 2; i++)
		{
			Fragment mFragment = null;
			switch (i) 
			{
				case 0:
					mFragment = new SelectionFrag(0);
					break;
				case 1:
					mFragment = new TopicThemeFrag();
					break;
				case 2:
					mFragment = new SelectionFrag(2);
					break;
				default:
					break;
			}
			mFragments.add(mFragment);
		}
		mAdapter = new PagerAdapter(getFragmentManager(), mFragments);
		mPager.setAdapter(mAdapter);
		tablinear.setViewPager(mPager);
		tablinear.setOnPageChangeListener(this);
	}

	/**
	 *
	 * ViewPager的Fragment适配器
	 *
	 */
	public class PagerAdapter extends FragmentPagerAdapter 
	{
		private List<Fragment> mList;

		public PagerAdapter(FragmentManager fm, List<Fragment> list) 
		{
			super(fm);
			if (list != null)
				this.mList = list;
			else
				this.mList = new ArrayList<Fragment>();
		}

		@Override
		public Fragment getItem(int position) 
		{
			return mList.get(position);
		}

		@Override
		public int getCount() 
		{
			return mList.size();
		}

		public PagerAdapter(FragmentManager fm) 
		{
			super(fm);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) 
	{
		switch (state)
		{
		case ViewPager.SCROLL_STATE_DRAGGING:
			break;
		case ViewPager.SCROLL_STATE_SETTLING:
			// 界面切换中
			
			break;
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) 
	{
	}

	@Override
	public void onPageSelected(int position) 
	{
		if (position == 0) 
		{
			recommend_text.setTextColor(Color.WHITE);
			new_text.setTextColor(Color.BLACK);
			recommend_text.setBackgroundResource(R.drawable.tab_back_ground);
			new_text.setBackgroundDrawable(null);
		} 
		else if (position == 1)
		{
			new_text.setTextColor(Color.WHITE);
			recommend_text.setTextColor(Color.BLACK);
			new_text.setBackgroundResource(R.drawable.tab_back_ground);
			recommend_text.setBackgroundDrawable(null);

		}
	}

	private void OnPageChangeListener() 
	{
	}

	@Override
	public void onResume()
	{
		super.onResume();
		tvChooselocation.setText(GPUtils.location);
		if (GPUtils.actionStr != null
				&& GPUtils.actionStr.equals("UpdateSocialFragUser")) 
		{
			mPager.setCurrentItem(1);
		}
		
		getUserMessageCountTask = new GetUserMessageCountTask();
		getUserMessageCountTask.execute("1");
	}

	private class GetUserMessageCountTask extends AsyncTask<String, String, String> 
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) 
		{
			ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
			pairs.add(new BasicNameValuePair("uid", GPUtils.userId));
			pairs.add(new BasicNameValuePair("newestMessageID", Integer.toString(GPUtils.maxmessagecount)));
			String param = URLEncodedUtils.format(pairs, "UTF-8");
			HttpResponse httpResp = null;
			String serverResp = "未获得数据，请稍候重试…";
			
			try {
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
				HttpConnectionParams.setSoTimeout(httpParameters, 3000);
				HttpPost httpPost = new HttpPost(getMessageCountURL);
				httpPost.addHeader("Content-Type", "application/json;charset=utf-8");
				httpPost.addHeader("Accept", "application/json");
				httpPost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
				httpPost.setParams(httpParameters);
				httpResp = new DefaultHttpClient().execute(httpPost);
				if (httpResp.getStatusLine().getStatusCode() == 200) 
				{

					serverResp = EntityUtils.toString(httpResp.getEntity());
					try {
						JSONObject jObject = new JSONObject(serverResp);
						serverResp = jObject.getString("status");
						GPUtils.MessageCount = jObject.getString("messageCount");
						if (serverResp.matches("fail")) 
						{

						} 
						else
						{

						}
					} catch (JSONException e) {
						e.printStackTrace();
						serverResp = "服务器端错误";
					}
				}
				else if (httpResp.getStatusLine().getStatusCode() == 403)
				{
					serverResp = EntityUtils.toString(httpResp.getEntity());
					try {
						JSONObject jObject = new JSONObject(serverResp);
						serverResp = jObject.getString("status");
					} catch (JSONException e) {
						e.printStackTrace();
						serverResp = "服务器端错误";
					}
				}
				else
				{
					serverResp = "网络连接错误";
				}
			} catch (ClientProtocolException e) {
				Log.d("protocolException", e.toString());
			} catch (IOException e) {
				Log.d("IOException", e.toString());
			}
			return serverResp;
		}

		@Override
		protected void onPostExecute(String result)
		{

			super.onPostExecute(result);
			if (result != null && result.equals("success"))
			{
				int mecount = Integer.parseInt(GPUtils.MessageCount);
				if (!GPUtils.MessageCount.equals("0")) 
				{
					MessageCount.setVisibility(View.VISIBLE);
					if (mecount >= 99) 
					{
						MessageCount.setText("99");
					} 
					else
					{
						MessageCount.setText(GPUtils.MessageCount);
					}
				}
			}
		}

		@Override
		protected void onCancelled() 
		{
			super.onCancelled();
		}
	}
}
