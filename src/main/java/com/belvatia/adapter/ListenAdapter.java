/*
 * Feeds an expandable list of listening-practice data. Group 0 is a record summary row, group 1 is
 * a wrong-answers row, and groups 2 and up are expandable titles whose children are scored items.
 * getGroupView and getChildView first build or fetch a view holder. They then always inflate a new
 * view, fill it from the group or child maps, and return that view. bindView copies String values
 * from each map into TextViews by pairing key and view id at the same index.
 */
package com.belvatia.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.belvatia.GPSqlite.DW_SQLiteOpenHelper;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;

import java.util.List;
import java.util.Map;

public class ListenAdapter extends SimpleExpandableListAdapter{
	private DW_SQLiteOpenHelper dwOpenHelper;
	private Context mContext = null;
	/**
	 * Copies of the constructor data, kept so the overrides below can read group and child maps
	 * directly.
	 */
	private List<? extends Map<String, ?>> mGroupData;
	private List<? extends List<? extends Map<String, ?>>> mChildData;
	private String[] mGroupFrom;
	private int[] mGroupTo;
	private String[] mChildFrom;
	private int[] mChildTo;
    private final int TYPE_LISTEN_RECORD = 0;	//听力记录	
    private final int TYPE_LISTEN_WRONG = 1;	//听力错题
    /**
     * All four inflaters come from the same context; each is used for one row layout.
     */
    private LayoutInflater recordInflater = null;	
    private LayoutInflater wrongInflater = null;
    private LayoutInflater titleInflater = null;	
    private LayoutInflater textInflater = null;	
    boolean holder1Tag = false;
    boolean holder2Tag = false;
    boolean holder3Tag = false;
    boolean holder4Tag = false;
    private String listen_record = null;
    private String listen_wrong = null;
    private SharedPreferences preferences;
    /**
     * The holder fields are shared by all calls. Each getGroupView or getChildView call reassigns
     * the one for its position before the final rebuild writes into it.
     */
    ViewHolder1 holder1 = null;	
    ViewHolder2 holder2 = null;
    ViewHolder3 holder3 = null;
    ViewHolder4 holder4 = null;
	public ListenAdapter(Context context,
			List<? extends Map<String, ?>> groupData, int groupLayout, String[] groupFrom,
			int[] groupTo, List<? extends List<? extends Map<String, ?>>> childData, int childLayout,
			String[] childFrom, int[] childTo) {
		// The overrides below inflate fixed layouts, so groupLayout and childLayout only reach the
		// superclass.
		super(context, groupData, groupLayout, groupFrom,
				groupTo, childData, childLayout, childFrom,
				childTo);
		mContext = context;
		mGroupData = groupData;
		mChildData = childData;
		mGroupFrom = groupFrom;
		mGroupTo = groupTo;
		mChildFrom = childFrom;
		mChildTo = childTo;		// 子选项布局的ID
		
		recordInflater = LayoutInflater.from(context);
		wrongInflater = LayoutInflater.from(context);
		titleInflater = LayoutInflater.from(context);
		textInflater = LayoutInflater.from(context);
		// The settings file supplies the group 0 count, read only when that row is first created
		// with no recycled view.
		preferences = context.getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		
	}
	
