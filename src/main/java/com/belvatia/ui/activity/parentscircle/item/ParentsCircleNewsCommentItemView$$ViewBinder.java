/*
 * Connects a ParentsCircleNewsCommentItemView to its inflated layout. It looks up thirteen views
 * by id and assigns each one to the matching field, cast to that field's type. A missing id fails
 * with a message naming the field, so the layout must contain all thirteen. unbind sets the same
 * thirteen fields back to null. No listeners are attached here, because the like click is wired
 * inside the view itself.
 */
package com.belvatia.ui.activity.parentscircle.item;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.volley.toolbox.NetworkImageView;
import com.belvatia.activity.R;
import com.belvatia.view.FlipImageView;
import com.belvatia.view.WrapperImageView;

public class ParentsCircleNewsCommentItemView$$ViewBinder<T extends ParentsCircleNewsCommentItemView> implements ButterKnife.ViewBinder<T>{

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup. castView converts it to the target field's
        // declared type, so cilv_user_face, for example, must be a WrapperImageView.
        View view;
        view = finder.findRequiredView(source, R.id.cilv_user_face, "field 'userFaceCilv'");
        target.userFaceCilv = finder.castView(view, R.id.cilv_user_face, "field 'userFaceCilv'");
        view = finder.findRequiredView(source, R.id.tv_nickname, "field 'nicknameTv'");
        target.nicknameTv = finder.castView(view, R.id.tv_nickname, "field 'nicknameTv'");
        view = finder.findRequiredView(source, R.id.tv_user_info, "field 'userInfoTv'");
        target.userInfoTv = finder.castView(view, R.id.tv_user_info, "field 'userInfoTv'");
        view = finder.findRequiredView(source, R.id.tv_comment_time, "field 'commentTimeTv'");
        target.commentTimeTv = finder.castView(view, R.id.tv_comment_time, "field 'commentTimeTv'");
        view = finder.findRequiredView(source, R.id.tv_comment_content, "field 'commentCotentTv'");
        target.commentCotentTv = finder.castView(view, R.id.tv_comment_content, "field 'commentCotentTv'");
        // The comment image must be a NetworkImageView, because bindData loads it from a URL
        // through the image loader.
        view = finder.findRequiredView(source, R.id.niv_comment_img, "field 'commentImgNiv'");
        target.commentImgNiv = finder.castView(view, R.id.niv_comment_img, "field 'commentImgNiv'");
        // This label and the two reply views bound next are shown or hidden together by bindData.
        view = finder.findRequiredView(source, R.id.tv_label, "field 'labelTv'");
        target.labelTv = finder.castView(view, R.id.tv_label, "field 'labelTv'");
        view = finder.findRequiredView(source, R.id.tv_reply_nickname, "field 'replyNicknameTv'");
        target.replyNicknameTv = finder.castView(view, R.id.tv_reply_nickname, "field 'replyNicknameTv'");
        view = finder.findRequiredView(source, R.id.tv_reply_comment, "field 'replyCommentTv'");
        target.replyCommentTv = finder.castView(view, R.id.tv_reply_comment, "field 'replyCommentTv'");
        view = finder.findRequiredView(source, R.id.tv_comment_count, "field 'commentCountTv'");
        target.commentCountTv = finder.castView(view, R.id.tv_comment_count, "field 'commentCountTv'");
        view = finder.findRequiredView(source, R.id.tv_like_count, "field 'likeCountTv'");
        target.likeCountTv = finder.castView(view, R.id.tv_like_count, "field 'likeCountTv'");
        // likeFiv is the FlipImageView that flips on praise; likeLl is the container that receives
        // the like click.
        view = finder.findRequiredView(source, R.id.fiv_like, "field 'likeFiv'");
        target.likeFiv = finder.castView(view, R.id.fiv_like, "field 'likeFiv'");
        view = finder.findRequiredView(source, R.id.ll_like, "field 'likeLl'");
        target.likeLl = finder.castView(view, R.id.ll_like, "field 'likeLl'");
    }

    @Override
    public void unbind(T target) {
        // After unbind, the target must not touch these views until it is bound again.
        target.userFaceCilv = null;
        target.nicknameTv = null;
        target.userInfoTv = null;
        target.commentTimeTv = null;
        target.commentCotentTv = null;
        target.commentImgNiv = null;
        target.labelTv = null;
        target.replyNicknameTv = null;
        target.replyCommentTv = null;
        target.commentCountTv = null;
        target.likeCountTv = null;
        target.likeFiv = null;
        target.likeLl = null;
    }
}
