/*
 * Turns a list of review words into rows with alternating background colours, the word and its
 * translation, and a check image that appears only in select mode. The constructor marks every
 * word checked, so a new list starts fully selected. setInSelectMode only changes the flag, and a
 * row shows the new mode the next time convert binds it.
 */
package com.belvatia.ui.activity.backword.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvatia.activity.R;
import com.belvatia.model.litepal.BackWordWordLitepal;

import java.util.List;

/**
 * 回顾之路列表界面
 */
public class BackWordListAdapter extends BaseQuickAdapter<BackWordWordLitepal,BaseViewHolder> {

    // 是否是选择模式
    private boolean mIsInSelectMode;

    public BackWordListAdapter(List<BackWordWordLitepal> wordList,boolean isInSelectMode) {
        super(R.layout.back_word_list_item,wordList);
        mIsInSelectMode = isInSelectMode;
        // 设置为全选
        selectAllWords();
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, BackWordWordLitepal backWordWordLitepal) {

        RelativeLayout background = baseViewHolder.getView(R.id.rl_back_word_list_item);
        // Odd adapter positions get light grey and even ones white, so position 3 is grey and
        // position 4 is white. Both branches set a colour because a recycled row would otherwise
        // keep the colour from its last position.
        if (baseViewHolder.getAdapterPosition() % 2 == 1) {
            background.setBackgroundColor(Color.parseColor("#f5f5f5"));
        } else{
            background.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        baseViewHolder
                .setText(R.id.tv_back_word_list_item_spell,backWordWordLitepal.getWord())
                .setText(R.id.tv_back_word_list_item_translate,backWordWordLitepal.getTranslate());
        ImageView checkImage = baseViewHolder.getView(R.id.iv_back_word_list_item_select);
        if(!mIsInSelectMode){
            checkImage.setVisibility(View.GONE);
        } else{
            checkImage.setVisibility(View.VISIBLE);
            // The checked state is read from mData at the holder's adapter position rather than
            // from the item passed into convert.
            if(mData.get(baseViewHolder.getAdapterPosition()).isChecked()){
                // 选中
                checkImage.setImageLevel(2);
            } else{
                // 未选中
                checkImage.setImageLevel(1);
            }
        }
    }

    public boolean isInSelectMode() {
        return mIsInSelectMode;
    }

    public void setInSelectMode(boolean inSelectMode) {
        mIsInSelectMode = inSelectMode;
    }

    /**
     * This sets checked on every entry in the backing list without notifying the adapter, so rows
     * already on screen change only when they are next bound.
     */
    public void selectAllWords(){
        for(BackWordWordLitepal backWordWordLitepal : mData){
            backWordWordLitepal.setChecked(true);
        }
    }
}
