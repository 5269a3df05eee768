/*
 * Binds each ChildInfo to a student_info_item row: name, grade and avatar, plus a current-student
 * badge shown only for the child whose id matches GPUtils.childId.
 */
package com.belvatia.ui.activity.children.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.model.litepal.ChildInfo;
import com.belvatia.utils.ImageLoaderUtils;
import com.belvatia.utils.StringUtils;
import com.belvatia.view.WrapperImageView;

import java.util.List;

public class StudentInfoAdapter extends BaseQuickAdapter<ChildInfo,BaseViewHolder> {

    public StudentInfoAdapter(List<ChildInfo> data) {
        super(R.layout.student_info_item,data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ChildInfo childInfo) {
        baseViewHolder.setText(R.id.tv_student_info_item_child_name,childInfo.getName())
        .setText(R.id.tv_student_info_item_child_grade,childInfo.getGrade());

        WrapperImageView childImg = (WrapperImageView)baseViewHolder.getView(R.id.wiv_student_info_item_child_img);
        setChildImage(childImg,childInfo);

        if(!isCurrentChild(childInfo.getChildid())){
            baseViewHolder.getView(R.id.tv_student_info_item_current_child).setVisibility(View.GONE);
        }else {
            baseViewHolder.getView(R.id.tv_student_info_item_current_child).setVisibility(View.VISIBLE);
        }
    }

    /**
     * A non-empty path containing "http" is loaded with load; any other non-empty path goes
     * through loadBigImage at 160 by 160; an empty path shows the default avatar. A null child
     * leaves the view untouched.
     */
    private void setChildImage(WrapperImageView imageView, ChildInfo child) {
        if (child != null) {
            if (!TextUtils.isEmpty(child.getImagePath())){
                if (child.getImagePath().contains("http"))
                    ImageLoaderUtils.load(imageView, child.getImagePath());
                else
                    ImageLoaderUtils.loadBigImage(imageView, child.getImagePath(),160,160);
            }else{
                ImageLoaderUtils.loadResImage(imageView, R.drawable.user_img_default);
            }

        }
    }

    /**
     * Compares against the global current child id, so the result changes whenever
     * updateStaticData switches the child and the list is rebound.
     */
    public boolean isCurrentChild(String childId){
        return StringUtils.isEquals(GPUtils.childId,childId);
    }
}
