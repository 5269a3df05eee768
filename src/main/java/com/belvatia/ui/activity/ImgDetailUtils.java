/*
 * Full-screen image viewer that pages through image URLs and closes when any image is tapped. Each
 * static startActivity overload packs the images into a string-array extra "imgUrl" and a start
 * index "position". onCreate reads both, gives the array to an ImgPagerAdapter and jumps to that
 * index.
 */
package com.belvatia.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.belvatia.activity.R;
import com.belvatia.view.ViewPagerFixed;

import java.util.ArrayList;
import java.util.List;

public class ImgDetailUtils extends Activity {
	private ViewPagerFixed imgViewPager = null;
	private ImgPagerAdapter imgAdapter = null;
	private Context context;
	private int position;
	private String[] imgUrlStrings;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as window features cannot be requested once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.img_detail_activity);
        context=this;
        Intent intent=getIntent();
        imgUrlStrings=intent.getStringArrayExtra("imgUrl");
        // A missing position falls back to the first image.
        position=intent.getIntExtra("position", 0);
        imgViewPager = (ViewPagerFixed)findViewById(R.id.vpf_img_detail);
		imgAdapter = new ImgPagerAdapter(context, imgUrlStrings);
		imgAdapter.setOnImgClickListener(new ImgPagerAdapter.OnImgClickListener() {
			@Override
			public void click(int position) {
				finish();
			}
		});
		imgViewPager.setAdapter(imgAdapter);
		imgAdapter.notifyDataSetChanged();
		// With three URLs and position 2, the pager opens on the third image.
		imgViewPager.setCurrentItem(position);
	}


	public static void startActivity(Context context,String[] imgUrlStrings, int position) {
		Intent intent = new Intent(context, ImgDetailUtils.class);
		intent.putExtra("position", position);
		intent.putExtra("imgUrl", imgUrlStrings);
		context.startActivity(intent);
	}
	
	public static void startActivity(Context context, List<String> data, int position) {
		Intent intent = new Intent(context, ImgDetailUtils.class);
		intent.putExtra("position", position);
		// The List is copied into an array because the viewer reads a string-array extra.
		String[] imgUrlString = new String[data.size()];
		for (int i = 0; i < data.size(); i++) {
			imgUrlString[i] = data.get(i);
		}
		intent.putExtra("imgUrl", imgUrlString);
		context.startActivity(intent);
	}
	
	/**
	 * A single URL becomes a one-element array shown at index 0.
	 */
	public static void startActivity(Context context, String data) {
		Intent intent = new Intent(context, ImgDetailUtils.class);
		intent.putExtra("position", 0);
		intent.putExtra("imgUrl", new String[]{data});
		context.startActivity(intent);
	}
	
	/**
	 * Same copy as the List overload, but always starting at the first image.
	 */
	public static void startActivity(Context context, ArrayList<String> imgUrl) {
		Intent intent = new Intent(context, ImgDetailUtils.class);
		String[] imgUrlString = new String[imgUrl.size()];
		for (int i = 0; i < imgUrl.size(); i++) {
			imgUrlString[i] = imgUrl.get(i);
		}
		intent.putExtra("position",0);
		intent.putExtra("imgUrl", imgUrlString);
		context.startActivity(intent);
	}
}
