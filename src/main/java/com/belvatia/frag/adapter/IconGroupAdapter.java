/*
 * Feeds a list of IconBean entries to an AdapterView and draws each one as an image plus a label
 * from the index_icon layout. getView inflates a new row on each call and attaches a click
 * handler. For items with a target class, the handler logs an analytics event and then picks a
 * destination by the item's type: a video list, the login screen, a web page or the item's own
 * activity. Login state is read from the GPUtils flags at click time, not when the row is bound.
 */
package com.belvatia.frag.adapter;

import com.belvatia.activity.config.ServerSetting;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.activity.ui.login.LoginActivity;
import com.belvatia.model.IconBean;
import com.belvatia.ui.activity.alipay.WebViewActivity;
import com.belvatia.ui.activity.studyvideo.StudyVideoListActivity;
import com.belvatia.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class IconGroupAdapter extends BaseAdapter{
	private List<IconBean> mIconList;
	LayoutInflater mInflater;
	Context mContext;
	
	public IconGroupAdapter(Context context, List<IconBean> iconList) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mIconList = iconList;
	}
	
	@Override
	public int getCount() {
		return mIconList.size();
	}

	@Override
	public Object getItem(int position) {
		return mIconList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused, so each call inflates a fresh row.
		View view = mInflater.inflate(R.layout.index_icon, parent, false);
		final IconBean iconInfo = mIconList.get(position);
		ImageView iconImg = (ImageView) view.findViewById(R.id.iv_index_icon_image);
		TextView iconLabel = (TextView) view.findViewById(R.id.tv_index_icon_label);
		iconImg.setImageResource(iconInfo.iconRes);
		iconLabel.setText(iconInfo.iconName);
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Items with no target class are shown but do nothing when tapped.
				if (iconInfo.intentClass != null) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("item", iconInfo.iconName);
					MobclickAgent.onEvent(mContext, "H_S_ClickItems", map);
					Intent intent = new Intent(mContext, iconInfo.intentClass);
					if (!StringUtils.isEmpty(iconInfo.argumentValue))
						intent.putExtra(iconInfo.argumentKey, iconInfo.argumentValue);
					// Example: type 14 while GPUtils.isLogin is true matches no branch and falls
					// to the final else, which starts the prepared intent with its extra.
					if(iconInfo.type == 12){
						StudyVideoListActivity.actionStart(mContext, 4 , 1 , "卡通动漫");
					}else if(iconInfo.type == 14 && !GPUtils.isLogin){
						Intent intent1 = new Intent(mContext, LoginActivity.class);
						mContext.startActivity(intent1);
					}else if(iconInfo.type == 20){
						if (GPUtils.isLogin || GPUtils.isThirdLogin) {
		        			String url = ServerSetting.url("http://learnapp.example/share/dev/3.11/lianziIndex.html?type=0&edition="+GPUtils.getChineseEditionInt(GPUtils.versionChinese));
		        			WebViewActivity.actionStart(mContext, url, true);
		        		}else{
		    				intent = new Intent(mContext, LoginActivity.class);
		    				mContext.startActivity(intent);
		        		}
					}else{
						mContext.startActivity(intent);
					}
				}
			}
		});
		
		return view;
	}
}
