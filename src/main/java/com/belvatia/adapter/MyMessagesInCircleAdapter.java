/*
 * Binds a list of message records to list rows, one row per record, and picks each row's layout
 * from the record's type string. getView reuses a recycled row through a ViewHolder kept in the
 * view's tag, then fills in the time, avatar, name and text views. Type 7 becomes a fixed system
 * notice. Types 1, 4 and 5 show the sender's comment with its topic, and any other type is shown
 * as a like. The constructor keeps the caller's list reference, so getCount and getItem read that
 * list directly.
 */
package com.belvatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.VolleyResponseModel.GetMessageReponse;
import com.belvatia.activity.R;
import com.belvatia.http.HttpUtils;
import com.belvatia.view.CircleImageLoadView;

import java.util.ArrayList;

/**
 * 消息回调的适配器
 */
public class MyMessagesInCircleAdapter extends BaseAdapter {
	
	private Context messagescontext = null;
	private ArrayList<GetMessageReponse.StringInData> MessagesInMyarticalList=null;
	private ImageLoader imageLoader;
	   public MyMessagesInCircleAdapter(Context MessagesContext,ArrayList<GetMessageReponse.StringInData> MessagesInMyarticalList) {
		messagescontext = MessagesContext;
		this.MessagesInMyarticalList = MessagesInMyarticalList;
		imageLoader = HttpUtils.getImageLoader();
	}
	
	@Override
	public int getCount() {
		// Throws if the list given to the constructor was null; an empty list produces no rows.
		return MessagesInMyarticalList.size();
	}
	
