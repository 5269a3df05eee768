/*
 * Shows the units of a textbook as cards. A completed unit gets the done background and up to
 * three filled stars based on its score. An unfinished unit gets the undone background and a start
 * label in a font loaded from assets, with the stars hidden. Each branch sets the visibility of
 * the label and all three stars, because a recycled holder may still show the other state.
 */
package com.belvatia.ui.activity.backword.adapter;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvatia.activity.R;
import com.belvatia.model.litepal.BackWordUnitLitepal;

import java.util.List;

public class BackWordMainUnitAdapter extends BaseQuickAdapter<BackWordUnitLitepal, BaseViewHolder> {

    public BackWordMainUnitAdapter(List<BackWordUnitLitepal> unitList) {

        super(R.layout.back_word_unit_list_item, unitList);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, BackWordUnitLitepal backWordUnitLitepal) {

        View unitBg = baseViewHolder.getView(R.id.back_word_unit_item_bg);
        TextView unitName = baseViewHolder.getView(R.id.back_word_item_unit_name);
        TextView startText = baseViewHolder.getView(R.id.back_word_unit_start_text);
        ImageView star1 = baseViewHolder.getView(R.id.back_word_unit_rating_star_1);
        ImageView star2 = baseViewHolder.getView(R.id.back_word_unit_rating_star_2);
        ImageView star3 = baseViewHolder.getView(R.id.back_word_unit_rating_star_3);

        // The score is only used when the unit is complete, to choose how many stars to fill.
        int unitScore = backWordUnitLitepal.getScore();

        unitName.setText(backWordUnitLitepal.getUnit_name());
        if(backWordUnitLitepal.isComplete_status()){
            //当前单元已完成背诵
            unitBg.setBackgroundResource(R.drawable.shape_round_solid_back_word_unit_done);
            startText.setVisibility(View.GONE);
            star1.setVisibility(View.VISIBLE);
            star2.setVisibility(View.VISIBLE);
            star3.setVisibility(View.VISIBLE);

            //首先置全部的星为空
            star1.setImageLevel(1);
            star2.setImageLevel(1);
            star3.setImageLevel(1);

            // Score bands are 60 to 79 for one star, 80 to 99 for two, and exactly 100 for three.
            // A score of 85 fills star1 and star2. A score below 60 or above 100 leaves all three
            // stars at level 1.
            if(unitScore >=60 && unitScore < 80){
                //一星
                star1.setImageLevel(2);
            } else if(unitScore >=80 && unitScore < 100){
                //两星
                star1.setImageLevel(2);
                star2.setImageLevel(2);
            } else if(unitScore == 100){
                //三星
                star1.setImageLevel(2);
                star2.setImageLevel(2);
                star3.setImageLevel(2);
            }

        } else{
            //当前单元未完成背诵
            unitBg.setBackgroundResource(R.drawable.shape_round_solid_back_word_unit_undone);
            startText.setVisibility(View.VISIBLE);
            // The asset font is applied again every time an unfinished unit is bound.
            exchangeFont(startText);
            star1.setVisibility(View.GONE);
            star2.setVisibility(View.GONE);
            star3.setVisibility(View.GONE);

        }

    }

    /**
     * 将文字字体替换为assets中的字体
     * @param textView
     */
    private void exchangeFont(TextView textView){

        // This loads the typeface from the app's assets on every call, and
        // Typeface.createFromAsset throws if the font file is not at this path.
        Typeface mTypeFace = Typeface.createFromAsset(mContext.getAssets(), "font/HYXiuYingJ.ttf");
        textView.setTypeface(mTypeFace);

    }
}
