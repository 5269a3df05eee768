/*
 * Shows one textbook page as an image overlaid with tappable track rectangles. newInstance packs
 * the page and settings into arguments, onCreate unpacks them, and onCreateView then builds the
 * rectangles from page.tracks, loads the image and registers with EventBus, which onDestroyView
 * undoes. Tapping a track shows its translation and asks TextBookDetailActivity's static listener
 * to play that clip of the page's mp3. jumpTrack moves the highlight without playback, and a
 * HideTrackEvent clears the highlight and the translation.
 */
package com.belvatia.ui.activity.textbook.item;

import android.content.Context;
import android.graphics.RectF;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belvatia.activity.R;
import com.belvatia.common.eventbus.HideTrackEvent;
import com.belvatia.model.TextBookBean;
import com.belvatia.ui.activity.textbook.TextBookDetailActivity;
import com.belvatia.utils.ImageLoaderUtils;
import com.belvatia.utils.ListUtils;
import com.belvatia.utils.StringUtils;
import com.belvatia.view.FreeDragView;
import com.belvatia.view.TrackView;
import com.belvatia.view.WrapperImageView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TextBookDetailItemFragment extends Fragment {

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_item_text_book_detail, null);
		ButterKnife.bind(this,view);
		EventBus.getDefault().register(this);
		// Each rectangle is stored as left, up, right, down in page.tracks order, so the index the
		// overlay reports on a tap is also the index into page.tracks.
		List<float[]> list= new ArrayList<>();
		if(!ListUtils.isEmpty(page.tracks)){
			for (TextBookBean.Track moudle : page.tracks) {
				float[] trackArray = new float[4];
				trackArray[0] = moudle.left;
				trackArray[1] = moudle.up;
				trackArray[2] = moudle.right;
				trackArray[3] = moudle.down;
				list.add(trackArray);
			}
		}
		trackTv.setTracks(list);
		trackTv.setOnTrackClickListener(getOnTrackClickListener());
		String picUri = imgPathRoot+page.img_name;
		if(type!=0){
			picUri = "file://"+imgPathRoot+page.img_name;
		}
		ImageLoaderUtils.load(ImgSdv, picUri);
		return view;
	}

	@Bind(R.id.sdv_img) WrapperImageView ImgSdv;
	@Bind(R.id.tv_track) public TrackView trackTv;
	@Bind(R.id.fdv_translate) FreeDragView translateFdv;

	private TrackView.OnTrackClickListener getOnTrackClickListener() {
		return new TrackView.OnTrackClickListener() {
			@Override
			public void onTrackClick(int trackPosition) {
				// An analytics event is logged for every track tap before the translation is
				// updated.
				MobclickAgent.onEvent(mContext, "H_E_ClickAndRead");
				TextBookBean.Track track = page.tracks.get(trackPosition);
				if(StringUtils.isEmpty(track.translate)){
					translateFdv.setVisibility(View.GONE);
				}else {
					translateFdv.setText(track.translate);
					translateFdv.setVisibility(View.VISIBLE);
				}
				String mp3Name = page.mp3.name;
				// Times are seconds turned into milliseconds, each truncated separately: start
				// 1.25 and end 3.5 give offset 1250 and duration 3500 - 1250 = 2250.
				TextBookDetailActivity.trackOnClickListener.onTrackClick(mp3Name, (int)(track.start_time*1000), (int)(track.end_time*1000)-(int)(track.start_time*1000));
			}
		};
	}

	/**
	 * Needs the view to exist, since it uses trackTv and translateFdv. The overlay converts the
	 * track's rectangle before moving the highlight to it, and no audio is requested.
	 */
	public void jumpTrack(TextBookBean.Track track){
		float[] trackArray = new float[4];
		trackArray[0] = track.left;
		trackArray[1] = track.up;
		trackArray[2] = track.right;
		trackArray[3] = track.down;
		RectF row = trackTv.convertTrack(trackArray);
		trackTv.moveTrack(row);
		if(StringUtils.isEmpty(track.translate)){
			translateFdv.setVisibility(View.GONE);
		}else {
			translateFdv.setText(track.translate);
			translateFdv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * EventBus delivers HideTrackEvent here on the main thread while the fragment is registered.
	 */
	public void onEventMainThread(HideTrackEvent e){
		trackTv.hide();
		trackTv.resetTrack();
		translateFdv.setVisibility(View.GONE);
	}

	Context mContext;
	boolean isLoadMp3;
	TextBookBean.Page page;
	String imgPathRoot, mp3PathRoot;
	int position, startTime, duringTime;
	int type;

	/**
	 * The page travels as a Serializable argument, so a fragment recreated from its arguments gets
	 * it back in onCreate.
	 */
	public static TextBookDetailItemFragment newInstance(int position, TextBookBean.Page page, String imgPathRoot, String mp3PathRoot, int type) {
		TextBookDetailItemFragment f = new TextBookDetailItemFragment();
		Bundle args = new Bundle();
		args.putInt("position", position);
		args.putSerializable("page", page);
		args.putString("imgPathRoot", imgPathRoot);
		args.putString("mp3PathRoot", mp3PathRoot);
		args.putInt("type", type);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		if(getArguments() !=null){
			position = getArguments().getInt("position");
			page = (TextBookBean.Page) getArguments().getSerializable("page");
			imgPathRoot = getArguments().getString("imgPathRoot");
			mp3PathRoot = getArguments().getString("mp3PathRoot");
			type = getArguments().getInt("type");
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}
}
