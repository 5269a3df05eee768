/*
 * Plays video through an ExoPlayer instance inside a custom FrameLayout, drawing frames on a
 * TextureView held by an aspect-ratio layout, with optional playback controls on top. A source is
 * set through setUrlAndTitle, setRawResId or setLocalUri, which all lead into prepareSource;
 * start, pausePlayback and release then drive the player. The playState field is the shared hub:
 * player callbacks, clicks and gestures update it, and updateControlsForState turns it into icons,
 * visible bars and running or stopped progress and buffer timers. Drags seek, change music volume
 * or window brightness, popups switch between two quality URLs and playback speeds, and a lazily
 * inflated cast holder pauses local playback.
 */
package com.belvatia.activity.widget.videoplayer;

import android.content.Context;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.video.VideoListener;
import com.belvatia.activity.AppLike;
import com.belvatia.activity.ExtensionsKt;
import com.belvatia.activity.R;
import com.belvatia.activity.config.MmkvPreferences;
import com.belvatia.activity.lelink.LeLinkComponent;
import com.belvatia.activity.lelink.LeLinkHolder;
import com.belvatia.activity.utils.DensityUtils;
import com.belvatia.activity.utils.NetworkUtils;
import com.belvatia.activity.utils.PopupUtils;
import com.belvatia.activity.widget.CommonShapeButton;
import com.belvatia.activity.widget.videoplayer.speed.SpeedAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.jetbrains.annotations.NotNull;

/**
 * The view is its own click and seek bar listener, so onClick dispatches on the clicked view's id
 * and the three seek bar callbacks drive drag seeking.
 */
public class XXBVideoPlayer extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, LeLinkComponent {

    // 播放状态
    private int playState = IDLE;

    // 画质定义
    @Retention(RetentionPolicy.SOURCE)
    public @interface Definition {
        /**
         * HIGH selects the primary URL and LOW the secondary one, both in setUrlAndTitle and in
         * reloadSource.
         */
        int HIGH = 1;
        int LOW = 2;
    }

    /**
     * setUrlAndTitle overwrites this with the caller's mode, and the quality popup flips it
     * between HIGH and LOW before reloading.
     */
    private int qualityMode = Definition.HIGH;

    /**
     * Filled by initSpeedItems only when the speed popup is first built, then handed to its
     * adapter.
     */
    private List<SpeedAdapter.Item> speedItems = new ArrayList<>();
    // 当前倍速
    private float playbackSpeed = MmkvPreferences.INSTANCE.getPlayerSpeed();
    
    // Cast相关状态
    private boolean castingActive = false;
    
    // 控件
    AspectRatioFrameLayout aspectLayout;
    /**
     * These control views are looked up only when controlsEnabled is true; without controls they
     * stay null, which is why many paths check controlsEnabled before touching them.
     */
    ImageView playPauseButton;
    /**
     * Flashed for one second after play state changes, with its selected state flipped on each
     * flash.
     */
    ImageView tapIndicator;
    ImageView fullscreenButton;
    SeekBar progressBar;
    TextView currentTimeText;
    TextView durationText;
    ViewGroup topBar;
    ViewGroup bottomBar;
    TextView titleText;
    LinearLayout loadingView;
    /**
     * Shows the throughput reported by the bandwidth listener and is reset to 0Kb/s on errors and
     * retries.
     */
    TextView speedInfoText;
    ImageView backButton;

    // Gesture dialogs
    LinearLayout seekOverlay;
    /**
     * The seek, volume and brightness overlays are shown while a drag is in progress and hidden
     * again on ACTION_UP.
     */
    TextView seekDialogText;
    ImageView seekDirectionIcon;
    LinearLayout volumeOverlay;
    ImageView volumeIcon;
    TextView volumeText;
    ProgressBar volumeBar;
    LinearLayout brightnessOverlay;
    TextView brightnessText;
    ProgressBar brightnessBar;
    /**
     * Made visible only by updateControlsForState in the error state and hidden again by the retry
     * button.
     */
    FrameLayout errorView;
    CommonShapeButton retryButton;
    TextView qualityText;

    TextView speedText;
    ImageView castButton;
    ImageView shareButton;
    /**
     * Null until the first cast tap inflates its ViewStub; later cast taps reuse the same holder.
     */
    private LeLinkHolder leLinkHolder;

    // Autohide
    private Handler controlsHandler;
    /**
     * scheduleHideControls replaces this runnable each time, removing the earlier one first so
     * only one hide is pending.
     */
    private Runnable hideControlsTask;
    private Handler indicatorHandler;
    /**
     * flashTapIndicator replaces this runnable each time, after removing the pending one from the
     * handler.
     */
    private Runnable hideIndicatorTask;
    /**
     * Optional receiver for completion, back and share events; every call site checks it for null.
     */
    private PlayerEventListener eventCallback;
    /**
     * Captured once in initViews from the display metrics and used as the full-scale distance in
     * the drag gesture math.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Read from the vp_controls_enabled attribute; false leaves every control view, the gesture
     * detector and the handlers null.
     */
    private boolean controlsEnabled;
    /**
     * -1 means initViews picks a mode from the screen's width-to-height ratio.
     */
    private int resizeMode;
    private boolean preferPortrait;
    private SimpleExoPlayer exoPlayer; // exoplayer
    Context context;
    private TextureView textureView;
    /**
     * The primary and secondary URLs back the HIGH and LOW quality modes; the quality switch needs
     * both to be non-empty.
     */
    private String primaryUrl;
    private String secondaryUrl;
    private Handler progressHandler;
    private Handler bufferHandler;
    /**
     * Each Timer ticks on its own background thread and posts UI work through the matching
     * handler.
     */
    private TimerTask progressTask;
    private Timer progressTimer;
    private TimerTask bufferTask;
    private Timer bufferTimer;
    /**
     * The three gesture flags are cleared on ACTION_DOWN and at most one becomes true per drag,
     * which fixes the drag's mode until the next down.
     */
    private boolean adjustingBrightness;
    private boolean adjustingVolume;
    /**
     * Where the current drag started; move deltas are measured from here, not from the previous
     * event.
     */
    private float touchDownX;
    private float touchDownY;
    /**
     * Captured on ACTION_DOWN so each move recomputes its target from the drag's start values
     * instead of adding up small steps.
     */
    private int gestureStartPosition;
    private int gestureStartBrightness;
    private int gestureStartVolume;
    private boolean seekingByGesture;
    /**
     * In milliseconds; computed while dragging horizontally and applied to the player only on
     * ACTION_UP.
     */
    private int seekTargetPosition;
    private AudioManager audioManager;
    /**
     * Music volume read when the view was built; releasePlayer writes it back, so volume changes
     * made by gestures end with the player.
     */
    private int savedSystemVolume;
    private GestureDetector gestureDetector;
    /**
     * Created lazily; releasePlayer drops it so the next quality tap builds a new one, while the
     * speed popup is kept for the view's life.
     */
    private PopupWindow qualityPopup;
    private PopupWindow speedPopup;
    /**
     * Both listeners are built lazily by their getters and set to null when detached, so the next
     * getter call makes a fresh instance.
     */
    private VideoListener videoListener;
    private Player.EventListener eventListener;


