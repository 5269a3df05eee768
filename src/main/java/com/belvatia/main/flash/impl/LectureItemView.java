/*
 * Renders one lecture row (title, unit name and a star rating) and opens the textbook detail
 * screen when its go button is tapped. prepareItemView must run first, because it looks up the
 * child views and attaches the click listener. setObject then binds the item's data and stores the
 * label, title and textbook id that the listener reads later. bindStarSet resets all five stars
 * before revealing any, so a reused row starts from a known star state on each successful bind.
 */
package com.belvatia.main.flash.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvatia.GPUtils.GPApplication;
import com.belvatia.activity.R;
import com.belvatia.main.flash.BaseFlashModel;
import com.belvatia.main.flash.HomeItemInfo;
import com.belvatia.main.flash.IItemInterface;
import com.belvatia.textbook.TextBookDetailsActivity;
import com.belvatia.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

public class LectureItemView extends RelativeLayout implements ItemViewInterface {
	public TextView goButton;
	public TextView UnitName;
	public ImageView star1;
	public ImageView star2;
	public ImageView star3;
	public ImageView star4;
	public ImageView star5;
	public TextView lectureName;

	private String mCurrentTime = "test";
	private String mYesterdayTime = "test";
	public View main;
	public View contentLayout;
	public String mPat1 = "yyyy-MM-dd";
	public Context mContext;
	public String catagory;
	public String LectureNameForBook;
	public int position;
	public boolean isFromHomeFrag;
	public String text_book_id;

	public LectureItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public LectureItemView(Context context) {
		// Both shorter constructors chain down to the three-argument one, so mContext is set
		// whichever constructor is used.
		this(context, null);
	}

