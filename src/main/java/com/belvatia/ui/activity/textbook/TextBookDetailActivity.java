/*
 * Shows a textbook's pages in a ViewPager and plays each page's mp3 through one shared
 * MediaPlayer. Playback runs either as a whole-page read driven by the play CheckBox or as a
 * single sentence requested through the static trackOnClickListener. Both paths reach playMp3,
 * which either sets the source and prepares asynchronously or seeks; onPrepared then seeks, and
 * onSeekComplete starts playback and either launches the timeCount thread or schedules a stop
 * through trackHandler. The worker thread reports back on the main thread through handler.
 * Selecting another page pauses playback, drops pending stops and resets the player, so the new
 * page's audio loads on its next play.
 */
package com.belvatia.ui.activity.textbook;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.Bind;

import com.belvatia.activity.R;
import com.belvatia.common.eventbus.HideTrackEvent;
import com.belvatia.model.TextBookBean;
import com.belvatia.ui.activity.BaseActivity;
import com.belvatia.ui.activity.textbook.adapter.TextBookDetailAdapter;
import com.belvatia.ui.activity.textbook.item.TextBookDetailItemFragment;
import com.belvatia.utils.CommonUtil;
import com.belvatia.utils.ListUtils;
import com.belvatia.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.List;

/**
 * 课本模块详情页面(点读模块)
 * 涉及到书籍详情以及整本点读
 */
public class TextBookDetailActivity extends BaseActivity{

    /**
     * Callback for playing one sentence: startTime is a millisecond position passed to seekTo, and
     * duringTime is the millisecond delay before trackHandler pauses playback.
     */
    public interface TrackOnClickListener{
        public void onTrackClick(String mp3Name,int startTime,int duringTime);
    }

    @Bind(R.id.vp_photos)
    ViewPager viewPager;
    @Bind(R.id.cb_play)
    CheckBox playCb;

    String imgPathRoot;
    String mp3PathRoot;
    String booid;
    TextBookDetailAdapter adapter;
    List<TextBookBean.Page> pageList;
    MediaPlayer mediaPlayer;
    TextBookDetailItemFragment fragment;
    int type;
    String grade_term;
    private Object mLock = new Object();
    /**
     * Loop condition for the timeCount worker thread. It is volatile because pausePlay clears it
     * on the main thread while the worker reads it.
     */
    volatile boolean  isPlaying = true;//线程控制变量
    /**
     * Index into the current page's tracks that the worker thread is checking; timeCount resets it
     * to 0 on each run.
     */
    int position = 0;
    int startTime;//单句开始时间
    int duringTime;//单句时长
    /**
     * Set once the jump message for the current track has been sent, so each track is highlighted
     * once rather than on every poll.
     */
    boolean isJump = false;
    /**
     * Static so that callers can reach the live activity without holding a reference to it.
     * onDestroy clears it only while it still holds this instance's listener.
     */
    public static TrackOnClickListener trackOnClickListener;
    private TrackOnClickListener ownTrackOnClickListener;
    /**
     * True once setDataSource and prepareAsync have been issued for the current page, so later
     * plays only seek. A page change and a player error both clear it together with
     * mediaPlayer.reset.
     */
    boolean isLoadMp3; //是否已加载音频资源
    /**
     * Runs on the main thread and receives messages from the timeCount thread. Message 0 carries
     * the track under "track" and passes it to the fragment at the current item; message 1
     * unchecks the play box.
     */
    Handler handler = new Handler(){
        public void handleMessage(Message msg){
            switch (msg.what){
                case 0://点读组件跳转
                    TextBookBean.Track track = (TextBookBean.Track)msg.getData().getSerializable("track");
                    fragment = adapter.getFragment(viewPager.getCurrentItem());
                    if(null != fragment){
                        fragment.jumpTrack(track);
                    }
                    break;
                case 1://结束时设置播放按钮
                    playCb.setChecked(false);
                    break;
            }
        }
    };

