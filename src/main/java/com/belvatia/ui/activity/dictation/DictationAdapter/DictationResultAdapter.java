/*
 * Renders a dictation result list in which each row shows a word, one cached image per character,
 * and a right or wrong mark. onBindViewHolder reads a DictationWorkBean, sizes and fills the four
 * per-character image slots from ACache, and sets the mark. It then attaches a listener that opens
 * a dialog for that word. Images are looked up by keys built from the character and its 1-based
 * position, so any code that stores them must use the same key scheme.
 */
package com.belvatia.ui.activity.dictation.DictationAdapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatia.GPUtils.ACache;
import com.belvatia.activity.R;
import com.belvatia.model.litepal.DictationWordLitepal;
import com.belvatia.ui.activity.dictation.DictationBean.DictationWorkBean;
import com.belvatia.utils.DialogFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class DictationResultAdapter extends RecyclerView.Adapter<DictationResultAdapter.ViewHolder> {

    private List<DictationWorkBean> wordsList;
    private Context context;
    /**
     * Shared by binding and the click listener; both read character bitmaps from it by key.
     */
    private ACache mCache;
    private LayoutInflater layoutInflater;
    public  DictationResultAdapter(Context context, List<DictationWorkBean> wordsList){
        this.context = context;
        this.wordsList = wordsList;
        layoutInflater = LayoutInflater.from(context);
        mCache = ACache.get(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.dictation_item_result_single_word,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DictationWorkBean wordBean = wordsList.get(position);
        DictationWordLitepal word = wordBean.wordPack;
        // Visibility is set before the images so that slots beyond the word's length, left over in
        // a recycled row, are hidden instead of showing an older word's characters.
        setImageViewVisibility(holder,word.getWord());
        setImageView(holder, word.getWord());
        setRightOrWrong(holder,wordBean.isRight);

        // A new listener on each bind captures this row's bean, so a recycled view always opens
        // the dialog for the word it currently shows.
        holder.itemView.setOnClickListener(new SingleWordListener(wordBean));

    }

    @Override
    public int getItemCount() {
        return wordsList.size();
    }

    /**
     * Shows the first length slots and hides the rest. The holder has exactly four slots, so the
     * word must have at most four characters. For "AB", slots 0 and 1 become VISIBLE and slots 2
     * and 3 become GONE.
     */
    private void setImageViewVisibility(ViewHolder holder, String word) {
        int length = word.length();
        int i = 0;
        for (i = 0; i < length; i++) {
            holder.wordImageView[i].setVisibility(View.VISIBLE);
        }
        for (i = length; i < 4; i++) {
            holder.wordImageView[i].setVisibility(View.GONE);
        }

    }

    private void setImageView(ViewHolder holder, String word) {
        int length = word.length();
        // 每个汉字从缓存中取出对应位置的图片
        for (int i = 0; i < length; i++) {
            // The key is the prefix, then the character, then its 1-based position: for "AB" the
            // lookups are "bitmap_imageA1" and "bitmap_imageB2".
            holder.wordImageView[i].setImageBitmap(mCache.getAsBitmap("bitmap_image" + word.charAt(i) + (i + 1)));
        }
        holder.wordText.setText(word);
    }


    /**
     * Both branches set a drawable, so a recycled row never keeps the previous row's mark.
     */
    private void setRightOrWrong(ViewHolder holder, boolean isRight) {
        if (isRight) {
            holder.rightImage.setImageDrawable(context.getResources().getDrawable(R.drawable.dictation_right));
        }else{
            holder.rightImage.setImageDrawable(context.getResources().getDrawable(R.drawable.dictation_wrong));
        }
    }


    class ViewHolder extends RecyclerView.ViewHolder{
        public ImageView[] wordImageView;   // 展示每一个汉字图片的ImageView，最多可以展示4个汉字的图片
        public TextView wordText;           // 显示整个词语
        public ImageView rightImage;        // 显示绿色对钩或红色叉叉的ImageView

        public ViewHolder(View itemView) {
            super(itemView);
            wordImageView = new ImageView[4];
            wordImageView[0] = (ImageView) itemView.findViewById(R.id.iv_dictation_item_result_single_word_1);
            wordImageView[1] = (ImageView) itemView.findViewById(R.id.iv_dictation_item_result_single_word_2);
            wordImageView[2] = (ImageView) itemView.findViewById(R.id.iv_dictation_item_result_single_word_3);
            wordImageView[3] = (ImageView) itemView.findViewById(R.id.iv_dictation_item_result_single_word_4);

            wordText = (TextView) itemView.findViewById(R.id.tv_dictation_result_item_single_word);
            rightImage = (ImageView) itemView.findViewById(R.id.iv_dictation_result_item_single_word_right);
        }
    }

    private class SingleWordListener implements View.OnClickListener {
        private DictationWorkBean dictationWorkBean;

        public SingleWordListener(DictationWorkBean dictationWorkBean) {
            this.dictationWorkBean = dictationWorkBean;
        }

        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(context, "H_E_ResultClickWord");
            // The dialog gets the first character's image using position 1, which is the same key
            // setImageView uses for slot 0. It also gets the word's result flag.
            DialogFactory.createDictationDialog(context, dictationWorkBean.wordPack.getWord(), mCache.getAsBitmap("bitmap_image"
                    + dictationWorkBean.wordPack.getWord().charAt(0) + "1"), dictationWorkBean.isRight).show();
        }
    }
}
