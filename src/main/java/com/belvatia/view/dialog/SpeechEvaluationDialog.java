/*
 * Shows a dialog for one sentence of a book track, with buttons to play the source clip and to
 * replay a saved recording. setAudio supplies the book id, track, audio uri and duration, and it
 * must be called before showing because setUiBeforShow reads the track. setUiBeforShow gives
 * SpeechEvaluationView the text, the clip length and a recording path, and its score callback
 * inserts or updates a database record. Sound comes from the Player and AudioPlayer returned by
 * getInstance. Starting either one pauses the other and resets the other's button, and onStop
 * stops both.
 */
package com.belvatia.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BaseDialog;
import com.belvatia.activity.R;
import com.belvatia.database.FingerReaderDbUtils;
import com.belvatia.model.TextBookBean;
import com.belvatia.ui.activity.fingerreader.FingerReaderUtils;
import com.belvatia.ui.activity.fingerreader.mediaplayer.PlayList;
import com.belvatia.ui.activity.fingerreader.mediaplayer.Player;
import com.belvatia.ui.activity.fingerreader.mediaplayer.TrackAudio;
import com.belvatia.utils.AudioPlayer;
import com.belvatia.utils.FileUtils;
import com.belvatia.utils.LogUtils;
import com.belvatia.utils.StringUtils;
import com.henry.speechevaluation.SpeechEvaluationView;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

import me.grantland.widget.AutofitTextView;

public class SpeechEvaluationDialog extends BaseDialog implements Player.Callback, AudioPlayer.AudioPlayerListener {

    private static final String RECORD_DIR = "record";
    @Bind(R.id.view_evaluation)
    SpeechEvaluationView viewEvaluation;
    @Bind(R.id.aftv_content)
    AutofitTextView aftvContent;
    @Bind(R.id.tv_play)
    TextView tvPlay;
    @Bind(R.id.iv_close)
    ImageView ivClose;
    @Bind(R.id.tv_record_play)
    TextView tvRecordPlay;
    @Bind(R.id.fl_evaluation)
    FrameLayout flEvaluation;

    /**
     * Button labels double as state markers: SIGN_START is shown while that sound is idle or
     * paused, and SIGN_PAUSE while it plays.
     */
    public static final String SIGN_START = "▶︎";

    public static final String SIGN_PAUSE = "||";

    private Player player;

    private PlayList playList;

    private TextBookBean.Track track;

    private String uri;

    private int duration;

    private int bookId;

    /**
     * True when the track had no usable recording file at setup, so a score inserts a database row
     * instead of updating one.
     */
    private boolean isFirst;

    private AudioPlayer audioPlayer;

    private DecimalFormat decimalFormat = new DecimalFormat("#.##");

    public SpeechEvaluationDialog(Context context) {
        super(context);
        player = Player.getInstance();
        audioPlayer = AudioPlayer.getInstance();
    }

    @Override
    public View onCreateView() {
        widthScale(0.85f);
        View inflate = View.inflate(mContext, R.layout.dialog_speech_evaluation, null);
        ButterKnife.bind(this, inflate);

        flEvaluation.setBackgroundDrawable(CornerUtils.cornerDrawable(Color.parseColor("#f7f7f7"), new float[]{0, 0, 0, 0, 64, 64, 64, 64}));
        return inflate;
    }

    /**
     * Depends on setAudio having set track; with track null, the first access to track.text
     * throws.
     */
    @Override
    public void setUiBeforShow() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Registering both callbacks lets onComplete and playbackComplete reset the matching
        // button when a sound ends.
        player.registerCallback(this);

        audioPlayer.setListener(this);

        aftvContent.setText(track.text);
        tvPlay.setText(SIGN_START);
        tvPlay.setOnClickListener(getOnPlayClickListener());

        // An earlier recording counts only if its path is non-empty and the file exists; then its
        // replay button and stored score are shown.
        if (!StringUtils.isEmpty(track.mp3_path) && FileUtils.isFileExist(track.mp3_path)) {
            isFirst = false;
            LogUtils.e("isExist", "存在");
            tvRecordPlay.setVisibility(View.VISIBLE);
            viewEvaluation.showScore(track.score);
        } else {
            isFirst = true;
            tvRecordPlay.setVisibility(View.GONE);
            // Without a usable file, the track gets a local path that both the replay listener
            // below and the evaluation view receive.
            track.mp3_path = FingerReaderUtils.getLocalMap3Path(mContext, bookId, track.track_id);
        }
        tvRecordPlay.setOnClickListener(getOnClickListener(track.mp3_path));

