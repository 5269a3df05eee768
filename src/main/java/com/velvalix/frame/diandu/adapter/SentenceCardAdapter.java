/*
 * Shows evaluation sentences as cards. Every position except the last shows one sentence, with
 * low-scoring words coloured orange, its score, and two listen buttons that report their position
 * to a SentenceClickListener. The last position is a summary card: it stays blank until every
 * earlier sentence has a score, then shows their rounded average. Each bind posts a
 * ChangeTitleEvent on EventBus, marked completed only when the summary card binds with all scores
 * present. Of the constructor's arguments, only the sentence list is kept.
 */
package com.velvalix.frame.diandu.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.ise.result.entity.Word;
import com.velvalix.frame.diandu.R;
import com.velvalix.frame.diandu.bean.EvaluateSentence;
import com.velvalix.frame.diandu.event.ChangeTitleEvent;
import com.velvalix.frame.diandu.cache.AudioCacheManager;
import com.velvalix.frame.diandu.view.CardAdapterHelper;

import dev.tools.core.util.log.Logger;
import dev.tools.core.util.text.StringUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SentenceCardAdapter extends RecyclerView.Adapter<SentenceCardAdapter.SentenceViewHolder>{
    private String tag="CardAdapter";
    private List<EvaluateSentence> sentences;
    /**
     * Given the parent and new view when a card is created, and the item view, position and count
     * on each bind.
     */
    private CardAdapterHelper cardItemHelper=new CardAdapterHelper();
    private SentenceClickListener clickListener;

    public SentenceCardAdapter(List<EvaluateSentence> sentences, ArrayList<Word> mWordLists, Activity context) {
        this.sentences=sentences;
    }
    public class SentenceViewHolder extends RecyclerView.ViewHolder{
        private TextView contentView;
        private TextView scoreView;
        private TextView scoreVerView;
        private ImageView onlineListenView;
        private ImageView mineListenView;
        private RelativeLayout contentLayout;
        private CardView cardView;
        public SentenceViewHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            onlineListenView = (ImageView) itemView.findViewById(R.id.iv_listen_online);
            mineListenView = (ImageView) itemView.findViewById(R.id.iv_listen_mine);
            scoreView = (TextView) itemView.findViewById(R.id.tv_score);
            scoreVerView = (TextView) itemView.findViewById(R.id.score_ver);
            contentLayout = itemView.findViewById(R.id.relative_content);
            cardView = itemView.findViewById(R.id.cardview);
        }
    }

    @Override
    public void onBindViewHolder(final SentenceViewHolder holder, final int position) {
        try {
            // A fresh event per bind; sentence cards and an incomplete summary post it as not
            // completed.
            ChangeTitleEvent event = new ChangeTitleEvent();
            cardItemHelper.bindCard(holder.itemView, position, getItemCount());
            // With 5 entries, positions 0 to 3 are sentence cards and position 4 is the summary,
            // so the last entry's own text is never shown.
            if (position < sentences.size() - 1) {
                final EvaluateSentence sentence = sentences.get(position);
                event.setCompleted(false);
                EventBus.getDefault().post(event);
                holder.contentLayout.setVisibility(View.VISIBLE);
                holder.cardView.setBackgroundResource(R.drawable.card_1);
                String replace = "";
                if (sentences.get(position).getLowWord() != null && !TextUtils.isEmpty(sentences.get(position).getLowWord())) {
                    Logger.log(tag, "onBindViewHolder:data==" + sentences.get(position).getLowWord());
                    // The low words are joined by hyphens; for example, think-world splits into
                    // think and world.
                    String[] split = sentences.get(position).getLowWord().split("-");
                    replace = sentence.getText();
                    // Highlight each low-scoring word, skipping a few short fragments
                    for (int i = 0; i < split.length; i++) {
                        if (split[i] != null && !TextUtils.isEmpty(split[i])) {
                            // String.replace changes every occurrence, so very short fragments
                            // would also colour letters inside longer words.
                            if (!"a".equals(split[i]) && !"A".equals(split[i]) && !"r".equals(split[i])
                                    && !"i".equals(split[i]) && !"I".equals(split[i]) && !"on".equals(split[i])
                                    && !"f".equals(split[i])) {
                                // Each call works on text that already holds inserted tags, and
                                // highlightKeyword skips tag segments, so a later word such as
                                // font or color is not replaced inside the markup.
                                replace = highlightKeyword(replace, split[i]);
                            }
                        }
                    }
                    // Falls back to the plain sentence if highlighting produced an empty string.
                    if (StringUtils.isEmpty(replace)) {
                        replace = sentence.getText();
                    }
                    Logger.log(tag, "onBindViewHolder: replace==" + replace);
                    // Html.fromHtml renders the inserted font tags as coloured text.
                    holder.contentView.setText(Html.fromHtml(replace));
                } else {
                    holder.contentView.setText(sentence.getText());
                }
                // The average score view belongs to the summary card; INVISIBLE hides it on
                // sentence cards but keeps its space.
                holder.scoreVerView.setVisibility(View.INVISIBLE);
                holder.onlineListenView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null) {
                            clickListener.onOnlineListenClick(holder.onlineListenView, position);
                        }
                    }
                });
                String score = sentence.getScore();
                if (score == null || TextUtils.isEmpty(score)) {
                    holder.scoreView.setVisibility(View.INVISIBLE);
                } else {
                    holder.scoreView.setVisibility(View.VISIBLE);
                    // Any score containing -1 shows as not evaluated; otherwise the decimal part
                    // is cut off, not rounded, so 86.7 shows as 86分.
                    if (!score.contains("-1")) {
                        if (score.contains(".")) {
                            String[] s = score.split("\\.");
                            holder.scoreView.setText(s[0] + "分");
                        } else {
                            holder.scoreView.setText(sentence.getScore() + "分");
                        }
                    } else {
                        holder.scoreView.setText("未测评");
                    }
                }
                // While this sentence's offline listening flag is set, the icon is sound_2;
                // otherwise it is sound_1 only when AudioCacheManager has a path for the sentence
                // id and that file exists, and sound_black in every other case.
                if (sentence.isOfflineListening()) {
                    holder.mineListenView.setImageResource(R.drawable.sound_2);
                } else {
                    String path = AudioCacheManager.getInstance().getAudioPath(sentence.getS_id());
                    if (path == null || TextUtils.isEmpty(path)) {
                        holder.mineListenView.setImageResource(R.drawable.sound_black);
                    } else {
                        if (new File(path).exists()) {
                            holder.mineListenView.setImageResource(R.drawable.sound_1);
                        } else {
                            holder.mineListenView.setImageResource(R.drawable.sound_black);
                        }
                    }

                }
                if (sentence.isOnlineListening()) {
                    holder.onlineListenView.setImageResource(R.drawable.sound_2);
                } else {
                    holder.onlineListenView.setImageResource(R.drawable.sound_1);
                }
                holder.mineListenView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null) {
                            clickListener.onMineListenClick(holder.mineListenView, position);
                        }
                    }
                });
                // Sets the same online listen handler as above, and it replaces that one.
                holder.onlineListenView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null) {
                            clickListener.onOnlineListenClick(holder.onlineListenView, position);
                        }
                    }
                });
            } else {
                // The last card shows the average score once every sentence has been scored
                if (position == sentences.size() - 1) {
                    holder.contentLayout.setVisibility(View.INVISIBLE);
                    // Checks only the sentence entries; the first missing score gives the card_3
                    // background, a not-completed event and a hidden average.
                    for (int i = 0; i < sentences.size() - 1; i++) {
                        String score = sentences.get(i).getScore();
                        if (score == null || TextUtils.isEmpty(score)) {
                            holder.cardView.setBackgroundResource(R.drawable.card_3);
                            event.setCompleted(false);
                            EventBus.getDefault().post(event);
                            holder.scoreVerView.setVisibility(View.INVISIBLE);
                            // Leaves onBindViewHolder, so the average and card_2 background are
                            // set only when every score is present.
                            return;
                        }
                    }
                    holder.scoreVerView.setVisibility(View.VISIBLE);
                    // Called only after the loop above has confirmed that every sentence score is
                    // non-empty.
                    holder.scoreVerView.setText(computeAverageScore()+"");
                    event.setCompleted(true);
                    EventBus.getDefault().post(event);
                    holder.cardView.setBackgroundResource(R.drawable.card_2);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void setOnItemClickListener(SentenceClickListener clickListener){
        this.clickListener=clickListener;
    }

    /**
     * Wraps every occurrence of keyword outside existing tags in an orange font tag and returns the
     * result as HTML text.
     */
    private String highlightKeyword(String content, String keyword) {
        // Orange font tag placed around each match.
        String text = "<font color='#FF9B29'>" + keyword + "</font>";
        StringBuilder builder = new StringBuilder();
        // Splits before every < and after every >, keeping both; for example, a<b>c gives a, <b>,
        // c, and only the parts not starting with < are searched.
        for (String part : content.split("(?=<)|(?<=>)")) {
            builder.append(part.startsWith("<") ? part : part.replace(keyword, text));
        }
        return builder.toString();
    }

    @Override
    public int getItemCount() {
        // Includes the summary card, so there is one more card than there are sentences; the list
        // must be non-null.
        return sentences.size();
    }

    @Override
    public SentenceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_card_item, parent, false);
        cardItemHelper.setCardWidth(parent, view);
        return new SentenceViewHolder(view);
    }
    /**
     * 计算平均分
     */
    private int computeAverageScore() {
        int totalScore = 0;
        // Each score is truncated to an int; a score of -1 counts as -1.
        for (int i = 0; i < sentences.size() - 1; i++) {
            int score = (int) Double.parseDouble(sentences.get(i).getScore());
            totalScore += score;
        }
        double totalNum = totalScore;
        double num = sentences.size() - 1;
        // Adding 0.5 before the int cast rounds half up: scores 80, 91 and 85 total 256, and 256/3
        // + 0.5 = 85.83 gives 85. With only the summary entry, 0.0/0.0 is NaN and the cast gives
        // 0.
        double averageScore = totalNum*1.0 / num + 0.5;
        return (int) averageScore;
    }
}
