/*
 * Copies the views of SetParentInfoActivity's layout into the activity's fields and connects five
 * of them to its click handlers. bind handles each view in turn: it finds the required view by id
 * and casts it into the target field. For the clickable rows it then attaches a debounced listener
 * that calls the matching activity method. unbind clears all eight fields again, so it pairs with
 * a preceding bind.
 */
package com.belvatia.ui.activity.children;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belvatia.activity.R;
import com.belvatia.view.InformationItemView;
import com.belvatia.widget.CircularImage;

public class SetParentInfoActivity$$ViewBinder<T extends com.belvatia.ui.activity.children.SetParentInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is not found in the source, and the quoted text names
    // the field and method in that error.
    view = finder.findRequiredView(source, R.id.rl_set_parent_info_headimg, "field 'rlHeadimg' and method 'onParentHeadImgClice'");
    target.rlHeadimg = finder.castView(view, R.id.rl_set_parent_info_headimg, "field 'rlHeadimg'");
    // DebouncingOnClickListener drops taps that arrive before the first one has been handled, so a
    // quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onParentHeadImgClice();
      }
    });
    view = finder.findRequiredView(source, R.id.iiv_set_parent_info_name, "field 'iivName' and method 'onParentNameClice'");
    target.iivName = finder.castView(view, R.id.iiv_set_parent_info_name, "field 'iivName'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onParentNameClice();
      }
    });
    view = finder.findRequiredView(source, R.id.iiv_set_parent_info_gender, "field 'iivGender' and method 'onParentGenderClice'");
    target.iivGender = finder.castView(view, R.id.iiv_set_parent_info_gender, "field 'iivGender'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onParentGenderClice();
      }
    });
    view = finder.findRequiredView(source, R.id.iiv_set_parent_info_location, "field 'iivLocation' and method 'onParentLocationClice'");
    target.iivLocation = finder.castView(view, R.id.iiv_set_parent_info_location, "field 'iivLocation'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onParentLocationClice();
      }
    });
    // Phone and ID rows only get fields here; the activity attaches the phone row's click itself
    // in onCreate, and only for third-party logins.
    view = finder.findRequiredView(source, R.id.iiv_set_parent_info_phone, "field 'iivPhoneNum'");
    target.iivPhoneNum = finder.castView(view, R.id.iiv_set_parent_info_phone, "field 'iivPhoneNum'");
    view = finder.findRequiredView(source, R.id.iiv_set_parent_info_id, "field 'iivID'");
    target.iivID = finder.castView(view, R.id.iiv_set_parent_info_id, "field 'iivID'");
    // The circular image only shows the picture; taps are taken by rlHeadimg, bound above.
    view = finder.findRequiredView(source, R.id.iv_set_parent_info_headimg, "field 'ivHeadimg'");
    target.ivHeadimg = finder.castView(view, R.id.iv_set_parent_info_headimg, "field 'ivHeadimg'");
    view = finder.findRequiredView(source, R.id.tv_activity_set_parent_info_save, "field 'tvSave' and method 'onParentSaveClice'");
    target.tvSave = finder.castView(view, R.id.tv_activity_set_parent_info_save, "field 'tvSave'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onParentSaveClice();
      }
    });
  }

  /**
   * Only the fields are cleared; the listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.rlHeadimg = null;
    target.iivName = null;
    target.iivGender = null;
    target.iivLocation = null;
    target.iivPhoneNum = null;
    target.iivID = null;
    target.ivHeadimg = null;
    target.tvSave = null;
  }
}
