/*
 * Shows one textbook page image under three overlays of track rectangles and passes track taps on
 * to the hosting activity. onCreate reads the arguments set by newInstance. onCreateView then
 * loads the image and gives the same rectangle list to the display, single-select and multi-select
 * track views. A tap fills the track group with translation, follow-reading state and audio, then
 * reports page and index to the host, which drives selection back through controlTrack, resetTrack
 * and closeMulti. The showTranslate flag is read each time a track's translation is shown.
 */
package com.belvatia.ui.activity.fingerreader.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belvatia.activity.R;
import com.belvatia.database.FingerReaderDbUtils;
import com.belvatia.model.TextBookBean;
import com.belvatia.model.litepal.FingerReaderReadRecordLitepal;
import com.belvatia.ui.activity.fingerreader.FingerReaderStageActivity;
import com.belvatia.utils.CommonUtil;
import com.belvatia.utils.DialogFactory;
import com.belvatia.utils.ImageLoaderUtils;
import com.belvatia.utils.ListUtils;
import com.belvatia.utils.LogUtils;
import com.belvatia.utils.PreferencesUtils;
import com.belvatia.utils.StringUtils;
import com.belvatia.view.TrackView;
import com.belvatia.view.TrackViewGroup;
import com.belvatia.view.WrapperImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class StageFragment extends Fragment implements TrackView.OnTrackClickListener ,TrackViewGroup.OnFollowClickListener {

    public static final String EXTRA_PAGE = "extra_page";
    public static final String EXTRA_IMG_PATH = "img_path";
    public static final String EXTRA_BOOK_ID = "book_id";

    private FingerReaderStageActivity activity;
    private Context mContext;
    private int bookId;
    String imgPathRoot;

    @Bind(R.id.wiv_img)
    WrapperImageView wivImg;
    @Bind(R.id.track_view_group)
    TrackViewGroup trackViewGroup;
    @Bind(R.id.tv_display)
    TrackView tvDisplay;
    @Bind(R.id.tv_multi)
    TrackView tvMulti;

    TrackView trackView;
    private OnTrackClickListener onTrackClickListener;
    TextBookBean.Page page;

    private boolean showTranslate = true;

    /**
     * The arguments go into a Bundle, so a fragment recreated by the system gets the same page,
     * image root and book id back.
     */
    public static StageFragment newInstance(TextBookBean.Page page, String imgPath, int bookId) {
        StageFragment fragment = new StageFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_PAGE, page);
        bundle.putString(EXTRA_IMG_PATH, imgPath);
        bundle.putInt(EXTRA_BOOK_ID, bookId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The host context must be a FingerReaderStageActivity that also implements
     * OnTrackClickListener, or these casts throw ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        activity = (FingerReaderStageActivity) context;
        onTrackClickListener = (OnTrackClickListener) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            page = (TextBookBean.Page) getArguments().getSerializable(EXTRA_PAGE);
            imgPathRoot = getArguments().getString(EXTRA_IMG_PATH);
            bookId = getArguments().getInt(EXTRA_BOOK_ID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.e("onCreateView","onCreateView");
        View view = inflater.inflate(R.layout.fragment_finger_reader_stage, null);
        ButterKnife.bind(this, view);
        // No separator is added, so imgPathRoot must already end where the image name can be
        // appended.
        String uri = imgPathRoot + page.img_name;
        ImageLoaderUtils.load(wivImg, uri);
        List<float[]> mTrackArea = new ArrayList<>();
        if (!ListUtils.isEmpty(page.tracks)) {
            for (TextBookBean.Track track : page.tracks) {
                // The order is left, up, right, down, giving one rectangle per track. An empty or
                // absent track list leaves all three views with no rectangles.
                float[] trackArray = {track.left, track.up, track.right, track.down};
                mTrackArea.add(trackArray);
            }
        }
        tvDisplay.setTracks(mTrackArea);
        tvDisplay.setType(1);
        tvDisplay.setSolidColor(R.color.display_track_solid, 0);
        tvDisplay.setStrokeColor(R.color.display_track_stroke);
        trackView = trackViewGroup.getTrackView();
        trackView.setTracks(mTrackArea);
        trackView.setType(2);
        trackView.setSolidColor(R.color.select_track_solid, 0.2f);
        trackView.setStrokeColor(R.color.select_track_stroke);
        trackView.setOnTrackClickListener(this);
        trackViewGroup.setOnFollowClickListener(this);
        tvMulti.setTracks(mTrackArea);
        tvMulti.setType(3);
        tvMulti.setSolidColor(R.color.select_track_solid, 0.2f);
        tvMulti.setStrokeColor(R.color.select_track_stroke);
        tvMulti.setOnTrackClickListener(StageFragment.this);
        // The display overlay stays visible unless the stored setting is false, and it defaults to
        // shown.
        displayTrackView(PreferencesUtils.getBoolean(mContext, "fr_setting_show_track_view", true));
        return view;
    }

    /**
     * id is an index into page.tracks, so it must be in range. The translation text is replaced
     * only while the flag is on.
     */
    public void controlTrack(int id) {
        if (trackView != null) {
            trackView.controlTrack(id);
            trackViewGroup.showTranslate(showTranslate);
            if (showTranslate) {
                trackViewGroup.setTranslate(page.tracks.get(id).translate);
            }

        }
    }

    public void hideTrackView() {
        if (trackView != null) {
            trackView.hide();
            trackViewGroup.hideFollowAndTranslate();
        }
    }

    public void resetTrack() {
        if (trackView != null) {
            trackView.resetTrack();
            hideTrackView();
        }
    }

    /**
     * true shows the multi-select overlay in place of the single-select one, and false restores
     * single selection. Multi-select choices are cleared in both cases.
     */
    public void closeMulti(boolean close) {
        tvMulti.resetMulti();
        if (close) {
            trackView.setVisibility(View.GONE);
            tvMulti.setVisibility(View.VISIBLE);
        } else {
            trackView.setVisibility(View.VISIBLE);
            tvMulti.setVisibility(View.GONE);
        }
    }

    public void displayTrackView(boolean display) {
        if (display) {
            tvDisplay.setVisibility(View.VISIBLE);
        } else {
            tvDisplay.setVisibility(View.GONE);
        }
    }

    /**
     * The flag is stored so that later selections through controlTrack and setTrackViewGroup
     * follow the same choice.
     */
    public void showTranslate(boolean showTranslate) {
        trackViewGroup.showTranslate(showTranslate);
        this.showTranslate = showTranslate;
    }

    /**
     * A track without text gets a hidden follow button. For a text track, a saved read record for
     * this book and track id copies its score and recording path onto the track, and the score is
     * shown. With no record, the fixed label is shown.
     */
    private void showFollow(int trackId) {
        TextBookBean.Track track = page.tracks.get(trackId);
        if (!StringUtils.isEmpty(track.text)) {
            FingerReaderReadRecordLitepal record = FingerReaderDbUtils.getRecordByTrackId(bookId, track.track_id);
            if (record != null) {
                track.setScore(record.getScore());
                track.setMp3_path(record.getMp3_path());
                trackViewGroup.showFollow(true, String.valueOf(track.score));
            } else {
                trackViewGroup.showFollow(true, "练");
            }
        } else {
            trackViewGroup.showFollow(false, "练");
        }
    }

    private void setTrackViewGroup(int id) {
        TextBookBean.Track track = page.tracks.get(id);
        trackViewGroup.showTranslate(showTranslate);
        trackViewGroup.setTranslate(track.translate);
        showFollow(id);
        // duration is given in seconds, the audio expects milliseconds
        float v = Float.valueOf(page.mp3.duration);
        int duration = (int) (v * 1000);
        // The host activity joins the page's mp3 name into a path, and the track group gets it
        // together with the book id, the track and the length.
        trackViewGroup.setAudio(bookId,track, activity.joinMp3Path(page.mp3.name), duration);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Both the single-select and the multi-select overlays fire this. The track group is filled
     * before the host is told the page and index.
     */
    @Override
    public void onTrackClick(int id) {
        setTrackViewGroup(id);
        onTrackClickListener.onTrackClick(page, id);
    }

    @Override
    public void onFollowClick(int bookId, TextBookBean.Track track, String tempRecordPath, int duration) {
        // The evaluation dialog opens only when the membership check passes, and the selection is
        // hidden first. The practice click is counted either way.
        if(CommonUtil.judgeVip(mContext,R.string.vip_message_finger_reader_follow,3)){
            hideTrackView();
            DialogFactory.CreateSpeechEvaluationDialog(mContext, bookId, track, tempRecordPath, duration).show();
            MobclickAgent.onEvent(mContext,"H_E_OralPracticeShow");
        }
        MobclickAgent.onEvent(mContext,"H_E_ClickOralPractice");
    }

    /**
     * The host activity implements this and receives the page and the index of the tapped track.
     */
    public interface OnTrackClickListener {
        void onTrackClick(TextBookBean.Page page, int id);
    }
}
