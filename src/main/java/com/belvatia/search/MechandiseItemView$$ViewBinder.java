/*
 * Wires each view field of MechandiseItemView to its node in the inflated layout and routes taps
 * on the four card containers to the view's click methods. bind looks up every id under source,
 * casts it to the field's type and stores it on the target; unbind clears the same fields.
 * bulidView calls ButterKnife.bind right after inflation, so every field is set before bindData,
 * SetItemVisibility or SetItemData touches it.
 */
package com.belvatia.search;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belvatia.activity.R;

public class MechandiseItemView$$ViewBinder<T extends com.belvatia.search.MechandiseItemView> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root returned by inflate, and every lookup searches below it; all 26 fields and
   * four click handlers are in place before this returns.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, naming the quoted field, when the id is absent from source, so the
    // layout must contain every id here or building the view fails.
    view = finder.findRequiredView(source, R.id.left_baoyou, "field 'LeftBaoyou'");
    // castView checks that the found view matches the field's declared type and reports the same
    // quoted field when it does not.
    target.LeftBaoyou = finder.castView(view, R.id.left_baoyou, "field 'LeftBaoyou'");
    view = finder.findRequiredView(source, R.id.right_baoyou, "field 'RightBaoyou'");
    target.RightBaoyou = finder.castView(view, R.id.right_baoyou, "field 'RightBaoyou'");
    view = finder.findRequiredView(source, R.id.left_down_baoyou, "field 'LeftDownBaoyou'");
    target.LeftDownBaoyou = finder.castView(view, R.id.left_down_baoyou, "field 'LeftDownBaoyou'");
    view = finder.findRequiredView(source, R.id.right_down_baoyou, "field 'RightDownBaoyou'");
    target.RightDownBaoyou = finder.castView(view, R.id.right_down_baoyou, "field 'RightDownBaoyou'");
    view = finder.findRequiredView(source, R.id.ll_up, "field 'LayoutUp'");
    target.LayoutUp = finder.castView(view, R.id.ll_up, "field 'LayoutUp'");
    view = finder.findRequiredView(source, R.id.ll_down, "field 'LayoutDown'");
    target.LayoutDown = finder.castView(view, R.id.ll_down, "field 'LayoutDown'");
    // The description names both a field and a method because this one container is stored as
    // LeftLayout and also triggers LeftClick.
    view = finder.findRequiredView(source, R.id.rl_left, "field 'LeftLayout' and method 'LeftClick'");
    target.LeftLayout = finder.castView(view, R.id.rl_left, "field 'LeftLayout'");
    // The listener goes on the same view stored in LeftLayout, so when SetItemVisibility hides
    // that field its taps stop arriving too.
    view.setOnClickListener(new DebouncingOnClickListener() {
      // DebouncingOnClickListener drops a click that arrives before its posted reset runs, so a
      // quick double tap starts WebViewActivity once.
      @Override public void doClick(
        View p0
      ) {
        // target is final so this inner class can capture it; LeftClick reads list index 0,
        // matching this top-left slot.
        target.LeftClick();
      }
    });
    // The top-right container is both the RightLayout field and the RightClick trigger, which
    // reads index 1.
    view = finder.findRequiredView(source, R.id.rl_right, "field 'RightLayout' and method 'RightClick'");
    target.RightLayout = finder.castView(view, R.id.rl_right, "field 'RightLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.RightClick();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_left_pic, "field 'LeftImage'");
    target.LeftImage = finder.castView(view, R.id.iv_left_pic, "field 'LeftImage'");
    view = finder.findRequiredView(source, R.id.iv_right_pic, "field 'RightImage'");
    target.RightImage = finder.castView(view, R.id.iv_right_pic, "field 'RightImage'");
    view = finder.findRequiredView(source, R.id.tv_left_title, "field 'TitleLeft'");
    target.TitleLeft = finder.castView(view, R.id.tv_left_title, "field 'TitleLeft'");
    view = finder.findRequiredView(source, R.id.tv_right_title, "field 'TitleRight'");
    target.TitleRight = finder.castView(view, R.id.tv_right_title, "field 'TitleRight'");
    view = finder.findRequiredView(source, R.id.tv_left_current_price, "field 'LeftCurrentPrice'");
    target.LeftCurrentPrice = finder.castView(view, R.id.tv_left_current_price, "field 'LeftCurrentPrice'");
    view = finder.findRequiredView(source, R.id.tv_right_current_price, "field 'RightCurrentPrice'");
    target.RightCurrentPrice = finder.castView(view, R.id.tv_right_current_price, "field 'RightCurrentPrice'");
    view = finder.findRequiredView(source, R.id.tv_left_old_price, "field 'LeftOldPrice'");
    target.LeftOldPrice = finder.castView(view, R.id.tv_left_old_price, "field 'LeftOldPrice'");
    view = finder.findRequiredView(source, R.id.tv_right_old_price, "field 'RightOldPrice'");
    target.RightOldPrice = finder.castView(view, R.id.tv_right_old_price, "field 'RightOldPrice'");
    // The lower-left container calls LeftDownClick, which reads index 2; it is only shown once the
    // list holds three or more items.
    view = finder.findRequiredView(source, R.id.rl_left_down, "field 'LeftDownLayout' and method 'LeftDownClick'");
    target.LeftDownLayout = finder.castView(view, R.id.rl_left_down, "field 'LeftDownLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.LeftDownClick();
      }
    });
    // The lower-right container calls RightDownClick, which reads index 3; it is visible only for
    // exactly four items.
    view = finder.findRequiredView(source, R.id.rl_right_down, "field 'RightDownLayout' and method 'RightDownClick'");
    target.RightDownLayout = finder.castView(view, R.id.rl_right_down, "field 'RightDownLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.RightDownClick();
      }
    });
    // The lower-row image, title and price lookups take no listeners; SetItemData writes to them
    // only for lists of three or four items.
    view = finder.findRequiredView(source, R.id.iv_left_down_pic, "field 'LeftDownImage'");
    target.LeftDownImage = finder.castView(view, R.id.iv_left_down_pic, "field 'LeftDownImage'");
    view = finder.findRequiredView(source, R.id.iv_right_down_pic, "field 'RightDownImage'");
    target.RightDownImage = finder.castView(view, R.id.iv_right_down_pic, "field 'RightDownImage'");
    view = finder.findRequiredView(source, R.id.tv_left_down_title, "field 'TitleLeftDown'");
    target.TitleLeftDown = finder.castView(view, R.id.tv_left_down_title, "field 'TitleLeftDown'");
    view = finder.findRequiredView(source, R.id.tv_right_down_title, "field 'TitleRightDown'");
    target.TitleRightDown = finder.castView(view, R.id.tv_right_down_title, "field 'TitleRightDown'");
    view = finder.findRequiredView(source, R.id.tv_left_down_current_price, "field 'LeftDownCurrentPrice'");
    target.LeftDownCurrentPrice = finder.castView(view, R.id.tv_left_down_current_price, "field 'LeftDownCurrentPrice'");
    view = finder.findRequiredView(source, R.id.tv_right_down_current_price, "field 'RightDownCurrentPrice'");
    target.RightDownCurrentPrice = finder.castView(view, R.id.tv_right_down_current_price, "field 'RightDownCurrentPrice'");
    view = finder.findRequiredView(source, R.id.tv_left_down_old_price, "field 'LeftDownOldPrice'");
    target.LeftDownOldPrice = finder.castView(view, R.id.tv_left_down_old_price, "field 'LeftDownOldPrice'");
    view = finder.findRequiredView(source, R.id.tv_right_down_old_price, "field 'RightDownOldPrice'");
    target.RightDownOldPrice = finder.castView(view, R.id.tv_right_down_old_price, "field 'RightDownOldPrice'");
  }

  /**
   * Nulls the 26 fields that bind assigned so the target no longer refers to the inflated views;
   * the listeners set on the containers stay attached.
   */
  @Override public void unbind(T target) {
    target.LeftBaoyou = null;
    target.RightBaoyou = null;
    target.LeftDownBaoyou = null;
    target.RightDownBaoyou = null;
    target.LayoutUp = null;
    target.LayoutDown = null;
    target.LeftLayout = null;
    target.RightLayout = null;
    target.LeftImage = null;
    target.RightImage = null;
    target.TitleLeft = null;
    target.TitleRight = null;
    target.LeftCurrentPrice = null;
    target.RightCurrentPrice = null;
    target.LeftOldPrice = null;
    target.RightOldPrice = null;
    target.LeftDownLayout = null;
    target.RightDownLayout = null;
    target.LeftDownImage = null;
    target.RightDownImage = null;
    target.TitleLeftDown = null;
    target.TitleRightDown = null;
    target.LeftDownCurrentPrice = null;
    target.RightDownCurrentPrice = null;
    target.LeftDownOldPrice = null;
    target.RightDownOldPrice = null;
  }
}
