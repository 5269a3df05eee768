/*
 * Shows each EvaluateSentence as a card in a RecyclerView. Each holder is sized once in
 * onCreateViewHolder from the screen's shape. onBindViewHolder then builds one of two kinds of
 * card: a total-score card, or a sentence card with record, original-audio and my-recording
 * controls. Clicks on those three controls pass through ClickUtil.canClick and go, with the bound
 * position, to the OnCardActionListener given to setListener. setSentences only swaps the list
 * reference, so the caller must notify the RecyclerView of the change.
 */
package com.velvalix.frame.diandu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.velvalix.frame.diandu.R;
import com.velvalix.frame.diandu.bean.EvaluateSentence;
import com.velvalix.frame.diandu.config.AppConfig;
import com.velvalix.frame.diandu.evaluate.EvaluateFileUtils;
import com.velvalix.frame.diandu.utils.ClickUtil;
import com.velvalix.frame.diandu.view.DisplayUtils;
import me.grantland.widget.AutofitTextView;

import dev.tools.core.util.log.Logger;
import dev.tools.core.util.text.StringUtils;

import java.io.File;
import java.util.List;

public class EvaluateCardAdapter extends RecyclerView.Adapter<EvaluateCardAdapter.EvaluateCardHolder> {

    private List<EvaluateSentence> sentences;
    private Context context;
    private String TAG = "EvlaCardAdapter";

    private OnCardActionListener listener;


    public EvaluateCardAdapter(List<EvaluateSentence> sentenceList, Context context) {
        this.sentences = sentenceList;
        this.context = context;
    }

    /**
     * Turns a progress value in milliseconds into the whole seconds shown on the card. It rounds
     * to the nearest second and adds one, so 2400 ms gives round(2.4) + 1 = 3, and 0 ms still
     * shows 1s.
     */
    private long toSeconds(long ms) {
        return 1 + Math.round(ms / 1000f);
    }

    /**
     * In landscape (width greater than height) the card is a square whose side is 580/820 of the
     * screen height, so 1080 px high gives 580*1080/820 = 763. In portrait the width is 400/620 of
     * the screen width and the height is 5/4 of that width, so 1080 px wide gives 696 by 870.
     * Multiplying before dividing keeps integer truncation to one step.
     */
    private void resizeCard(ViewGroup viewGroup) {
        if (viewGroup == null) {
            return;
        }
        int screenWidth = DisplayUtils.getScreenWidth(context);
        int screenHeight = DisplayUtils.getScreenHeight(context);
        ViewGroup.LayoutParams lp = viewGroup.getLayoutParams();

        if (screenWidth > screenHeight) {
            lp.height = lp.width = 580 * screenHeight / 820;
        } else {
            lp.width = (screenWidth * 400) / 620;
            lp.height = lp.width  * 5 / 4;
        }
        Logger.debug(TAG, "width:" + lp.width + "____height:"+ lp.height);
        // The changed size only takes effect once the params are set back on the view.
        viewGroup.setLayoutParams(lp);
    }


    public void setListener(OnCardActionListener listener) {
        this.listener = listener;
    }

