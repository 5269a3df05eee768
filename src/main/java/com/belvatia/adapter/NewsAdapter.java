/*
 * Binds a list of FindMoreContent articles into list rows that show the author nickname, the
 * title, up to three pictures loaded through the Volley image loader, the author avatar, the time
 * and the like and comment counts. getView sets each row's visibility from picType and
 * articleFormat, and a format of "url" shows a link label in place of the like and comment
 * controls. Tapping a row's like area runs praiseOnClickListener. It toggles the item's praise
 * state and count, restyles that row and copies the change into this adapter's list and into one
 * static screen list chosen by the source string. A new like also starts an UploadPraise task.
 * Each toggle then queues a PraiseSqliteRunable on one background thread, which inserts, updates
 * or deletes the local praise record for the article.
 */
package com.belvatia.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.belvatia.GPSqlite.FM_SQLiteOpenHelper;
import com.belvatia.GPUtils.ACache;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.GPUtils.UploadPraise;
import com.belvatia.ParentsCircle.ArticlePublishedColumnActivity;
import com.belvatia.ParentsCircle.MyFavouriteColumnActivity;
import com.belvatia.ParentsCircle.SelectionFrag;
import com.belvatia.activity.R;
import com.belvatia.bean.FindMoreContent;
import com.belvatia.http.HttpUtils;
import com.belvatia.ui.fragment.TopicFavourateFragment;
import com.belvatia.view.CircleImageLoadView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NewsAdapter extends BaseAdapter {
	private Context newscontext = null;
	/**
	 * Held by reference, not copied, so getCount and getItem read the caller's list directly and
	 * the click handler writes praise fields back into it by position.
	 */
	private ArrayList<FindMoreContent> FindMoreList = null;
	private ACache myCache;
	private ImageLoader imageLoader;
	/**
	 * Names the one static screen list that the click handler also keeps in sync; the two-argument
	 * constructor passes an empty string, which matches none of the four names checked, so only
	 * this adapter's list is updated.
	 */
	private String source;
	private int screenLength;
	/**
	 * Static, so it is shared by every adapter instance; being single-threaded, queued database
	 * writes run one at a time in click order, so a quick like then unlike of one article is
	 * stored in that order.
	 */
	private static final ExecutorService PRAISE_EXECUTOR = Executors.newSingleThreadExecutor();

	public NewsAdapter(Context NewsContext, ArrayList<FindMoreContent> FindMoreList) {
		this(NewsContext, FindMoreList, "");
	}

	public NewsAdapter(Context NewsContext, ArrayList<FindMoreContent> FindMoreList, String _source) {
		this.newscontext = NewsContext;
		this.FindMoreList = FindMoreList;
		myCache = ACache.get(newscontext);
		// One shared image loader from HttpUtils serves the row pictures; the avatar also gets its
		// loader from HttpUtils.
		imageLoader = HttpUtils.getImageLoader();
		source = _source;
	}

	@Override
	public int getCount() {
		// FindMoreList must be non-null; an empty list gives zero rows.
		return FindMoreList.size();
	}

	@Override
	public FindMoreContent getItem(int position) {
		return FindMoreList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they do not follow an item when entries are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FindMoreContent myContent = getItem(position);

		// When the item at this position is null, the incoming convertView is returned unchanged,
		// which may itself be null.
		if (myContent != null) {
			// A new holder is made on every call; the recycled branch below swaps in the tagged
			// holder when there is one.
			ViewHolder1 holder1 = new ViewHolder1();
			if (convertView == null) {
				convertView = LayoutInflater.from(newscontext).inflate(R.layout.find_more_item_with_pic, null);
				holder1.tvWithPicReason = (TextView) convertView.findViewById(R.id.tv_find_more_item_with_pic_reason);
				holder1.tvWithPicTitle = (TextView) convertView.findViewById(R.id.tv_find_more_item_with_pic_title);
				holder1.ivWithPicPicture1 = (NetworkImageView) convertView
						.findViewById(R.id.iv_find_more_item_with_pic_picture1);
				holder1.ivWithPicPicture2 = (NetworkImageView) convertView
						.findViewById(R.id.iv_find_more_item_with_pic_picture2);
				holder1.ivWithPicPicture3 = (NetworkImageView) convertView
						.findViewById(R.id.iv_find_more_item_with_pic_picture3);
				holder1.praise_relative = (RelativeLayout) convertView.findViewById(R.id.praise_relative);
				holder1.ivWithPicLike = (ImageButton) convertView.findViewById(R.id.iv_find_more_item_pic_like);
				holder1.tvWithPicLike = (TextView) convertView.findViewById(R.id.tv_find_more_item_pic_like);
				holder1.tvWithPicDiscuss = (TextView) convertView.findViewById(R.id.tv_find_more_item_with_pic_discuss);
				holder1.tvWithPicTime = (TextView) convertView.findViewById(R.id.tv_find_more_item_with_pic_time);
				holder1.ivWithPicAuthor = (CircleImageLoadView) convertView
						.findViewById(R.id.iv_find_more_item_with_pic_author);
				// The listener captures this holder, this item and this position at bind time; a
				// click acts on exactly these three.
				holder1.praise_relative.setOnClickListener(new praiseOnClickListener(holder1, myContent, position));
				holder1.ivWithPicDiscuss = (ImageView) convertView.findViewById(R.id.iv_find_more_item_with_pic_discuss);
				holder1.tvwithPicLink = (TextView) convertView.findViewById(R.id.tv_find_more_item_with_pic_link);

				// Defaults for a normal article: like area and comment count and icon shown, link
				// label hidden; the checks below then override them.
				holder1.praise_relative.setVisibility(View.VISIBLE);
				holder1.tvWithPicDiscuss.setVisibility(View.VISIBLE);
				holder1.ivWithPicDiscuss.setVisibility(View.VISIBLE);
				holder1.tvwithPicLink.setVisibility(View.GONE);

				// picType true shows all three picture slots; the picture-count switch further
				// down narrows this to the real number of pictures.
				if (myContent.picType == true) {
					holder1.ivWithPicPicture1.setVisibility(View.VISIBLE);
					holder1.ivWithPicPicture2.setVisibility(View.VISIBLE);
					holder1.ivWithPicPicture3.setVisibility(View.VISIBLE);
				} else {
					holder1.ivWithPicPicture1.setVisibility(View.GONE);
					holder1.ivWithPicPicture2.setVisibility(View.GONE);
					holder1.ivWithPicPicture3.setVisibility(View.GONE);
				}

				// articleFormat must be non-null here because equals is called on it directly;
				// "url" rows show the link label and hide the like and comment controls.
				if (myContent.articleFormat.equals("url")) {
					holder1.tvwithPicLink.setVisibility(View.VISIBLE);
					holder1.praise_relative.setVisibility(View.GONE);
					holder1.tvWithPicDiscuss.setVisibility(View.GONE);
					holder1.ivWithPicDiscuss.setVisibility(View.GONE);
				}

				convertView.setTag(holder1);
			} else {
				// Recycled path: any holder tagged on the recycled view is reused, or a new one is
				// made, but a fresh layout is still inflated and every holder field is rebound to
				// it, so the returned row is always newly inflated.
				try {
					holder1 = (ViewHolder1) convertView.getTag();
					if (holder1 == null) {
						holder1 = new ViewHolder1();
					}
					convertView = LayoutInflater.from(newscontext).inflate(R.layout.find_more_item_with_pic, null);
					holder1.tvWithPicReason = (TextView) convertView.findViewById(R.id.tv_find_more_item_with_pic_reason);
					holder1.tvWithPicTitle = (TextView) convertView.findViewById(R.id.tv_find_more_item_with_pic_title);
					holder1.ivWithPicPicture1 = (NetworkImageView) convertView.findViewById(R.id.iv_find_more_item_with_pic_picture1);
					holder1.ivWithPicPicture2 = (NetworkImageView) convertView.findViewById(R.id.iv_find_more_item_with_pic_picture2);
					holder1.ivWithPicPicture3 = (NetworkImageView) convertView.findViewById(R.id.iv_find_more_item_with_pic_picture3);
					holder1.praise_relative = (RelativeLayout) convertView.findViewById(R.id.praise_relative);
					holder1.ivWithPicLike = (ImageButton) convertView.findViewById(R.id.iv_find_more_item_pic_like);
					holder1.tvWithPicLike = (TextView) convertView.findViewById(R.id.tv_find_more_item_pic_like);
					holder1.tvWithPicDiscuss = (TextView) convertView.findViewById(R.id.tv_find_more_item_with_pic_discuss);
					holder1.tvWithPicTime = (TextView) convertView.findViewById(R.id.tv_find_more_item_with_pic_time);
					holder1.ivWithPicAuthor = (CircleImageLoadView) convertView.findViewById(R.id.iv_find_more_item_with_pic_author);
					holder1.praise_relative.setOnClickListener(new praiseOnClickListener(holder1, myContent, position));
					holder1.ivWithPicDiscuss = (ImageView) convertView.findViewById(R.id.iv_find_more_item_with_pic_discuss);
					holder1.tvwithPicLink = (TextView) convertView.findViewById(R.id.tv_find_more_item_with_pic_link);

					holder1.praise_relative.setVisibility(View.VISIBLE);
					holder1.tvWithPicDiscuss.setVisibility(View.VISIBLE);
					holder1.ivWithPicDiscuss.setVisibility(View.VISIBLE);
					holder1.tvwithPicLink.setVisibility(View.GONE);

					if (myContent.picType == true) {
						holder1.ivWithPicPicture1.setVisibility(View.VISIBLE);
						holder1.ivWithPicPicture2.setVisibility(View.VISIBLE);
						holder1.ivWithPicPicture3.setVisibility(View.VISIBLE);
					} else {
						holder1.ivWithPicPicture1.setVisibility(View.GONE);
						holder1.ivWithPicPicture2.setVisibility(View.GONE);
						holder1.ivWithPicPicture3.setVisibility(View.GONE);
					}

					if (myContent.articleFormat != null) {
						if (myContent.articleFormat.equals("url")) {
							holder1.tvwithPicLink.setVisibility(View.VISIBLE);
							holder1.praise_relative.setVisibility(View.GONE);
							holder1.tvWithPicDiscuss.setVisibility(View.GONE);
							holder1.ivWithPicDiscuss.setVisibility(View.GONE);
						}
					}
					holder1.praise_relative.setOnClickListener(new praiseOnClickListener(holder1, myContent, position));
				} catch (Exception e) {
					holder1 = new ViewHolder1();
					convertView = LayoutInflater.from(newscontext).inflate(R.layout.find_more_item_with_pic, null);
					holder1.tvWithPicReason = (TextView) convertView.findViewById(R.id.tv_find_more_item_with_pic_reason);
					holder1.tvWithPicTitle = (TextView) convertView.findViewById(R.id.tv_find_more_item_with_pic_title);
					holder1.ivWithPicPicture1 = (NetworkImageView) convertView.findViewById(R.id.iv_find_more_item_with_pic_picture1);
					holder1.ivWithPicPicture2 = (NetworkImageView) convertView.findViewById(R.id.iv_find_more_item_with_pic_picture2);
					holder1.ivWithPicPicture3 = (NetworkImageView) convertView.findViewById(R.id.iv_find_more_item_with_pic_picture3);
					holder1.praise_relative = (RelativeLayout) convertView.findViewById(R.id.praise_relative);
					holder1.ivWithPicLike = (ImageButton) convertView.findViewById(R.id.iv_find_more_item_pic_like);
					holder1.tvWithPicLike = (TextView) convertView.findViewById(R.id.tv_find_more_item_pic_like);
					holder1.tvWithPicDiscuss = (TextView) convertView.findViewById(R.id.tv_find_more_item_with_pic_discuss);
					holder1.tvWithPicTime = (TextView) convertView.findViewById(R.id.tv_find_more_item_with_pic_time);
					holder1.ivWithPicAuthor = (CircleImageLoadView) convertView.findViewById(R.id.iv_find_more_item_with_pic_author);
					holder1.praise_relative.setOnClickListener(new praiseOnClickListener(holder1, myContent, position));
					holder1.ivWithPicDiscuss = (ImageView) convertView.findViewById(R.id.iv_find_more_item_with_pic_discuss);
					holder1.tvwithPicLink = (TextView) convertView.findViewById(R.id.tv_find_more_item_with_pic_link);

					holder1.praise_relative.setVisibility(View.VISIBLE);
					holder1.tvWithPicDiscuss.setVisibility(View.VISIBLE);
					holder1.ivWithPicDiscuss.setVisibility(View.VISIBLE);
					holder1.tvwithPicLink.setVisibility(View.GONE);

					if (myContent.picType == true) {
						holder1.ivWithPicPicture1.setVisibility(View.VISIBLE);
						holder1.ivWithPicPicture2.setVisibility(View.VISIBLE);
						holder1.ivWithPicPicture3.setVisibility(View.VISIBLE);
					} else {
						holder1.ivWithPicPicture1.setVisibility(View.GONE);
						holder1.ivWithPicPicture2.setVisibility(View.GONE);
						holder1.ivWithPicPicture3.setVisibility(View.GONE);
					}

					if (myContent.articleFormat != null) {
						if (myContent.articleFormat.equals("url")) {
							holder1.tvwithPicLink.setVisibility(View.VISIBLE);
							holder1.praise_relative.setVisibility(View.GONE);
							holder1.tvWithPicDiscuss.setVisibility(View.GONE);
							holder1.ivWithPicDiscuss.setVisibility(View.GONE);
						}
					}
					convertView.setTag(holder1);
				}
			}

			holder1.tvWithPicReason.setText(myContent.nickname);
			// Pictures are bound only for picType items that have a local path array; other rows
			// keep the visibility set above.
			if (myContent.picType == true && myContent.picPathArrayLocal != null) {
				// The loop runs once per local path, and the switch on the array length gives the
				// same result on each pass; for example, length 2 shows slots 1 and 2, hides slot
				// 3, then binds paths 0 and 1. Lengths above 3 leave all three slots visible and
				// bind only the first three.
				for (int i = 0; i < myContent.picPathArrayLocal.length; i++) {
					switch (myContent.picPathArrayLocal.length) {
					case 1:
						holder1.ivWithPicPicture1.setVisibility(View.VISIBLE);
						holder1.ivWithPicPicture2.setVisibility(View.GONE);
						holder1.ivWithPicPicture3.setVisibility(View.GONE);
						break;
					case 2:
						holder1.ivWithPicPicture1.setVisibility(View.VISIBLE);
						holder1.ivWithPicPicture2.setVisibility(View.VISIBLE);
						holder1.ivWithPicPicture3.setVisibility(View.GONE);
						break;
					case 3:
						holder1.ivWithPicPicture1.setVisibility(View.VISIBLE);
						holder1.ivWithPicPicture2.setVisibility(View.VISIBLE);
						holder1.ivWithPicPicture3.setVisibility(View.VISIBLE);
						break;
					default:
						break;
					}

					// Falls back to the local paths and writes them into the item; the loop reads
					// picPathArray up to the local array's length, so picPathArray must have at
					// least that many entries.
					if (myContent.picPathArray == null) {
						myContent.picPathArray = myContent.picPathArrayLocal;
					}
					if (myContent.picPathArray != null) {
						switch (i) {
						case 0:
							holder1.ivWithPicPicture1.setVisibility(View.VISIBLE);
							// The same placeholder serves while loading and on error; a null path
							// skips setImageUrl, so the slot keeps whatever image it already held.
							holder1.ivWithPicPicture1.setDefaultImageResId(R.drawable.preloading);
							holder1.ivWithPicPicture1.setErrorImageResId(R.drawable.preloading);
							if (myContent.picPathArray[0] != null) {
								holder1.ivWithPicPicture1.setImageUrl(myContent.picPathArray[0], imageLoader);
							}
							break;
						case 1:
							holder1.ivWithPicPicture2.setVisibility(View.VISIBLE);
							holder1.ivWithPicPicture2.setDefaultImageResId(R.drawable.preloading);
							holder1.ivWithPicPicture2.setErrorImageResId(R.drawable.preloading);
							if (myContent.picPathArray[1] != null) {
								holder1.ivWithPicPicture2.setImageUrl(myContent.picPathArray[1], imageLoader);
							}
							break;
						case 2:
							holder1.ivWithPicPicture3.setVisibility(View.VISIBLE);
							holder1.ivWithPicPicture3.setDefaultImageResId(R.drawable.preloading);
							holder1.ivWithPicPicture3.setErrorImageResId(R.drawable.preloading);
							if (myContent.picPathArray[2] != null) {
								holder1.ivWithPicPicture3.setImageUrl(myContent.picPathArray[2], imageLoader);
							}
							break;
						}
					}
				}
			}
			holder1.tvWithPicTitle.setText(myContent.title);
			// A missing exactTime is filled from editTime and stored in the item, so later binds
			// of the same item skip this step.
			if (myContent.exactTime == null) {
				myContent.exactTime = myContent.editTime;
			}
			if (myContent.isUserWrite.equals("false")) {
				holder1.tvWithPicTime.setText(GPUtils.getDateDays(myContent.exactTime));
			} else {
				holder1.tvWithPicTime.setText(GPUtils.getDateDays(myContent.exactTime));
			}
			// A missing avatar URL is filled from authorPath and stored in the item; when both are
			// null no avatar request is made.
			if (myContent.authorUrlPath == null) {
				myContent.authorUrlPath = myContent.authorPath;
			}
			if (myContent.authorUrlPath != null) {
				holder1.ivWithPicAuthor.setDefaultImageResId(R.drawable.preloading);
				holder1.ivWithPicAuthor.setImageUrl(myContent.authorUrlPath, HttpUtils.getImageLoader());
			}

			// Counts and like styling apply only to non-link rows, whose controls are visible.
			if (!myContent.articleFormat.equals("url")) {
				holder1.tvWithPicLike.setText(myContent.praiseNum);
				// Counts are strings compared with "0" as text; INVISIBLE hides a zero comment
				// count but keeps its space in the layout.
				if (myContent.discussNum.equals("0")) {
					holder1.tvWithPicDiscuss.setVisibility(View.INVISIBLE);
				} else {
					holder1.tvWithPicDiscuss.setVisibility(View.VISIBLE);
					holder1.tvWithPicDiscuss.setText(myContent.discussNum);
				}

				// A zero like count is shown as empty text rather than "0", while the view stays
				// visible so the like button keeps its place.
				if (myContent.praiseNum.equals("0")) {
					holder1.tvWithPicLike.setVisibility(View.VISIBLE);
					holder1.tvWithPicLike.setText("");
				} else {
					holder1.tvWithPicLike.setVisibility(View.VISIBLE);
					holder1.tvWithPicLike.setText(myContent.praiseNum);
				}
				// The liked state picks the pressed background and the theme color; otherwise the
				// unpressed background and a grey text color.
				if (myContent.praiseType) {
					holder1.ivWithPicLike.setBackgroundResource(R.drawable.bg_praise_btn_pressed);
					holder1.tvWithPicLike.setTextColor(newscontext.getResources().getColor(R.color.action_bar_background));
				} else {
					holder1.ivWithPicLike.setBackgroundResource(R.drawable.bg_praise_btn_unpressed);
					holder1.tvWithPicLike.setTextColor(0xff8e8e8e);
				}
			}
			String articleType = myContent.articleType;
		}
		return convertView;
	}

	/**
	 * Caches one row's views so they are looked up once; it is also handed to the click listener
	 * so a click can restyle its own row.
	 */
	private class ViewHolder1 {
		public TextView tvWithPicReason;
		public TextView tvWithPicTitle;
		public NetworkImageView ivWithPicPicture1;
		public NetworkImageView ivWithPicPicture2;
		public NetworkImageView ivWithPicPicture3;
		public ImageButton ivWithPicLike;
		public TextView tvWithPicLike;
		public ImageView ivWithPicDiscuss;
		public TextView tvWithPicDiscuss;
		public TextView tvWithPicTime;
		public CircleImageLoadView ivWithPicAuthor;
		public TextView tvwithPicLink;
		private RelativeLayout praise_relative;
	}

	/**
	 * Toggles the like of the item captured at bind time and spreads the new state to the UI, the
	 * lists, the server and local storage, in that order.
	 */
	final class praiseOnClickListener implements View.OnClickListener {
		private FindMoreContent praiseClickContent;
		private ViewHolder1 viewHolder1;
		private int index;

		public praiseOnClickListener(ViewHolder1 _viewHolder1, FindMoreContent _praiseContent, int _index) {
			praiseClickContent = _praiseContent;
			viewHolder1 = _viewHolder1;
			index = _index;
		}

		@Override
		public void onClick(View v) {
			// Without a network only a toast is shown; neither the item nor any list is changed.
			if (GPUtils.isNetworkAvailable(newscontext)) {
				if (praiseClickContent.praiseType) {
					// 取消点赞(1-更改Content,2-更改UI,3-上传数据，4-本地存储)
					// (1-更改Content)
					praiseClickContent.praiseType = false;
					// praiseNum must be integer text or parseInt throws; the count is lowered and
					// floored at zero, e.g. "0" gives -1, then 0. An unlike sends nothing to the
					// server and only deletes the local record.
					int newPraiseNum = Integer.parseInt(praiseClickContent.praiseNum);
					newPraiseNum--;
					if (newPraiseNum < 0) {
						newPraiseNum = 0;
					}
					praiseClickContent.praiseNum = newPraiseNum + "";
				} else {
					// 点赞(1-更改Content,2-更改UI,3-上传数据，4-本地存储)
					// (1-更改Content)
					MobclickAgent.onEvent(newscontext, "Praisenum");
					praiseClickContent.praiseType = true;
					// For example, "4" becomes "5" and praiseType becomes true before the upload
					// is built.
					int newPraiseNum = Integer.parseInt(praiseClickContent.praiseNum);
					newPraiseNum++;
					praiseClickContent.praiseNum = newPraiseNum + "";

					// (3-上传数据)
					Bundle praiseBundle = new Bundle();
					praiseBundle.putString("praiseUrl", "http://www.app.example/praise/submit_praise.json");
					praiseBundle.putString("articleId", praiseClickContent.articleId);
					praiseBundle.putString("comment_id", "0");
					praiseBundle.putString("comment_content", "");
					if (praiseClickContent.isUserWrite.equals("true")) {
						praiseBundle.putString("topic_type", "user");
					} else {
						praiseBundle.putString("topic_type", "hjz");
					}

					// The upload is started without waiting for its result; the UI and list
					// updates below go ahead whatever it returns.
					UploadPraise asyncWebkForUpLoadPraise = new UploadPraise(newscontext, praiseBundle);
					asyncWebkForUpLoadPraise.executeOnExecutor(UploadPraise.THREAD_POOL_EXECUTOR);
				}

				// (2-更改UI)
				if (viewHolder1 != null) {
					if (praiseClickContent.praiseNum.equals("0")) {
						viewHolder1.tvWithPicLike.setVisibility(View.VISIBLE);
						viewHolder1.tvWithPicLike.setText("");
					} else {
						viewHolder1.tvWithPicLike.setVisibility(View.VISIBLE);
						viewHolder1.tvWithPicLike.setText(praiseClickContent.praiseNum);
					}
					if (praiseClickContent.praiseType) {
						viewHolder1.ivWithPicLike.setBackgroundResource(R.drawable.bg_praise_btn_pressed);
						viewHolder1.tvWithPicLike.setTextColor(newscontext.getResources().getColor(R.color.action_bar_background));
					} else {
						viewHolder1.ivWithPicLike.setBackgroundResource(R.drawable.bg_praise_btn_unpressed);
						viewHolder1.tvWithPicLike.setTextColor(0xff8e8e8e);
					}
				}

				// (1-更改Content)
				FindMoreList.get(index).praiseNum = praiseClickContent.praiseNum;
				FindMoreList.get(index).praiseType = praiseClickContent.praiseType;

				// The source string picks one static list to update at the same index; that list
				// must have an entry there, and a name matching none of the four leaves them all
				// as they were.
				if (source.equals("SelectionFrag")) {
					SelectionFrag.FindMoreList.get(index).praiseNum = praiseClickContent.praiseNum;
					SelectionFrag.FindMoreList.get(index).praiseType = praiseClickContent.praiseType;
				} else if (source.equals("MyFavouriteActivity")) {
					TopicFavourateFragment.MyFavouriteList.get(index).praiseNum = praiseClickContent.praiseNum;
					TopicFavourateFragment.MyFavouriteList.get(index).praiseType = praiseClickContent.praiseType;
				} else if (source.equals("MyFavouriteColumnActivity")) {
					MyFavouriteColumnActivity.FindMoreList.get(index).praiseNum = praiseClickContent.praiseNum;
					MyFavouriteColumnActivity.FindMoreList.get(index).praiseType = praiseClickContent.praiseType;
				} else if (source.equals("PublishArticleFrag")) {
					ArticlePublishedColumnActivity.publishFragList.get(index).praiseNum = praiseClickContent.praiseNum;
					ArticlePublishedColumnActivity.publishFragList.get(index).praiseType = praiseClickContent.praiseType;
				}

				// (4-本地存储)
				PraiseSqliteRunable praiseRunable = new PraiseSqliteRunable(praiseClickContent);
				PRAISE_EXECUTOR.execute(praiseRunable);
			} else {
				GPUtils.toast(newscontext, "无网络连接，请稍后再试");
			}
		}
	}

	/**
	 * Runs on PRAISE_EXECUTOR and stores a snapshot of one article's praise state in the local
	 * praise table.
	 */
	private class PraiseSqliteRunable implements Runnable {
		private FM_SQLiteOpenHelper fmOpenHelper;
		private final boolean praiseType;
		private final String praiseNum;
		private final String articleId;

		public PraiseSqliteRunable(FindMoreContent _praiseContent) {
			praiseType = _praiseContent.praiseType;
			praiseNum = _praiseContent.praiseNum;
			articleId = _praiseContent.articleId;
		}

		@Override
		public void run() {
			// The helper is fetched lazily from getInstance on the worker thread, not on the UI
			// thread.
			if (fmOpenHelper == null) {
				fmOpenHelper = FM_SQLiteOpenHelper.getInstance(newscontext);
			}
			Cursor cursor = null;

			// A liked state is upserted: when the select finds no row a new record is inserted,
			// otherwise the row whose articleID_praise matches is updated with the new count; both
			// writes go through the static FM_SQLiteOpenHelper.fmOpenHelper.
			if (praiseType) {// 进行存储

				cursor = fmOpenHelper.select_praise(articleId);
				if (!cursor.moveToFirst()) {// 不存在点赞状态
					ContentValues cv = new ContentValues();
					cv.put(FM_SQLiteOpenHelper.articleID_praise, articleId);
					cv.put(FM_SQLiteOpenHelper.articleID_praise_num, praiseNum);
					FM_SQLiteOpenHelper.fmOpenHelper.inSert_praise(FM_SQLiteOpenHelper.TABLE_NAME_PRAISE, cv);
				} else if (cursor.moveToFirst()) {// 存在点赞状态
					ContentValues cv = new ContentValues();
					cv.put(FM_SQLiteOpenHelper.articleID_praise, articleId);
					cv.put(FM_SQLiteOpenHelper.articleID_praise_num, praiseNum);
					String where = "articleID_praise = ?";
					String[] whereValue = { articleId };
					FM_SQLiteOpenHelper.fmOpenHelper.update_praise(FM_SQLiteOpenHelper.TABLE_NAME_PRAISE, cv, where, whereValue);
				}
			} else {
				// An unliked state deletes the article's record, and cursor stays null on this
				// path.
				fmOpenHelper.delete_praise(articleId);
			}
			// cursor is non-null only after the like path, so the cursor and the helper are closed
			// only there.
			if (cursor != null) {
				cursor.close();
				fmOpenHelper.close();
			}

		}

	}

}
