/*
 * Copies five views of the dictation home header from an inflated layout into the matching holder
 * fields on bind, and nulls those fields on unbind. Every lookup is required, so a header layout
 * missing any of these ids fails while binding and names the quoted field. The holder's badge is
 * not set here; the holder's constructor builds it on the wrong-words icon after this runs.
 */
package com.belvatia.ui.activity.dictation.DictationAdapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belvatia.activity.R;

public class DictationMainAdapter$HeaderViewHolder$$ViewBinder<T extends DictationMainAdapter.HeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field is found by id, then cast to the field's declared view type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fl_download, "field 'flDownload'");
    target.flDownload = finder.castView(view, R.id.fl_download, "field 'flDownload'");
    view = finder.findRequiredView(source, R.id.pb_download, "field 'pbDownload'");
    target.pbDownload = finder.castView(view, R.id.pb_download, "field 'pbDownload'");
    view = finder.findRequiredView(source, R.id.fl_download_tip, "field 'flTip'");
    target.flTip = finder.castView(view, R.id.fl_download_tip, "field 'flTip'");
    view = finder.findRequiredView(source, R.id.tv_master, "field 'tvMaster'");
    target.tvMaster = finder.castView(view, R.id.tv_master, "field 'tvMaster'");
    view = finder.findRequiredView(source, R.id.iv_wrong, "field 'ivWrong'");
    target.ivWrong = finder.castView(view, R.id.iv_wrong, "field 'ivWrong'");
  }

  @Override public void unbind(T target) {
    target.flDownload = null;
    target.pbDownload = null;
    target.flTip = null;
    target.tvMaster = null;
    target.ivWrong = null;
  }
}
