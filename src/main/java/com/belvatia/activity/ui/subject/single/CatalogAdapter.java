/*
 * Binds a sectioned catalogue list: header rows show a unit name, item rows a lesson name with a
 * type icon and a lock marker.
 */
package com.belvatia.activity.ui.subject.single;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvatia.activity.R;

import java.util.List;

public class CatalogAdapter extends BaseSectionQuickAdapter<CatalogSectionBean, BaseViewHolder> {

    /**
     * Chooses the lesson icon: 2 gives the pencil, 1 the video; any other value never sets iv_tip.
     */
    private int mType;

    public CatalogAdapter(int layoutResId, int sectionHeadResId, List<CatalogSectionBean> data, int type) {
        super(layoutResId, sectionHeadResId, data);
        mType=type;
    }

    @Override
    protected void convertHead(BaseViewHolder helper, CatalogSectionBean item) {
        helper.setText(R.id.tv_unit_name, item.header);
        // Only the header at adapter position 0 gets the rounded-top background; every later
        // header gets a flat colour.
        if(helper.getAdapterPosition()==0){
            helper.setBackgroundRes(R.id.tv_unit_name,R.drawable.bg_subject_orange_round_top_3dp);
        }else {
            helper.setBackgroundColor(R.id.tv_unit_name,Color.parseColor("#ffd200"));
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, CatalogSectionBean item) {
        helper.setText(R.id.tv_lesson_name,item.t.getName());
        if(mType==2){
            helper.setImageResource(R.id.iv_tip,R.mipmap.ic_subject_exercise_pencil);
        }else if(mType==1){
            helper.setImageResource(R.id.iv_tip,R.mipmap.ic_subject_video);
        }
        ImageView ivLock = helper.getView(R.id.iv_lock);
        // Set on every bind so recycled rows do not keep another item's lock state.
        ivLock.setVisibility(item.getLock()? View.VISIBLE:View.GONE);
    }
}
