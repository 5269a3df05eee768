/*
 * Shows dictation words split by section labels; tapping a word toggles its selected state both in
 * its DictationWordLitepal and on its card. Each item's stored type picks either a word card or a
 * label, each in a common or a VIP form, and VIP words toggle only after a VIP check passes. After
 * each word bind and each tap, the adapter counts the selected words in the whole list and posts
 * that count on the default EventBus as a RefreshAmountEvent. getWordList hands out this same
 * list, so selections made here are visible to callers.
 */
package com.belvatia.ui.activity.dictation.DictationAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvatia.activity.R;
import com.belvatia.activity.ui.login.LoginActivity;
import com.belvatia.model.litepal.DictationWordLitepal;
import com.belvatia.ui.activity.dictation.DictationSelectWordActivity;
import com.belvatia.utils.CommonUtil;
import com.belvatia.utils.SoundPoolUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 句句助手--选择汉字界面的adapter
 */
public class DictationSelectWordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "SelectWordAdapter";
    /**
     * View types. Each item's getType() must be one of these four, because onCreateViewHolder
     * builds holders only for them.
     */
    public static final int DICTATION_WORD_COMMON = 1;
    public static final int DICTATION_WORD_VIP = 2;
    public static final int DICTATION_LABEL_COMMON = 3;
    public static final int DICTATION_LABEL_VIP = 4;
    Context mContext;
    LayoutInflater inflater;
    List<DictationWordLitepal> mWordList;
    SoundPoolUtils soundPoolUtils;

    /**
     * Returns the adapter's own list, so it carries the focused flags that taps set.
     */
    public List<DictationWordLitepal> getWordList() {
        return mWordList;
    }

    public DictationSelectWordAdapter(Context context, List<DictationWordLitepal> wordList, SoundPoolUtils soundPoolUtils) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        mWordList = wordList;
        this.soundPoolUtils = soundPoolUtils;
        // Logs the list size and the label index held by DictationSelectWordActivity.
        Log.d(TAG,"共有"+ wordList.size() + "个元素，我会写 的Label是第0个，我会认 的Label是第"+ DictationSelectWordActivity.vip_label_index + "个。");
    }




    @Override
    public int getItemViewType(int position) {
        return mWordList.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // The common and VIP variants share a layout and differ only in the type stored in the
        // holder, which later decides label styling or the VIP check.
        switch (viewType){
            case DICTATION_WORD_COMMON:
                View view1 = inflater.inflate(R.layout.dictation_word_card, parent, false);
                holder = new WordHolder(view1, DICTATION_WORD_COMMON);
                break;

            case DICTATION_WORD_VIP:
                View view2 = inflater.inflate(R.layout.dictation_word_card, parent, false);
                holder = new WordHolder(view2, DICTATION_WORD_VIP);
                break;

            case DICTATION_LABEL_COMMON:
                View view3 = inflater.inflate(R.layout.dictation_word_label, parent, false);
                holder = new LabelHolder(view3, DICTATION_LABEL_COMMON);
                break;

            case DICTATION_LABEL_VIP:
                View view4 = inflater.inflate(R.layout.dictation_word_label, parent, false);
                holder = new LabelHolder(view4, DICTATION_LABEL_VIP);
                break;

            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LabelHolder) {
            LabelHolder labelHolder = (LabelHolder) holder;
            // Only VIP labels are restyled. RecyclerView reuses holders only within one view type,
            // so a VIP-styled holder is never bound to a common label.
            if (mWordList.get(position).getType() == DICTATION_LABEL_VIP) {
                labelHolder.mLabelLeft.setBackgroundResource(R.drawable.label_sel_word_l_vip);
                labelHolder.mLabelText.setText("我会认·VIP专享");
                labelHolder.mLabelText.setTextColor(Color.parseColor("#ffae00"));
                labelHolder.mLabelRight.setBackgroundResource(R.drawable.label_sel_word_r_vip);
            }
        } else if (holder instanceof WordHolder) {
            WordHolder wordHolder = (WordHolder) holder;
            wordHolder.mWordText.setText(mWordList.get(position).getWord());
            // The card state is read from the model on each bind, so recycled cards reflect the
            // word's stored selection.
            wordHolder.setFocused(mWordList.get(position).isFocused());
            // Posts the current count on every word bind, computed by a full pass over the list.
            EventBus.getDefault().post(new RefreshAmountEvent(AmountFocused()));
        }
    }

    @Override
    public int getItemCount() {
        return mWordList.size();
    }

    private void LoginListener() {
        Intent intent = new Intent(mContext, LoginActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Counts the items whose focused flag is set; with 3 of 10 words selected it returns 3.
     */
    public int AmountFocused(){
        int n = 0;
        for(DictationWordLitepal word: mWordList){
            if (word.isFocused()) n++;
        }
        return n;
    }

    private class LabelHolder extends RecyclerView.ViewHolder {
        public int mType;
        public RelativeLayout mLabel;
        public ImageView mLabelLeft;
        public ImageView mLabelRight;
        public TextView mLabelText;

        public LabelHolder(View itemView) {
            super(itemView);
            mLabel = (RelativeLayout) itemView.findViewById(R.id.rl_dictation_word_label);
            mLabelLeft = (ImageView) itemView.findViewById(R.id.iv_dictation_label_left);
            mLabelRight = (ImageView) itemView.findViewById(R.id.iv_dictation_label_right);
            mLabelText = (TextView) itemView.findViewById(R.id.tv_dictation_label);
        }

        /**
         * The single-argument constructor leaves mType at 0; this one records the view type.
         */
        public LabelHolder(View itemView, int type) {
            this(itemView);
            mType = type;
        }
    }


    private class WordHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public boolean mFocused;
        public int mType;
        public TextView mWordText;
        public View mWordBg;

        public WordHolder(View itemView) {
            super(itemView);
            // The card starts unfocused with type 0 until the two-argument constructor sets the
            // type and a bind sets the focus.
            mFocused = false;
            mType = 0;
            itemView.setOnClickListener(this); //动态为一个View添加点击监听器
            mWordBg = itemView.findViewById(R.id.v_word_card_background);
            mWordText = (TextView) itemView.findViewById(R.id.tv_dictation_word_card);
        }

        public WordHolder(View itemView,int type) {
            this(itemView);
            mType = type;
        }


        public boolean isFocused() {
            return mFocused;
        }

        /**
         * Keeps the flag and the background in step; the caller sets the model's flag separately.
         */
        public void setFocused(boolean focused) {
            mFocused = focused; //这个focused是false时为未选中
            if (focused) {
                mWordBg.setBackgroundResource(R.drawable.dictation_word_card_focused);
            } else {
                mWordBg.setBackgroundResource(R.drawable.dictation_word_card_unfocused);
            }
        }

        @Override
        public void onClick(View view) {
            MobclickAgent.onEvent(mContext, "H_E_DictionChooseWord");

            // The position is read at click time so that it matches the item's current place in
            // the adapter.
            int position = getAdapterPosition();

            // The sound follows the state before the toggle: an unselected card plays the click
            // sound and a selected one plays the cancel sound.
            if (! isFocused() ) {
                soundPoolUtils.play(SoundPoolUtils.Sound.CARD_CLICK);
            } else {
                soundPoolUtils.play(SoundPoolUtils.Sound.CANCEL);
            }

            // 如果是VIP汉字的点击事件，先判断VIP状况，再切换选中状态
            if (mType == DICTATION_WORD_VIP) {
                // If the VIP check fails, neither the model nor the card changes, although the
                // sound has played and the count is still posted.
                if (CommonUtil.judgeVip(mContext, R.string.vip_message, 5)) {
                    // The model is set before the holder because both lines read isFocused(),
                    // which changes only inside setFocused. Swapping the two lines would store the
                    // old state in the model.
                    mWordList.get(position).setFocused(! isFocused() );
                    setFocused(! isFocused() );
                }

            } else {
                mWordList.get(position).setFocused(! isFocused() );
                setFocused(! isFocused() );
            }

            // 通知刷新已选中的数量
            EventBus.getDefault().post(new RefreshAmountEvent(AmountFocused()));
        }
    }

    /**
     * Carries the selected-word count to EventBus subscribers. It is an inner class, so each
     * instance holds a reference to the adapter.
     */
    public class RefreshAmountEvent {
        private int mNumber;

        public RefreshAmountEvent(int number){
            mNumber = number;
        }

        public int getNumber() {
            return mNumber;
        }
    }
}
