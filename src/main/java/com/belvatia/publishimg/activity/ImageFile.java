/*
 * Shows a grid backed by FolderAdapter under a white custom title bar, and returns to
 * PublishActivity through the back key or the title's back button. The back key leaves
 * Bimp.tempSelectBitmap as it is, while the title button clears it first. The activity also adds
 * itself to PublicWay.activityList when it is created.
 */
package com.belvatia.publishimg.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belvatia.activity.R;
import com.belvatia.publishimg.adapter.FolderAdapter;
import com.belvatia.publishimg.util.Bimp;
import com.belvatia.publishimg.util.PublicWay;
import com.belvatia.publishimg.util.Res;

public class ImageFile extends Activity
{
	private FolderAdapter folderAdapter;
	private TextView tvTitle, tvCancle;
	private Context mContext;
    private ImageButton goBackInPublish;
    
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView, and setFeatureInt must
		// come after it, so these three calls have to stay in this order.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_publishimg_image_file);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.action_bar_white);
		goBackInPublish = (ImageButton) findViewById(R.id.action_bar_ib_back);
		tvTitle = (TextView) findViewById(R.id.action_bar_tv_center);
		tvCancle = (TextView) findViewById(R.id.action_bar_tv_right);
		tvCancle.setVisibility(View.GONE);
		tvTitle.setText("选择相册");
		goBackInPublish.setOnClickListener(new CancelListener());

		PublicWay.activityList.add(this);
		mContext = this;
		GridView gridView = (GridView) findViewById(Res
				.getWidgetID("fileGridView"));
		folderAdapter = new FolderAdapter(this);
		gridView.setAdapter(folderAdapter);

	}
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back returns to PublishActivity without clearing the selection.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			  Intent intent = new Intent();
			  intent.setClass(mContext, PublishActivity.class);
			  // CLEAR_TOP finishes the activities stacked above an existing PublishActivity, and
			  // SINGLE_TOP lets that instance receive this intent instead of being recreated.
			  intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			  startActivity(intent);
			  return true;
		}
		// Only back is consumed here; other keys go to the system.
		return super.onKeyDown(keyCode, event);
	}
	
	private class CancelListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			  // Clears the shared selection before returning, unlike the back key path, and starts
			  // PublishActivity without the flags used there.
			  Bimp.tempSelectBitmap.clear();
			 Intent intent = new Intent();
			  intent.setClass(mContext, PublishActivity.class);
			  startActivity(intent);
		}
	}
}
