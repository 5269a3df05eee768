/*
 * Binds a list of TextBookInfo rows to list-item views, showing a unit heading for rows whose
 * lable is "unit" and a lesson name for every other row. getView inflates text_book_item when no
 * usable recycled view is given and caches its child views in a ViewHolder stored as the view's
 * tag. Recycled views are rebound through that tag, so every call resets the visibility of each
 * part it touches. An extra view is shown only on the final row.
 */
package com.belvatia.textbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvatia.activity.R;

import java.util.ArrayList;

public class TextBookAdapter extends BaseAdapter
{
	private Context textbookContext = null;
	private ArrayList<TextBookInfo> myTextBookList = null;
	

	/**
	 * Caches the four child views of text_book_item so rebinding a recycled row skips the
	 * findViewById lookups.
	 */
	private class ViewHolder
	{
		private RelativeLayout textRelativeLayout;
		private TextView unitTextView;
		private TextView textTextView;
		private TextView rightTextView;
	}
	

	public TextBookAdapter(Context context, ArrayList<TextBookInfo> TextBookList)
	{
		textbookContext = context;
		myTextBookList = TextBookList;
	}
	

	@Override
	public int getCount()
	{
		return myTextBookList.size();
	}
	

	@Override
	public TextBookInfo getItem(int position)
	{
		return myTextBookList.get(position);
	}
	

	@Override
	public long getItemId(int position)
	{
		// The list position doubles as the id, so an id follows its row only while the list keeps
		// its order.
		return position;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		TextBookInfo myContent = getItem(position);
		if(myContent != null)
			{
				if(convertView == null)
					{
						holder = new ViewHolder();
						convertView = LayoutInflater.from(textbookContext).inflate(R.layout.text_book_item, null);

						holder.textRelativeLayout = (RelativeLayout)convertView.findViewById(R.id.rl_text_book_item_text);
						holder.unitTextView = (TextView)convertView.findViewById(R.id.tv_text_book_item_unit);
						holder.textTextView = (TextView)convertView.findViewById(R.id.tv_text_book_item_text);
						holder.rightTextView = (TextView)convertView.findViewById(R.id.tv_text_book_item_right);

						// The tag is how a recycled view hands its holder back on the next call.
						convertView.setTag(holder);
					}
				else
					{
						// A recycled view whose tag is missing, or is not a ViewHolder so the cast
						// throws, is replaced by a freshly inflated row rather than rebound.
						try
							{
								holder = (ViewHolder)convertView.getTag();
								if(holder == null)
									{
										holder = new ViewHolder();
										convertView = LayoutInflater.from(textbookContext).inflate(R.layout.text_book_item, null);

										holder.textRelativeLayout = (RelativeLayout)convertView.findViewById(R.id.rl_text_book_item_text);
										holder.unitTextView = (TextView)convertView.findViewById(R.id.tv_text_book_item_unit);
										holder.textTextView = (TextView)convertView.findViewById(R.id.tv_text_book_item_text);
										holder.rightTextView = (TextView)convertView.findViewById(R.id.tv_text_book_item_right);

										convertView.setTag(holder);
									}
							}
						catch (Exception e)
							{
								holder = new ViewHolder();
								convertView = LayoutInflater.from(textbookContext).inflate(R.layout.text_book_item, null);

								holder.textRelativeLayout = (RelativeLayout)convertView.findViewById(R.id.rl_text_book_item_text);
								holder.unitTextView = (TextView)convertView.findViewById(R.id.tv_text_book_item_unit);
								holder.textTextView = (TextView)convertView.findViewById(R.id.tv_text_book_item_text);
								holder.rightTextView = (TextView)convertView.findViewById(R.id.tv_text_book_item_right);

								convertView.setTag(holder);
							}
					}

				// 设置数据
				if(myContent.lable.equals("unit"))
					{
						// Rows whose lable is "unit" act as section headings: only the unit name
						// shows and the lesson layout is hidden.
						holder.unitTextView.setVisibility(View.VISIBLE);
						holder.textRelativeLayout.setVisibility(View.GONE);
						holder.unitTextView.setText(myContent.unit_name);
					}
				else
					{
						// Both branches set both visibilities because the view may be reused from
						// a row of the other kind.
						holder.unitTextView.setVisibility(View.GONE);
						holder.textRelativeLayout.setVisibility(View.VISIBLE);

						holder.textTextView.setText(myContent.class_name);
					}

				// rightTextView appears only when position is the last index; it is hidden
				// explicitly otherwise, since a recycled view may have been the last row before.
				if(position == myTextBookList.size() - 1)
					{
						holder.rightTextView.setVisibility(View.VISIBLE);
					}
				else
					{
						holder.rightTextView.setVisibility(View.GONE);
					}
			}

		return convertView;
	}
}