	@Override
	public GetMessageReponse.StringInData getItem(int position) {
		return MessagesInMyarticalList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The position is used as the id, so a record's id changes whenever the list order
		// changes.
		return position;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {

		// Read first because every branch below reads its fields.
		final GetMessageReponse.StringInData messageContent = this.getItem(position);
		
		ViewHolder holderinmessage = new ViewHolder();
		// A new row is inflated and each subview is looked up once. The holder is then stored as
		// the tag, so later recycles of this row skip findViewById.
		if(view == null){
			view = LayoutInflater.from(messagescontext).inflate(R.layout.item_for_message, null);
			holderinmessage.ivImgInMessage = (CircleImageLoadView) view.findViewById(R.id.iv_headimginmessage);
			holderinmessage.tvMessageNametext = (TextView) view.findViewById(R.id.tv_myinfo_message_nametext);
			holderinmessage.tvMessageTimetext = (TextView) view.findViewById(R.id.tv_myinfo_message_timetext);
			holderinmessage.tvCommentMessages = (TextView) view.findViewById(R.id.tv_comment_messages);
			holderinmessage.tvMessageTopicsource = (TextView) view.findViewById(R.id.tv_myinfo_message_topicsource);
			holderinmessage.tvMessageCommentsource = (TextView) view.findViewById(R.id.tv_myinfo_message_commentsource);
			holderinmessage.ivPraiseIcon = (TextView) view.findViewById(R.id.iv_praise_icon);
			view.setTag(holderinmessage);

		}else{
			// A recycled row normally carries the holder stored above, and it is read back here
			// instead of repeating the lookups.
			try {
				holderinmessage = (ViewHolder) view.getTag();
				if(holderinmessage == null){
					holderinmessage = new ViewHolder();
					view = LayoutInflater.from(messagescontext).inflate(R.layout.item_for_message, null);
				}
			} catch (Exception e) {
				holderinmessage = new ViewHolder();
				view = LayoutInflater.from(messagescontext).inflate(R.layout.item_for_message, null);
			}
		}
		
		
		
		// The time is formatted by GPUtils.getDateDays and set for every type before the
		// type-specific branches.
		holderinmessage.tvMessageTimetext.setText(GPUtils.getDateDays(messageContent.fields.time));

		// Every branch sets the visibility of the praise, topic, comment and comment-source views,
		// because a recycled row keeps whatever the previous record left visible.
		if(messageContent.fields.type.equals("7")){
				// System notices use a local drawable and a fixed sender name, with text saying
				// the user's article was chosen as featured, so no network image is requested.
				holderinmessage.ivImgInMessage.setImageResource(R.drawable.ic_share);
				holderinmessage.tvMessageNametext.setText("小助手");
				holderinmessage.tvCommentMessages.setVisibility(View.VISIBLE);
				holderinmessage.tvCommentMessages.setText("系统消息：您的文章已被选为精选");
				holderinmessage.ivPraiseIcon.setVisibility(View.GONE);
				holderinmessage.tvMessageTopicsource.setVisibility(View.GONE);
				holderinmessage.tvMessageCommentsource.setVisibility(View.GONE);
			
			
		}else if(messageContent.fields.type.equals("1")||messageContent.fields.type.equals("4")||messageContent.fields.type.equals("5")){

			// The portrait URL is loaded only when both the sender and its portrait exist.
			// Otherwise a null URL is still passed, so the image view is reassigned for this
			// record, with the preloading drawable as its default.
			if(messageContent.fields.source_user!=null && messageContent.fields.source_user.portrait!=null){
				
				holderinmessage.ivImgInMessage.setDefaultImageResId(R.drawable.preloading);
				holderinmessage.ivImgInMessage.setImageUrl(messageContent.fields.source_user.portrait, HttpUtils.getImageLoader());
				
			}else{
				holderinmessage.ivImgInMessage.setDefaultImageResId(R.drawable.preloading);
				holderinmessage.ivImgInMessage.setImageUrl(null, HttpUtils.getImageLoader());
			}
			// With no sender, the name is set to empty text so a recycled row's old name does not
			// remain.
			if(messageContent.fields.source_user!=null){
				holderinmessage.tvMessageNametext.setText(messageContent.fields.source_user.nickname);
			}else{
				holderinmessage.tvMessageNametext.setText("");
			}
			holderinmessage.ivPraiseIcon.setVisibility(View.GONE);
			holderinmessage.tvMessageTopicsource.setVisibility(View.VISIBLE);
			// The topic is shown after a fixed "Topic:" label.
			holderinmessage.tvMessageTopicsource.setText("话题："+ messageContent.fields.topic);
			holderinmessage.tvCommentMessages.setVisibility(View.VISIBLE);
			holderinmessage.tvCommentMessages.setText(messageContent.fields.content);
			// Type 4 hides the comment-source line. Types 1 and 5 show the comment being replied
			// to after a "Replied to my comment:" label.
			if(messageContent.fields.type.equals("4")){
				holderinmessage.tvMessageCommentsource.setVisibility(View.GONE);
			}else{
				holderinmessage.tvMessageCommentsource.setVisibility(View.VISIBLE);
				holderinmessage.tvMessageCommentsource.setText("回复我的评论："+messageContent.fields.comment_content);
			}

		}else{
			// This is the fallback for any type other than 1, 4, 5 and 7, unknown ones included.
			// It shows the praise icon, the fixed text "liked me" and the topic, with no comment
			// source.
			holderinmessage.ivPraiseIcon.setVisibility(View.VISIBLE);
			holderinmessage.tvCommentMessages.setVisibility(View.VISIBLE);
			holderinmessage.tvMessageCommentsource.setVisibility(View.GONE);
			holderinmessage.tvMessageTopicsource.setVisibility(View.VISIBLE);
			holderinmessage.tvCommentMessages.setText("赞了我");

			if(messageContent.fields.source_user!=null && messageContent.fields.source_user.portrait!=null){

				holderinmessage.ivImgInMessage.setDefaultImageResId(R.drawable.preloading);
				holderinmessage.ivImgInMessage.setImageUrl(messageContent.fields.source_user.portrait, HttpUtils.getImageLoader());
			}else{
				holderinmessage.ivImgInMessage.setDefaultImageResId(R.drawable.preloading);
				holderinmessage.ivImgInMessage.setImageUrl(null, HttpUtils.getImageLoader());
			}
			if(messageContent.fields.source_user!=null){
				holderinmessage.tvMessageNametext.setText(messageContent.fields.source_user.nickname);
			}else{
				holderinmessage.tvMessageNametext.setText("");
			}
			holderinmessage.tvMessageTopicsource.setText("话题："+ messageContent.fields.topic);
		}
		return view;
	}
	
	/**
	 * Caches the subviews of one inflated row, so binding a recycled row needs only a getTag call.
	 */
	private class ViewHolder{
		public TextView tvMessageTimetext,tvMessageNametext,tvMessageTopicsource,tvCommentMessages,tvMessageCommentsource,ivPraiseIcon;
		public CircleImageLoadView ivImgInMessage;
	}

}
