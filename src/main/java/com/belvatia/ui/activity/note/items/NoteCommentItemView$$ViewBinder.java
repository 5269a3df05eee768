/*
 * Connects the ten views of a comment row to the matching fields of NoteCommentItemView, and
 * releases them again. bind looks up each id in source through the finder and then casts the found
 * view to the field's type. The quoted text names the field for the error raised when the view is
 * missing or has the wrong type. unbind sets the same ten fields back to null, so the row no
 * longer holds references to those views.
 */
package com.belvatia.ui.activity.note.items;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belvatia.activity.R;
import com.belvatia.view.FlipImageView;
import com.belvatia.view.WrapperImageView;

public class NoteCommentItemView$$ViewBinder<T extends NoteCommentItemView> implements ButterKnife.ViewBinder<T> {
    /**
     * Each field takes two steps: a required lookup, which fails rather than returning null, then
     * a checked cast. One failing lookup stops the whole bind, so fields that come after it stay
     * unset.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.cilv_user_face, "field 'userFaceCilv'");
        target.userFaceCilv = (WrapperImageView) finder.castView(view, R.id.cilv_user_face, "field 'userFaceCilv'");
        view = (View) finder.findRequiredView(source, R.id.tv_nickname, "field 'nicknameTv'");
        target.nicknameTv = (TextView) finder.castView(view, R.id.tv_nickname, "field 'nicknameTv'");
        view = (View) finder.findRequiredView(source, R.id.tv_user_info, "field 'userInfoTv'");
        target.userInfoTv = (TextView) finder.castView(view, R.id.tv_user_info, "field 'userInfoTv'");
        view = (View) finder.findRequiredView(source, R.id.tv_comment_time, "field 'commentTimeTv'");
        target.commentTimeTv = (TextView) finder.castView(view, R.id.tv_comment_time, "field 'commentTimeTv'");
        view = (View) finder.findRequiredView(source, R.id.tv_comment_content, "field 'commentCotentTv'");
        target.commentCotentTv = (TextView) finder.castView(view, R.id.tv_comment_content, "field 'commentCotentTv'");
        view = (View) finder.findRequiredView(source, R.id.tv_label, "field 'labelTv'");
        target.labelTv = (TextView) finder.castView(view, R.id.tv_label, "field 'labelTv'");
        view = (View) finder.findRequiredView(source, R.id.tv_reply_nickname, "field 'replyNicknameTv'");
        target.replyNicknameTv = (TextView) finder.castView(view, R.id.tv_reply_nickname, "field 'replyNicknameTv'");
        view = (View) finder.findRequiredView(source, R.id.tv_reply_comment, "field 'replyCommentTv'");
        target.replyCommentTv = (TextView) finder.castView(view, R.id.tv_reply_comment, "field 'replyCommentTv'");
        // likeFiv must be a FlipImageView in the layout, and likeLl a LinearLayout, or castView
        // fails and reports this id.
        view = (View) finder.findRequiredView(source, R.id.fiv_like, "field 'likeFiv'");
        target.likeFiv = (FlipImageView) finder.castView(view, R.id.fiv_like, "field 'likeFiv'");
        view = (View) finder.findRequiredView(source, R.id.ll_like, "field 'likeLl'");
        target.likeLl = (LinearLayout) finder.castView(view, R.id.ll_like, "field 'likeLl'");
    }

    /**
     * This must clear exactly the fields that bind sets, so adding a bound view means adding a
     * line in both methods.
     */
    @Override public void unbind(T target) {
        target.userFaceCilv = null;
        target.nicknameTv = null;
        target.userInfoTv = null;
        target.commentTimeTv = null;
        target.commentCotentTv = null;
        target.labelTv = null;
        target.replyNicknameTv = null;
        target.replyCommentTv = null;
        target.likeFiv = null;
        target.likeLl = null;
    }
}