        LogUtils.e("score", track.score);
        LogUtils.e("record_path", track.mp3_path);

        viewEvaluation.setRecordPath(track.mp3_path);
        // Timeout is the clip length in milliseconds. For example, start_time 1.2 and end_time 3.5
        // give 3500 - 1200 = 2300.
        int timeout =(int)( track.end_time * 1000 - track.start_time * 1000);
        viewEvaluation.setContent("en_us", "read_sentence", timeout, track.text);
        viewEvaluation.setListener(new SpeechEvaluationView.SpeechEvaluatorCallback() {
            @Override
            public void onResult(int score) {
                LogUtils.e("score", score);
                // Chooses insert or update depending on whether a recording existed when the
                // dialog was set up.
                if (isFirst) {
                    FingerReaderDbUtils.saveRecordByBookId(bookId, track.track_id, score, track.mp3_path);
                } else {
                    FingerReaderDbUtils.updateRecord(bookId, track.track_id, score);
                }
                tvRecordPlay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRetry() {
                tvRecordPlay.setVisibility(View.GONE);
            }

            // Pauses the source clip and resets its button so the clip does not play during
            // evaluation.
            @Override
            public void onStart() {
                pausePlayer();
                MobclickAgent.onEvent(mContext,"H_E_ClickOralAccording");
            }
        });

        // The play list holds only this clip, bounded in milliseconds by the track's start and end
        // times within the audio at uri.
        TrackAudio trackAudio = new TrackAudio();
        trackAudio.start_time = (int) (track.start_time * 1000);
        trackAudio.end_time = (int) (track.end_time * 1000);
        trackAudio.uri = uri;
        trackAudio.duration = duration;

        playList = new PlayList();
        playList.addSong(trackAudio);
        player.setPlayList(playList);
    }

    private View.OnClickListener getOnPlayClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's tag holds the play state. No tag yet means stopped, and the tag is
                // rewritten after each click so the next click toggles.
                boolean isStart = v.getTag() == null ? false : (Boolean) v.getTag();
                if (!isStart) {
                    isStart = true;
                    tvPlay.setText(SIGN_PAUSE);
                    // Starting the source clip first pauses recording playback and resets its
                    // button, so only one sound plays.
                    audioPlayer.pause();
                    switchStopState(tvRecordPlay);
                    player.play();
                } else {
                    isStart = false;
                    tvPlay.setText(SIGN_START);
                    player.pause();
                }
                v.setTag(isStart);
            }
        };
    }

    /**
     * uri is captured when the listener is created, after setUiBeforShow has settled
     * track.mp3_path, so replay uses the same path the evaluation view was given.
     */
    private View.OnClickListener getOnClickListener(final String uri) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e("onClick","onClick");
                boolean isStart = v.getTag() == null ? false : (Boolean) v.getTag();
                if (!isStart) {
                    isStart = true;
                    tvRecordPlay.setText(SIGN_PAUSE);
                    pausePlayer();
                    audioPlayer.setUri(uri);
                    audioPlayer.play();
                } else {
                    isStart = false;
                    tvRecordPlay.setText(SIGN_START);
                    audioPlayer.pause();
                }
                v.setTag(isStart);
            }
        };
    }

    /**
     * Only stores the values and returns this so the call can be chained before showing.
     */
    public SpeechEvaluationDialog setAudio(int book_id, TextBookBean.Track trackBean, String uri, int duration) {
        this.bookId = book_id;
        this.uri = uri;
        this.duration = duration;
        this.track = trackBean;
        return this;
    }

    @Override
    public void onSwitchNext(int position) {

    }

    /**
     * Stops both sounds when the dialog stops and detaches this dialog as the AudioPlayer
     * listener.
     */
    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.e("dialog_stop", "dialog_stop");
        player.stop();
        audioPlayer.stop();
        audioPlayer.unSetListener(this);
    }

    @Override
    public void onComplete() {
        switchStopState(tvPlay);
    }

    @Override
    public void playbackComplete() {
        switchStopState(tvRecordPlay);
    }

    /**
     * Writing false to the tag matches how the click listeners read it, so the next tap on this
     * button starts playback.
     */
    private void switchStopState(TextView textView) {
        textView.setText(SIGN_START);
        textView.setTag(false);
    }

    /**
     * Pausing through here also resets tvPlay's label and tag, which a bare player.pause() would
     * leave showing SIGN_PAUSE.
     */
    private void pausePlayer() {
        player.pause();
        switchStopState(tvPlay);
    }
}
