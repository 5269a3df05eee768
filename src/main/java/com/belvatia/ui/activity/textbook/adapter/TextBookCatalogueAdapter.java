/*
 * Feeds a sticky-header list of textbook lessons: each row shows a lesson's class_name and each
 * header shows its unit_name. Header ids come from unit_num, so consecutive lessons sharing a unit
 * fall under one header. The constructor runs init once to work out where each unit run starts and
 * what its title is. The SectionIndexer methods then answer from those two arrays, mapping between
 * unit sections and list positions. The arrays reflect the list as it was at construction.
 */
package com.belvatia.ui.activity.textbook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belvatia.activity.R;
import com.belvatia.model.TextBookBean;
import com.belvatia.utils.ListUtils;
import com.belvatia.view.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

public class TextBookCatalogueAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer{

	List<TextBookBean.Lesson> lessonList;
	Context mContext;
	LayoutInflater mInflater;

	public TextBookCatalogueAdapter(Context context, List<TextBookBean.Lesson> list) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.lessonList = list;
		init();
	}

	// Collects the first position of each unit as a section
	private void init() {
		if (!ListUtils.isEmpty(lessonList)) {
			List<Integer> sectionIndexList = new ArrayList<>();
			int lessonNum = lessonList.get(0).unit_num;
			sectionIndexList.add(0);
			// A new section starts wherever unit_num differs from the previous lesson; position 0
			// is added up front, and the first pass never repeats it because lesson 0 matches
			// lessonNum. For example, unit_nums 1,1,2,2,2,3 give starts 0,2,5, while a unit that
			// reappears later, as in 1,2,1, opens a fresh section each time (0,1,2).
			for (int i = 0; i < lessonList.size(); i++) {
				if (lessonList.get(i).unit_num != lessonNum) {
					int nextLessonNum = lessonList.get(i).unit_num;
					lessonNum = nextLessonNum;
					sectionIndexList.add(i);
				}
			}
			sectionIndices = new int[sectionIndexList.size()];
			sectionTitle = new String[sectionIndexList.size()];
			for (int i = 0; i < sectionIndexList.size(); i++) {
				sectionIndices[i] = sectionIndexList.get(i);
				sectionTitle[i] = lessonList.get(sectionIndexList.get(i)).unit_name;
			}
		}
	}

	@Override
	public int getCount() {
		return lessonList ==null?0:lessonList.size();
	}

	@Override
	public TextBookBean.Lesson getItem(int position) {
		return lessonList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A row is inflated and its holder stored as the tag only when convertView is null; a
		// recycled row reuses the holder bound earlier.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.view_item_text_book_lesson, parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.lessonNameTv.setText(getItem(position).class_name);
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder headerViewHolder;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.view_item_text_book_unit, parent, false);
			headerViewHolder = new HeaderViewHolder(convertView);
			convertView.setTag(headerViewHolder);
		}else{
			headerViewHolder = (HeaderViewHolder) convertView.getTag();
		}
		headerViewHolder.unitNameTv.setText(getItem(position).unit_name);
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Lessons with the same unit_num share a header id, which is what groups them under one
		// header.
		return lessonList.get(position).unit_num;
	}

	class HeaderViewHolder{
		@Bind(R.id.tv_lesson_name) TextView unitNameTv;

		public HeaderViewHolder(View convertView) {
			ButterKnife.bind(this,convertView);
		}
	}

	class ViewHolder{
		@Bind(R.id.tv_lesson_name) TextView lessonNameTv;
		public ViewHolder(View convertView) {
			ButterKnife.bind(this, convertView);
		}
	}

	private int[] sectionIndices;
	private String[] sectionTitle;

	@Override
	public Object[] getSections() {
		return sectionTitle;
	}

	@Override
	public int getPositionForSection(int section) {
		// Out-of-range sections are clamped to the nearest valid one; with starts 0,2,5, section 7
		// maps to position 5 and section -1 to position 0.
		if (sectionIndices.length == 0){
			return 0;
		}
		if (section >= sectionIndices.length){
			section = sectionIndices.length - 1;
		}else if (section < 0){
			section = 0;
		}
		return sectionIndices[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the last section whose start is at or below position. With starts 0,2,5,
		// position 3 stops at start 5 and returns 1, while position 6 passes every start and
		// returns 2.
		for (int i = 0; i < sectionIndices.length; i++) {
			if (position < sectionIndices[i]) {
				return i - 1;
			}
		}
		return sectionIndices.length - 1;
	}

}
