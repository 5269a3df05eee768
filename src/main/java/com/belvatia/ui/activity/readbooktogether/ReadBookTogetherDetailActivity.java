/*
 * Shows a picture book as swipeable pages, with optional audio for each page. onCreate reads the
 * book from the extra, then sets up the pager adapter and one shared MediaPlayer, and applies page
 * 0's button state. A page change resets the player and marks the audio stale, so the next tap in
 * mp3Play loads that page's mp3 asynchronously; onPrepared starts playback, and later taps pause
 * or resume. Lifecycle callbacks pause, stop and release the shared player. The action bar icon
 * and the adapter's last page use the same share listener, which ignores a second tap within one
 * second.
 */
package com.belvatia.ui.activity.readbooktogether;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.belvatia.activity.R;
import com.belvatia.model.ReadBookTogetherMainResponse;
import com.belvatia.ui.activity.BaseActivity;
import com.belvatia.ui.activity.readbooktogether.adapter.ReadBookTogetherDetailAdapter;
import com.belvatia.utils.CommonUtil;
import com.belvatia.utils.ListUtils;
import com.belvatia.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.List;

/**
 * 亲子读绘本(共读绘本)二级页面（绘本详情列表）
 */

public class ReadBookTogetherDetailActivity extends BaseActivity implements ViewPager
        .OnPageChangeListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    /**
     * Intent extra key under which the PictureBook is passed in.
     */
    public static final String EXTRA_PICTURE_BOOK = "pictureBook";

    @Bind(R.id.vp_photos)
    ViewPager bookVp;

    @Bind(R.id.iv_play)
    ImageView playIv;

    ReadBookTogetherMainResponse.PictureBook pictureBook;

    ReadBookTogetherDetailAdapter readBookTogetherDetailAdapter;

    /**
     * Audio URLs indexed by page, matching the image indexes; the adapter adds one extra share
     * page after the last image.
     */
    List<String> mp3Urls;

    private MediaPlayer mediaPlayer;

    /**
     * True when the player has no source loaded for the current page; set on page change and on
     * stop, and cleared once prepareAsync has been issued.
     */
    private boolean isChanged = true;

    /**
     * True while the player is preparing the page's audio asynchronously.
     */
    private boolean isPreparing = false;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_book_together_detail);
        context = this;
        pictureBook = (ReadBookTogetherMainResponse.PictureBook) getExtra(EXTRA_PICTURE_BOOK);
        // Without a book, the pager, the player and the share icon are all left unset.
        if (pictureBook != null) {
            setActionbarTitle(pictureBook.title);
            setRightIcon(R.drawable.icon_share_gray);
            setRightIconOnClickListener(getOnSharedClickListener());
            mp3Urls = pictureBook.mp3_path;
            readBookTogetherDetailAdapter = new ReadBookTogetherDetailAdapter(ReadBookTogetherDetailActivity.this,pictureBook.image_path);
            readBookTogetherDetailAdapter.setOnsharedClickListener(getOnSharedClickListener());
            bookVp.setAdapter(readBookTogetherDetailAdapter);
            bookVp.addOnPageChangeListener(this);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            // ViewPager does not report its initial page to a newly added listener, so page 0's
            // play-button state is applied by hand.
            onPageSelected(0);
        }
    }
    @OnClick(R.id.iv_play)
    public void mp3Play(){
        if(ListUtils.isEmpty(mp3Urls)){
            return;
        }
        // Three states: load a fresh source, ignore taps while it prepares, or toggle between
        // pause and resume.
        if (isChanged) {
            int currentPosition = bookVp.getCurrentItem();
            try {
                // reset returns the player to idle, which setDataSource requires even after
                // earlier playback.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(mp3Urls.get(currentPosition));
                mediaPlayer.prepareAsync();
                isChanged = false;
                isPreparing = true;
                // The icon shows playing right away; the actual start happens in onPrepared.
                switchPlayBtn(true);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (isPreparing) {
            // start is not valid before preparation ends, so taps are dropped until onPrepared
            // runs.
            return;
        } else if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            switchPlayBtn(false);
        } else {
            mediaPlayer.start();
            switchPlayBtn(true);
        }
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){}

    @Override
    public void onPageSelected(int position) {
        logE(activityName + ">>onPageSelected", position + "页");
        // Resetting here stops any audio still playing from the previous page.
        isChanged = true;
        mediaPlayer.reset();
        isPreparing = false;
        switchPlayBtn(false);
        // Hides the button on the share page and on pages with an empty URL. With 3 images,
        // getCount is 4 and position 3 is the share page; || short-circuits, so mp3Urls.get(3) is
        // never read.
        if (position == readBookTogetherDetailAdapter.getCount() - 1 || StringUtils.isEmpty(mp3Urls.get(position))) {
            playIv.setVisibility(View.GONE);
        } else {
            playIv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state){}

    @Override
    public void onPrepared(MediaPlayer mp) {
        isPreparing = false;
        mediaPlayer.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // isChanged stays false, so the next tap calls start again, which on a completed player
        // replays from the beginning.
        isPreparing = false;
        switchPlayBtn(false);
    }

    /**
     * Swaps the icon only; playback itself is driven elsewhere.
     */
    protected void switchPlayBtn(boolean isPlay) {
        if (isPlay) {
            playIv.setImageResource(R.drawable.textbook_deatils_playing_music);
        } else {
            playIv.setImageResource(R.drawable.textbook_deatils_play_music);
        }
    }

    @Override
    protected void onPause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            // A stopped player must be prepared again, so isChanged forces the next tap to reset
            // and reload the source.
            isChanged = true;
            isPreparing = false;
            switchPlayBtn(false);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }
    /**
     * Static, so the window is shared by every instance of this screen.
     */
    private static long lastShareClickTime;

    private static boolean isShareFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastShareClickTime;
        // Rejects a tap less than 1000 ms after the last accepted one; a rejected tap does not
        // move the window. Accepted at 0, a tap at 600 is rejected and a tap at 1000 is accepted;
        // a negative gap counts as accepted.
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        lastShareClickTime = time;
        return false;
    }

    /**
     * The same listener serves the action bar icon and the share text on the adapter's last page.
     */
    private View.OnClickListener getOnSharedClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isShareFastDoubleClick()) {
                    MobclickAgent.onEvent(context,"ShareInUserFrag");
                    CommonUtil.thirdPartyShared(context, "良心推荐！小学宝App精选绘本《" + pictureBook.title +
                            "》- " + getString(R.string.share_comment), getString(R.string.share_comment), CommonUtil.getSharedIcon(),
                            "http://share.example/share/audio/audio.html?id=" + pictureBook.id);
                }
            }
        };
    }
}
