/*
 * Binds ReciteWordUnit items to unit rows: finished units show three stars with as many lit as the
 * unit's star count, unfinished ones hide the stars and show a start label in a custom font. Each
 * bind sets every view it touches, so recycled rows carry nothing over.
 */
package com.belvatia.activity.ui.word;

import android.graphics.Typeface;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvatia.activity.AppLike;
import com.belvatia.activity.R;
import com.belvatia.activity.data.model.ReciteWordUnit;

import java.util.List;

/**
 * 同步单词
 */

public class ReciteWordMainAdapter extends BaseQuickAdapter<ReciteWordUnit, BaseViewHolder> {

    /**
     * Loaded from assets once per adapter instance when it is built, then shared by every row.
     */
    private Typeface mTypeface = Typeface.createFromAsset(AppLike.instance.getAssets(), "font/HYXiuYingJ.ttf");


    public ReciteWordMainAdapter(@Nullable List<ReciteWordUnit> data) {
        super(R.layout.layout_common_tools_unit_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReciteWordUnit item) {
        View unitBg = helper.getView(R.id.bg_unit);
        TextView unitName = helper.getView(R.id.tv_unit_name);
        TextView startText = helper.getView(R.id.tv_start_text);
        ImageView star1 = helper.getView(R.id.iv_star_1);
        ImageView star2 = helper.getView(R.id.iv_star_2);
        ImageView star3 = helper.getView(R.id.iv_star_3);

        int starAmount = item.getStar();
        boolean isDone = item.isDone();

        // Line breaks are removed so the unit name shows as one run of text.
        unitName.setText(item.getUnitName().replaceAll("\n", ""));

        if (isDone) {//完成
            unitBg.setBackgroundResource(R.drawable.bg_unit_done);
            startText.setVisibility(View.GONE);
            star1.setVisibility(View.VISIBLE);
            star2.setVisibility(View.VISIBLE);
            star3.setVisibility(View.VISIBLE);
            // All three stars drop to level 1 first, then the first starAmount stars go to level
            // 2, e.g. 2 lights star1 and star2 and leaves star3 at 1; any count outside 1 to 3
            // leaves all three at level 1.
            star1.setImageLevel(1);
            star2.setImageLevel(1);
            star3.setImageLevel(1);
            if (starAmount == 1) {
                star1.setImageLevel(2);
            } else if (starAmount == 2) {
                star1.setImageLevel(2);
                star2.setImageLevel(2);
            } else if (starAmount == 3) {
                star1.setImageLevel(2);
                star2.setImageLevel(2);
                star3.setImageLevel(2);
            }
        } else {//未完成
            unitBg.setBackgroundResource(R.drawable.bg_unit_undone);
            startText.setVisibility(View.VISIBLE);
            exchangeFont(startText);
            star1.setVisibility(View.GONE);
            star2.setVisibility(View.GONE);
            star3.setVisibility(View.GONE);
        }
    }

    private void exchangeFont(TextView textView) {
        // The identity check skips setting the typeface again on rows that already use it.
        if (textView.getTypeface() != mTypeface) {
            textView.setTypeface(mTypeface);
        }
    }
}