    /**
     * Chains down to the three-argument constructor, so attribute reading and view setup always
     * happen there.
     */
    public XXBVideoPlayer(@NonNull Context context) {
        this(context, null);
    }

    public XXBVideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XXBVideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The defaults are: controls shown, resize mode -1 (auto), and
        // no portrait preference. These fields must be set before initViews reads them.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.XXBVideoPlayer);
        controlsEnabled = typedArray.getBoolean(R.styleable.XXBVideoPlayer_vp_controls_enabled, true);
        resizeMode = typedArray.getInt(R.styleable.XXBVideoPlayer_vp_fit_mode, -1);
        preferPortrait = typedArray.getBoolean(R.styleable.XXBVideoPlayer_vp_prefer_portrait, false);
        // The TypedArray is recycled once all three values have been read; it must not be used
        // after this.
        typedArray.recycle();
        initViews(context);
    }

    /**
     * Returns the cached player listener, creating it on first use; prepareSource attaches it
     * after each source is prepared and detaches it before the next one.
     */
    private Player.EventListener getEventListener() {
        if (eventListener == null) {
            eventListener = new Player.EventListener() {
                @Override
                public void onLoadingChanged(boolean isLoading) {
                    Log.e(TAG, "onLoadingChanged: " + isLoading);
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    Log.e(TAG, "onPlayerStateChanged: " + playWhenReady + "   " + playbackState);
                    // Buffering and ready only toggle the loading view, so without controls, where
                    // loadingView is null, they return early.
                    if (playbackState == Player.STATE_BUFFERING) {
                        if (!controlsEnabled) {
                            return;
                        }
                        loadingView.setVisibility(VISIBLE);
                    } else if (playbackState == Player.STATE_READY) {
                        if (!controlsEnabled) {
                            return;
                        }
                        loadingView.setVisibility(INVISIBLE);
                    } else if (playbackState == Player.STATE_ENDED) {
                        // Completion is recorded and reported before the controls check, so a
                        // player without controls still reaches PLAYBACK_COMPLETED and notifies
                        // its owner.
                        playState = PLAYBACK_COMPLETED;
                        if (eventCallback != null) {
                            eventCallback.onCompletion();
                        }
                        if (!controlsEnabled) {
                            return;
                        }
                        updateControlsForState();
                    }
                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {
                    Log.e(TAG, "onRepeatModeChanged: " + repeatMode);
                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    // Resets the throughput text because no data is flowing; the null check covers
                    // the layout without controls.
                    if (speedInfoText != null) {
                        speedInfoText.setText(getContext().getString(R.string.video_speed, "0Kb/s"));
                    }
                    // The error goes to the crash reporting service first, and then showError
                    // moves the view into the error state.
                    CrashReport.postCatchedException(error);
                    Log.e(TAG, "onPlayerError: " + error.type);
                    showError();
                }

                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                    Log.e(TAG, "onTimelineChanged: " + timeline);
                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                    Log.e(TAG, "onTracksChanged: " + trackGroups);
                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                    Log.e(TAG, "onPlaybackParametersChanged: " + playbackParameters.speed);
                }

                @Override
                public void onPositionDiscontinuity(int reason) {
                    Log.e(TAG, "onPositionDiscontinuity: " + reason);
                }

                @Override
                public void onSeekProcessed() {
                    Log.e(TAG, "onSeekProcessed:");
                }
            };
        }
        return eventListener;
    }

    /**
     * Builds the cached size listener that keeps the aspect layout's ratio in step with the
     * decoded video.
     */
    private VideoListener getVideoListener() {
        if (videoListener == null) {
            videoListener = new VideoListener() {
                @Override
                public void onVideoSizeChanged(int width, int height, int rotationDegrees, float pixelWidthHeightRatio) {
                    if (aspectLayout != null) {
                        // Includes the pixel aspect ratio: 1920x1080 with pixel ratio 1.0 gives
                        // 1.777..., while a zero height falls back to 1 to avoid dividing by zero.
                        float aspectRatio = height == 0 ? 1 : (width * pixelWidthHeightRatio) / height;
                        aspectLayout.setAspectRatio(aspectRatio);
                    }
                }

                @Override
                public void onRenderedFirstFrame() {
                }
            };
        }
        return videoListener;
    }

    private static final String TAG = "XXBVideoPlayer";

    /**
     * The values are not consecutive; the code only compares them for equality, so the gaps
     * between them carry no meaning.
     */
    private static final int IDLE = 0;
    private static final int PLAYBACK_PAUSED = 5;
    private static final int PLAYBACK_RESUME = 2;
    private static final int PLAYBACK_COMPLETED = 6;

    private static final int PLAYBACK_ERROR = 7;

    /**
     * Returns a new listener object on each call; initViews installs one on the aspect layout.
     */
    private View.OnTouchListener getOnTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Gestures work only while a source is playing or paused. Returning false here and
                // at the end passes every event on to the layout's own touch handling, so its
                // click listener still fires.
                if (playState != PLAYBACK_RESUME && playState != PLAYBACK_PAUSED) {
                    return false;
                }
                
                // 如果正在投屏，不处理触摸事件
                if (castingActive) {
                    return false;
                }
                
                // Every event goes to the gesture detector first, so single and double taps are
                // detected alongside the drag handling below.
                gestureDetector.onTouchEvent(event);
                float downX;
                float downY;
                float newPosition;
                downX = event.getX();
                downY = event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = downX;
                        touchDownY = downY;
                        seekingByGesture = false;
                        adjustingBrightness = false;
                        adjustingVolume = false;
                        // playState is RESUME or PAUSED at this point, so this reads the real
                        // player position rather than the 0 fallback.
                        gestureStartPosition = getCurrentPosition();
                        gestureStartVolume = audioManager
                                .getStreamVolume(AudioManager.STREAM_MUSIC);
                        float currentBrightness = PlayerUtils
                                .getActivity(getContext()).getWindow()
                                .getAttributes().screenBrightness;
                        // A negative window brightness means the window follows the system
                        // setting, so the starting value is read from the system's 0–255
                        // brightness instead.
                        if (currentBrightness < 0) {
                            try {
                                gestureStartBrightness = Settings.System.getInt(
                                        getContext().getContentResolver(),
                                        Settings.System.SCREEN_BRIGHTNESS);
                                Log.e(TAG, "current system brightness: "
                                        + gestureStartBrightness);
                            } catch (Settings.SettingNotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Window brightness runs from 0 to 1, and scaling by 255 puts both
                            // sources on the same scale: 0.5 becomes 127.
                            gestureStartBrightness = (int) (currentBrightness * 255);
                            Log.e(TAG, "current activity brightness: "
                                    + gestureStartBrightness);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float deltaX = downX - touchDownX;
                        float deltaY = downY - touchDownY;
                        float absDeltaX = Math.abs(deltaX);
                        float absDeltaY = Math.abs(deltaY);
                        // The mode is chosen once per drag. The first move past 80 pixels on
                        // either axis decides it, and horizontal wins when both axes pass. A
                        // vertical drag changes volume when it starts on the left half of the
                        // screen and brightness when it starts on the right half.
                        if (!seekingByGesture && !adjustingBrightness
                                && !adjustingVolume) {
                            if (absDeltaX > 80 || absDeltaY > 80) {
                                if (absDeltaX > 80) {
                                    seekingByGesture = true;
                                    // Progress polling stops so the timer does not overwrite the
                                    // bar while the seek preview is showing; ACTION_UP restarts
                                    // it.
                                    cancelProgressPolling();
                                } else if (touchDownX < screenWidth * 0.5f) {
                                    adjustingVolume = true;
                                } else {
                                    adjustingBrightness = true;
                                }
                            }
                        }
                        if (seekingByGesture) {
                            int duration = (int) exoPlayer.getDuration();
                            // A drag across the full screen width spans the whole duration. For
                            // example, a start of 60000 ms, a duration of 600000 ms, a width of
                            // 1080 and a deltaX of 270 give 60000 + 150000 = 210000 ms. The result
                            // is then clamped to 0..duration.
                            seekTargetPosition = (int) (gestureStartPosition + duration * deltaX / screenWidth);
                            if (seekTargetPosition > duration) {
                                seekTargetPosition = duration;
                            } else if (seekTargetPosition < 0) {
                                seekTargetPosition = 0;
                            }
                            String time = PlayerUtils
                                    .formatTime(seekTargetPosition);
                            showSeekOverlay(deltaX, time);
                        }
                        if (adjustingVolume) {
                            // Screen y grows downward, so negating makes an upward drag positive.
                            deltaY = -deltaY;
                            int max = audioManager
                                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                            Log.e(TAG, "max: " + max);
                            // A drag over a third of the screen height spans the full range. For
                            // example, max 15, height 2340 and an upward drag of 390 px give
                            // 15*390*3/2340 = 7.5, truncated to 7. From a start of 5 the stream is
                            // set to 12, and the overlay shows 12*100/15 = 80%.
                            int deltaVolume = (int) (max * deltaY * 3 / screenHeight);
                            Log.e(TAG, "deltaVolume: " + deltaVolume);
                            Log.e(TAG, "mGestureDownVolume: " + gestureStartVolume);
                            audioManager.setStreamVolume(
                                    AudioManager.STREAM_MUSIC,
                                    gestureStartVolume + deltaVolume, 0);
                            // Only the displayed percentage is clamped to 0..100 here.
                            int volume = (gestureStartVolume + deltaVolume) * 100 / max;
                            if (volume < 0) {
                                volume = 0;
                            } else if (volume > 100) {
                                volume = 100;
                            }
                            showVolumeOverlay(volume);
                        }
                        if (adjustingBrightness) {
                            deltaY = -deltaY;
                            // Uses the same one-third-of-height scale on the 0–255 range. For
                            // example, a start of 128 and an upward drag of 390 px on a 2340 px
                            // screen add 127, so newPosition is 255/255 = 1.
                            int deltaBrightness = (int) (255 * deltaY * 3 / screenHeight);
                            WindowManager.LayoutParams params = PlayerUtils
                                    .getActivity(context).getWindow()
                                    .getAttributes();
                            newPosition = (gestureStartBrightness + deltaBrightness) / 255f;
                            // The value written to the window is held between 0.01 and 1. The
                            // percentage below is clamped separately, starting from the unclamped
                            // newPosition.
                            if (newPosition >= 1) {
                                params.screenBrightness = 1;
                            } else if (newPosition <= 0) {
                                params.screenBrightness = 0.01f;
                            } else {
                                params.screenBrightness = newPosition;
                            }
                            PlayerUtils.getActivity(context).getWindow()
                                    .setAttributes(params);
                            int percent = (int) (newPosition * 100);
                            if (percent > 100) {
                                percent = 100;
                            } else if (percent < 0) {
                                percent = 0;
                            }
                            showBrightnessOverlay(percent);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (seekingByGesture) {
                            Log.e(TAG, "ACTION_UP");
                            // The seek happens only on release, and the bar jumps to the matching
                            // percentage: 210000 of 600000 ms gives 35. A zero duration is
                            // replaced by 1 to avoid dividing by zero.
                            exoPlayer.seekTo(seekTargetPosition);
                            int totalTimeDuration = (int) exoPlayer.getDuration();
                            int percentage = seekTargetPosition * 100 / (totalTimeDuration == 0 ? 1 : totalTimeDuration);
                            progressBar.setProgress(percentage);
                            // Restarts the polling that was stopped when the horizontal drag
                            // began.
                            startProgressPolling();
                            hideSeekOverlay();
                        }
                        if (adjustingVolume) {
                            hideVolumeOverlay();
                        }
                        if (adjustingBrightness) {
                            hideBrightnessOverlay();
                        }
                        break;
                }
                return false;
            }
        };
    }

    private GestureDetector.SimpleOnGestureListener getSimpleOnGestureListener() {
        return new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                Log.e(TAG, "onDoubleTap: ");
                // Reuses the play/pause button's click path, so a double tap follows the same
                // state transitions as a button press.
                playPauseButton.performClick();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Log.e(TAG, "onSingleTapConfirmed: ");
                // Toggles the bars only after the detector has ruled out a double tap.
                toggleControls();
                return true;
            }
        };
    }

    private void showSeekOverlay(float deltaX, String text) {
        Log.e(TAG, "showProgressDialog: " + text);
        seekOverlay.setVisibility(View.VISIBLE);
        seekDialogText.setText(text);
        // The icon follows the drag direction from the start point: a rightward (positive) deltaX
        // shows forward, anything else shows rewind.
        if (deltaX > 0) {
            seekDirectionIcon.setImageResource(R.mipmap.play_forward_video);
        } else {
            seekDirectionIcon.setImageResource(R.mipmap.play_rewind_video);
        }
    }

    private void hideSeekOverlay() {
        seekOverlay.setVisibility(View.GONE);
    }

    private void showVolumeOverlay(int percent) {
        Log.e(TAG, "showVolumeDialog: " + percent);
        volumeOverlay.setVisibility(View.VISIBLE);
        // Switches to the muted icon at zero percent or below.
        if (percent <= 0) {
            volumeIcon.setImageResource(R.mipmap.ic_volume_off_white_36dp);
        } else {
            volumeIcon.setImageResource(R.mipmap.ic_volume_up_white_36dp);
        }
        volumeText.setText(percent + "%");
        volumeBar.setProgress(percent);
    }

    private void hideVolumeOverlay() {
        volumeOverlay.setVisibility(View.GONE);
    }

    private void showBrightnessOverlay(int percent) {
        Log.e(TAG, "showBrightnessDialog: " + percent);
        brightnessOverlay.setVisibility(View.VISIBLE);
        brightnessText.setText(percent + "%");
        brightnessBar.setProgress(percent);
    }

    private void hideBrightnessOverlay() {
        brightnessOverlay.setVisibility(View.GONE);
    }

    /**
     * Cancels any earlier timer first, so only one timer updates the bar. Every 300 ms a tick
     * posts updateProgress to progressHandler, created on the thread that built the view, but only
     * while the state is RESUME or PAUSED.
     */
    private void startProgressPolling() {
        cancelProgressPolling();
        progressTask = new TimerTask() {
            @Override
            public void run() {
                if (playState == PLAYBACK_RESUME || playState == PLAYBACK_PAUSED) {
                    if (progressHandler != null) {
                        progressHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                updateProgress();
                            }
                        });
                    }
                }
            }
        };
        // A cancelled Timer cannot schedule new tasks, so each start creates a new one.
        progressTimer = new Timer();
        progressTimer.schedule(progressTask, 0, 300);
    }

    /**
     * Derives the bar as a percentage of the duration: 90000 of 600000 ms gives 15. Durations of 1
     * ms or less are skipped, which also avoids dividing by zero.
     */
    private void updateProgress() {
        if (exoPlayer == null) return;
        int position = getCurrentPosition();
        int totalTimeDuration = (int) exoPlayer.getDuration();
        if (totalTimeDuration <= 1) return;
        int progress = position * 100 / totalTimeDuration;
        progressBar.setProgress(progress);
        currentTimeText.setText(PlayerUtils.formatTime(position));
        durationText.setText(PlayerUtils.formatTime(totalTimeDuration));
    }

    /**
     * Returns 0 outside RESUME and PAUSED or when there is no player, so callers never see a
     * position from an idle, completed or failed session.
     */
    public int getCurrentPosition() {
        if (playState == PLAYBACK_RESUME || playState == PLAYBACK_PAUSED) {
            if (exoPlayer != null) {
                return (int) exoPlayer.getCurrentPosition();
            }
        }
        return 0;
    }

    private void cancelProgressPolling() {
        if (progressTask != null) {
            progressTask.cancel();
        }
        if (progressTimer != null) {
            progressTimer.cancel();
        }
    }

    /**
     * Mirrors the progress timer for the buffered (secondary) bar every 300 ms, but runs in any
     * state while a player exists. The player is read again on the handler thread because
     * releasePlayer may null it between posting and running.
     */
    private void startBufferPolling() {
        cancelBufferPolling();
        if (exoPlayer == null) return;
        bufferTask = new TimerTask() {
            @Override
            public void run() {
                if (bufferHandler != null) {
                    bufferHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (exoPlayer != null) {
                                progressBar.setSecondaryProgress(exoPlayer.getBufferedPercentage());
                            }
                        }
                    });
                }
            }
        };
        bufferTimer = new Timer();
        bufferTimer.schedule(bufferTask, 0, 300);
    }

    private void cancelBufferPolling() {
        if (bufferTask != null) {
            bufferTask.cancel();
        }
        if (bufferTimer != null) {
            bufferTimer.cancel();
        }
    }

    /**
     * Maps playState onto the controls and touches control views directly, so callers either check
     * controlsEnabled first or run from a control's own listener.
     */
    private void updateControlsForState() {
        switch (playState) {
            case IDLE:
                playPauseButton.setImageResource(R.mipmap.play_btn_play_white);
                tapIndicator.setSelected(false);
                cancelProgressPolling();
                cancelBufferPolling();
                break;
            case PLAYBACK_RESUME:
                playPauseButton.setImageResource(R.mipmap.play_btn_pause_white);
                // Playing starts both timers; the paused branch below starts only progress
                // polling, so the buffered bar stays where it was while paused.
                startProgressPolling();
                startBufferPolling();
                flashTapIndicator();
                break;
            case PLAYBACK_PAUSED:
                playPauseButton.setImageResource(R.mipmap.play_btn_play_white);
                startProgressPolling();
                flashTapIndicator();
                break;
            case PLAYBACK_COMPLETED:
                cancelProgressPolling();
                cancelBufferPolling();
                // Completion removes any pending auto-hide and forces both bars visible, so they
                // stay on screen after the end.
                controlsHandler.removeCallbacks(hideControlsTask);
                progressBar.setProgress(100);
                // Copies the duration text so the clock reads the full length at the end.
                currentTimeText.setText(durationText.getText());
                playPauseButton.setImageResource(R.mipmap.play_btn_play_white);
                topBar.setVisibility(VISIBLE);
                bottomBar.setVisibility(VISIBLE);
                flashTapIndicator();
                break;
            case PLAYBACK_ERROR:
                cancelProgressPolling();
                cancelBufferPolling();
                errorView.setVisibility(View.VISIBLE);
                // The error panel replaces both bars and the loading view; the retry button hides
                // it again.
                topBar.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Schedules hiding controls after 3 seconds of inactivity.
     */
    private void scheduleHideControls() {
        // The old task is removed before the field is replaced; removing it after the new
        // assignment would leave the old one queued.
        controlsHandler.removeCallbacks(hideControlsTask);
        hideControlsTask = new Runnable() {
            @Override
            public void run() {
                topBar.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                if (qualityPopup != null && qualityPopup.isShowing()) {
                    qualityPopup.dismiss();
                }
                if (speedPopup != null && speedPopup.isShowing()) {
                    speedPopup.dismiss();
                }
            }
        };
        // Hides both bars and any open quality or speed popup after 3000 ms, unless it is removed
        // or rescheduled first.
        controlsHandler.postDelayed(hideControlsTask, 3000);
    }

    /**
     * Toggles visibility of top and bottom bars.
     */
    private void toggleControls() {
        // Only playing, paused or completed sessions toggle; in IDLE or ERROR a tap does nothing.
        // Hiding removes the pending auto-hide, and showing schedules a fresh one.
        if (playState == PLAYBACK_RESUME || playState == PLAYBACK_PAUSED || playState == PLAYBACK_COMPLETED) {
            controlsHandler.removeCallbacks(hideControlsTask);
            if (topBar.getVisibility() == View.VISIBLE) {
                topBar.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
            } else {
                topBar.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
                scheduleHideControls();
            }
        }
    }

    /**
     * Starts a timer to hide the tap indicator after 1 second.
     */
    private void flashTapIndicator() {
        // Each flash flips the indicator's selected state, so successive calls alternate its look,
        // and any pending hide is replaced by a new one-second one.
        if (playState == PLAYBACK_RESUME || playState == PLAYBACK_PAUSED || playState == PLAYBACK_COMPLETED) {
            indicatorHandler.removeCallbacks(hideIndicatorTask);
            tapIndicator.setVisibility(View.VISIBLE);
            if (tapIndicator.isSelected()) {
                tapIndicator.setSelected(false);
            } else {
                tapIndicator.setSelected(true);
            }
            hideIndicatorTask = new Runnable() {
                @Override
                public void run() {
                    tapIndicator.setVisibility(View.GONE);
                }
            };
            indicatorHandler.postDelayed(hideIndicatorTask, 1000);
        }
    }

    /**
     * Inflates the layout and measures the screen. Everything after the resize mode is skipped
     * when controls are disabled, which leaves those fields, the gesture detector and all four
     * handlers null.
     */
    private void initViews(Context context){
        this.context = context;
        inflate(context, R.layout.community_view_player_layout, this);
        aspectLayout = findViewById(R.id.video_aspect_layout);
        // Screen size is captured once here and reused by all the gesture math.
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        screenHeight = getContext()
                .getResources()
                .getDisplayMetrics().heightPixels;
        audioManager = (AudioManager) getContext().getSystemService(
                Context.AUDIO_SERVICE);
        // 保存系统当前音乐音量（恢复用）
        if (audioManager != null) {
            savedSystemVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        // For example, 1080x2340 gives about 0.46, which is at or below 0.5625 (9:16), so the mode
        // is 1, or 2 with preferPortrait. Ratios above 16/9 get the same choice as the 0.5625–1.0
        // band, and ratios above 1.0 up to 16/9 fall to the last branch.
        float ratio = (screenWidth * 1f) / screenHeight;
        int mode = resizeMode;
        if (mode == -1) {
            if (ratio <= 0.5625f) {
                mode = preferPortrait ? 2 : 1;
            } else if (ratio > 0.5625f && ratio <= 1.0f) {
                mode = preferPortrait ? 1 : 2;
            } else if (ratio > (16f / 9f)) {
                mode = preferPortrait ? 1 : 2;
            } else {
                mode = preferPortrait ? 2 : 1;
            }
        }
        aspectLayout.setResizeMode(mode);
        if (!controlsEnabled) return;
        // Controls
        playPauseButton = findViewById(R.id.btn_play_pause);
        tapIndicator = findViewById(R.id.iv_tap_indicator);
        fullscreenButton = findViewById(R.id.btn_fullscreen);
        progressBar = findViewById(R.id.pb_video);
        currentTimeText = findViewById(R.id.tv_position);
        durationText = findViewById(R.id.tv_duration);
        topBar = findViewById(R.id.top_controls);
        bottomBar = findViewById(R.id.bottom_controls);
        titleText = findViewById(R.id.tv_video_title);
        loadingView = findViewById(R.id.ll_loading);
        speedInfoText = findViewById(R.id.tv_speed_info);
        backButton = findViewById(R.id.btn_back);
        seekOverlay = findViewById(R.id.ll_progress_overlay);
        seekDialogText = findViewById(R.id.tv_progress_dialog);
        seekDirectionIcon = findViewById(R.id.iv_progress_direction);
        volumeOverlay = findViewById(R.id.ll_volume_overlay);
        volumeIcon = findViewById(R.id.iv_volume);
        volumeText = findViewById(R.id.tv_volume_text);
        volumeBar = findViewById(R.id.pb_volume);
        brightnessOverlay = findViewById(R.id.ll_brightness_overlay);
        brightnessText = findViewById(R.id.tv_brightness_text);
        brightnessBar = findViewById(R.id.pb_brightness);
        errorView = findViewById(R.id.ll_error_panel);
        retryButton = findViewById(R.id.tv_retry);
        qualityText = findViewById(R.id.tv_quality);
        speedText = findViewById(R.id.tv_speed);
        castButton = findViewById(R.id.iv_cast);
        shareButton = findViewById(R.id.iv_share);
        // The label starts with fixed text and is replaced by the chosen item's name after a speed
        // pick.
        speedText.setText("倍速");
        playPauseButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(this);
        aspectLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        speedText.setOnClickListener(this);
        qualityText.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        castButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        // The detector and the touch listener work as a pair: the listener passes each event to
        // the detector before it handles drags.
        gestureDetector = new GestureDetector(this.context, getSimpleOnGestureListener());
        aspectLayout.setOnTouchListener(getOnTouchListener());
        // Each Handler binds to the looper of the thread building the view, so work posted by the
        // timers runs there.
        progressHandler = new Handler();
        bufferHandler = new Handler();
        controlsHandler = new Handler();
        indicatorHandler = new Handler();
    }

    /**
     * Clears the list first so refilling never duplicates entries; it runs only when the speed
     * popup is first created.
     */
    private void initSpeedItems() {
        speedItems.clear();
        speedItems.add(new SpeedAdapter.Item("0.8x", 0.8f));
        speedItems.add(new SpeedAdapter.Item("1.0x", 1.0f));
        speedItems.add(new SpeedAdapter.Item("1.2x", 1.2f));
    }

    public void setEventCallback(PlayerEventListener callback) {
        this.eventCallback = callback;
    }

    /**
     * Stores both URLs and prepares the one that matches defaultMode; any mode other than HIGH
     * selects the secondary URL.
     */
    public void setUrlAndTitle(String mPrimary, String mSecondary, int defaultMode, String title){
        primaryUrl = mPrimary;
        secondaryUrl = mSecondary;
        qualityMode = defaultMode;
        String selectedUrl = (defaultMode == Definition.HIGH) ? mPrimary : mSecondary;
        // -1 and null mean no raw resource and no URI, so prepareSource uses the URL; an empty URL
        // prepares nothing.
        prepareSource(selectedUrl, -1, null, false);
        if (controlsEnabled){
            titleText.setText(title);
            qualityText.setText(qualityMode == Definition.HIGH ? "高清" : "流畅");
        }
    }

    /**
     * Replaces any current player with one built for raw resources, and cached picks the wrapper
     * source in prepareSource. Because exoPlayer is then non-null, prepareSource skips its own
     * player creation, along with the bandwidth listener installed there.
     */
    public void setRawResId(@RawRes int rawResId, boolean cached){
        if (exoPlayer != null) {
            exoPlayer.release();
        }
        exoPlayer = ExoPlayerHelper.createPlayerForRawRes(context, rawResId);
        prepareSource(null, rawResId, null, cached);
    }

    /**
     * Replaces any current player with one built for the URI before prepareSource uses it, as
     * setRawResId does for raw resources.
     */
    public void setLocalUri(Uri uri){
        if (exoPlayer != null) {
            exoPlayer.release();
        }
        exoPlayer = ExoPlayerHelper.createPlayerForUri(context, uri);
        prepareSource(null, -1, uri, false);
    }

    /**
     * Uses exactly one kind of source, checked in this order: a non-empty url, a rawResId other
     * than -1, then a non-null uri. With none of them it returns after the player and texture
     * exist but before the surface, listeners and speed are bound.
     */
    private void prepareSource(String url, @RawRes int rawResId, Uri uri, boolean cached){
        // An existing player has its listeners detached and the fields cleared, so the getters at
        // the end build fresh ones and no listener is registered twice.
        if (this.exoPlayer != null) {
            if (eventListener != null) {
                this.exoPlayer.removeListener(eventListener);
                eventListener = null;
            }
            if (videoListener != null) {
                this.exoPlayer.removeVideoListener(videoListener);
                videoListener = null;
            }
        } else {
            // Only players created here get the bandwidth listener that feeds the throughput text.
            this.exoPlayer = ExoPlayerHelper.createPlayer(context, new Handler(), new BandwidthMeter.EventListener() {
                @Override
                public void onBandwidthSample(int elapsedMs, long bytes, long bitrate) {
                    Log.d(TAG, "brand event -> elapsedMs : " + elapsedMs + "  bytes : " + bytes + " bitrate : " + bitrate);
                    if (elapsedMs != 0) {
                        // Bytes per millisecond is shown as Kb/s: 512000 bytes in 1000 ms gives
                        // 512, shown as 512Kb/s, and 3000000 bytes gives 3000, whose /1024 is 2,
                        // shown as 2Mb/s. A zero elapsed time is skipped to avoid dividing by
                        // zero.
                        long speed = bytes / elapsedMs;
                        long m = speed / 1024;
                        String suffix = m > 0 ? (m + "Mb/s") : (speed + "Kb/s");
                        if (speedInfoText != null) {
                            speedInfoText.setText(getContext().getString(R.string.video_speed, suffix));
                        }
                    }
                }
            });
        }
        // The texture view is created once and kept until releasePlayer clears the aspect layout
        // and nulls the field.
        if (textureView == null) {
            textureView = new TextureView(context);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            textureView.setLayoutParams(layoutParams);
            aspectLayout.addView(textureView);
        }
        if (!TextUtils.isEmpty(url)) {
            MediaSource videoSource = ExoPlayerHelper.createUrlSource(context, url);
            exoPlayer.prepare(videoSource);
        } else if (rawResId != -1 ){
            MediaSource videoSource;
            if (cached){
                videoSource = ExoPlayerHelper.buildRawSourceWrapper(context, rawResId);
            } else {
                videoSource = ExoPlayerHelper.buildRawSource(context, rawResId);
            }
            exoPlayer.prepare(videoSource);
        } else if (uri != null) {
            MediaSource videoSource = ExoPlayerHelper.createUriSource(context, uri);
            exoPlayer.prepare(videoSource);
        } else {
            return;
        }
        // The surface and listeners are bound after prepare, and the stored speed is applied again
        // so every new source plays at the chosen rate.
        exoPlayer.setVideoTextureView(textureView);
        exoPlayer.addVideoListener(getVideoListener());
        exoPlayer.addListener(getEventListener());
        applyPlaybackSpeed();
    }

    /**
     * Restarts playback at the same position on a new or refreshed source; a null or empty source
     * picks the URL for the current qualityMode. It reads the player position directly, so a
     * player must exist on entry.
     */
    private void reloadSource(String source){
        if (TextUtils.isEmpty(source)) {
            if (qualityMode == Definition.HIGH) {
                source = primaryUrl;
            } else if (qualityMode == Definition.LOW) {
                source = secondaryUrl;
            } else {
                source = null;
            }
        }
        // The position must be read before releasePlayer, which nulls the player and resets the
        // state.
        int position = (int) exoPlayer.getCurrentPosition();
        releasePlayer();
        prepareSource(source, -1, null, false);
        if (exoPlayer != null) {
            // Play and seek go to the new player. The state, icon and timers are then set directly
            // rather than through updateControlsForState, so the tap indicator does not flash.
            exoPlayer.setPlayWhenReady(true);
            exoPlayer.seekTo(position);
        }
        playState = PLAYBACK_RESUME;
        if (playPauseButton != null) {
            playPauseButton.setImageResource(R.mipmap.play_btn_pause_white);
        }
        startProgressPolling();
        startBufferPolling();
    }

    /**
     * Tears down the player and surface, restores the music volume saved at construction, and
     * returns the state to IDLE. With controls, the IDLE update stops both timers and resets the
     * icons, and the quality popup is dismissed and dropped.
     */
    private void releasePlayer() {
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer.removeVideoListener(getVideoListener());
            exoPlayer.removeListener(getEventListener());
        }
        exoPlayer = null;
        // Removing all views drops the TextureView, so the next prepareSource creates and adds a
        // new one.
        aspectLayout.removeAllViews();
        textureView = null;
        if (audioManager != null) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedSystemVolume, 0);
        }
        playState = IDLE;
        // Without controls the method returns here, so the control and listener resets below run
        // only when controls are enabled.
        if (!controlsEnabled) return;
        updateControlsForState();
        if (qualityPopup != null && qualityPopup.isShowing()) {
            qualityPopup.dismiss();
            qualityPopup = null;
        }
        eventListener = null;
    }

    /** Plays the prepared source from where it stands. */
    public void start(){
        // Without a player this does nothing, and the state stays as it was.
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(true);
            playState = PLAYBACK_RESUME;
            if (controlsEnabled) {
                updateControlsForState();
            }
        }
    }

    /** Lets the player go; a later source is prepared afresh. */
    public void release(){
        releasePlayer();
    }

    /**
     * Stops playback without releasing the player; with no player the state is left unchanged.
     */
    public void pausePlayback(){
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
            playState = PLAYBACK_PAUSED;
            if (controlsEnabled) {
                updateControlsForState();
            }
        }
    }

    /**
     * The error panel is drawn under PLAYBACK_ERROR first. When a player exists, pausePlayback
     * then sets PLAYBACK_PAUSED and refreshes the controls under that state.
     */
    public void showError(){
        playState = PLAYBACK_ERROR;
        if (controlsEnabled) {
            updateControlsForState();
        }
        pausePlayback();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Each path, early returns included, records the click with the analytics helper exactly
        // once before leaving.
        if (exoPlayer == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_play_pause) {
            // IDLE, ERROR and COMPLETED all start playback, while RESUME and PAUSED toggle between
            // each other.
            if (playState == IDLE || playState == PLAYBACK_ERROR || playState == PLAYBACK_COMPLETED) {
                exoPlayer.setPlayWhenReady(true);
                playState = PLAYBACK_RESUME;
                updateControlsForState();
            } else if (playState == PLAYBACK_RESUME) {
                exoPlayer.setPlayWhenReady(false);
                playState = PLAYBACK_PAUSED;
                updateControlsForState();
            } else if (playState == PLAYBACK_PAUSED) {
                exoPlayer.setPlayWhenReady(true);
                playState = PLAYBACK_RESUME;
                updateControlsForState();
            }
        } else if (id == R.id.btn_back) {
            if (eventCallback != null) {
                eventCallback.onBackClick();
            }
        } else if (id == R.id.tv_retry) {
            // Retry hides the panel, resets the throughput text and reloads the current quality's
            // URL at the saved position.
            errorView.setVisibility(View.GONE);
            if (speedInfoText != null) {
                speedInfoText.setText(getContext().getString(R.string.video_speed, "0Kb/s"));
            }
            reloadSource(null);
        } else if (id == R.id.tv_quality) {
            // Switching quality needs both URLs; if either is missing the tap is ignored.
            if (TextUtils.isEmpty(primaryUrl) || TextUtils.isEmpty(secondaryUrl)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            showQualityPopup();
        } else if (id == R.id.tv_speed) {
            showSpeedPopup();
        } else if (id == R.id.iv_cast) {
            MobclickAgent.onEvent(getContext(), "O_E_ThrowingScreen");
            // A cast tap while casting is already active is ignored.
            if (castingActive) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            // The ViewStub can be found only before its first inflation, because inflating
            // replaces it in the hierarchy; later taps take the else branch and reuse the holder.
            if (findViewById(R.id.leLinkPlayerTag)!= null){
                ((ViewStub) findViewById(R.id.leLinkPlayerTag)).inflate();
                leLinkHolder = findViewById(R.id.playerHolder);
                // The holder always gets the primary URL, whatever quality is selected.
                leLinkHolder.setUrl(primaryUrl);
                leLinkHolder.setPlayerStateChangeListener(new LeLinkHolder.PlayerStateListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete() {
                        // Holder callbacks are posted to this view's thread before they touch the
                        // callback or the player.
                        post(() -> {
                            if (eventCallback != null) {
                                eventCallback.onCompletion();
                            }
                        });
                    }

                    @Override
                    public void onStop() {

                    }

                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onError(@NotNull String error) {

                    }

                    @Override
                    public void onPositionUpdate(long duration, long position) {
                        post(() -> {
                            if (exoPlayer != null) {
                                // The position is scaled by 1000 before seekTo, which takes
                                // milliseconds, so the local player follows the cast position.
                                exoPlayer.seekTo(position * 1000);
                            }
                        });
                    }
                });
                leLinkHolder.setVisibilityChangeListener(new LeLinkHolder.VisibilityListener() {
                    @Override
                    public void onVisibilityToggled(boolean visibility) {
                        // Showing the holder pauses local playback and blocks touch gestures;
                        // hiding it clears the flag but does not resume playback.
                        if (visibility) {
                            pausePlayback();
                            castingActive = true;
                        }else{
                            castingActive = false;
                        }
                    }
                });
            }else {
                //直接对已初始化的LeLinkHolder进行操作
                leLinkHolder.setVisibility(VISIBLE);
                leLinkHolder.startSearch();
                castingActive = true;
                pausePlayback();
            }
        } else if (id == R.id.iv_share) {
            if (eventCallback != null) {
                eventCallback.onShare();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops both timers when the view leaves the window; the player itself is not released
        // here.
        cancelProgressPolling();
        cancelBufferPolling();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags update the time text, treating progress as a percentage: 25 on a 600000
        // ms video shows 150000 ms. No seek happens until the touch ends.
        if (fromUser && exoPlayer != null) {
            long duration = exoPlayer.getDuration();
            long newPosition = (duration * progress) / 100;
            currentTimeText.setText(PlayerUtils.formatTime((int) newPosition));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Log.e(TAG, "onStartTrackingTouch: ");
        // Stopping polling keeps the timer from moving the thumb under the finger, and removing
        // the pending auto-hide keeps the bars up while dragging.
        cancelProgressPolling();
        controlsHandler.removeCallbacks(hideControlsTask);
    }

    @Override
    @SensorsDataInstrumented
    public void onStopTrackingTouch(SeekBar seekBar) {
        Log.e(TAG, "onStopTrackingTouch: ");
        // Outside RESUME and PAUSED the drag ends without a seek.
        if (playState != PLAYBACK_RESUME && playState != PLAYBACK_PAUSED) {
            SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            return;
        }
        long duration = exoPlayer.getDuration();
        // Uses the same percentage mapping as the preview; polling then restarts and the auto-hide
        // is posted again for 3000 ms.
        long newPosition = duration * seekBar.getProgress() / 100;
        exoPlayer.seekTo(newPosition);
        startProgressPolling();
        controlsHandler.postDelayed(hideControlsTask, 3000);
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
    }

    /**
     * Applies playbackSpeed to the player and stores it in preferences, where the field's initial
     * value is read from.
     */
    private void applyPlaybackSpeed() {
        if (exoPlayer == null) return;
        PlaybackParameters params = new PlaybackParameters(playbackSpeed);
        exoPlayer.setPlaybackParameters(params);
        MmkvPreferences.INSTANCE.setPlayerSpeed(playbackSpeed);
    }

    /**
     * A new panel view is inflated on each call but used only when the popup is first created; its
     * root must be a TextView because the content view is cast to one.
     */
    private void showQualityPopup() {
        scheduleHideControls();
        View view = LayoutInflater.from(context).inflate(R.layout.view_quality_popup_panel, null);
        if (qualityPopup == null) {
            qualityPopup = PopupUtils.INSTANCE.createPopupWindow(view, true, R.style.PopupTopAnimBottom);
        }
        TextView textView = (TextView)qualityPopup.getContentView();
        // The popup offers the other quality and is not shown when that quality's URL is empty. A
        // qualityMode other than HIGH or LOW leaves the label as it was.
        if (qualityMode == Definition.HIGH) {
            if (TextUtils.isEmpty(secondaryUrl)) {
                return;
            }
            textView.setText("流畅");
        } else if (qualityMode == Definition.LOW) {
            if (TextUtils.isEmpty(primaryUrl)) {
                return;
            }
            textView.setText("高清");
        }
        qualityPopup.setFocusable(false);
        qualityPopup.showAsDropDown(qualityText, 0, DensityUtils.DensityHelper.dpToPx(3f));
        textView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                qualityPopup.dismiss();
                // Without a network the popup closes and the mode stays. Otherwise the mode and
                // label flip, and reloadSource(null) loads the new mode's URL at the current
                // position.
                if (!NetworkUtils.Companion.isNetworkAvailable(context)) {
                    ExtensionsKt.toast(AppLike.instance, "当前无网络!");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (qualityMode == Definition.HIGH) {
                    qualityMode = Definition.LOW;
                    qualityText.setText("流畅");
                } else if (qualityMode == Definition.LOW) {
                    qualityMode = Definition.HIGH;
                    qualityText.setText("高清");
                }
                reloadSource(null);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Built once and reused. Its adapter is seeded with the current speed so that item starts
     * marked, and later calls only show the popup again.
     */
    private void showSpeedPopup() {
        scheduleHideControls();
        if (speedPopup == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_speed_popup_panel, null);
            speedPopup = PopupUtils.INSTANCE.createPopupWindow(view, true, R.style.PopupTopAnimBottom);
            RecyclerView speedRecyclerView = (RecyclerView)speedPopup.getContentView();
            speedRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            speedPopup.setFocusable(false);
            initSpeedItems();
            SpeedAdapter speedAdapter = new SpeedAdapter(speedItems, playbackSpeed);
            speedAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view,int position) {
                    // A pick updates the adapter's marked speed, closes the popup, and applies and
                    // saves the new rate.
                    SpeedAdapter.Item item = (SpeedAdapter.Item)speedAdapter.getItem(position);
                    if (item == null) return;
                    speedAdapter.setCurrentSpeed(item.getSpeed());
                    speedAdapter.notifyDataSetChanged();
                    speedPopup.dismiss();
                    playbackSpeed = item.getSpeed();
                    speedText.setText(item.getName());
                    applyPlaybackSpeed();
                }
            });
            speedRecyclerView.setAdapter(speedAdapter);
        }
        // The offsets are dp converted to pixels: 5 dp to the left of the label and 3 dp below it.
        speedPopup.showAsDropDown(speedText, -DensityUtils.DensityHelper.dpToPx(5f),  DensityUtils.DensityHelper.dpToPx(3f));
    }

    /**
     * Uses shareButton, which is looked up only when controls are enabled.
     */
    public void setShareEnable(){
        shareButton.setVisibility(VISIBLE);
    }

    public void setShareDisable(){
        shareButton.setVisibility(GONE);
    }
}
