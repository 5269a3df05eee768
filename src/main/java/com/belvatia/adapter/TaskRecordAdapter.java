/*
 * Shows a list of task records, each row with the task name, a signed coin change, the time and
 * the coin total. getView reads the record for the row and fills the row's four text views. When
 * the list hands back a recycled view, it reuses the holder stored in that view's tag.
 */
package com.belvatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvatia.activity.R;
import com.belvatia.bean.TaskRecordItem;

import java.util.ArrayList;

public class TaskRecordAdapter extends BaseAdapter{
	private Context context = null;
	private LayoutInflater taskRecordInflater = null;
	private ArrayList<TaskRecordItem> taskArr = null;
	/**
	 * Holds only the record of the row currently being bound; each getView call overwrites it.
	 */
	private TaskRecordItem recordObj = null;
	
	public TaskRecordAdapter(Context context,ArrayList<TaskRecordItem> aArrTemp){
		this.context = context;
		taskArr = aArrTemp;
	}

	@Override
	public int getCount() {
		return taskArr.size();
	}

	@Override
	public Object getItem(int position) {
		return taskArr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// On a recycled view this new holder is dropped and replaced by the one in the tag.
		ViewHolder holderTemp=new ViewHolder();
		recordObj = (TaskRecordItem) getItem(position);
		//如果是第一次加载的时候：
		if(convertView==null){
			taskRecordInflater = LayoutInflater.from(context);
			convertView = taskRecordInflater.inflate(R.layout.task_record_item, null);
			
			holderTemp.task_name = (TextView) convertView.findViewById(R.id.task_name);
			holderTemp.coin_increase = (TextView) convertView.findViewById(R.id.coin_increase);
			holderTemp.task_time = (TextView) convertView.findViewById(R.id.task_time);
			holderTemp.coin_num = (TextView) convertView.findViewById(R.id.coin_num);
			
			convertView.setTag(holderTemp);
		}else{
			holderTemp = (ViewHolder) convertView.getTag();
		}
		
		holderTemp.task_name.setText(recordObj.task_name);
		// Only values above zero get a plus. Zero and negatives take the minus branch with the
		// absolute value, so -5 shows as -5金币 and 0 as -0金币.
		if(recordObj.coin_increase > 0){
			holderTemp.coin_increase.setText("+" + recordObj.coin_increase + "金币");
		}else{
			holderTemp.coin_increase.setText("-" + Math.abs(recordObj.coin_increase) + "金币");
		}
		
		holderTemp.task_time.setText(recordObj.task_time);
		holderTemp.coin_num.setText("金币总额：" + recordObj.coin_num);
		
		return convertView;
	}

	private class ViewHolder{
		TextView task_name;
		TextView coin_increase;
		TextView task_time;
		TextView coin_num;
	}
}
