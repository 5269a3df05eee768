/*
 * Builds comment rows from a list of FindMoreContent items, showing avatar, nickname, text, a
 * formatted time, user info, an optional quoted text and an optional attached picture. The avatar
 * normally comes from a URL through the Volley image loader. When the nickname matches the
 * logged-in user's stored nickname, the avatar is instead decoded from local image files, falling
 * back to a default drawable. Row views are reused through a holder kept in the view tag.
 */
package com.belvatia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.bean.FindMoreContent;
import com.belvatia.http.HttpUtils;
import com.belvatia.view.CircleImageLoadView;

import java.util.ArrayList;

public class DiscussesAdapter extends BaseAdapter {
	private Context discussescontext = null;
	private LayoutInflater discussesInflater = null;
	private ArrayList<FindMoreContent> CommentList = null;
	LikeOnClickListener likeListener = null;
	commentOnclickListener commentListener = null;
	private int positionIndex;
	/**
	 * Fetched once in the constructor and used for the attached picture, while avatar loads call
	 * HttpUtils.getImageLoader() each time.
	 */
	private ImageLoader imageLoader;

	public DiscussesAdapter(Context DiscussesContext,ArrayList<FindMoreContent> CommentList) {
		this.discussescontext = DiscussesContext;
		this.CommentList = CommentList;
		imageLoader = HttpUtils.getImageLoader();
	}

	@Override
	public int getCount() {
		return CommentList.size();
	}

	@Override
	public Object getItem(int position) {
		return CommentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			discussesInflater = LayoutInflater.from(discussescontext);
			// With a null parent, the list does not apply the root layout params of the item XML.
			convertView = discussesInflater.inflate(R.layout.discussespic_item,	null);
			holder.discussespic = (CircleImageLoadView) convertView.findViewById(R.id.iv_discussespic);
			holder.discussestext = (TextView) convertView.findViewById(R.id.tv_discussestext);
			holder.nametext = (TextView) convertView.findViewById(R.id.tv_nametext);
			holder.tv_timetext = (TextView) convertView.findViewById(R.id.tv_timetext);
			holder.commentUserinfo = (TextView) convertView.findViewById(R.id.commentUserinfo);
			holder.ivCommentPicture = (NetworkImageView)convertView.findViewById(R.id.iv_comment_picture);
			holder.commented_line = convertView.findViewById(R.id.commented_line);
			holder.commentedText = (TextView) convertView.findViewById(R.id.commentedText);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		FindMoreContent content = (FindMoreContent) getItem(position);
		// With no portrait URL, the default resource is set first and then a null URL, so the view
		// shows that default rather than a recycled row's image.
		if(content.commentportraiturl!=null){
			holder.discussespic.setImageUrl(content.commentportraiturl,HttpUtils.getImageLoader());
		}else{
			holder.discussespic.setDefaultImageResId(R.drawable.user_img_default);
			holder.discussespic.setImageUrl(null,HttpUtils.getImageLoader());
		}
		//如果获取的昵称和本地一致，则使用本地头像
		if(content.commentnickname.equals(GPUtils.nicknameThird)||content.commentnickname.equals(GPUtils.nickname)){
			Bitmap headimgbt = null;
			// Third-party login reads the shared userIcon.jpg. Otherwise a file named from topic
			// and uid is tried first, and the phone-number portrait only when the nickname equals
			// the regular one.
			if(GPUtils.isThirdLogin){
				//设置头像
				if (GPUtils.getSharePicPath()+"/userIcon.jpg" != null) {
					headimgbt = BitmapFactory.decodeFile(GPUtils.getSharePicPath() + "/userIcon.jpg");
				}
			}else{
				// The name is the app path with "/wrongpic" turned into "/newspic", then
				// "newspic", topic and uid joined: topic 5 and uid 12 end in "newspic512.jpg".
				headimgbt = BitmapFactory.decodeFile(GPUtils.getAppPath().replace("/wrongpic", "/newspic")+"newspic"+((FindMoreContent) getItem(position)).commenttopic+((FindMoreContent) getItem(position)).commentuid+".jpg"	);
				if (headimgbt == null&&content.commentnickname.equals(GPUtils.nickname)) {
					headimgbt = BitmapFactory.decodeFile(discussescontext.getFilesDir()+"/portrait/"+GPUtils.PhoneNum+".jpg");
				}
			}
			// decodeFile returns null for a missing or undecodable file, which leads to the
			// default drawable.
			if (headimgbt != null) {
				holder.discussespic.setImageBitmap(headimgbt);
			} else{
				holder.discussespic.setDefaultImageResId(R.drawable.user_img_default);
			}
		}
		holder.discussestext.setText(content.commentcontent);
		holder.tv_timetext.setText(GPUtils.getDateDays(content.commenttime));
		holder.commentUserinfo.setText(content.commentUserinfo);
		// The divider and the quoted text switch together, and GONE is set explicitly so a
		// recycled row cannot keep an earlier item's quote.
		if(content.commentedText!=null&&!content.commentedText.equals("")){
			holder.commented_line.setVisibility(View.VISIBLE);
			holder.commentedText.setVisibility(View.VISIBLE);
			holder.commentedText.setText(content.commentedText);
		}else{
			holder.commented_line.setVisibility(View.GONE);
			holder.commentedText.setVisibility(View.GONE);
		}
		holder.nametext.setText(content.commentnickname);
		// TextUtils.isEmpty treats null and "" alike; the same placeholder shows while loading and
		// on a load error.
		if (!TextUtils.isEmpty(content.comment_image_path)) {
			holder.ivCommentPicture.setVisibility(View.VISIBLE);
			holder.ivCommentPicture.setDefaultImageResId(R.drawable.preloading);
			holder.ivCommentPicture.setErrorImageResId(R.drawable.preloading);
			holder.ivCommentPicture.setImageUrl(content.comment_image_path ,imageLoader);
		} else {
			holder.ivCommentPicture.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		CircleImageLoadView discussespic;
		TextView discussestext;
		TextView nametext;
		TextView tv_timetext;
		TextView commentUserinfo;
		TextView commentedText;
		NetworkImageView ivCommentPicture;
		View commented_line;
	}

	/**
	 * Stores a row position and, on click, raises that item's like count, kept as a decimal
	 * string, so "7" becomes "8".
	 */
	private class LikeOnClickListener implements View.OnClickListener {
		int position;

		LikeOnClickListener(int aposition) {
			position = aposition;
		}

		@Override
		public void onClick(View v) {
			// A count that is not a number makes parseInt throw NumberFormatException.
			String likeCount = ((FindMoreContent) getItem(position)).commentedlikecount;
			((FindMoreContent) getItem(position)).commentedlikecount = ""	+ (Integer.parseInt(likeCount) + 1);
		}
	}

	private class commentOnclickListener implements View.OnClickListener {
		FindMoreContent newCommentContent = null;
		int position;

		commentOnclickListener(int aposition) {
			position = aposition;

		}

		@Override
		public void onClick(View v) {

		}
	}
}
