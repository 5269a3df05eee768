/*
 * Displays one comment in the parents circle list, including author, time, text, an optional
 * image, an optional quoted reply, and comment and like counts. bindData copies a comment's fields
 * into the views and restores the like state from isPraise. The like handler is wired once in
 * bulidView. It reads the comment stored by the latest bindData, marks it as praised, sends a
 * praise request and raises the displayed count.
 */
package com.belvatia.ui.activity.parentscircle.item;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.toolbox.NetworkImageView;
import com.belvatia.activity.R;
import com.belvatia.api.NewsApi;
import com.belvatia.http.ImageLoaderManager;
import com.belvatia.http.VolleyHttpUtil;
import com.belvatia.model.UserBean;
import com.belvatia.model.response.ParentsCircleNewsCommentsResponse;
import com.belvatia.ui.commonadapter.iteminterface.ItemViewInterface;
import com.belvatia.utils.ImageLoaderUtils;
import com.belvatia.utils.StringUtils;
import com.belvatia.utils.ToastUtil;
import com.belvatia.view.FlipImageView;
import com.belvatia.view.WrapperImageView;

public class ParentsCircleNewsCommentItemView extends LinearLayout implements ItemViewInterface {

	@Bind(R.id.cilv_user_face)
	WrapperImageView userFaceCilv;
	@Bind(R.id.tv_nickname)
	TextView nicknameTv;
	@Bind(R.id.tv_user_info)
	TextView userInfoTv;
	@Bind(R.id.tv_comment_time)
	TextView commentTimeTv;
	@Bind(R.id.tv_comment_content)
	TextView commentCotentTv;
	@Bind(R.id.niv_comment_img)
	NetworkImageView commentImgNiv;

	@Bind(R.id.tv_label)
	TextView labelTv;
	@Bind(R.id.tv_reply_nickname)
	TextView replyNicknameTv;
	@Bind(R.id.tv_reply_comment)
	TextView replyCommentTv;

	@Bind(R.id.tv_comment_count)
	TextView commentCountTv;
	@Bind(R.id.tv_like_count)
	TextView likeCountTv;
	@Bind(R.id.fiv_like)
	public FlipImageView likeFiv;
	@Bind(R.id.ll_like)
	LinearLayout likeLl;
	
	Context mContext;
	/**
	 * Comment from the latest bindData. The like handler changes this same object, so a praise
	 * persists in the bound data.
	 */
	ParentsCircleNewsCommentsResponse.ParentsCircleNewsComment parentsCircleNewsComment;

	public ParentsCircleNewsCommentItemView(Context context) {
		super(context);
		mContext = context;
		bulidView(context);
	}

	@Override
	public void bulidView(Context context) {
		View rootView = inflate(context, R.layout.view_item_parents_circle_comment, this);
		ButterKnife.bind(this, rootView);

		// The flip icon does not take clicks, so taps fall through to likeLl and its handler.
		likeFiv.setClickable(false);

		likeLl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An already praised comment only shows a short toast, and no request is sent.
				if(parentsCircleNewsComment.fields.isPraise){
					ToastUtil.showShort("您已赞过！");
				}else{
					likeFiv.toggleFlip();
					// The flag is set before the request goes out, so any later tap gets the
					// toast.
					parentsCircleNewsComment.fields.isPraise = true;
					likeCountTv.setTextColor(getResources().getColor(R.color.common_red));
					VolleyHttpUtil.executeRequest(mContext, 
							NewsApi.praise(parentsCircleNewsComment.fields.topic_type, 
											parentsCircleNewsComment.fields.topic, 
											parentsCircleNewsComment.fields.comment_id,
											""), 
							null, null);
					// Example: a count of 4 shows 5 right after the tap, the same value bindData
					// will later read from this object.
					parentsCircleNewsComment.fields.praise_count_of_comment++;
					likeCountTv.setText(Integer.toString(parentsCircleNewsComment.fields.praise_count_of_comment));
				}
			}
		});
	}

	@Override
	public void bindData(Object bean) {
		parentsCircleNewsComment = (ParentsCircleNewsCommentsResponse.ParentsCircleNewsComment) bean;
		// A null comment, or one with null fields, leaves every view as it was last bound.
		if(parentsCircleNewsComment != null && parentsCircleNewsComment.fields != null){
			UserBean user = parentsCircleNewsComment.fields.user;
			// With no user, the avatar, nickname and info are cleared, so no earlier author's data
			// stays visible.
			if(user != null){
				ImageLoaderUtils.load(userFaceCilv, user.portrait);
				nicknameTv.setText(user.nickname);
				userInfoTv.setText(user.location + "　" +user.grade+"家长");
			}else{
				ImageLoaderUtils.loadUri(userFaceCilv, null);
				nicknameTv.setText("");
				userInfoTv.setText("");
			}
			commentCountTv.setText(Integer.toString(parentsCircleNewsComment.fields.comment_count_of_comment));
			likeCountTv.setText(Integer.toString(parentsCircleNewsComment.fields.praise_count_of_comment));
			commentTimeTv.setText(parentsCircleNewsComment.fields.formatTime());
			commentCotentTv.setText(parentsCircleNewsComment.fields.content);
			
			// The image is hidden when its path is empty, so only comments with an image take up
			// space for one.
			if(!StringUtils.isEmpty(parentsCircleNewsComment.fields.image_path)){
				commentImgNiv.setImageUrl(parentsCircleNewsComment.fields.image_path, ImageLoaderManager.getInstance().getImageLoader());
				commentImgNiv.setVisibility(VISIBLE);
			}else{
				commentImgNiv.setVisibility(GONE);
			}
			
			// A nonzero to_user_id marks a reply. The label, replied nickname and quoted text are
			// then shown together, and to_user is read.
			if(parentsCircleNewsComment.fields.to_user_id != 0){
				replyNicknameTv.setText(parentsCircleNewsComment.fields.to_user.nickname);
				replyCommentTv.setText(parentsCircleNewsComment.fields.to_content);

				labelTv.setVisibility(View.VISIBLE);
				replyNicknameTv.setVisibility(View.VISIBLE);
				replyCommentTv.setVisibility(View.VISIBLE);
			}else{
				labelTv.setVisibility(View.GONE);
				replyNicknameTv.setVisibility(View.GONE);
				replyCommentTv.setVisibility(View.GONE);
			}
			
			// Sets the icon state and the count colour from isPraise on every bind: red when
			// praised, gray otherwise, matching what the click handler sets.
			if(parentsCircleNewsComment.fields.isPraise){
				likeFiv.setFlipped(true,false);
				likeCountTv.setTextColor(getResources().getColor(R.color.common_red));
			}else{
				likeFiv.setFlipped(false,false);
				likeCountTv.setTextColor(getResources().getColor(R.color.common_gray));
			}
			
		}
	}
}
