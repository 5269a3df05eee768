/*
 * Connects a NoteHeaderView to the views already inflated inside it. bind looks up five required
 * children by id in source, stores each one in the target's matching field, and puts click
 * listeners on the user-info row, the avatar and the follow button that forward to the target's
 * handler methods. unbind clears the same five fields. bind must run before any handler or setter
 * on the target touches those fields.
 */
package com.belvatia.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belvatia.activity.R;

public class NoteHeaderView$$ViewBinder<T extends com.belvatia.view.NoteHeaderView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names both the field and the click method. It is only used to
    // describe the lookup if this id is absent.
    view = finder.findRequiredView(source, R.id.ll_user_info, "field 'userInfoLl' and method 'userInfoOnClick'");
    target.userInfoLl = finder.castView(view, R.id.ll_user_info, "field 'userInfoLl'");
    // DebouncingOnClickListener drops a further click that arrives right after one it has just
    // handled, so a double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.userInfoOnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.wiv_user_face, "field 'userFaceWiv' and method 'userFaceOnClick'");
    target.userFaceWiv = finder.castView(view, R.id.wiv_user_face, "field 'userFaceWiv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.userFaceOnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_nickname, "field 'nicknameTv'");
    target.nicknameTv = finder.castView(view, R.id.tv_nickname, "field 'nicknameTv'");
    view = finder.findRequiredView(source, R.id.tv_user_info, "field 'userInfoTv'");
    target.userInfoTv = finder.castView(view, R.id.tv_user_info, "field 'userInfoTv'");
    view = finder.findRequiredView(source, R.id.tv_follow, "field 'followTv' and method 'follow'");
    target.followTv = finder.castView(view, R.id.tv_follow, "field 'followTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.follow();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are nulled. The views keep the click listeners that bind attached.
    target.userInfoLl = null;
    target.userFaceWiv = null;
    target.nicknameTv = null;
    target.userInfoTv = null;
    target.followTv = null;
  }
}