    /**
     * Recycled holders can switch between total cards and sentence cards. Each branch therefore
     * sets the visibility of both layouts and the card background every time. A finished total
     * card shows the total score on evaluate_card_1; an unfinished one shows only the
     * evaluate_card_2 background.
     */
    @Override
    public void onBindViewHolder(EvaluateCardHolder holder, int position) {
        EvaluateSentence sentence = sentences.get(position);
        if (sentence.isTotal()) {
            holder.contentLayout.setVisibility(View.GONE);
            if (sentence.isHasFinish()) {
                holder.totalLayout.setVisibility(View.VISIBLE);
                holder.cardView.setBackgroundResource(R.drawable.evaluate_card_1);
                holder.scoreVerText.setText(sentence.getTotalScore() + "");
            } else {
                holder.totalLayout.setVisibility(View.GONE);
                holder.cardView.setBackgroundResource(R.drawable.evaluate_card_2);
            }
        } else {
            // 显示区域变更
            holder.totalLayout.setVisibility(View.GONE);
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.cardView.setBackgroundResource(R.drawable.evaluate_card_0);
            holder.contentText.setText(sentence.getText());

            if (sentence.isTesting()) {
                holder.progressText.setVisibility(View.VISIBLE);
                // getCurrentProgress carries special values: -2 clears the label, -1 shows "测评中…",
                // and any other value is read as milliseconds and shown through toSeconds. While
                // testing, the score is always hidden.
                if (-2 == sentence.getCurrentProgress()) {
                    holder.progressText.setText("");
                } else {
                    holder.progressText.setText(-1 == sentence.getCurrentProgress() ? "测评中…" : toSeconds(sentence.getCurrentProgress()) + "s");
                }
                holder.scoreText.setVisibility(View.GONE);
            } else {
                holder.progressText.setVisibility(View.GONE);
                // Outside testing, the score view appears only when the score string is non-empty.
                if (!StringUtils.isEmpty(sentence.getScore())) {
                    holder.scoreText.setVisibility(View.VISIBLE);
                    holder.scoreText.setText(sentence.getScore());
                } else {
                    holder.scoreText.setVisibility(View.GONE);
                }
            }
            holder.testIcon.setBackgroundResource(R.drawable.evaluate_ly);
            if (sentence.isPlayingOriginal()) {
                holder.originalIcon.setBackgroundResource(R.drawable.evaluate_ys_2);
            } else {
                holder.originalIcon.setBackgroundResource(R.drawable.evaluate_ys_1);
            }
            // The recording path comes from the cache key and the sentence id. If the file exists,
            // the idle "mine" icon is evaluate_my_1; otherwise it is evaluate_my_0. The listener
            // below captures the same File and checks it again at click time.
            final File file = new File(EvaluateFileUtils.getAudioPath(context, AppConfig.getCacheKey(), sentence.getS_id()));
            if (sentence.isPlayingMine()) {
                holder.mineIcon.setBackgroundResource(R.drawable.evaluate_my_2);
            } else {
                if (file.exists()) {
                    holder.mineIcon.setBackgroundResource(R.drawable.evaluate_my_1);
                } else {
                    holder.mineIcon.setBackgroundResource(R.drawable.evaluate_my_0);
                }
            }

            // Listeners are set again on every bind, so each one reports the position of its
            // latest bind rather than one from an earlier recycle.
            holder.mineVoiceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickUtil.canClick()) {
                        return;
                    }
                    // A tap on "mine" does nothing when no recording file exists yet.
                    if (null != listener && file.exists()) {
                        listener.onMineClick(v, position);
                    }
                }
            });

            holder.originalVoiceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickUtil.canClick()) {
                        return;
                    }
                    if (null != listener) {
                        listener.onOriginalClick(v, position);
                    }
                }
            });

            holder.testVoiceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickUtil.canClick()) {
                        return;
                    }
                    if (null != listener) {
                        listener.onTestClick(v, position);
                    }
                }
            });
        }
    }

    public void setSentences(List<EvaluateSentence> sentences) {
        this.sentences = sentences;
    }

    @Override
    public int getItemCount() {
        // A null list shows zero cards instead of failing.
        return null == sentences ? 0 : sentences.size();
    }

    @Override
    public EvaluateCardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_evaluate_card, parent, false);
        EvaluateCardHolder holder = new EvaluateCardHolder(view);
        // Resizing happens once per holder at creation, not on every bind; the size depends only
        // on the screen, not on the sentence.
        resizeCard(holder.cardView);
        return holder;
    }

    /**
     * Holds the views of item_evaluate_card, looked up once, so binding does no findViewById
     * calls.
     */
    public class EvaluateCardHolder extends RecyclerView.ViewHolder {
        private AutofitTextView contentText;
        private LinearLayout contentLayout;
        private ImageView originalIcon, mineIcon, testIcon;
        private LinearLayout originalVoiceLayout, mineVoiceLayout, testVoiceLayout;
        private TextView scoreText;
        private TextView progressText;
        private CardView cardView;

        private RelativeLayout totalLayout;
        private TextView scoreVerText;

        public EvaluateCardHolder(View itemView) {
            super(itemView);
            contentText = (AutofitTextView) itemView.findViewById(R.id.tv_content);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_content);

            originalVoiceLayout = (LinearLayout) itemView.findViewById(R.id.rl_voice_original);
            mineVoiceLayout = (LinearLayout) itemView.findViewById(R.id.rl_voice_mine);
            testVoiceLayout = (LinearLayout) itemView.findViewById(R.id.rl_voice_test);

            scoreText = (TextView) itemView.findViewById(R.id.tv_score);
            progressText = (TextView) itemView.findViewById(R.id.tv_progress);

            scoreVerText = (TextView) itemView.findViewById(R.id.tv_score_ver);
            totalLayout = (RelativeLayout) itemView.findViewById(R.id.rl_total);

            cardView = (CardView) itemView.findViewById(R.id.cv_item_card);

            originalIcon = (ImageView) itemView.findViewById(R.id.iv_original);
            mineIcon = (ImageView) itemView.findViewById(R.id.iv_mine);
            testIcon = (ImageView) itemView.findViewById(R.id.iv_test);
        }
    }

    /**
     * Each callback gets the clicked view and the adapter position captured when the card was last
     * bound.
     */
    public interface OnCardActionListener {
        void onMineClick(View view, int position);

        void onOriginalClick(View view, int position);

        void onTestClick(View view, int position);
    }
}
