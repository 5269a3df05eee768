/*
 * Wires up a HomeFragment's views. It assigns eight fields from the root view and installs click
 * listeners that call loaction on the location text and search on the search icon. unbind nulls
 * those eight fields.
 */
package com.belvatia.ui.fragment;

import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belvatia.activity.R;
import com.belvatia.view.StrokeTextView;

public class HomeFragment$$ViewBinder<T extends com.belvatia.ui.fragment.HomeFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_location, "field 'locationTv' and method 'loaction'");
    target.locationTv = finder.castView(view, R.id.tv_location, "field 'locationTv'");
    // DebouncingOnClickListener ignores a click that arrives right after one it has just handled,
    // so a double tap calls loaction once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.loaction();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_parentnews, "field 'parentnewsTv'");
    target.parentnewsTv = finder.castView(view, R.id.tv_parentnews, "field 'parentnewsTv'");
    view = finder.findRequiredView(source, R.id.tv_recommend, "field 'recommendTv'");
    target.recommendTv = finder.castView(view, R.id.tv_recommend, "field 'recommendTv'");
    view = finder.findRequiredView(source, R.id.vp_home, "field 'homeVp'");
    target.homeVp = finder.castView(view, R.id.vp_home, "field 'homeVp'");
    // The two indicators are plain Views, so they are assigned without a cast.
    view = finder.findRequiredView(source, R.id.view_indicator_note, "field 'viewIndicatorNote'");
    target.viewIndicatorNote = view;
    view = finder.findRequiredView(source, R.id.view_indicator_news, "field 'viewIndicatorNews'");
    target.viewIndicatorNews = view;
    view = finder.findRequiredView(source, R.id.ll_note, "field 'llNote'");
    target.llNote = finder.castView(view, R.id.ll_note, "field 'llNote'");
    view = finder.findRequiredView(source, R.id.ll_news, "field 'llNews'");
    target.llNews = finder.castView(view, R.id.ll_news, "field 'llNews'");
    // The search icon has no field, only a click listener, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.iv_search, "method 'search'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.search();
      }
    });
  }

  /**
   * Runs when the fragment's view is destroyed. HomeFragment's location callback checks locationTv
   * for null because these fields can be cleared before it arrives.
   */
  @Override public void unbind(T target) {
    target.locationTv = null;
    target.parentnewsTv = null;
    target.recommendTv = null;
    target.homeVp = null;
    target.viewIndicatorNote = null;
    target.viewIndicatorNews = null;
    target.llNote = null;
    target.llNews = null;
  }
}