    /**
     * Message 0 is posted with a delay of duringTime after a single-sentence seek, pausing
     * playback at the sentence's end. Every new play, page change, pause and destroy removes any
     * pending message, so a stale stop cannot cut off later playback.
     */
    public Handler trackHandler = new Handler(){
        public void handleMessage(Message msg){
            switch (msg.what){
                case 0://单句播放
                    pausePlay();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_book_detail);
        imgPathRoot = getExtra("imgPathRoot");
        mp3PathRoot = getExtra("mp3PathRoot");
        type = getExtra("type");
        int index = getExtra("index");
        // index must be a valid position in pageList, since both the title lookup and
        // setCurrentItem use it.
        pageList = (List<TextBookBean.Page>)getExtra("page_list");
        grade_term = getExtra("grade_term");
        booid = getExtra("bookid");
        TextBookBean.Page page = pageList.get(index);
        setActionbarTitle(page.class_name);
        setRightIcon(R.drawable.action_bar_share_gray);
        setRightIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                CommonUtil.thirdPartyShared(mContext,"良心推荐！课本点读 - "+getResources().getString(R.string.share_comment),getResources().getString(R.string.share_comment), CommonUtil.getSharedIcon(), "http://share.example/share/audio/textread.html?id="+booid);
            }
        });
        adapter = new TextBookDetailAdapter(getSupportFragmentManager(),pageList,imgPathRoot,mp3PathRoot,type);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(index);
        viewPager.addOnPageChangeListener(getOnPageChangeListener());
        playCb.setOnCheckedChangeListener(getOnCheckedChangeListener());
        // The three listeners form the playback chain: prepared leads to a seek, seek complete
        // leads to a start, and completion unchecks the play box.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(getOnPreparedListener());
        mediaPlayer.setOnSeekCompleteListener(getOnSeekCompleteListener());
        mediaPlayer.setOnCompletionListener(getOnCompletionListener());
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
                // reset returns the player to idle, and clearing isLoadMp3 makes the next play set
                // the data source again. Returning false makes MediaPlayer also call the
                // OnCompletionListener, which unchecks the play box.
                mediaPlayer.reset();
                isLoadMp3 = false;
                return false;
            }
        });
        ownTrackOnClickListener = getTrackOnClickListener();
        trackOnClickListener = ownTrackOnClickListener;
    }

    private void onMp3LoadFailed(){
        ToastUtil.showShort("无音频可播放！");
        playCb.setChecked(false);
    }



    /**
     * 暂停播放
     */
    private void pausePlay(){
        // Clearing isPlaying first makes the worker loop exit. When the player is not playing,
        // nothing is changed.
        if(mediaPlayer.isPlaying()){
            isPlaying = false;
            mediaPlayer.pause();
        }
    }

    /**
     * 返回当前页监听
     */
    private ViewPager.OnPageChangeListener getOnPageChangeListener(){
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                TextBookBean.Page page = pageList.get(i);
                setActionbarTitle(page.class_name);
                isLoadMp3 = false;
                // Unchecking the box runs its listener, which pauses; otherwise pausePlay is
                // called directly. The later reset drops the old page's source.
                EventBus.getDefault().post(new HideTrackEvent());
                if(playCb.isChecked()){//正在播放整本点读
                    playCb.setChecked(false);
                }else {
                    pausePlay();
                }
                if(trackHandler.hasMessages(0)){
                    trackHandler.removeMessages(0);
                }
                mediaPlayer.reset();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        };
    }

    /**
     * 播放整页整本播放监听
     */
    public CompoundButton.OnCheckedChangeListener getOnCheckedChangeListener(){
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Logged on every toggle, including unchecks made in code.
                MobclickAgent.onEvent(mContext,"H_E_ClickPlay");
                if(isChecked){
                    TextBookBean.Page page = pageList.get(viewPager.getCurrentItem());
                    // Needs an mp3 and a non-null first track. Otherwise the box is unchecked,
                    // which re-enters this listener with false and calls pausePlay.
                    if(null != page.mp3 && !ListUtils.isEmpty(page.tracks)&& null != page.tracks.get(0)){
                        // The int cast applies after the multiply. A start of 2.5 therefore seeks
                        // to 2500 ms.
                        playContinuous(page.mp3.name,(int)(page.tracks.get(0).start_time*1000));
                    }else {
                        ToastUtil.showShort("无音频可播放！");
                        playCb.setChecked(false);
                    }
                }else {
                    pausePlay();
                }
            }
        };
    }

    /**
     * 点读组件点击监听，改变播放
     */
    public TrackOnClickListener getTrackOnClickListener(){

        return new TrackOnClickListener() {
            @Override
            public void onTrackClick(String mp3Name, int startTime, int duringTime) {
                playTrack(mp3Name,startTime,duringTime);
            }
        };
    }


    /**
     * 页面内整本播放
     */
    private void playContinuous(String mp3Name,int startTime){
        // duringTime is left unchanged here; onSeekComplete picks the mode from the checkbox
        // state, not from this value.
        pausePlay();
        if(trackHandler.hasMessages(0)){
            trackHandler.removeMessages(0);
        }
        this.startTime = startTime;
        playMp3(mp3Name,startTime);
    }

    /**
     * 播放点读组件
     */
    private void playTrack(String mp3Name,int startTime,int duringTime){
        // Unchecking stops any whole-page read first, so that onSeekComplete later sees the box
        // unchecked and schedules a stop after duringTime.
        if(playCb.isChecked()){
            playCb.setChecked(false);
        }
        pausePlay();
        if(trackHandler.hasMessages(0)){
            trackHandler.removeMessages(0);
        }
        this.startTime = startTime;
        this.duringTime = duringTime;
        playMp3(mp3Name,this.startTime);
    }


    /**
     * 加载音频进行播放
     */
    private void playMp3(String mp3Name,int startTime){
        // The first play on a page builds the path as mp3PathRoot plus mp3Name; onPrepared then
        // seeks. Later plays seek to the startTime field, which the callers set beforehand.
        // mp3Name is not compared with the loaded source.
        try {
            if(!isLoadMp3){
                mediaPlayer.setDataSource(mp3PathRoot+mp3Name);
                mediaPlayer.prepareAsync();
                isLoadMp3 = true;
            }else {
                mediaPlayer.seekTo(this.startTime);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            onMp3LoadFailed();
        } catch (SecurityException e) {
            e.printStackTrace();
            onMp3LoadFailed();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            onMp3LoadFailed();
        } catch (IOException e) {
            e.printStackTrace();
            onMp3LoadFailed();
        }
    }

    public MediaPlayer.OnPreparedListener getOnPreparedListener(){
        return new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.seekTo(startTime);
            }
        };
    }

    public MediaPlayer.OnSeekCompleteListener getOnSeekCompleteListener(){
        return new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mediaPlayer) {
                // Example in single-sentence mode: with startTime 3000 and duringTime 2000,
                // playback starts at 3 s and trackHandler pauses it at about 5 s.
                mediaPlayer.start();
                if(playCb.isChecked()){
                    timeCount();
                }else {
                    trackHandler.sendEmptyMessageDelayed(0, duringTime);
                }
            }
        };
    }

    public MediaPlayer.OnCompletionListener getOnCompletionListener(){
        return new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // setChecked(false) fires the listener only when the box was checked. In
                // single-sentence mode the box is already unchecked, so this changes nothing.
                playCb.setChecked(false);
            }
        };
    }


    /**
     * 整页计时器
     */
    public void timeCount() {
        // The state is reset before the thread starts, so each whole-page seek completion begins a
        // fresh scan from the first track.
        isPlaying = true;
        position = 0;
        isJump = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                TextBookBean.Page page = pageList.get(viewPager.getCurrentItem());
                List<TextBookBean.Track> trackList = page.tracks;
                if (ListUtils.isEmpty(trackList)) {
                    return;
                }
                try {
                    // The loop polls without sleeping. Example with tracks 1.0–2.5 and 2.5–4.0: at
                    // 1800 ms track 0 matches and its jump is sent once; at 2600 ms the time is
                    // past 2500, so position moves to 1, which then matches.
                    while (isPlaying) {
                        int currentTime = mediaPlayer.getCurrentPosition();
                        // Guards the list access at the top of each pass and ends playback once no
                        // tracks remain.
                        if (position >= trackList.size()) {
                            isPlaying = false;
                            handler.sendEmptyMessage(1);
                            return;
                        }
                        TextBookBean.Track track = trackList.get(position);
                        if (currentTime >= track.start_time * 1000.0F && currentTime <= track.end_time * 1000.0F) {
                            if (!isJump) {
                                Message message = new Message();
                                message.what = 0x0;
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("track", track);
                                message.setData(bundle);
                                handler.sendMessage(message);
                                isJump = true;
                            }
                            continue;
                        } else if (currentTime > track.end_time * 1000.0F) {
                            if (position < trackList.size() - 1) {
                                ++position;
                                isJump = false;
                            } else {
                                isPlaying = false;
                                handler.sendEmptyMessage(1);
                            }
                        } else {
                            // The time is still before this track's start, so the loop polls
                            // again.
                            continue;
                        }
                    }
                }catch (Exception e){
                    isPlaying = false;
                }
            }
        }).start();
    }

    @Override
    public void onPause(){
        super.onPause();
        // Drops any pending single-sentence stop, then pauses through the checkbox or directly, in
        // the same way as a page change.
        if(trackHandler.hasMessages(0)){
            trackHandler.removeMessages(0);
        }
        if(null != mediaPlayer&&mediaPlayer.isPlaying()){
            if(playCb.isChecked()){
                playCb.setChecked(false);
            }else {
                pausePlay();
            }
        }
    }

    @Override
    public void onStop(){
        super.onStop();
        // Repeats the onPause steps; if playback was already paused there, the isPlaying check
        // skips them.
        if(trackHandler.hasMessages(0)){
            trackHandler.removeMessages(0);
        }
        if(null != mediaPlayer&&mediaPlayer.isPlaying()){
            if(playCb.isChecked()){
                playCb.setChecked(false);
            }else {
                pausePlay();
            }
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Clears the static listener only when it is still this instance's, so a listener set by a
        // newer activity is kept.
        if(trackOnClickListener == ownTrackOnClickListener){
            trackOnClickListener = null;
        }
        if(trackHandler.hasMessages(0)){
            trackHandler.removeMessages(0);
        }
        if(null != mediaPlayer){
            // After release the player cannot be used again.
            mediaPlayer.release();
        }
    }
}
