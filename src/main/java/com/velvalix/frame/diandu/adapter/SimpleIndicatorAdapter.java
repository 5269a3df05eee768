/*
 * Draws one indicator dot per sentence, with the same rules as IndicatorAdapter: "done" for a
 * usable score, "now" at currentIndex, "next" otherwise. The sentence list is fixed at
 * construction, and only the highlighted index changes, through setCurrentIndex. The constructor
 * must get a non-null list, because getItemCount reads its size directly.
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

public class SimpleIndicatorAdapter extends RecyclerView.Adapter<SimpleIndicatorAdapter.SimpleIndicatorHolder> {

    private List<EvaluateSentence> sentences;
    private int currentIndex;

    public SimpleIndicatorAdapter(Context context, List<EvaluateSentence> sentenceList) {
        currentIndex = 0;
        this.sentences = sentenceList;
    }

    /**
     * Changes only the index; rebind or notify the items so the dots redraw.
     */
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    @Override
    public void onBindViewHolder(SimpleIndicatorHolder holder, int position) {
        // A null or empty score, a score containing "-1", or the last position counts as unscored.
        // With currentIndex 1: position 1 scored "90" shows done, position 1 scored "-1" shows
        // now, and position 2 unscored shows next. The last dot never shows done.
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

    @Override
    public int getItemCount() {
        // One dot per sentence, the last included, although the last never shows done.
        return sentences.size();
    }

    @Override
    public SimpleIndicatorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_indicator, parent, false);
        return new SimpleIndicatorHolder(view);
    }

    public class SimpleIndicatorHolder extends RecyclerView.ViewHolder {
        ImageView indicatorIcon;

        public SimpleIndicatorHolder(View itemView) {
            super(itemView);
            indicatorIcon = (ImageView) itemView.findViewById(R.id.circle_indicator);
        }
    }
}
