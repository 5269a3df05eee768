/*
 * Adapts the activity's list of information items to rows showing a title and content. It keeps a
 * reference to the caller's list rather than a copy, so getCount and getItem reflect that list's
 * current contents. getView inflates item_for_information when no row is given for reuse, and
 * otherwise takes the ViewHolder stored in the row's tag.
 */
package com.belvatia.ParentsCircle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvatia.VolleyResponseModel.GetInformationInSelectionReponse;
import com.belvatia.activity.R;

import java.util.ArrayList;

public class InformationInSelectionAdapter extends BaseAdapter
{
	private Context informationcontext = null;
	private ArrayList<GetInformationInSelectionReponse.InformationData> InformationInSelectionList = null;

	public InformationInSelectionAdapter(Context MessagesContext, ArrayList<GetInformationInSelectionReponse.InformationData> informationInSelectionList) {
		this.informationcontext = MessagesContext;
		this.InformationInSelectionList = informationInSelectionList;
	}

	@Override
	public int getCount()
	{
		return InformationInSelectionList.size();
	}

	@Override
	public GetInformationInSelectionReponse.InformationData getItem(int position) {
		return InformationInSelectionList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so ids shift whenever rows are added or cleared.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		GetInformationInSelectionReponse.InformationData informationContent = getItem(position);
		// A holder is made on every call and replaced by the tagged one when a row is reused.
		ViewHolder holderinInformation = new ViewHolder();
		if (convertView == null)
		{
			convertView = LayoutInflater.from(informationcontext).inflate(R.layout.item_for_information, null);
			holderinInformation.tvTitleInformation = (TextView) convertView.findViewById(R.id.tv_titile_in_information_page);
			holderinInformation.tvContentInformation = (TextView) convertView.findViewById(R.id.tv_content_in_information_page);
			// Storing the holder in the tag lets a reused row skip findViewById.
			convertView.setTag(holderinInformation);
		}
		else
		{
		   try
		   {
			   holderinInformation = (ViewHolder) convertView.getTag();
			   if(holderinInformation == null)
			   {
				   holderinInformation = new ViewHolder();
				   convertView = LayoutInflater.from(informationcontext).inflate(R.layout.item_for_information, null);
			   }
		   } catch(Exception e)
		   {
			   holderinInformation = new ViewHolder();
			   convertView = LayoutInflater.from(informationcontext).inflate(R.layout.item_for_information, null);
		   }

		}

		holderinInformation.tvContentInformation.setText(informationContent.content);
		holderinInformation.tvTitleInformation.setText(informationContent.title);
		return convertView;
	}

	/**
	 * Caches a row's two text views between getView calls.
	 */
	private class ViewHolder
	{
		public TextView tvTitleInformation;
		public TextView tvContentInformation;
	}
}
