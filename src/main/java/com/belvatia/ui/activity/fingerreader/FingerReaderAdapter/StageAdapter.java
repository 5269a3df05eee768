/*
 * Supplies one page fragment per textbook page to a view pager, each built from the page, the
 * image root path and the book id. Fragments created by the pager are kept in a sparse array keyed
 * by position, so callers can reach the live fragment for a page through getFragment. Entries are
 * removed when the pager destroys that item.
 */
package com.belvatia.ui.activity.fingerreader.FingerReaderAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.belvatia.model.TextBookBean;
import com.belvatia.ui.activity.fingerreader.fragment.StageFragment;

import java.util.List;

public class StageAdapter extends FragmentStatePagerAdapter {

    List<TextBookBean.Page> list;

    String imgPathRoot;

    /**
     * Holds only fragments that getItem created and destroyItem has not yet removed; getFragment
     * returns null for any other position.
     */
    SparseArray<StageFragment> map;

    int bookId;

    public StageAdapter(FragmentManager fm, List<TextBookBean.Page> list, String imgPathRoot, int bookId) {
        super(fm);
        this.list = list;
        this.imgPathRoot = imgPathRoot;
        this.map = new SparseArray<>();
        this.bookId = bookId;
    }

    @Override
    public Fragment getItem(int position) {
        StageFragment fragment= StageFragment.newInstance(this.list.get(position), imgPathRoot, bookId);
        map.put(position, fragment);
        return fragment;
    }

    public StageFragment getFragment(int position){
        return map.get(position);
    }

    public TextBookBean.Page getPage(int position){
        // A negative position yields null instead of reaching the list; other positions go
        // straight to list.get.
        return position>=0? list.get(position):null;
    }

    @Override
    public int getCount() {
        // A null page list is treated as zero pages.
        return list==null?0:list.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Dropping the entry after destruction keeps getFragment from handing out a fragment the
        // pager has already torn down.
        map.remove(position);
    }
}
