/*
 * Pages through a textbook one TextBookDetailItemFragment per page, passing the page, the image
 * and audio roots and the type flag into each fragment's arguments. getItem records each fragment
 * it creates under its position and destroyItem drops it. As a result, getFragment returns the
 * fragment currently held for a page, or null once it has been removed or was never created.
 */
package com.belvatia.ui.activity.textbook.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.belvatia.model.TextBookBean;
import com.belvatia.ui.activity.textbook.item.TextBookDetailItemFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TextBookDetailAdapter extends FragmentStatePagerAdapter {

	Map<Integer, TextBookDetailItemFragment> map = new HashMap<>();

	List<TextBookBean.Page> list;
	String imgPathRoot;
	String mp3PathRoot;
	FragmentManager fm;
	int type;
	public TextBookDetailAdapter(FragmentManager fm, List<TextBookBean.Page> list, String imgPathRoot, String mp3PathRoot, int type) {
		super(fm);
		this.fm = fm;
		this.type = type;
		this.list = list;
		this.imgPathRoot = imgPathRoot;
		this.mp3PathRoot = mp3PathRoot;
	}

	@Override
	public int getCount() {
		return list ==null?0:list.size();
	}

	@Override
	public Fragment getItem(int position) {
		// Every call builds a new fragment, and a later call for the same position overwrites the
		// map entry.
		TextBookDetailItemFragment fragment = TextBookDetailItemFragment.newInstance(position, list.get(position), imgPathRoot, mp3PathRoot, type);
		map.put(position, fragment);
		return fragment;
	}

	public TextBookDetailItemFragment getFragment(int position){
		return map.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
		map.remove(position);
	}
}
