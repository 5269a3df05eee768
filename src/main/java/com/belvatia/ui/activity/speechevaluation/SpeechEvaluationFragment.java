/*
 * Runs a speech-evaluation session: it loads a list of exercises over the network, shows one
 * exercise at a time with a recorder and two play toggles, and keeps each score by exercise id.
 * onCreate reads either a grade/edition/unit/class query or a numeric id from the arguments.
 * onCreateView binds the views and calls getData, whose response hands the list to bindData.
 * next() then advances through the list until it reports the averaged score through the host
 * activity's FragmentCallback. reset(true) walks the same list read-only, showing stored scores
 * instead of recording. Both toggles share one AudioPlayer, and turning one toggle on turns the
 * other off.
 */
package com.belvatia.ui.activity.speechevaluation;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvatia.activity.R;
import com.belvatia.api.SpeechApi;
import com.belvatia.http.GsonRequest;
import com.belvatia.http.VolleyHttpUtil;
import com.belvatia.model.SpeechEvaluationBean;
import com.belvatia.model.response.SpeechEvaluationResponse;
import com.belvatia.ui.fragment.BaseFragment;
import com.belvatia.utils.AudioPlayer;
import com.belvatia.utils.CommonUtil;
import com.belvatia.utils.ListUtils;
import com.belvatia.utils.NetWorkUtils;
import com.belvatia.utils.StringUtils;
import com.belvatia.utils.ToastUtil;
import com.belvatia.view.NetworkLayout;
import com.belvatia.view.ShadowLayout;
import com.henry.speechevaluation.SpeechEvaluationView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

public class SpeechEvaluationFragment extends BaseFragment implements AudioPlayer.AudioPlayerListener {

    @Bind(R.id.rl_content)
    NetworkLayout rlContent;
    @Bind(R.id.cb_play)
    CheckBox cbPlay;
    @Bind(R.id.tv_next)
    TextView tvNext;
    @Bind(R.id.sev_tape)
    SpeechEvaluationView sevSpeechEvaluation;
    @Bind(R.id.aftv_word)
    AutofitTextView aftvWord;
    @Bind(R.id.cb_record_play)
    CheckBox cbRecordPlay;
    @Bind(R.id.sl_next)
    ShadowLayout slNext;

    /**
     * Score per exercise id, filled by onResult; a second recording overwrites the earlier score,
     * and average() divides by this map's size, not by the exercise count.
     */
    Map<Integer, Integer> recordMap = new HashMap<>();
    private AudioPlayer audioPlayer = AudioPlayer.getInstance();
    FragmentCallback fragmentCallback;
    List<SpeechEvaluationBean> exercisesList;
    SpeechEvaluationBean speechEvaluationBean;
    /**
     * Index into exercisesList of the shown exercise; next() can push it to size(), and that is
     * what brings up the score screen.
     */
    int position = 0;
    boolean isReadOnly = false;
    /**
     * Whether the current exercise has a result; next() refuses to advance while it is false.
     */
    boolean isEvaluation = false;
    String grade, edition, unitName, className;
    /**
     * Stays -1 unless the id factory was used; getData uses the by-id request only when id is
     * greater than zero.
     */
    int id = -1;

    public static SpeechEvaluationFragment newInstance(String grade, String edition, String unitName, String className) {
        SpeechEvaluationFragment speechEvaluationFragment = new SpeechEvaluationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("grade", grade);
        bundle.putString("edition", edition);
        bundle.putString("unit", unitName);
        bundle.putString("class", className);
        speechEvaluationFragment.setArguments(bundle);
        return speechEvaluationFragment;
    }

