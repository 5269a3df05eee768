/*
 * Shows on-screen keys from a list of strings. Tapping a key passes its string and position to the
 * KeyClickListener. The last key is drawn with the back icon. Every other key gets back the
 * background captured when its holder was created.
 */
package com.velvalix.frame.diandu.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvalix.frame.diandu.R;
import com.velvalix.frame.diandu.callback.KeyClickListener;

import java.util.ArrayList;

public class KeyboardAdapter extends RecyclerView.Adapter<KeyboardAdapter.KeyboardHolder> {

    private ArrayList<String> keys;
    private KeyClickListener listener;
    private Context context;

    public KeyboardAdapter(Context context, ArrayList<String> letterlist) {
        this.context = context;
        this.keys = letterlist;
    }

    public void setListener(KeyClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(KeyboardHolder holder, final int position) {
        holder.characterText.setText(keys.get(position));
        holder.characterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    // The key string is read from the list at click time, using the position
                    // captured at bind.
                    listener.onKeyClick(keys.get(position), position);
                }
            }
        });
        // The last entry always counts as the back key, whatever its text.
        if (position == keys.size() - 1) {
            holder.characterText.setBackgroundResource(R.drawable.ico_back);
        } else {
            // This restore is needed because a holder that last showed the back key may be
            // recycled for an ordinary key.
            holder.characterText.setBackground(holder.defaultBackground);
        }
    }

    @Override
    public int getItemCount() {
        return keys.size();
    }

    @Override
    public KeyboardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_keyboard, null);
        return new KeyboardHolder(view);
    }

    public static class KeyboardHolder extends RecyclerView.ViewHolder {
        TextView characterText;
        Drawable defaultBackground;

        public KeyboardHolder(View itemView) {
            super(itemView);
            characterText = itemView.findViewById(R.id.character);
            // The background from the inflated layout is saved so a recycled holder can return to
            // it after showing the back icon.
            defaultBackground = characterText.getBackground();
        }
    }

}