	@Override
	public int getGroupCount() {
		return mGroupData.size();				// 总共组数
	}
	
//	 获取指定组中的指定子元素ID
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Groups 0 and 1 return the child position as the id, and every higher group returns -1;
		// for example (0, 3) gives 3 and (2, 3) gives -1.
		if(groupPosition > 1){	   
			return 	-1;
		}else{
			return childPosition;
		}
	}
	
	// 获取指定组中的指定子元素数据。
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Only groups above 1 carry child maps; for example (2, 0) returns
		// mChildData.get(2).get(0), while groups 0 and 1 return null.
		if(groupPosition > 1){
			return mChildData.get(groupPosition).get(childPosition);
		}else{
			return null;
		}
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// No recycled view: a row layout is chosen by position, with groups 2 and up sharing the
		// title layout.
		if(convertView == null ){				// 通过Tag唯一标识来检测convertView的重复使用
			switch(groupPosition){
		        case 0:
		        	holder1 = new ViewHolder1();
					convertView = recordInflater.inflate(R.layout.listen_record_item, null);
					holder1.tv_listen_record2 = (TextView) convertView.findViewById(R.id.tv_listen_record2);
					// Shows the stored int under "listen_record", or "0" when the key is absent; a
					// stored 5 shows "5".
					holder1.tv_listen_record2.setText(String.valueOf(preferences.getInt("listen_record", 0)));					
					convertView.setTag(holder1);
		        	break;				
		       
		        case 1:
		        	holder2 = new ViewHolder2();
					convertView = wrongInflater.inflate(R.layout.listen_wrong_item, null);
					holder2.tv_listen_first4 = (TextView) convertView.findViewById(R.id.tv_listen_first4);	
					// The "wrong" value is cast to String, so the group map must hold a String
					// there.
					holder2.tv_listen_first4.setText((String)mGroupData.get(groupPosition).get("wrong"));
					convertView.setTag(holder2);
					break;
				default :
					holder3 = new ViewHolder3();
					convertView = titleInflater.inflate(R.layout.listen_first, null);
					holder3.tv_listen_first = (TextView) convertView.findViewById(R.id.tv_listen_first);
					holder3.iv_listen_first = (ImageView) convertView.findViewById(R.id.iv_listen_first);
					// The arrow points down by default and up while the group is expanded.
					holder3.iv_listen_first.setImageResource(R.drawable.listen_arrow_down);
					if(isExpanded){
						holder3.iv_listen_first.setImageResource(R.drawable.listen_arrow_up);
					}
					convertView.setTag(holder3);
					bindView(convertView, mGroupData.get(groupPosition), mGroupFrom, mGroupTo);	
					break;
			}
		}else{
			// Recycled view: its tag is read as the holder, and a fresh view and holder are built
			// only when the tag is missing.
			switch(groupPosition){
		        case 0:		
		        	holder1 = (ViewHolder1) convertView.getTag();
		        	if(holder1 == null){
		        		holder1 = new ViewHolder1();
						convertView = recordInflater.inflate(R.layout.listen_record_item, null);
						holder1.tv_listen_record2 = (TextView) convertView.findViewById(R.id.tv_listen_record2);						
						// On this path group 0 takes its text from the map's "record" entry, not
						// from the settings file.
						holder1.tv_listen_record2.setText((String)mGroupData.get(groupPosition).get("record"));
						holder1Tag = true;
		        	}
		        	break;	     		        
			        
		        case 1:	
		        	holder2 = (ViewHolder2) convertView.getTag();
		        	if(holder2 == null){
		        		holder2 = new ViewHolder2();
						convertView = wrongInflater.inflate(R.layout.listen_wrong_item, null);
						holder2.tv_listen_first4 = (TextView) convertView.findViewById(R.id.tv_listen_first4);	
						holder2.tv_listen_first4.setText((String)mGroupData.get(groupPosition).get("wrong"));
						holder2Tag = true;
		        	}
					break;
		        default :	
		        	holder3 = (ViewHolder3) convertView.getTag();
		        	if(holder3 == null){
		        		holder3 = new ViewHolder3();
						convertView = titleInflater.inflate(R.layout.listen_first, null);
						holder3.tv_listen_first = (TextView) convertView.findViewById(R.id.tv_listen_first);
						holder3.iv_listen_first = (ImageView) convertView.findViewById(R.id.iv_listen_first);
						holder3.iv_listen_first.setImageResource(R.drawable.listen_arrow_down);
						if(isExpanded){
							holder3.iv_listen_first.setImageResource(R.drawable.listen_arrow_up);
						}
						bindView(convertView, mGroupData.get(groupPosition), mGroupFrom, mGroupTo);	
						holder3Tag = true;
		        	}
					break;
			}
		}
		// This final step always runs. It replaces whatever view was built above with a newly
		// inflated, untagged one, so a recycled view later returns null from getTag and takes the
		// rebuild path. The holder it writes into is never null here, because each branch above
		// assigns it.
		switch(groupPosition){
	        case 0:		
				convertView = recordInflater.inflate(R.layout.listen_record_item, null);
				holder1.tv_listen_record2 = (TextView) convertView.findViewById(R.id.tv_listen_record2);			
				// The returned group 0 row shows the map's "record" String; a map entry of "12"
				// displays "12".
				holder1.tv_listen_record2.setText((String)mGroupData.get(groupPosition).get("record"));
				break;			        
		        
	        case 1:		
				convertView = wrongInflater.inflate(R.layout.listen_wrong_item, null);
				holder2.tv_listen_first4 = (TextView) convertView.findViewById(R.id.tv_listen_first4);	
				holder2.tv_listen_first4.setText((String)mGroupData.get(groupPosition).get("wrong"));
				break;
			default :					
				convertView = titleInflater.inflate(R.layout.listen_first, null);
				holder3.tv_listen_first = (TextView) convertView.findViewById(R.id.tv_listen_first);
				holder3.iv_listen_first = (ImageView) convertView.findViewById(R.id.iv_listen_first);
				holder3.iv_listen_first.setImageResource(R.drawable.listen_arrow_down);
				if(isExpanded){
					holder3.iv_listen_first.setImageResource(R.drawable.listen_arrow_up);
				}
				bindView(convertView, mGroupData.get(groupPosition), mGroupFrom, mGroupTo);	
				holder3Tag = true;
				break;
		}
		return convertView;	
	}	
	
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Only groups above 1 build child rows; for groups 0 and 1 the given convertView is
		// returned unchanged.
		if(groupPosition > 1 ){
			if(convertView == null){				// 通过Tag唯一标识来检测convertView的重复使用
					holder4 = new ViewHolder4();
					convertView = textInflater.inflate(R.layout.listen_second, null);
					holder4.iv_listen_second = (ImageView) convertView.findViewById(R.id.iv_listen_second);
					holder4.tv_listen_second3 = (TextView) convertView.findViewById(R.id.tv_listen_second3);
					holder4.tv_listen_second5 = (TextView) convertView.findViewById(R.id.tv_listen_second5);
					String score_done = (String) mChildData.get(groupPosition).get(childPosition).get("score_done");
					String score_undo = (String) mChildData.get(groupPosition).get(childPosition).get("score_undo");
					// The icon shows only when both scores are equal strings: "8" and "8" show it,
					// "6" and "8" hide it. "score_done" must be present, since equals is called on
					// it.
					if(score_done.equals(score_undo)){ 
						holder4.iv_listen_second.setVisibility(View.VISIBLE);
					}else{
						holder4.iv_listen_second.setVisibility(View.INVISIBLE);
					}
					convertView.setTag(holder4);
					bindView(convertView, mChildData.get(groupPosition).get(childPosition), mChildFrom, mChildTo);
			}else{	
				holder4 = (ViewHolder4) convertView.getTag();
				if(holder4 == null){	
					holder4 = new ViewHolder4();	
					convertView = textInflater.inflate(R.layout.listen_second, null);
					holder4.iv_listen_second = (ImageView) convertView.findViewById(R.id.iv_listen_second);
					holder4.tv_listen_second3 = (TextView) convertView.findViewById(R.id.tv_listen_second3);
					holder4.tv_listen_second5 = (TextView) convertView.findViewById(R.id.tv_listen_second5);
					String score_done = (String) mChildData.get(groupPosition).get(childPosition).get("score_done");
					String score_undo = (String) mChildData.get(groupPosition).get(childPosition).get("score_undo");
					if(score_done.equals(score_undo)){ 
						holder4.iv_listen_second.setVisibility(View.VISIBLE);
					}else{
						holder4.iv_listen_second.setVisibility(View.INVISIBLE);
					}
					bindView(convertView, mChildData.get(groupPosition).get(childPosition), mChildFrom, mChildTo);
					holder4Tag = true;
				}
			}
					// As in getGroupView, a new untagged child view is always inflated and filled
					// here, replacing the one produced above.
					convertView = textInflater.inflate(R.layout.listen_second, null);
					holder4.iv_listen_second = (ImageView) convertView.findViewById(R.id.iv_listen_second);
					holder4.tv_listen_second3 = (TextView) convertView.findViewById(R.id.tv_listen_second3);
					holder4.tv_listen_second5 = (TextView) convertView.findViewById(R.id.tv_listen_second5);
					String score_done = (String) mChildData.get(groupPosition).get(childPosition).get("score_done");
					String score_undo = (String) mChildData.get(groupPosition).get(childPosition).get("score_undo");
					if(score_done.equals(score_undo)){ 
						holder4.iv_listen_second.setVisibility(View.VISIBLE);
					}else{
						holder4.iv_listen_second.setVisibility(View.INVISIBLE);
					}
					bindView(convertView, mChildData.get(groupPosition).get(childPosition), mChildFrom, mChildTo);
					holder4Tag = true;
	
	}
			return convertView;
	}
	
	// 将数据绑定到UI中
	private void bindView(View view, Map<String, ?> data, String[] from,
			int[] to) {
		
		// from[i] is paired with to[i], so from must be at least as long as to. Ids with no
		// matching TextView are skipped, and each mapped value must be a String.
		final int len = to.length;
		for (int i = 0; i < len; i++) {
			TextView v = (TextView)view.findViewById(to[i]);
			if (v != null) {
				v.setText((String)data.get(from[i]));			// data.get(from[i])是每个（选项）具体的数据
			}
		}	
		
	}
	
	
	/**
	 * Holders only cache view lookups for a row; its text is written either directly or through
	 * bindView.
	 */
	class ViewHolder1 {
		public TextView tv_listen_record2;	
	}
	
	class ViewHolder2 {
		public TextView tv_listen_first4;
	}
	
	class ViewHolder3 {
		public TextView tv_listen_first;
		public ImageView iv_listen_first;
	}
	
	class ViewHolder4 {
		public ImageView iv_listen_second;
		public TextView tv_listen_second3;
		public TextView tv_listen_second5;
		
	}

	/**
	 * Expand and collapse do no extra work; the arrow direction comes from isExpanded in
	 * getGroupView.
	 */
	@Override
	public void onGroupCollapsed(int groupPosition) {
	}
	@Override
	public void onGroupExpanded(int groupPosition) {
	}
	
}
