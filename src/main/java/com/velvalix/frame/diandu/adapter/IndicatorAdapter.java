/*
 * Draws one indicator dot per sentence to show progress. A sentence with a usable score shows
 * "done", the sentence at currentIndex shows "now", and every other sentence shows "next".
 * updateSentences replaces the list and the current index together. The caller must then refresh
 * the RecyclerView.
 */
package com.velvalix.frame.diandu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvalix.frame.diandu.R;
import com.velvalix.frame.diandu.bean.EvaluateSentence;

import java.util.List;

public class IndicatorAdapter extends RecyclerView.Adapter<IndicatorAdapter.IndicatorHolder> {

    private List<EvaluateSentence> sentences;
    private int currentIndex;

    public IndicatorAdapter(Context context, List<EvaluateSentence> sentenceList) {
        currentIndex = 0;
        this.sentences = sentenceList;
    }

    @Override
    public void onBindViewHolder(IndicatorHolder holder, int position) {
        // A null or empty score, a score containing "-1", or the last position all count as
        // unscored. With currentIndex 2: position 2 scored "85" shows done, position 2 scored "-1"
        // shows now, and position 3 with no score shows next. A real score beats the current
        // index.
        if (position <= sentences.size()) {
            holder.indicatorIcon.setImageResource(R.drawable.now);
            if (null == sentences.get(position).getScore() || TextUtils.isEmpty(sentences.get(position).getScore()) || position == sentences.size() - 1) {//没有分数
                holder.indicatorIcon.setImageResource(currentIndex != position ? R.drawable.next : R.drawable.now);
            } else { //获得分数
                holder.indicatorIcon.setImageResource(sentences.get(position).getScore().contains("-1") ? currentIndex != position ? R.drawable.next : R.drawable.now
                        : R.drawable.done);
            }
        }
    }

    /**
     * Sets the list and the highlighted index in one call, so both change together on the next
     * bind.
     */
    public void updateSentences(List<EvaluateSentence> sentences, int index) {
        currentIndex = index;
        this.sentences = sentences;
    }

    @Override
    public int getItemCount() {
        // A null list gives no dots.
        return null == sentences ? 0 : sentences.size();
    }

    @Override
    public IndicatorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_indicator, parent, false);
        return new IndicatorHolder(view);
    }

    public class IndicatorHolder extends RecyclerView.ViewHolder {
        ImageView indicatorIcon;

        public IndicatorHolder(View itemView) {
            super(itemView);
            indicatorIcon = (ImageView) itemView.findViewById(R.id.circle_indicator);
        }
    }
}
