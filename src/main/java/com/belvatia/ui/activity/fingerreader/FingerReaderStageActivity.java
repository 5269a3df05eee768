/*
 * Shows a textbook's pages in a ViewPager and plays each page's audio tracks through the Player
 * singleton in one of four modes. The modes are tap-to-read, whole-page sequential reading that
 * moves on through later pages, single-track repeat, and repeat of a range between two tapped
 * tracks. Toolbar check boxes switch modes through paired open and close methods, and
 * closeOtherMode tears down the running mode before a different one is stored in the mode field.
 * Player callbacks (onSwitchNext, onComplete) drive track highlighting in the current
 * StageFragment and page turns, using the range kept in trackInfo. Page turns made in code go
 * through paging so that the swipe listener does not end the active mode.
 */
package com.belvatia.ui.activity.fingerreader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.widget.AppCompatCheckBox;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;

import com.belvatia.activity.R;
import com.belvatia.model.TextBookBean;
import com.belvatia.ui.activity.AppBaseActivity;
import com.belvatia.ui.activity.fingerreader.FingerReaderAdapter.StageAdapter;
import com.belvatia.ui.activity.fingerreader.fragment.StageFragment;
import com.belvatia.ui.activity.fingerreader.mediaplayer.PlayList;
import com.belvatia.ui.activity.fingerreader.mediaplayer.PlayMode;
import com.belvatia.ui.activity.fingerreader.mediaplayer.Player;
import com.belvatia.ui.activity.fingerreader.mediaplayer.TrackAudio;
import com.belvatia.utils.ListUtils;
import com.belvatia.utils.LogUtils;
import com.belvatia.activity.utils.PopupWindowUtils;
import com.belvatia.utils.PreferencesUtils;
import com.belvatia.utils.ScreenUtils;
import com.belvatia.utils.ToastUtil;
import com.belvatia.view.dialog.SettingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives track taps from the StageFragment pages, and track-switch and completion events from
 * Player, and routes both by the current mode.
 */
public class FingerReaderStageActivity extends AppBaseActivity implements StageFragment.OnTrackClickListener, Player.Callback {

    /**
     * Extra keys shared by actionStart and initData; changing one side alone makes initData fall
     * back to its defaults.
     */
    public static final String EXTRA_PAGE_LIST = "extra_page_list";
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_MP3_PATH = "mp3_path";
    public static final String EXTRA_IMG_PATH = "img_path";
    public static final String EXTRA_IS_DOWNLOAD = "isDownload";
    public static final String EXTRA_BOOK_ID = "book_id";

