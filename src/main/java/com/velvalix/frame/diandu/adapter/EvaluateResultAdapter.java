/*
 * Lists evaluated sentences as numbered rows with their scores. Rows are numbered from 1. A score
 * above 60 uses the theme colour and any other score uses the low-score colour. The last sentence
 * in the list never gets a row. Tapping a row passes its position to the
 * OnResultItemClickListener.
 */
package com.velvalix.frame.diandu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvalix.frame.diandu.R;
import com.velvalix.frame.diandu.bean.EvaluateSentence;

import java.util.List;

public class EvaluateResultAdapter extends RecyclerView.Adapter<EvaluateResultAdapter.ResultHolder> {

    private List<EvaluateSentence> sentences;
    private Context context;
    private OnResultItemClickListener listener;

    public EvaluateResultAdapter(List<EvaluateSentence> sentenceList, Context context) {
        this.sentences = sentenceList;
        this.context = context;
    }

    public void setListener(OnResultItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final ResultHolder holder, final int position) {
        // Any exception while binding, such as a score that Integer.parseInt cannot read, is
        // caught. The score view is then made invisible, and the sentence text set so far stays.
        try {
            // Visibility is reset first because the catch below may have left this recycled
            // holder's score invisible.
            holder.scoreText.setVisibility(View.VISIBLE);
            EvaluateSentence sentence = sentences.get(position);
            holder.sentenceText.setText((position + 1) + "." + sentence.getText());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setListener must have been called before any row is tapped, because the
                    // listener is used here without a null check.
                    listener.onItemClick(v, position);
                }
            });
            if (!sentence.isHasFinish()) {
                holder.scoreText.setText("");
            } else {
                // The comparison is strictly greater than 60, so a score of exactly 60 gets the
                // low-score colour and 61 gets the theme colour.
                if (Integer.parseInt(sentence.getScore()) > 60) {
                    holder.scoreText.setTextColor(context.getResources().getColor(R.color.ddsdk_theme_color));
                } else {
                    holder.scoreText.setTextColor(context.getResources().getColor(R.color.text_low_score));
                }
                holder.scoreText.setText(sentence.getScore() + "分");
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.scoreText.setVisibility(View.INVISIBLE);
        }
    }

    public void setSentences(List<EvaluateSentence> sentences) {
        this.sentences = sentences;
    }

    @Override
    public int getItemCount() {
        // One row fewer than the list holds, never below zero: 5 sentences give 4 rows, and 0 or 1
        // sentences give none.
        return null == sentences ? 0 : Math.max(0, sentences.size() - 1);
    }

    @Override
    public ResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_evaluate_result, parent, false);
        return new ResultHolder(view);
    }

    public interface OnResultItemClickListener {
        void onItemClick(View view, int position);
    }

    public class ResultHolder extends RecyclerView.ViewHolder {
        private TextView scoreText;
        private TextView sentenceText;

        public ResultHolder(View itemView) {
            super(itemView);
            scoreText = (TextView) itemView.findViewById(R.id.tv_score);
            sentenceText = (TextView) itemView.findViewById(R.id.tv_sentence);
        }
    }
}
