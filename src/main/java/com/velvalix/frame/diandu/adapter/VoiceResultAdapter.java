/*
 * Lists voice test results as rows of word and score text, reusing the catalog item layout;
 * setResults replaces the list and redraws all rows.
 */
package com.velvalix.frame.diandu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvalix.frame.diandu.R;
import com.velvalix.frame.diandu.bean.VoiceTestResult;

import java.util.List;

public class VoiceResultAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<VoiceTestResult> results;

    public VoiceResultAdapter(Context context) {
        this.context = context;
    }

    public void setResults(List<VoiceTestResult> results) {
        this.results = results;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return results == null ? 0 : results.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so RecyclerView does not reuse
        // a holder created for one position at a different position.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Not reached while results is null, because getItemCount then reports 0.
        VoiceTestResult item = results.get(position);
        VoiceResultHolder testHolder = (VoiceResultHolder) holder;
        testHolder.wordView.setText(item.getWord());
        testHolder.scoreView.setText(item.getScore());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_click_read_catalog, parent, false);
        return new VoiceResultHolder(v);
    }

    public static class VoiceResultHolder extends RecyclerView.ViewHolder {
        public TextView wordView;
        public TextView scoreView;

        public VoiceResultHolder(View v) {
            super(v);
            // The word goes into the layout's audio_name view and the score into its audio_page
            // view.
            wordView = (TextView) v.findViewById(R.id.audio_name);
            scoreView = (TextView) v.findViewById(R.id.audio_page);
        }
    }
}