	public LectureItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}



	/**
	 * Call this only after the layout has been inflated into this view, since every field comes
	 * from findViewById on its children. Until then the star fields are null, and bindStarSet or
	 * the goButton lookup would hit a null reference.
	 */
	public void prepareItemView() {
		main = this;
		UnitName = (TextView) findViewById(R.id.unit_name);
		lectureName = (TextView) findViewById(R.id.lecture_name);
		contentLayout = findViewById(R.id.lecture_layout);
		star1 = (ImageView) findViewById(R.id.star_1);
		star2 = (ImageView) findViewById(R.id.star_2);
		star3 = (ImageView) findViewById(R.id.star_3);
		star4 = (ImageView) findViewById(R.id.star_4);
		star5 = (ImageView) findViewById(R.id.star_5);
		goButton = (TextView) findViewById(R.id.go_bg);
		goButton.setOnClickListener(goListener);

	}


	// 通过这个接口设置Data
	public void setObject(IItemInterface item,int pos,boolean isFromHomeFrag) {
		// Binds the display first, then reads label, title and id from the same model for the
		// click listener. The casts assume the data is a HomeItemInfo. Null data skips binding but
		// then throws NullPointerException at the label read.
		this.position = pos;
		this.isFromHomeFrag = isFromHomeFrag;
		bindItemView(item.getContext(), item.getData(), item.getHandler());
		catagory = ((HomeItemInfo) item.getData()).label;// 为umeng事件做准备的讲义名和科目
		LectureNameForBook = ((HomeItemInfo) item.getData()).text_title;
		text_book_id = ((HomeItemInfo) item.getData()).text_book_id;
	}

	public void bindItemView(Context activity, BaseFlashModel data, Handler handler) {
		// Null data leaves the row's previous text and stars as they were.
		if (data == null) {
			return;
		} else {
			HomeItemInfo info = (HomeItemInfo) data;
			lectureName.setText(info.text_title);
			UnitName.setText(info.text_unit);
			bindStarSet(info.starSet);
		}
	}

	public OnClickListener goListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only labels containing 语文 or 数学 log an analytics event; any other label goes
			// straight to navigation without one.
			if(catagory.contains("语文")){
				MobclickAgent.onEvent(mContext,"H_E_ClickYWLesson");
			}else if(catagory.contains("数学")){
				MobclickAgent.onEvent(mContext,"H_E_ClickSXLesson");
			}
			Intent intent01 = new Intent();
			//进行参数传递
			Bundle myBundle = new Bundle();
			intent01.setClass(GPApplication.getContext(), TextBookDetailsActivity.class);

			// The id is put only when non-empty, so the extras may lack text_book_id entirely. A
			// non-numeric string would throw NumberFormatException here.
			if(!StringUtils.isEmpty(text_book_id)){
				myBundle.putInt("text_book_id", Integer.parseInt(text_book_id));
			}

			myBundle.putString("class_name", LectureNameForBook);
			// subject_for_umeng is set only for the same two subjects that choose an event above.
			if(catagory.contains("语文")){
				myBundle.putString("subject_for_umeng", "语文");
			}else if(catagory.contains("数学")){
				myBundle.putString("subject_for_umeng", "数学");
			}
			intent01.putExtras(myBundle);
			// Needed because the activity is started from the application context rather than from
			// an activity context.
			intent01.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			GPApplication.getContext().startActivity(intent01);
		}
	};

	// 星级1-5显示对应数量的星，其他值显示五颗灰星
	public void bindStarSet(int starset){
		// Every star is hidden and given the normal drawable first, so cases 1 to 5 only reveal
		// stars. For example, starset 3 shows star1 to star3 and leaves star4 and star5 invisible.
		// A value such as 0, 6 or -1 falls to default, which shows all five in the gray drawable.
		star1.setVisibility(View.INVISIBLE);
		star2.setVisibility(View.INVISIBLE);
		star3.setVisibility(View.INVISIBLE);
		star4.setVisibility(View.INVISIBLE);
		star5.setVisibility(View.INVISIBLE);

		star1.setImageDrawable(GPApplication.getContext().getResources().getDrawable(R.drawable.zhangwo_star));
		star2.setImageDrawable(GPApplication.getContext().getResources().getDrawable(R.drawable.zhangwo_star));
		star3.setImageDrawable(GPApplication.getContext().getResources().getDrawable(R.drawable.zhangwo_star));
		star4.setImageDrawable(GPApplication.getContext().getResources().getDrawable(R.drawable.zhangwo_star));
		star5.setImageDrawable(GPApplication.getContext().getResources().getDrawable(R.drawable.zhangwo_star));
		switch(starset){
			case 1:
				star1.setVisibility(View.VISIBLE);
				break;
			case 2:
				star1.setVisibility(View.VISIBLE);
				star2.setVisibility(View.VISIBLE);
				break;
			case 3:
				star1.setVisibility(View.VISIBLE);
				star2.setVisibility(View.VISIBLE);
				star3.setVisibility(View.VISIBLE);
				break;
			case 4:
				star1.setVisibility(View.VISIBLE);
				star2.setVisibility(View.VISIBLE);
				star3.setVisibility(View.VISIBLE);
				star4.setVisibility(View.VISIBLE);
				break;
			case 5:
				star1.setVisibility(View.VISIBLE);
				star2.setVisibility(View.VISIBLE);
				star3.setVisibility(View.VISIBLE);
				star4.setVisibility(View.VISIBLE);
				star5.setVisibility(View.VISIBLE);
				break;
			default:
				star1.setVisibility(View.VISIBLE);
				star2.setVisibility(View.VISIBLE);
				star3.setVisibility(View.VISIBLE);
				star4.setVisibility(View.VISIBLE);
				star5.setVisibility(View.VISIBLE);
				star1.setImageDrawable(GPApplication.getContext().getResources().getDrawable(R.drawable.zhangwo_star_gray));
				star2.setImageDrawable(GPApplication.getContext().getResources().getDrawable(R.drawable.zhangwo_star_gray));
				star3.setImageDrawable(GPApplication.getContext().getResources().getDrawable(R.drawable.zhangwo_star_gray));
				star4.setImageDrawable(GPApplication.getContext().getResources().getDrawable(R.drawable.zhangwo_star_gray));
				star5.setImageDrawable(GPApplication.getContext().getResources().getDrawable(R.drawable.zhangwo_star_gray));
				break;
		}
	}

}