    /**
     * The cast to ArrayList lets the list travel as a Serializable extra, so passing any other
     * List implementation throws ClassCastException. isDownload decides between plain local paths
     * and encoded remote paths in joinMp3Path and joinImgRootPath.
     */
    public static void actionStart(Context context, List<TextBookBean.Page> pageList, int position, String mp3_root_path, String img_root_path, boolean isDownload, int bookId) {
        Intent intent = new Intent(context, FingerReaderStageActivity.class);
        intent.putExtra(EXTRA_PAGE_LIST, (ArrayList<TextBookBean.Page>) pageList);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_MP3_PATH, mp3_root_path);
        intent.putExtra(EXTRA_IMG_PATH, img_root_path);
        intent.putExtra(EXTRA_IS_DOWNLOAD, isDownload);
        intent.putExtra(EXTRA_BOOK_ID, bookId);
        context.startActivity(intent);
    }

    private String mMp3RootPath;
    private String mImgRootPath;
    private boolean mIsDownload;
    private int mBookId;
    private int mPosition;
    private List<TextBookBean.Page> mPageList = new ArrayList<>();

    private StageAdapter adapter;
    /**
     * Current playback mode, one of the MODE_ constants. MODE_FINGER is the tap-to-read state that
     * closeAllMode and every close method except closeFinger return to.
     */
    private int mode = MODE_FINGER;
    public static final int MODE_LIST = 1;
    public static final int MODE_SINGLE = 2;
    public static final int MODE_LOOP = 3;
    public static final int MODE_FINGER = 4;
    /**
     * True while range repeat waits for the user to tap its start and end tracks; cleared once the
     * end is chosen or the loop is closed.
     */
    private boolean multiStatus = false;

    /**
     * Obtained from Player.getInstance, so the callback registered in initPlayer is removed again
     * in onDestroy.
     */
    private Player player;
    /**
     * Reused for every play call; its audio list and play mode are replaced each time before it is
     * handed to player.
     */
    private PlayList playList;
    /**
     * Kept in a field so paging can detach and reattach this same instance.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener;


    /**
     * Pending highlight for the first track of a range repeat; kept so closeLoop and onDestroy can
     * cancel it.
     */
    private Runnable delayRunnable;


    private PopupWindow tipPopup;
    private SettingDialog settingDialog;

    @Bind(R.id.viewpager)
    ViewPager viewpager;
    @Bind(R.id.cb_play)
    AppCompatCheckBox cbPlay;
    /**
     * These controls live in the custom toolbar, so initToolbar finds them by id instead of
     * binding them.
     */
    AppCompatCheckBox cbList;
    AppCompatCheckBox cbSingle;
    AppCompatCheckBox cbLoop;
    ImageView ibSetting;
    /**
     * Read from preferences in initData and changed by the settings dialog; mInterval and
     * mLoopTime only reach the player on the next play call.
     */
    private boolean mShowTranslate = true;
    private boolean mShowTrack = true;
    private int mInterval = 0;
    private int mLoopTime = 1;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finger_reader_stage, false) ;
        MobclickAgent.onEvent(mContext, "H_E_EbookPageShow");
        // Order matters: initData must fill mPageList, the paths and mBookId before the adapter is
        // built, and initToolbar must find the mode check boxes before any close method touches
        // them.
        initData();
        initToolbar();
        initPlayer();
        adapter = new StageAdapter(getSupportFragmentManager(), mPageList, joinImgRootPath(), mBookId);
        viewpager.setAdapter(adapter);
        // The tapped page is selected before the page listener is attached, so this first
        // selection does not run closeAllMode.
        viewpager.setCurrentItem(mPosition);
        onPageChangeListener = getOnPageChangeListener();
        viewpager.addOnPageChangeListener(onPageChangeListener);
        cbPlay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A checked cbPlay means paused: checking it pauses the player and unchecking
                // resumes playback. The close methods call setChecked(true), which only fires this
                // listener when the state actually changes.
                if (isChecked) {
                    player.pause();
                    MobclickAgent.onEvent(mContext, "H_E_EbookClickPause");
                } else {
                    player.play();
                    MobclickAgent.onEvent(mContext, "H_E_EbookClickPlay");
                }
            }
        });
    }

    private ViewPager.OnPageChangeListener getOnPageChangeListener() {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Runs only on page changes made while the listener is attached, so paging moves skip
            // it. It reapplies the track and translation display to the newly shown fragment.
            // During range selection the new page keeps multi-select open so the end track can be
            // picked on another page; otherwise any running mode is closed and playback stops.
            @Override
            public void onPageSelected(int position) {
                StageFragment fragment = getCurrentFragment();
                if (fragment != null) {
                    fragment.displayTrackView(mShowTrack);
                    fragment.showTranslate(mShowTranslate);
                    if (mode == MODE_LOOP && multiStatus) {
                        fragment.closeMulti(true);
                    } else {
                        closeAllMode();
                        fragment.closeMulti(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
    }

    private void initData() {
        // Replaces the empty list from the field initializer with the list put in by actionStart;
        // if the extra is missing, getSerializableExtra returns null.
        mPageList = (List<TextBookBean.Page>) getIntent().getSerializableExtra(EXTRA_PAGE_LIST);
        mPosition = getIntent().getIntExtra(EXTRA_POSITION, 0);
        mMp3RootPath = getIntent().getStringExtra(EXTRA_MP3_PATH);
        mImgRootPath = getIntent().getStringExtra(EXTRA_IMG_PATH);
        mIsDownload = getIntent().getBooleanExtra(EXTRA_IS_DOWNLOAD, false);
        // -1 when no book id was passed.
        mBookId = getIntent().getIntExtra(EXTRA_BOOK_ID, -1);
        mShowTranslate = PreferencesUtils.getBoolean(mContext, "fr_setting_show_translate", true);
        mShowTrack = PreferencesUtils.getBoolean(mContext, "fr_setting_show_track_view", true);
        // Preferences hold the id of the radio button chosen in the settings dialog, not a number.
        // The switches below map it to seconds and play counts, e.g. rb_two_second gives mInterval
        // 2. Ids not listed leave the field defaults of 0 and 1.
        int intervalId = PreferencesUtils.getInt(mContext, "fr_setting_interval", R.id.rb_zero_second);
        int loopTimeId = PreferencesUtils.getInt(mContext, "fr_setting_show_time", R.id.rb_once);
        switch (intervalId) {
            case R.id.rb_zero_second:
                mInterval = 0;
                break;
            case R.id.rb_one_second:
                mInterval = 1;
                break;
            case R.id.rb_two_second:
                mInterval = 2;
                break;
        }
        switch (loopTimeId) {
            case R.id.rb_once:
                mLoopTime = 1;
                break;
            case R.id.rb_twice:
                mLoopTime = 2;
                break;
            case R.id.rb_thrice:
                mLoopTime = 3;
                break;
        }
    }

    private void initToolbar() {
        View toolbar = View.inflate(mContext, R.layout.tool_bar_finger_reader, null);
        // The mode controls are looked up in this same inflated view after it is installed.
        setCustomToolbar(toolbar, true);
        ibSetting = (ImageView) toolbar.findViewById(R.id.ib_setting);
        cbList = (AppCompatCheckBox) toolbar.findViewById(R.id.cb_list);
        cbSingle = (AppCompatCheckBox) toolbar.findViewById(R.id.cb_single);
        cbLoop = (AppCompatCheckBox) toolbar.findViewById(R.id.cb_loop);

        // Each check box gets its own listener instance, but all three share one switch on the
        // view id.
        cbList.setOnClickListener(getOnMenuClickListener());
        cbSingle.setOnClickListener(getOnMenuClickListener());
        cbLoop.setOnClickListener(getOnMenuClickListener());
        ibSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog and its listener are created on the first click and reused
                // afterwards.
                if (settingDialog == null) {
                    settingDialog = new SettingDialog(mContext);
                    settingDialog.setSettingDialogListener(new SettingDialog.SettingDialogListener() {
                        @Override
                        public void showTranslate(boolean show) {
                            mShowTranslate = show;
                            LogUtils.e("mShowTranslate", show);
                            if (getCurrentFragment() != null) {
                                getCurrentFragment().showTranslate(mShowTranslate);
                            }
                        }

                        @Override
                        public void showTrack(boolean show) {
                            mShowTrack = show;
                            if (getCurrentFragment() != null) {
                                getCurrentFragment().displayTrackView(show);
                            }
                        }

                        // Interval and loop time are only stored here and take effect at the next
                        // play call.
                        @Override
                        public void interval(int interval) {
                            mInterval = interval;
                        }

                        @Override
                        public void loopTime(int time) {
                            mLoopTime = time;
                        }
                    });
                }
                settingDialog.show();
                // Opening the settings stops any running mode and returns to tap-to-read.
                closeAllMode();
                MobclickAgent.onEvent(mContext, "H_E_ClickSetup");
            }
        });
    }

    private View.OnClickListener getOnMenuClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppCompatCheckBox checkBox = (AppCompatCheckBox) v;
                // The check box has already toggled when onClick runs, so isChecked is the new
                // state. Checking one mode unchecks the other two boxes (setChecked does not call
                // onClick), and unchecking the clicked box closes that mode.
                switch (v.getId()) {
                    case R.id.cb_list:
                        if (checkBox.isChecked()) {
                            cbSingle.setChecked(false);
                            cbLoop.setChecked(false);
                            openList();
                        } else {
                            closeList();
                        }
                        break;
                    case R.id.cb_single:
                        if (checkBox.isChecked()) {
                            cbList.setChecked(false);
                            cbLoop.setChecked(false);
                            openSingle();
                        } else {
                            closeSingle();
                        }
                        break;
                    case R.id.cb_loop:
                        if (checkBox.isChecked()) {
                            cbList.setChecked(false);
                            cbSingle.setChecked(false);
                            openLoop();
                        } else {
                            closeLoop();
                        }
                        break;

                }
            }
        };
    }

    private void initPlayer() {
        // Registering here lets this activity receive onSwitchNext and onComplete.
        player = Player.getInstance();
        player.registerCallback(this);
        playList = new PlayList();
        playList.setPlayMode(PlayMode.LIST);
    }

    /**
     * Builds the play list from one track with setAudio and forces the loop count to 1, ignoring
     * mLoopTime. Tap-to-read passes LIST and single repeat passes LOOP.
     */
    private void play(TextBookBean.Page page, int position, PlayMode mode) {
        playList.setAudio(convertTrackAudio(page, position));
        player.setLoopTime(1);
        play(playList, mode);
    }

    /**
     * Plays every track of the page, repeated mLoopTime times.
     */
    private void play(TextBookBean.Page page, PlayMode mode) {
        playList.setAudioList(convertTrackAudio(page));
        player.setLoopTime(mLoopTime);
        play(playList, mode);
    }

    /**
     * Plays tracks startPos to endPos inclusive, e.g. 2 and 4 give tracks 2, 3 and 4.
     */
    private void play(TextBookBean.Page page, int startPos, int endPos, PlayMode mode) {
        playList.setAudioList(convertTrackAudio(page, startPos, endPos));
        player.setLoopTime(mLoopTime);
        play(playList, mode);
    }

    /**
     * All three play overloads end here; the mode and the interval are applied just before play,
     * so dialog changes are picked up.
     */
    private void play(PlayList playList, PlayMode mode) {
        playList.setPlayMode(mode);
        player.setPlayList(playList);

        player.setInterval(mInterval);
        player.play();
    }


    /**
     * findNextPosition starts at the current page, skips pages without tracks and turns the pager
     * to the first page that has some. -1 means no page from here on has audio, and only a toast
     * is shown.
     */
    private void openList() {
        closeOtherMode(MODE_LIST);
        mode = MODE_LIST;
        player.stop();
        int position = findNextPosition(viewpager.getCurrentItem());
        if (position != -1) {
            play(adapter.getPage(position), PlayMode.LIST);
            cbPlay.setVisibility(View.VISIBLE);
        } else {
            ToastUtil.showShort("没有音频了！");
        }
        MobclickAgent.onEvent(mContext, "H_E_ClickSequenceRead");
    }

    /**
     * Returns to tap-to-read: stops audio, clears the highlighted track, hides the play button and
     * sets it back to paused. cbList is unchecked here because this is also called from
     * closeOtherMode, closeAllMode and onComplete, where the box was not clicked.
     */
    private void closeList() {
        mode = MODE_FINGER;
        player.stop();
        if (getCurrentFragment() != null) {
            getCurrentFragment().resetTrack();
        }
        cbPlay.setVisibility(View.GONE);
        cbList.setChecked(false);
        cbPlay.setChecked(true);
    }

    /**
     * Single repeat only arms the mode; playback starts when a track is tapped in onTrackClick.
     */
    private void openSingle() {
        closeOtherMode(MODE_SINGLE);
        mode = MODE_SINGLE;
        player.stop();
        MobclickAgent.onEvent(mContext, "H_E_ClickSingleCycle");
    }
    private void closeSingle() {
        mode = MODE_FINGER;
        player.stop();
        if (getCurrentFragment() != null) {
            getCurrentFragment().resetTrack();
        }
        cbPlay.setVisibility(View.GONE);
        cbSingle.setChecked(false);
        cbPlay.setChecked(true);
    }
    /**
     * multiStatus and closeMulti(true) put the current page into track selection, and the tip
     * popup prompts for the first tap, the start point.
     */
    private void openLoop() {
        closeOtherMode(MODE_LOOP);
        mode = MODE_LOOP;
        multiStatus = true;
        player.stop();
        if (getCurrentFragment() != null) {
            getCurrentFragment().closeMulti(true);
        }
        showPopup();
        changeTip("请选择复读的起点");
        MobclickAgent.onEvent(mContext, "H_E_ClickRepeat");
    }
    /**
     * Besides the common teardown, this dismisses the tip, clears the selected range and cancels a
     * pending delayed highlight so it cannot fire after the loop has ended.
     */
    private void closeLoop() {
        mode = MODE_FINGER;
        multiStatus = false;
        player.stop();
        if (getCurrentFragment() != null) {
            getCurrentFragment().resetTrack();
            getCurrentFragment().closeMulti(false);
        }
        cbLoop.setChecked(false);
        if (tipPopup != null) {
            tipPopup.dismiss();
        }
        cbPlay.setVisibility(View.GONE);
        trackInfo.reset();
        handler.removeCallbacks(delayRunnable);
        cbPlay.setChecked(true);
    }
    /**
     * Closes the previous mode and then plays the tapped track. If the mode is already
     * MODE_FINGER, nothing is closed first.
     */
    private void openFinger(TextBookBean.Page page, int position) {
        closeOtherMode(MODE_FINGER);
        mode = MODE_FINGER;
        play(page, position, PlayMode.LIST);
        MobclickAgent.onEvent(mContext, "H_E_ClickAndRead");
    }
    /**
     * Leaves mode unchanged; callers set it.
     */
    private void closeFinger() {
        player.stop();
        if (getCurrentFragment() != null) {
            getCurrentFragment().resetTrack();
        }
    }

    /**
     * Closes the running mode only when it differs from the one being opened, so reopening the
     * same mode skips the teardown.
     */
    private void closeOtherMode(int mode) {
        if (this.mode != mode) {
            if (this.mode == MODE_FINGER) {
                closeFinger();
            } else if (this.mode == MODE_LIST) {
                closeList();
            } else if (this.mode == MODE_SINGLE) {
                closeSingle();
            } else if (this.mode == MODE_LOOP) {
                closeLoop();
            }
        }
    }

    /**
     * Unlike closeOtherMode, this closes the current mode unconditionally, then forces MODE_FINGER
     * because closeFinger leaves mode as it was.
     */
    private void closeAllMode() {
        if (mode == MODE_FINGER) {
            closeFinger();
        } else if (mode == MODE_LIST) {
            closeList();
        } else if (mode == MODE_SINGLE) {
            closeSingle();
        } else if (mode == MODE_LOOP) {
            closeLoop();
        }
        mode = MODE_FINGER;
    }

    /**
     * In single repeat, the tapped track loops. While a range is being selected, the tap marks a
     * start or end point. In any other state, including list mode and a running range loop, the
     * tap switches to tap-to-read and plays that track.
     */
    @Override
    public void onTrackClick(TextBookBean.Page page, int position) {
        LogUtils.e("onTrackClick", page.tracks.get(position).start_time + "   " + page.tracks.get(position).end_time);
        LogUtils.e("onTrackClick", page.tracks.get(position).translate);
        if (mode == MODE_SINGLE) {
            cbPlay.setVisibility(View.VISIBLE);
            play(page, position, PlayMode.LOOP);
        } else if (mode == MODE_LOOP && multiStatus) {
            choiceStartAndEnd(position);
        } else {
            openFinger(page, position);
        }
    }

    /**
     * The first tap records the start page and track; the second records the end, puts the two in
     * order and starts looping. Page indices come from the pager, so start and end may lie on
     * different pages.
     */
    private void choiceStartAndEnd(int position) {
        if (trackInfo.isStartSelected) {
            multiStatus = false;
            trackInfo.endPageIndex = viewpager.getCurrentItem();
            trackInfo.endTrackIndex = position;
            if (tipPopup != null) {
                tipPopup.dismiss();
            }
            judgeStartAndEnd();
            startLoop();
            trackInfo.isStartSelected = false;
            cbPlay.setVisibility(View.VISIBLE);
            MobclickAgent.onEvent(mContext, "H_E_ClickRepeatEnd");
        } else {
            trackInfo.startPageIndex = viewpager.getCurrentItem();
            trackInfo.startTrackIndex = position;
            trackInfo.isStartSelected = true;
            changeTip("请选择复读的终点");
            MobclickAgent.onEvent(mContext, "H_E_ClickRepeatBegin");
        }
    }

    /**
     * Swaps start and end when the end comes first. Example: start (page 3, track 5) and end (page
     * 2, track 1) become start (2, 1) and end (3, 5); on one page, tracks 6 then 2 become 2 to 6.
     */
    private void judgeStartAndEnd() {
        if (trackInfo.startPageIndex > trackInfo.endPageIndex ||
                (trackInfo.startPageIndex == trackInfo.endPageIndex && trackInfo.startTrackIndex > trackInfo.endTrackIndex)) {
            int startPageTemp = trackInfo.startPageIndex;
            int startTrackTemp = trackInfo.startTrackIndex;
            trackInfo.startPageIndex = trackInfo.endPageIndex;
            trackInfo.startTrackIndex = trackInfo.endTrackIndex;
            trackInfo.endPageIndex = startPageTemp;
            trackInfo.endTrackIndex = startTrackTemp;
        }
    }

    /**
     * position counts from the first item of the current play list. Tap-to-read and single repeat
     * highlight nothing here. List mode plays whole pages from track 0, so position is the track
     * index.
     */
    @Override
    public void onSwitchNext(int position) {
        if (mode == MODE_FINGER || mode == MODE_SINGLE) {
        } else if (mode == MODE_LIST) {
            if (getCurrentFragment() != null) {
                getCurrentFragment().controlTrack(position);
            }
        } else if (mode == MODE_LOOP) {
            // On the start page the play list begins at startTrackIndex, so the offset is added:
            // startTrackIndex 3 and position 1 highlight track 4. Later pages play from track 0,
            // so position maps directly. The first item's highlight is posted 200 ms later and
            // kept in delayRunnable so it can be cancelled.
            if (viewpager.getCurrentItem() == trackInfo.startPageIndex) {
                if (position == 0) {
                    delayRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (getCurrentFragment() != null) {
                                getCurrentFragment().controlTrack(trackInfo.startTrackIndex + position);
                            }
                        }
                    };
                    handler.postDelayed(delayRunnable, 200);
                } else {
                    if (getCurrentFragment() != null) {
                        getCurrentFragment().controlTrack(trackInfo.startTrackIndex + position);
                    }
                }
            } else {
                if (getCurrentFragment() != null) {
                    getCurrentFragment().controlTrack(position);
                }
            }
        }
    }

    /**
     * Fired when the current play list ends. List mode moves to the next page that has tracks, or
     * ends with a toast after the last page. Range repeat advances through the range and wraps
     * around. Tap-to-read and single repeat do nothing here.
     */
    @Override
    public void onComplete() {
        if (mode == MODE_FINGER) {
        }
        if (mode == MODE_LIST) {
            if (hasNextPage()) {
                listNextPage();
            } else {
                ToastUtil.showShort("读完了");
                closeList();
            }
        } else if (mode == MODE_LOOP) {
            loopNextPage();
        }
    }

    /**
     * Returns null, not an empty list, for a null page or a page without tracks.
     */
    private List<TrackAudio> convertTrackAudio(TextBookBean.Page page) {
        List<TrackAudio> list = null;
        if (page != null && !ListUtils.isEmpty(page.tracks)) {
            list = new ArrayList<>();
            int size = page.tracks.size();
            for (int i = 0; i < size; i++) {
                TrackAudio trackAudio = convertTrackAudio(page, i);
                list.add(trackAudio);
            }
        }
        return list;
    }

    /**
     * Converts seconds to milliseconds with truncation: a duration string "12.5" gives 12500, and
     * a start of 1.25 gives 1250. A duration that is not a number makes Float.valueOf throw
     * NumberFormatException. All tracks of a page share the page's mp3 uri and duration.
     */
    private TrackAudio convertTrackAudio(TextBookBean.Page page, int position) {
        TextBookBean.Track track = page.tracks.get(position);
        TrackAudio trackAudio = new TrackAudio();
        trackAudio.uri = joinMp3Path(page.mp3.name);
        float duration = Float.valueOf(page.mp3.duration);
        trackAudio.duration = (int) (duration * 1000);
        trackAudio.start_time = (int) (track.start_time * 1000);
        trackAudio.end_time = (int) (track.end_time * 1000);
        trackAudio.track_id = track.track_id;
        return trackAudio;
    }

    /**
     * endPos is inclusive; indices outside the track list make get throw
     * IndexOutOfBoundsException.
     */
    private List<TrackAudio> convertTrackAudio(TextBookBean.Page page, int startPos, int endPos) {
        List<TrackAudio> list = null;
        if (page != null && !ListUtils.isEmpty(page.tracks)) {
            list = new ArrayList<>();
            for (int i = startPos; i <= endPos; i++) {
                TrackAudio trackAudio = convertTrackAudio(page, i);
                list.add(trackAudio);
            }
        }
        return list;
    }

    /**
     * Downloaded books append the name unchanged; online books percent-encode it with Uri.encode,
     * so characters such as spaces become escapes. No separator is inserted, so mMp3RootPath must
     * already end with one.
     */
    public String joinMp3Path(String mp3Name) {
        String uri = "";
        if (mIsDownload) {
            uri = mMp3RootPath + mp3Name;
        } else {
            String s = Uri.encode(mp3Name);
            uri = mMp3RootPath + s;
        }
        LogUtils.e(activityName, uri);
        return uri;
    }

    private String joinImgRootPath() {
        String uri = "";
        if (mIsDownload) {
            uri = "file://" + mImgRootPath;
        } else {
            uri = mImgRootPath;
        }
        LogUtils.e(activityName, uri);
        return uri;
    }

    /**
     * Null before onCreate creates the adapter; otherwise it is whatever adapter.getFragment
     * returns for the shown page, which callers null-check.
     */
    private StageFragment getCurrentFragment() {
        return adapter != null ? adapter.getFragment(viewpager.getCurrentItem()) : null;
    }

    /**
     * True unless the pager shows the last page: with 5 pages, page 3 gives true and page 4 gives
     * false.
     */
    private boolean hasNextPage() {
        int currentPage = viewpager.getCurrentItem();
        return currentPage < adapter.getCount() - 1;
    }

    /**
     * Only called after hasNextPage. findNextPosition skips pages without tracks, and -1 ends list
     * mode the same way the last page does.
     */
    private void listNextPage() {
        int nextPage = viewpager.getCurrentItem() + 1;
        int position = findNextPosition(nextPage);
        if (position != -1) {
            paging(position);
            play(adapter.getPage(position), PlayMode.LIST);
        } else {
            ToastUtil.showShort("读完了");
            closeList();
        }
    }

    /**
     * Restarts the range from its start page. With start (1, 3) and end (1, 6), it plays tracks 3
     * to 6 of page 1. With end (3, 2), it plays page 1 from track 3 to its last track and leaves
     * the rest to loopNextPage. closeMulti(false) ends the selection view on the page now shown.
     */
    private void startLoop() {
        paging(trackInfo.startPageIndex);
        StageFragment stageFragment = adapter.getFragment(viewpager.getCurrentItem());
        if (stageFragment != null) {
            stageFragment.closeMulti(false);
        }
        TextBookBean.Page page = adapter.getPage(trackInfo.startPageIndex);
        int startPageEndTrackIndex;
        if (trackInfo.startPageIndex == trackInfo.endPageIndex) {
            startPageEndTrackIndex = trackInfo.endTrackIndex;
        } else {
            startPageEndTrackIndex = page.tracks.size() - 1;
        }
        play(page, trackInfo.startTrackIndex, startPageEndTrackIndex, PlayMode.LIST);
    }

    /**
     * Walks the range one page per completion. With start page 1 and end page 3: after page 1
     * comes all of page 2, then page 3 tracks 0 to endTrackIndex, then startLoop restarts at page
     * 1. A one-page range puts nextPage past the end, so it restarts at once, repeating until the
     * loop is closed.
     */
    private void loopNextPage() {
        int nextPage = viewpager.getCurrentItem() + 1;
        if (nextPage < trackInfo.endPageIndex) {
            paging(nextPage);
            adapter.getFragment(viewpager.getCurrentItem()).closeMulti(false);
            play(adapter.getPage(nextPage), PlayMode.LIST);
        } else if (nextPage == trackInfo.endPageIndex) {
            paging(nextPage);
            adapter.getFragment(viewpager.getCurrentItem()).closeMulti(false);
            play(adapter.getPage(nextPage), 0, trackInfo.endTrackIndex, PlayMode.LIST);
        } else if (viewpager.getCurrentItem() == trackInfo.endPageIndex) {
            startLoop();
        }
    }

    /**
     * Detaches the page listener during the move so onPageSelected does not call closeAllMode and
     * stop the playback being started.
     */
    private void paging(int nextPage) {
        viewpager.removeOnPageChangeListener(onPageChangeListener);
        viewpager.setCurrentItem(nextPage, true);
        viewpager.addOnPageChangeListener(onPageChangeListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only pauses; the mode stays set until onStop closes it.
        player.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen ends any mode, which stops the player and resets the track highlight.
        closeAllMode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending highlight and detaches from the player before it is released.
        handler.removeCallbacks(delayRunnable);
        player.unregisterCallback(this);
        player.releasePlayer();
    }

    /**
     * The popup is built once, sized by the measured toolbar height, and shown at the top below
     * the status bar. Its close icon ends range repeat.
     */
    private void showPopup() {
        if (tipPopup == null) {
            tipPopup = PopupWindowUtils.tipPopupWindow(mContext, getToolbar().getMeasuredHeight());
            tipPopup.getContentView().findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeLoop();
                    tipPopup.dismiss();
                }
            });
        }
        tipPopup.showAtLocation(getToolbar(), Gravity.TOP, 0, ScreenUtils.getStatusBarHeight(this));
    }

    /**
     * Does nothing until showPopup has created the popup.
     */
    private void changeTip(String tip) {
        if (tipPopup != null) {
            TextView tvTip = (TextView) tipPopup.getContentView().findViewById(R.id.tv_tip);
            tvTip.setText(tip);
        }
    }

    /**
     * Recursive scan: pages with empty tracks are skipped until one with tracks is found; the
     * pager is turned to it and its index returned. Past the last page it returns -1. Example: at
     * page 2, with pages 2 and 3 empty and page 4 filled, it turns to page 4 and returns 4.
     */
    private int findNextPosition(int position) {
        if (position <= adapter.getCount() - 1) {
            TextBookBean.Page page = adapter.getPage(position);
            if (ListUtils.isEmpty(page.tracks)) {
                position = findNextPosition(position + 1);
            } else {
                paging(position);
            }
        } else {
            position = -1;
        }
        return position;
    }

    /**
     * Range repeat selection shared by choiceStartAndEnd, startLoop, loopNextPage and
     * onSwitchNext.
     */
    private TrackInfo trackInfo = new TrackInfo();
    /**
     * Created with the activity, so it is bound to the looper of the thread that constructs it;
     * used only for the delayed first-track highlight.
     */
    private Handler handler = new Handler();


    /**
     * isStartSelected tells choiceStartAndEnd whether the next tap is the start or the end; the
     * indices are pager pages and track positions.
     */
    class TrackInfo {
        public int startPageIndex;
        public int startTrackIndex;
        public int endPageIndex;
        public int endTrackIndex;
        public boolean isStartSelected = false;

        /**
         * Returns to the initial state so the next range selection begins with a start tap.
         */
        public void reset() {
            isStartSelected = false;
            startPageIndex = 0;
            startTrackIndex = 0;
            endPageIndex = 0;
            endTrackIndex = 0;
        }
    }

}
