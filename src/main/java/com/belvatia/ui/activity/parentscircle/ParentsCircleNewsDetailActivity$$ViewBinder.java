/*
 * Attaches the news detail screen's views to its fields and wires their clicks. bind looks up each
 * view by id, stores four of them on the target, and forwards list item clicks and four button
 * clicks to the target's handler methods. unbind clears the same four fields.
 */
package com.belvatia.ui.activity.parentscircle;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belvatia.activity.R;

/**
 * ButterKnife binder whose type parameter lets it bind any subclass of the activity. The
 * description strings passed to the finder name the field or method involved, for the error raised
 * when a required view is missing or has the wrong type.
 */
public class ParentsCircleNewsDetailActivity$$ViewBinder<T extends com.belvatia.ui.activity.parentscircle.ParentsCircleNewsDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One lookup of the paging list view feeds both the listView field and the item click
    // listener.
    view = finder.findRequiredView(source, R.id.plv_news_detail, "field 'listView' and method 'onItemClick'");
    target.listView = finder.castView(view, R.id.plv_news_detail, "field 'listView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
          // Only the row position is forwarded. It still counts the list header at position 0,
          // which onItemClick compensates for.
          target.onItemClick(p2);
        }
      });
    view = finder.findRequiredView(source, R.id.fiv_like, "field 'likeFiv'");
    target.likeFiv = finder.castView(view, R.id.fiv_like, "field 'likeFiv'");
    view = finder.findRequiredView(source, R.id.iv_comment_count, "field 'commentCountIv'");
    target.commentCountIv = finder.castView(view, R.id.iv_comment_count, "field 'commentCountIv'");
    view = finder.findRequiredView(source, R.id.ll_comment_count, "field 'commentCountLl' and method 'jumpToComment'");
    target.commentCountLl = finder.castView(view, R.id.ll_comment_count, "field 'commentCountLl'");
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a rapid double
    // tap does not run the handler twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.jumpToComment();
        }
      });
    // The write-comment, praise and share views are needed only for their click handlers, so no
    // field receives them.
    view = finder.findRequiredView(source, R.id.tv_write_comment, "method 'writeComment'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.writeComment();
        }
      });
    view = finder.findRequiredView(source, R.id.ll_news_detial_praise, "method 'praise'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.praise();
        }
      });
    view = finder.findRequiredView(source, R.id.ll_news_detail_share, "method 'share'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.share();
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Only the fields assigned in bind are cleared; the click listeners set in bind are not
    // removed here.
    target.listView = null;
    target.likeFiv = null;
    target.commentCountIv = null;
    target.commentCountLl = null;
  }
}