    public static SpeechEvaluationFragment newInstance(int id) {
        SpeechEvaluationFragment speechEvaluationFragment = new SpeechEvaluationFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        speechEvaluationFragment.setArguments(bundle);
        return speechEvaluationFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            if (bundle.containsKey("grade")) {
                grade = bundle.getString("grade");
                edition = bundle.getString("edition");
                unitName = bundle.getString("unit");
                className = bundle.getString("class");
            } else if (bundle.containsKey("id")) {
                id = bundle.getInt("id");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_speech_evaluation, container, false);
        ButterKnife.bind(this, view);

        rlContent.init();
        rlContent.showProgress();
        // The evaluator and the play boxes stay disabled until data arrives, so nothing can be
        // recorded or played before speechEvaluationBean is set.
        setEnable(false);

        sevSpeechEvaluation.setListener(getSpeechEvaluatorCallback());
        getData();

        audioPlayer.setListener(this);
        // Checking cbPlay first unchecks cbRecordPlay, whose own listener stops playback, and then
        // plays the reference mp3 from a stopped player.
        cbPlay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cbRecordPlay.setChecked(false);
                    audioPlayer.stop();
                    audioPlayer.play(speechEvaluationBean.getMp3_path());
                } else {
                    audioPlayer.stop();
                }
            }
        });
        cbRecordPlay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cbPlay.setChecked(false);
                    audioPlayer.stop();
                    // Plays the file that bindData told the evaluator to record to, so both use
                    // the same per-id path.
                    audioPlayer.play(SpeechUtils.getSpeechRecordPath(mContext, speechEvaluationBean.getId()));
                } else {
                    audioPlayer.stop();
                }
            }
        });
        return view;
    }

    private void setEnable(boolean enable) {
        sevSpeechEvaluation.setEnabled(enable);
        cbPlay.setEnabled(enable);
        cbRecordPlay.setEnabled(enable);
    }

    /**
     * Restarts at the first exercise; with isReadOnly true, bindData shows the score stored in
     * recordMap instead of preparing a new recording.
     */
    public void reset(boolean isReadOnly) {
        tvNext.setText("下一题");
        position = 0;
        this.isReadOnly = isReadOnly;
        bindData(position);
    }

    private void getData() {
        // Without a connection, a click on the error view calls getData again, so the user can
        // retry once the network is back.
        if (!NetWorkUtils.isConnected(mContext)) {
            rlContent.showErrorView(new View.OnClickListener() {
                public void onClick(View v) {
                    getData();
                }
            });
        } else {
            rlContent.showContent();
            GsonRequest request;
            // Example: newInstance(7) gives id 7 and the by-id request, while the four-string
            // factory leaves id at -1 and uses the grade query.
            if (id > 0) {
                request = SpeechApi.getSpeechEvaluationById(id);
            } else {
                request = SpeechApi.getSpeechEvaluation(grade, edition, unitName, className);
            }
            VolleyHttpUtil.executeRequest(mContext, request, new Response.Listener<SpeechEvaluationResponse>() {
                public void onResponse(SpeechEvaluationResponse response) {
                    // A response whose status is "fail" is ignored, leaving the content view shown
                    // with the controls still disabled.
                    if (!StringUtils.isEquals(response.status, "fail")) {
                        exercisesList = response.data;
                        if (ListUtils.isEmpty(exercisesList)) {
                            rlContent.showNoData("老师们正在努力整理内容，请耐心等待！");
                            // With no exercises the next button's container is hidden, so next()
                            // cannot run on an empty list.
                            slNext.setVisibility(View.GONE);
                        } else {
                            setEnable(true);
                            bindData(0);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                public void onErrorResponse(VolleyError error) {
                    ToastUtil.showShort("老师们正在努力整理内容，请耐心等待！");
                }
            });
        }
    }

    private SpeechEvaluationView.SpeechEvaluatorCallback getSpeechEvaluatorCallback() {
        return new SpeechEvaluationView.SpeechEvaluatorCallback() {
            public void onStart() {
            }

            public void onResult(int score) {
                // Keyed by the current exercise's id, so the score belongs to whichever exercise
                // bindData set last.
                recordMap.put(speechEvaluationBean.getId(), score);
                isEvaluation = true;
                cbRecordPlay.setVisibility(View.VISIBLE);
            }

            public void onRetry() {
                // onRetry leaves isEvaluation unchanged, so an earlier result still lets next()
                // advance.
                cbRecordPlay.setVisibility(View.GONE);
            }
        };
    }

    private void bindData(int position) {
        // The title counts from one: position 0 of a 5-item list shows 1 of 5.
        fragmentCallback.setTitle(position + 1, exercisesList.size());
        speechEvaluationBean = exercisesList.get(position);
        aftvWord.setText(speechEvaluationBean.getStem());
        if (isReadOnly) {
            // An exercise that was never scored in this session displays 0.
            Integer score = recordMap.get(speechEvaluationBean.getId());
            if (score == null) {
                score = 0;
            }
            sevSpeechEvaluation.displayResult(score);
            isEvaluation = true;
            cbRecordPlay.setVisibility(View.VISIBLE);
        } else {
            setSpeechEvaluation();
            isEvaluation = false;
            cbRecordPlay.setVisibility(View.GONE);
        }
        // Stopping here ends any audio from the previous exercise before the toggles point at new
        // paths.
        audioPlayer.stop();
        // Recordings go to the record directory as <id>.wav, the same path cbRecordPlay plays.
        sevSpeechEvaluation.setRecordPath(SpeechUtils.getSpeechRecordPath(mContext, speechEvaluationBean.getId()));
    }

    private void setSpeechEvaluation() {
        sevSpeechEvaluation.reset();
        String content = speechEvaluationBean.getStem();
        String typeCategory = null;
        if (!StringUtils.isEmpty(content)) {
            // A result other than 1 or 2 leaves typeCategory null when it is passed to setContent;
            // an empty stem skips setContent entirely after the reset.
            switch (CommonUtil.isWord(content)) {
                case 1:
                    typeCategory = "read_word";
                    break;
                case 2:
                    typeCategory = "read_sentence";
                    break;
            }
            // The max time is in seconds, scaled before the cast: 2.5 gives 2500 ms.
            sevSpeechEvaluation.setContent("en_us", typeCategory, (int) (speechEvaluationBean.getMax_time() * 1000), speechEvaluationBean.getStem());
        }
    }

    @OnClick(R.id.tv_next)
    void next() {
        if (!isEvaluation) {
            ToastUtil.showLong("请先完成录音！");
            return;
        }
        // Example with 3 exercises: a tap at index 1 moves to 2, the last one, and relabels the
        // button; a tap at index 2 makes position 3, which is out of range and shows the score.
        position++;
        if (position < exercisesList.size()) {
            if (position == exercisesList.size() - 1) {
                tvNext.setText("查看得分");
            }
            bindData(position);
        } else {
            fragmentCallback.showScore(average(), exercisesList.size());
        }
    }

    private int average() {
        float count = 0;
        for (Map.Entry<Integer, Integer> entry : recordMap.entrySet()) {
            count += entry.getValue();
        }
        // Float division keeps the fraction until the cast truncates it: scores 80, 75 and 90 sum
        // to 245, giving 81.67 and then 81. An empty map gives 0f/0, which is NaN and casts to 0.
        return (int) (count / recordMap.size());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement FragmentCallback, or this cast throws
        // ClassCastException.
        fragmentCallback = (FragmentCallback) context;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Playback stops when the fragment leaves the screen; the player itself is released only
        // in onDestroyView.
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (audioPlayer != null) {
            // Releases the player during view teardown, then drops the callback and the bound
            // views so nothing keeps referencing the destroyed layout.
            audioPlayer.releasePlayer();
        }
        fragmentCallback = null;
        ButterKnife.unbind(this);
    }

    @Override
    public void playbackComplete() {
        // Unchecking both toggles when audio ends runs their listeners, which call stop on the
        // player.
        cbPlay.setChecked(false);
        cbRecordPlay.setChecked(false);
    }
}
