/*
 * Feeds the result list: each dictated word gets a row with the word, a right or wrong icon from
 * the parallel flag array, and up to four image slots filled with cached bitmaps looked up by word
 * and slot number. Rows are recycled through convertView, with a ViewHolder1 stored as the view's
 * tag; when a recycled view carries no usable tag, a fresh row is inflated instead. The caller's
 * arrays are kept by reference and read on each getView.
 */
package com.belvatia.listenandhw;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatia.GPUtils.ACache;
import com.belvatia.activity.R;

public class ListenResultAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private String[] currentWords = null;
    private boolean[] isCorrect = null;
    /**
     * Holds the last bitmap fetched by getView; each slot lookup overwrites it.
     */
    public Bitmap bitmap_tmp;

    private ACache mCache;

    public ListenResultAdapter(Context context, String[] words, boolean[] isCorrected) {
        super();
        inflater = LayoutInflater.from(context);
        currentWords = words;
        isCorrect = isCorrected;

        // Cache for this context, used only for the per-slot bitmap lookups.
        mCache = ACache.get(context);
    }

    @Override
    public int getCount() {
        // One row per word. isCorrect must have at least this many entries, or getView fails with
        // an index error.
        return currentWords.length;
    }

    @Override
    public Object getItem(int position) {
        return currentWords[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the arrays are unchanged.
        return position;
    }

    /**
     * Shared across calls and reassigned at the start of each getView, so it is meaningful only
     * during one call.
     */
    ViewHolder1 holder1 = null;

    /**
     * getView fills tv_listen_result and the five image views; the other text fields are left
     * null.
     */
    class ViewHolder1 {
        public TextView tv_listen_result, tv_listen_result_randw2, tv_listen_result_randw5, tv_listen_result_rig;// 分数单
        public ImageView iv_listen_result, iv_listen_result1, iv_listen_result2, iv_listen_result3, iv_listen_result4;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh holder is created up front; the recycled branch replaces it with the stored tag.
        holder1 = new ViewHolder1();
        if (convertView == null) {
            // Inflated with no parent, so the root's layout parameters from the parent are not
            // applied.
            convertView = inflater.inflate(R.layout.listen_result_item, null);
            holder1.tv_listen_result = (TextView) convertView.findViewById(R.id.tv_listen_result);
            holder1.iv_listen_result1 = (ImageView) convertView.findViewById(R.id.iv_listen_result1);
            holder1.iv_listen_result2 = (ImageView) convertView.findViewById(R.id.iv_listen_result2);
            holder1.iv_listen_result3 = (ImageView) convertView.findViewById(R.id.iv_listen_result3);
            holder1.iv_listen_result4 = (ImageView) convertView.findViewById(R.id.iv_listen_result4);
            holder1.iv_listen_result = (ImageView) convertView.findViewById(R.id.iv_listen_result);

            convertView.setTag(holder1);
        } else {
            // convertView.getTag 用于判断方式出现空指针使用try{}catch{}来捕捉
            try {
                holder1 = (ViewHolder1) convertView.getTag();
                if (holder1 == null) {
                    holder1 = new ViewHolder1();
                    convertView = inflater.inflate(R.layout.listen_result_item, null);
                    holder1.tv_listen_result = (TextView) convertView.findViewById(R.id.tv_listen_result);
                    holder1.iv_listen_result1 = (ImageView) convertView.findViewById(R.id.iv_listen_result1);
                    holder1.iv_listen_result2 = (ImageView) convertView.findViewById(R.id.iv_listen_result2);
                    holder1.iv_listen_result3 = (ImageView) convertView.findViewById(R.id.iv_listen_result3);
                    holder1.iv_listen_result4 = (ImageView) convertView.findViewById(R.id.iv_listen_result4);
                    holder1.iv_listen_result = (ImageView) convertView.findViewById(R.id.iv_listen_result);
                    convertView.setTag(holder1);
                }
            } catch (Exception e) {
                holder1 = new ViewHolder1();
                convertView = inflater.inflate(R.layout.listen_result_item, null);
                holder1.tv_listen_result = (TextView) convertView.findViewById(R.id.tv_listen_result);
                holder1.iv_listen_result1 = (ImageView) convertView.findViewById(R.id.iv_listen_result1);
                holder1.iv_listen_result2 = (ImageView) convertView.findViewById(R.id.iv_listen_result2);
                holder1.iv_listen_result3 = (ImageView) convertView.findViewById(R.id.iv_listen_result3);
                holder1.iv_listen_result4 = (ImageView) convertView.findViewById(R.id.iv_listen_result4);
                holder1.iv_listen_result = (ImageView) convertView.findViewById(R.id.iv_listen_result);
                convertView.setTag(holder1);
            }
        }

        // Every field is rewritten on each call, because a recycled row still shows the previous
        // word's values.
        holder1.tv_listen_result.setText(currentWords[position]);

        if (isCorrect[position]) {
            holder1.iv_listen_result.setImageResource(R.drawable.listen_right_small);

        } else {
            holder1.iv_listen_result.setImageResource(R.drawable.listen_wrong_small);
        }

        // The character count decides how many slots show. Slots beyond it are set INVISIBLE, so
        // they keep their space and the row layout stays aligned.
        int length = currentWords[position].length();

        // Slot n gets the bitmap cached under "bitma_tmp" + word + n. For the word "ab" the keys
        // are "bitma_tmpab1" and "bitma_tmpab2", and slots 3 and 4 are hidden.
        switch (length) {
            case 1:

                holder1.iv_listen_result1.setVisibility(View.VISIBLE);
                holder1.iv_listen_result2.setVisibility(View.INVISIBLE);
                holder1.iv_listen_result3.setVisibility(View.INVISIBLE);
                holder1.iv_listen_result4.setVisibility(View.INVISIBLE);
                // A one-character word uses only the first slot.
                bitmap_tmp = mCache.getAsBitmap("bitma_tmp" + currentWords[position] + "1");
                holder1.iv_listen_result1.setImageBitmap(bitmap_tmp);

                break;
            case 2:

                holder1.iv_listen_result1.setVisibility(View.VISIBLE);
                holder1.iv_listen_result2.setVisibility(View.VISIBLE);
                holder1.iv_listen_result3.setVisibility(View.INVISIBLE);
                holder1.iv_listen_result4.setVisibility(View.INVISIBLE);

                // Two lookups, one per character slot, reuse bitmap_tmp in turn.
                bitmap_tmp = mCache.getAsBitmap("bitma_tmp" + currentWords[position] + "1");
                holder1.iv_listen_result1.setImageBitmap(bitmap_tmp);
                bitmap_tmp = mCache.getAsBitmap("bitma_tmp" + currentWords[position] + "2");
                holder1.iv_listen_result2.setImageBitmap(bitmap_tmp);

                break;
            case 3:

                holder1.iv_listen_result1.setVisibility(View.VISIBLE);
                holder1.iv_listen_result2.setVisibility(View.VISIBLE);
                holder1.iv_listen_result3.setVisibility(View.VISIBLE);
                holder1.iv_listen_result4.setVisibility(View.INVISIBLE);

                // Three characters fill slots one to three.
                bitmap_tmp = mCache.getAsBitmap("bitma_tmp" + currentWords[position] + "1");
                holder1.iv_listen_result1.setImageBitmap(bitmap_tmp);
                bitmap_tmp = mCache.getAsBitmap("bitma_tmp" + currentWords[position] + "2");
                holder1.iv_listen_result2.setImageBitmap(bitmap_tmp);
                bitmap_tmp = mCache.getAsBitmap("bitma_tmp" + currentWords[position] + "3");
                holder1.iv_listen_result3.setImageBitmap(bitmap_tmp);
                break;
            case 4:

                // Four characters show every slot.
                holder1.iv_listen_result1.setVisibility(View.VISIBLE);
                holder1.iv_listen_result2.setVisibility(View.VISIBLE);
                holder1.iv_listen_result3.setVisibility(View.VISIBLE);
                holder1.iv_listen_result4.setVisibility(View.VISIBLE);

                bitmap_tmp = mCache.getAsBitmap("bitma_tmp" + currentWords[position] + "1");
                holder1.iv_listen_result1.setImageBitmap(bitmap_tmp);
                bitmap_tmp = mCache.getAsBitmap("bitma_tmp" + currentWords[position] + "2");
                holder1.iv_listen_result2.setImageBitmap(bitmap_tmp);
                bitmap_tmp = mCache.getAsBitmap("bitma_tmp" + currentWords[position] + "3");
                holder1.iv_listen_result3.setImageBitmap(bitmap_tmp);
                bitmap_tmp = mCache.getAsBitmap("bitma_tmp" + currentWords[position] + "4");
                holder1.iv_listen_result4.setImageBitmap(bitmap_tmp);

                break;
            default:
                // Empty words and words longer than four characters show no images. A recycled row
                // keeps its old bitmaps, but they stay hidden.
                holder1.iv_listen_result1.setVisibility(View.INVISIBLE);
                holder1.iv_listen_result2.setVisibility(View.INVISIBLE);
                holder1.iv_listen_result3.setVisibility(View.INVISIBLE);
                holder1.iv_listen_result4.setVisibility(View.INVISIBLE);
                break;

        }
        // Leaves this holder as the tag of the returned view, and the next recycle of that view
        // reads it back.
        convertView.setTag(holder1);
        return convertView;
    }
}
