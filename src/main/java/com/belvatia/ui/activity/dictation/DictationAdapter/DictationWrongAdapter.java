/*
 * Renders a wrong-word list as a RecyclerView with two row kinds: date headers and rows of up to
 * three word cards. Each DictationWrongItemIndex in indexList supplies the row's view type and a
 * starting offset into wordsList, and the words themselves are read from wordsList, so both lists
 * must describe the same data. Card images and the dialog image path come from
 * DictationWorkFileManager under the key word_id + "_" + type. Tapping a card logs an analytics
 * event, plays the shared select sound and opens a dictation dialog for that word.
 */
package com.belvatia.ui.activity.dictation.DictationAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvatia.activity.R;
import com.belvatia.model.litepal.DictationWordLitepal;
import com.belvatia.ui.activity.dictation.DictationWorkFileManager;
import com.belvatia.utils.DialogFactory;
import com.belvatia.utils.SoundPoolUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DictationWrongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private LayoutInflater layoutInflater;

    /**
     * One entry per row; getItemCount and getItemViewType read it directly, so its size is the row
     * count.
     */
    private List<DictationWrongItemIndex> indexList;

    /**
     * Flat list that rows point into by index; a words row reads from its offset onward.
     */
    private List<DictationWordLitepal> wordsList;

    /**
     * Supplied by the caller and used here only to play the select sound on card taps.
     */
    private SoundPoolUtils soundPoolUtils;

    public DictationWrongAdapter(Context context, List<DictationWrongItemIndex> index, List<DictationWordLitepal> wordsList, SoundPoolUtils soundPoolUtils) {
        this.context = context;
        this.indexList = index;
        this.wordsList = wordsList;
        this.soundPoolUtils = soundPoolUtils;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        View view;

        // The view type comes from getItemViewType, which is the row's DictationWrongItemIndex
        // type constant.
        switch (viewType) {
            case DictationWrongItemIndex.INDEX_DATE:
                view = layoutInflater.inflate(R.layout.dictation_item_date, parent, false);
                holder = new DictationWrongDateAdpter(view);
                break;

            case DictationWrongItemIndex.INDEX_WORDS:
                view = layoutInflater.inflate(R.layout.dictation_item_words, parent, false);
                holder = new DictationWrongWordsAdapter(view);
                break;
        }

        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Days are compared as yyyy-MM-dd strings, so two words at different times on the same
        // calendar day count as equal.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        if (holder instanceof DictationWrongDateAdpter) {

            DictationWrongDateAdpter dateAdpter = (DictationWrongDateAdpter) holder;

            // A date row shows the day of the word its index points at.
            Date startDate = wordsList.get(indexList.get(position).getWordsIndex()).getTime();

            dateAdpter.dateTextView.setText(formatter.format(startDate));

        } else if (holder instanceof DictationWrongWordsAdapter) { //词句类型

            DictationWrongWordsAdapter wrongWordsAdapter = (DictationWrongWordsAdapter) holder;

            int index = indexList.get(position).getWordsIndex();

            Date startDate = wordsList.get(index).getTime();

            int length = wordsList.size();

            DictationWordLitepal temp;

            // Fills the three slots from wordsList[index], [index+1] and [index+2], hiding a slot
            // past the end of the list or when its word falls on another day. Example: with 5
            // words and index 3, slots 0 and 1 show words 3 and 4 if they share a day, and slot 2
            // is hidden because 3 + 2 >= 5.
            for (int i = 0; i < 3; i++) {

                //超出了范围
                if (i + index >= length) {
                    // INVISIBLE rather than GONE keeps the empty slot's space in the row.
                    wrongWordsAdapter.singleWordLayout[i].setVisibility(View.INVISIBLE);
                    continue;
                }

                temp = wordsList.get(i + index);

                // Only the first word's day is compared against, so a row groups same-day words
                // only where they sit next to each other in wordsList.
                if (!formatter.format(startDate).equals(formatter.format(temp.getTime()))) {
                    wrongWordsAdapter.singleWordLayout[i].setVisibility(View.INVISIBLE);
                    continue;
                }

                // Needed because holders are recycled: a slot hidden in an earlier binding would
                // otherwise stay hidden.
                wrongWordsAdapter.singleWordLayout[i].setVisibility(View.VISIBLE);

                wrongWordsAdapter.rightWordTextView[i].setText(temp.getWord());

                wrongWordsAdapter.wrongWordImageView[i].setImageBitmap(getImgBitmap(temp.getWord_id() + "_" + temp.getType()));

                // A new listener per binding replaces the old one, so a recycled card opens the
                // word it now shows.
                wrongWordsAdapter.singleWordLayout[i].setOnClickListener(new SingleWordListener(temp));
            }
        }
    }

    @Override
    public int getItemCount() {
        return indexList.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Returns whichever of INDEX_DATE or INDEX_WORDS was stored when indexList was built;
        // onCreateViewHolder switches on it.
        return indexList.get(position).getType();
    }


    /**
     * Holds the three card slots of a words row; each slot's views sit at the same index in the
     * parallel arrays.
     */
    private class DictationWrongWordsAdapter extends RecyclerView.ViewHolder {

        public LinearLayout wordsLayout;

        public TextView[] rightWordTextView = new TextView[3];

        public ImageView[] wrongWordImageView = new ImageView[3];

        public RelativeLayout[] singleWordLayout = new RelativeLayout[3];

        public DictationWrongWordsAdapter(View itemView) {
            super(itemView);

            wordsLayout = (LinearLayout) itemView.findViewById(R.id.ll_dictation_wrong_words);

            for (int i = 0; i < 3; i++) {

                // Slots are the first three children of ll_dictation_wrong_words, each expected to
                // be a RelativeLayout containing the image and text views looked up below.
                singleWordLayout[i] = (RelativeLayout) wordsLayout.getChildAt(i);

                wrongWordImageView[i] = (ImageView) singleWordLayout[i].findViewById(R.id.iv_dictation_wrong_item_single_word_wrong);

                rightWordTextView[i] = (TextView) singleWordLayout[i].findViewById(R.id.tv_dictation_wrong_item_single_word_right);
            }
        }
    }


    /**
     * Holds the single text view of a date header row.
     */
    private class DictationWrongDateAdpter extends RecyclerView.ViewHolder {

        public TextView dateTextView;

        public DictationWrongDateAdpter(View itemView) {
            super(itemView);

            dateTextView = (TextView) itemView.findViewById(R.id.tv_dictation_wrong_item_date);
        }
    }


    /**
     * Looks up the stored image by the word_id_type key the caller builds.
     */
    private Bitmap getImgBitmap(String word) {
        return DictationWorkFileManager.getInstance().getBitmap(word);
    }

    /**
     * Captures the word shown in a card at bind time so the tap acts on that word.
     */
    private class SingleWordListener implements View.OnClickListener {

        private DictationWordLitepal wordLitepal;

        public SingleWordListener(DictationWordLitepal wordLitepal) {
            this.wordLitepal = wordLitepal;
        }

        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(context, "H_E_ClickWrongWordLabel");    //错词本界面，点击某个词

            soundPoolUtils.play(SoundPoolUtils.Sound.SELECT);

            // The dialog's image path uses the same word_id + "_" + type key as the card image.
            DialogFactory.createDictationDialog(context, wordLitepal.getWord(), DictationWorkFileManager.getInstance().getImgPath(wordLitepal.getWord_id() + "_" + wordLitepal.getType()), false).show();
        }
    }

}
