/*
 * Expandable list adapter for a speech catalog. Each group is a unit, and its children are the
 * class-name strings from that unit's class_list. The first four classes, counted across units in
 * order, are free: getFreePosition finds the group and child of the fourth class, and isFree
 * compares positions against it to hide or show the VIP icon. Both the constructor and setData
 * recompute that position whenever the list changes.
 */
package com.belvatia.ui.activity.speechevaluation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatia.activity.R;
import com.belvatia.model.response.SpeechCatalogResponse;
import com.belvatia.utils.ListUtils;

import java.util.List;

public class SpeechAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    LayoutInflater inflater;
    /**
     * Held by reference: setData clears and refills this same list object, so the list passed to
     * the constructor changes with it.
     */
    List<SpeechCatalogResponse.Unit> list;

    /**
     * Group and child index of the last free class; both start at 0.
     */
    Position freePosition = new Position();

    public SpeechAdapter(Context context, List<SpeechCatalogResponse.Unit> list) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
        getFreePosition();
    }

    public void setData(List<SpeechCatalogResponse.Unit> data) {
        this.list.clear();
        // Null or empty data leaves the adapter with an empty list.
        if (!ListUtils.isEmpty(data)) {
            this.list.addAll(data);
        }
        getFreePosition();
        this.notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return list.get(groupPosition).getClass_list().size();
    }

    @Override
    public SpeechCatalogResponse.Unit getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getClass_list().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every id is 0 and hasStableIds returns false, so the list view does not rely on ids.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_unit, null);
            groupViewHolder = new GroupViewHolder(convertView);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        // Recycled views keep their old background, so groups other than the first reset it
        // explicitly; only the first group gets the rounded shape.
        if (groupPosition == 0) {
            convertView.setBackgroundResource(R.drawable.shape_round_solid_gray3);
        }else{
            convertView.setBackgroundDrawable(null);
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.app_gray));
        }
        groupViewHolder.tvUnitName.setText(getGroup(groupPosition).getUnit_name());

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ChildViewHolder childViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_class, null);
            childViewHolder = new ChildViewHolder(convertView);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        childViewHolder.tvClassName.setText(getChild(groupPosition, childPosition));
        // The VIP icon appears only for classes past the free range.
        if (isFree(groupPosition, childPosition)) {
            childViewHolder.ivVip.setVisibility(View.GONE);
        } else {
            childViewHolder.ivVip.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class ChildViewHolder {
        public TextView tvClassName;
        public ImageView ivVip;

        public ChildViewHolder(View view) {
            tvClassName = (TextView) view.findViewById(R.id.tv_class_name);
            ivVip = (ImageView) view.findViewById(R.id.iv_vip);
        }
    }

    class GroupViewHolder {
        public TextView tvUnitName;

        public GroupViewHolder(View view) {
            tvUnitName = (TextView) view.findViewById(R.id.tv_lesson_name);
        }
    }

    // 找到第4节课所在的位置，之前（含）的课程免费
    private void getFreePosition() {
        // Example: units with 2, 1 and 3 classes give running counts of 2, 3 and 6. At group 2 the
        // child index is 3 − (6 − 4) − 1 = 0, so groups 0 and 1 plus class 0 of group 2 are free,
        // four classes in all. With fewer than four classes in total, freePosition is never set
        // and keeps its earlier values.
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            List<String> childList = list.get(i).getClass_list();
            count += childList.size();
            if (count >= 4) {
                freePosition.groupPosition = i;
                freePosition.childPosition = childList.size() - (count - 4) - 1;
                break;
            }
        }
    }

    public boolean isFree(int groupPosition, int childPosition) {
        // A class is free if its group comes before the free group, or if it is in that group at
        // or before childPosition.
        if (groupPosition < freePosition.groupPosition) {
            return true;
        } else if (groupPosition == freePosition.groupPosition && childPosition <= freePosition.childPosition) {
            return true;
        }
        return false;
    }

    class Position {
        public int groupPosition;
        public int childPosition;
    }
}
