/*
 * Builds grid cells for choosing textbooks: each cell shows a cover image, subject followed
 * directly by edition, grade, and a checkbox mirroring the book's isSelected flag. Tapping the
 * cover toggles the selection and reports it to the static listener on TextBookAddBooksActivity.
 * That listener must be assigned before any tap and also supplies the current selected count.
 * setData swaps in the list that getCount and getItem read.
 */
package com.belvatia.ui.activity.textbook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.belvatia.activity.R;
import com.belvatia.http.ImageLoaderManager;
import com.belvatia.model.litepal.TextBookItemBean;
import com.belvatia.ui.activity.textbook.TextBookAddBooksActivity;
import com.belvatia.view.customgridview.BaseAdapter;

import java.util.List;

public class TextBookGridViewAdapter extends BaseAdapter {
	public List<TextBookItemBean> list;
	public View itemView;
	Context context;

	public TextBookGridViewAdapter(Context context) {
		this.context = context;
	}
	
	public void setData(List<TextBookItemBean> list){
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list ==null?0:list.size();
	}

	public TextBookItemBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public View getView(int position) {
		// Every call inflates a new cell without reusing earlier ones, and itemView is left
		// pointing at the most recently built cell.
		itemView = LayoutInflater.from(context).inflate(R.layout.view_item_text_book_select, null);
		NetworkImageView coverNiv = (NetworkImageView) itemView.findViewById(R.id.niv_book_cover);
		final TextView subjectAndTypeTv = (TextView) itemView.findViewById(R.id.tv_book_subject_and_type);
		final TextView gradeTv = (TextView) itemView.findViewById(R.id.tv_book_grade);
		final CheckBox selectedCb = (CheckBox) itemView.findViewById(R.id.cb_selected);
		final TextBookItemBean textbookItemBean = getItem(position);
		coverNiv.setImageUrl(textbookItemBean.getCover_img(), ImageLoaderManager.getInstance().getImageLoader());
		subjectAndTypeTv.setText(textbookItemBean.getSubject() +textbookItemBean.getEdition());
		gradeTv.setText(textbookItemBean.getGrade());
		coverNiv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// At most 5 books may be selected; deselecting is always allowed
				if(textbookItemBean.isSelected || TextBookAddBooksActivity.onBookSelectedListener.getSelectedCount()<5){
					// The bean's flag decides the direction, not the checkbox. With 5 books
					// chosen, a tap on an unselected cover does nothing, while a tap on a selected
					// one unchecks it and reports false.
					boolean isSelected;
					if(textbookItemBean.isSelected){
						selectedCb.setChecked(false);
						isSelected = false;
					}else {
						selectedCb.setChecked(true);
						isSelected = true;
					}
					textbookItemBean.isSelected = isSelected;
					TextBookAddBooksActivity.onBookSelectedListener.onSelected(isSelected, textbookItemBean);
				}
			}
		});
		// The checkbox is set from the bean, so a rebuilt cell shows the stored selection.
		if (textbookItemBean.isSelected) {
			selectedCb.setChecked(true);
		} else {
			selectedCb.setChecked(false);
		}

		return itemView;
	}

	/**
	 * getSelectedCount is read before each selecting tap to enforce the limit; onSelected follows
	 * every toggle that passes that check.
	 */
	public interface OnBookSelectedListener{
		void onSelected(boolean isSelected,TextBookItemBean textbookItemBean);

		int getSelectedCount();
	}
}
