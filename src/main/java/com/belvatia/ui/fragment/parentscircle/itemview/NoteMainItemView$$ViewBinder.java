/*
 * Wires NoteMainItemView's eleven view fields to the views of its inflated layout. It also hooks
 * the praise row's click to onPraiseClick. unbind clears every field, so the target stops holding
 * the view objects through them.
 */
package com.belvatia.ui.fragment.parentscircle.itemview;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belvatia.activity.R;
import com.belvatia.view.FlipImageView;
import com.belvatia.view.NoteHeaderView;
import com.belvatia.view.customgridview.CustomGridView;
import com.zhy.view.flowlayout.TagFlowLayout;

public class NoteMainItemView$$ViewBinder<T extends NoteMainItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair of lines looks up a required view by id, failing with the quoted description if
    // the layout lacks it, and then casts it to the field's declared type. The target's fields are
    // package-private, and this works because this binder is in the same package.
    view = finder.findRequiredView(source, R.id.nhv_note_header, "field 'header'");
    target.header = finder.<NoteHeaderView>castView(view, R.id.nhv_note_header, "field 'header'");
    view = finder.findRequiredView(source, R.id.tv_note_content, "field 'contentTv'");
    target.contentTv = finder.<TextView>castView(view, R.id.tv_note_content, "field 'contentTv'");
    view = finder.findRequiredView(source, R.id.ll_note_tag, "field 'tagsLl'");
    target.tagsLl = finder.<LinearLayout>castView(view, R.id.ll_note_tag, "field 'tagsLl'");
    view = finder.findRequiredView(source, R.id.tfl_note_tag, "field 'tagTfl'");
    target.tagTfl = finder.<TagFlowLayout>castView(view, R.id.tfl_note_tag, "field 'tagTfl'");
    view = finder.findRequiredView(source, R.id.cgv_note_img, "field 'noteImgCgv'");
    target.noteImgCgv = finder.<CustomGridView>castView(view, R.id.cgv_note_img, "field 'noteImgCgv'");
    view = finder.findRequiredView(source, R.id.tv_read_count, "field 'readCountTv'");
    target.readCountTv = finder.<TextView>castView(view, R.id.tv_read_count, "field 'readCountTv'");
    view = finder.findRequiredView(source, R.id.tv_note_comment_count, "field 'commentCountTv'");
    target.commentCountTv = finder.<TextView>castView(view, R.id.tv_note_comment_count, "field 'commentCountTv'");
    view = finder.findRequiredView(source, R.id.tv_note_praise_count, "field 'praiseCountTv'");
    target.praiseCountTv = finder.<TextView>castView(view, R.id.tv_note_praise_count, "field 'praiseCountTv'");
    view = finder.findRequiredView(source, R.id.fiv_praise, "field 'praiseFiv'");
    target.praiseFiv = finder.<FlipImageView>castView(view, R.id.fiv_praise, "field 'praiseFiv'");
    // The description names both the field and the click method because this one view serves both
    // bindings.
    view = finder.findRequiredView(source, R.id.ll_note_praise, "field 'praiseLl' and method 'onPraiseClick'");
    target.praiseLl = finder.<LinearLayout>castView(view, R.id.ll_note_praise, "field 'praiseLl'");
    // The debouncing listener drops clicks that arrive while an earlier one is still pending. This
    // keeps a quick double tap from toggling the praise twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPraiseClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_label_publicity, "field 'publicityLabelTv'");
    target.publicityLabelTv = finder.<TextView>castView(view, R.id.tv_label_publicity, "field 'publicityLabelTv'");
  }

  /**
   * Only the field references are dropped; the click listener set in bind stays on the view.
   */
  @Override public void unbind(T target) {
    target.header = null;
    target.contentTv = null;
    target.tagsLl = null;
    target.tagTfl = null;
    target.noteImgCgv = null;
    target.readCountTv = null;
    target.commentCountTv = null;
    target.praiseCountTv = null;
    target.praiseFiv = null;
    target.praiseLl = null;
    target.publicityLabelTv = null;
  }
}
