/*
 * Adapts lists of group and child maps to an expandable list. Each group row is inflated from
 * listen_first and each child row from listen_second, and bindView fills the text views whose ids
 * appear in the to arrays with the map values named by the matching from keys. Group rows show an
 * arrow that points up only when the group is expanded, and child rows show an icon only when
 * their score_done and score_undo strings are equal. The data lists are kept by reference from the
 * constructor and read on every call, so counts and rows follow later changes to them.
 */
package com.belvatia.listenandhw;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;

import java.util.List;
import java.util.Map;

public class ListenAdapter extends SimpleExpandableListAdapter {
    private Context mContext = null;

    private LayoutInflater recordInflater = null;
    private LayoutInflater wrongInflater = null;
    private LayoutInflater titleInflater = null;
    private LayoutInflater textInflater = null;
    boolean holder1Tag = false;
    boolean holder2Tag = false;

    boolean holder3Tag = false;
    boolean holder4Tag = false;
    /**
     * The holders are instance fields shared by every call, not one per row; getGroupView and
     * getChildView repoint holder3 and holder4 each time, so they describe only the most recently
     * built row.
     */
    ViewHolder1 holder1 = null;
    ViewHolder2 holder2 = null;
    ViewHolder3 holder3 = null;
    ViewHolder4 holder4 = null;

    /**
     * The group data.
     */
    private List<? extends Map<String, ?>> mGroupData;
    /**
     * The child data.
     */
    private List<? extends List<? extends Map<String, ?>>> mChildData;
    /**
     * The group keys to bind.
     */
    private String[] mGroupFrom;
    /**
     * The group view ids to bind to.
     */
    private int[] mGroupTo;
    /**
     * The child keys to bind.
     */
    private String[] mChildFrom;
    /**
     * The child view ids to bind to.
     */
    private int[] mChildTo;

    private String ListenRecord;
    private String ListenWrong;

    private SharedPreferences preferences;

    /**
     * Instantiates a new expandable list adapter.
     *
     * @param context             the context
     * @param groupData           the group data
     * @param expandedGroupLayout the expanded group layout
     * @param groupFrom           the group from
     * @param groupTo             the group to
     * @param childData           the child data
     * @param childLayout         the child layout
     * @param childFrom           the child from
     * @param childTo             the child to
     */
    public ListenAdapter(Context context, List<? extends Map<String, ?>> groupData, int expandedGroupLayout,
                         String[] groupFrom, int[] groupTo, List<? extends List<? extends Map<String, ?>>> childData,
                         int childLayout, String[] childFrom, int[] childTo, String ListenRecord, String ListenWrong) {
        // The superclass receives the same data, but the overrides below always inflate
        // listen_first and listen_second whatever layout ids are passed here.
        super(context, groupData, expandedGroupLayout, groupFrom, groupTo, childData, childLayout, childFrom, childTo);
        this.mContext = context;
        this.mGroupData = groupData;
        this.mChildData = childData;
        this.mGroupFrom = groupFrom;
        this.mGroupTo = groupTo;
        this.mChildFrom = childFrom;
        this.mChildTo = childTo;
        this.ListenRecord = ListenRecord;
        this.ListenWrong = ListenWrong;
        this.recordInflater = LayoutInflater.from(context);
        this.wrongInflater = LayoutInflater.from(context);
        this.titleInflater = LayoutInflater.from(context);
        this.textInflater = LayoutInflater.from(context);
        preferences = context.getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public int getGroupCount() {
        // Counted from the list given to the constructor, so that list must not be null.
        return mGroupData.size();
    }

    /**
     * @see android.widget.ExpandableListAdapter#getGroupView(int, boolean,
     * android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getGroupView(int groupPosition,
                             boolean isExpanded, View convertView, ViewGroup parent) {
        // With no view to recycle, a row is built here and tagged with holder3.
        if (convertView == null) {
                holder3 = new ViewHolder3();
                View groupRow = this.titleInflater.inflate(R.layout.listen_first, null);
                holder3.tv_listen_first = (TextView) groupRow.findViewById(R.id.tv_listen_first);
                holder3.tv_listen_unit_done = (TextView) groupRow.findViewById(R.id.tv_listen_unit_done);
                holder3.tv_listen_unit_undo = (TextView) groupRow.findViewById(R.id.tv_listen_unit_undo);
                holder3.iv_listen_first = (ImageView) groupRow.findViewById(R.id.iv_listen_first);
                holder3.iv_listen_first.setImageResource(R.drawable.listen_arrow_down);
                if (isExpanded) {
                    holder3.iv_listen_first.setImageResource(R.drawable.listen_arrow_up);
                }
                groupRow.setTag(holder3);
            // The bounds check keeps bindView from reading past the group list; a row for an
            // out-of-range position keeps the layout's own text.
            if (groupPosition < mGroupData.size()) {
                this.bindView(groupRow, mGroupData.get(groupPosition),
                        mGroupFrom, mGroupTo);
            }
        } else {
                // A recycled view without a ViewHolder3 tag yields null here, so a new holder and
                // row are built.
                holder3 = (ViewHolder3) convertView.getTag();
                if (holder3 == null) {
                    holder3 = new ViewHolder3();
                    View groupRow = this.titleInflater.inflate(R.layout.listen_first, null);
                    holder3.tv_listen_first = (TextView) groupRow.findViewById(R.id.tv_listen_first);
                    holder3.tv_listen_unit_done = (TextView) groupRow.findViewById(R.id.tv_listen_unit_done);
                    holder3.tv_listen_unit_undo = (TextView) groupRow.findViewById(R.id.tv_listen_unit_undo);
                    holder3.iv_listen_first = (ImageView) groupRow.findViewById(R.id.iv_listen_first);
                    holder3.iv_listen_first.setImageResource(R.drawable.listen_arrow_down);
                    if (isExpanded) {
                        holder3.iv_listen_first.setImageResource(R.drawable.listen_arrow_up);
                    }
                    if (groupPosition < mGroupData.size()) {
                        this.bindView(groupRow, mGroupData.get(groupPosition),
                                mGroupFrom, mGroupTo);
                    }
                    holder3Tag = true;
                }
        }


        // Whatever the branches above built, a new row is inflated here and returned, and holder3
        // is repointed at its views; this row carries no tag, so when the list hands it back as
        // convertView its getTag returns null.
        View groupRow = this.titleInflater.inflate(R.layout.listen_first, null);
        holder3.tv_listen_first = (TextView) groupRow.findViewById(R.id.tv_listen_first);
        holder3.tv_listen_unit_done = (TextView) groupRow.findViewById(R.id.tv_listen_unit_done);
        holder3.tv_listen_unit_undo = (TextView) groupRow.findViewById(R.id.tv_listen_unit_undo);
        holder3.iv_listen_first = (ImageView) groupRow.findViewById(R.id.iv_listen_first);
        holder3.iv_listen_first.setImageResource(R.drawable.listen_arrow_down);
        // The arrow starts pointing down and switches up only for an expanded group, so a change
        // in state shows the next time the list asks for this row.
        if (isExpanded) {
            holder3.iv_listen_first.setImageResource(R.drawable.listen_arrow_up);
        }
        if (groupPosition < mGroupData.size()) {
            this.bindView(groupRow, mGroupData.get(groupPosition),
                    mGroupFrom, mGroupTo);
        }
        holder3Tag = true;
        return groupRow;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.ExpandableListAdapter#getChild(int, int)
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Groups 0 and 1 report no child object, while later groups return the child map; for
        // example, getChild(2, 0) returns mChildData.get(2).get(0).
        if (groupPosition <= 1) {
            return null;
        }
        return mChildData.get(groupPosition).get(childPosition);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.ExpandableListAdapter#getChildId(int, int)
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is the child position for groups 0 and 1 and -1 for later groups, so
        // getChildId(0, 3) is 3 while getChildId(2, 3) is -1.
        if (groupPosition > 1) {
            return -1;
        }
        return childPosition;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.ExpandableListAdapter#getChildView(int, int, boolean,
     * android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // As in getGroupView, a row is built and tagged only when there is no view to recycle.
        if (convertView == null) {
                holder4 = new ViewHolder4();
                View childRow = textInflater.inflate(R.layout.listen_second, null);
                holder4.iv_listen_second = (ImageView) childRow.findViewById(R.id.iv_listen_second);
                holder4.tv_listen_second3 = (TextView) childRow.findViewById(R.id.tv_listen_second3);
                holder4.tv_listen_second5 = (TextView) childRow.findViewById(R.id.tv_listen_second5);

                // Each child map must hold score_done as a non-null String; a missing key makes
                // equals throw NullPointerException, and a value of another type fails the cast.
                String score_done = (String) mChildData.get(groupPosition).get(childPosition).get("score_done");
                String score_undo = (String) mChildData.get(groupPosition).get(childPosition).get("score_undo");

                // Equal strings, for example 5 and 5, show the icon; any other pair hides it while
                // keeping its space in the layout.
                if (score_done.equals(score_undo)) {
                    holder4.iv_listen_second.setVisibility(View.VISIBLE);
                } else {
                    holder4.iv_listen_second.setVisibility(View.INVISIBLE);
                }
                childRow.setTag(holder4);
                bindView(childRow, mChildData.get(groupPosition).get(childPosition),
                        mChildFrom, mChildTo);

        } else {
                // A recycled view without a ViewHolder4 tag yields null here, and the row is
                // rebuilt from scratch.
                holder4 = (ViewHolder4) convertView.getTag();
                if (holder4 == null) {
                    holder4 = new ViewHolder4();
                    View childRow = textInflater.inflate(R.layout.listen_second, null);
                    holder4.iv_listen_second = (ImageView) childRow.findViewById(R.id.iv_listen_second);
                    holder4.tv_listen_second3 = (TextView) childRow.findViewById(R.id.tv_listen_second3);
                    holder4.tv_listen_second5 = (TextView) childRow.findViewById(R.id.tv_listen_second5);

                    String score_done = (String) mChildData.get(groupPosition).get(childPosition).get("score_done");
                    String score_undo = (String) mChildData.get(groupPosition).get(childPosition).get("score_undo");

                    if (score_done.equals(score_undo)) {
                        holder4.iv_listen_second.setVisibility(View.VISIBLE);
                    } else {
                        holder4.iv_listen_second.setVisibility(View.INVISIBLE);
                    }
                    bindView(childRow, mChildData.get(groupPosition).get(childPosition),
                            mChildFrom, mChildTo);
                    holder4Tag = true;
                }
        }

        // A new child row is inflated and returned on every call, and holder4's views are
        // repointed at it; the row carries no tag.
        View childRow = textInflater.inflate(R.layout.listen_second, null);
        holder4.iv_listen_second = (ImageView) childRow.findViewById(R.id.iv_listen_second);
        holder4.tv_listen_second3 = (TextView) childRow.findViewById(R.id.tv_listen_second3);
        holder4.tv_listen_second5 = (TextView) childRow.findViewById(R.id.tv_listen_second5);

        // The same score lookup runs again for the returned row, so the rule above on score_done
        // applies here too.
        String score_done = (String) mChildData.get(groupPosition).get(childPosition).get("score_done");
        String score_undo = (String) mChildData.get(groupPosition).get(childPosition).get("score_undo");

        if (score_done.equals(score_undo)) {
            holder4.iv_listen_second.setVisibility(View.VISIBLE);
        } else {
            holder4.iv_listen_second.setVisibility(View.INVISIBLE);
        }
        bindView(childRow, mChildData.get(groupPosition).get(childPosition),
                mChildFrom, mChildTo);
        holder4Tag = true;
        return childRow;
    }

    /**
     * Bind view.
     *
     * @param view the view
     * @param data the data
     * @param from the from
     * @param to   the to
     */
    private void bindView(View view, Map<String, ?> data, String[] from, int[] to) {
        // from and to are paired by index, and to.length sets the count, so from needs at least as
        // many entries; ids not found in the view are skipped.
        int len = to.length;
        TextView v = null;
        for (int i = 0; i < len; i++) {
            v = ((TextView) view.findViewById(to[i]));
            if (v != null) {
                // Every value is cast to String, so a value of another type throws
                // ClassCastException, and an absent key passes null to setText.
                v.setText((String) data.get(from[i]));
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.widget.SimpleExpandableListAdapter#onGroupCollapsed(int)
     */
    @Override
    public void onGroupCollapsed(int groupPosition) {
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.widget.SimpleExpandableListAdapter#onGroupExpanded(int)
     */
    @Override
    public void onGroupExpanded(int groupPosition) {

    }

    /**
     * Child row views from listen_second; getChildView sets only the icon's visibility directly,
     * and bindView fills the text.
     */
    class ViewHolder4 {
        public TextView tv_listen_second3;
        public ImageView iv_listen_second;
        public TextView tv_listen_second5;
    }

    /**
     * Group row views from listen_first; getGroupView sets the arrow image through
     * iv_listen_first.
     */
    class ViewHolder3 {
        public ImageView iv_listen_first;
        public TextView tv_listen_first;
        public TextView tv_listen_unit_done;
        public TextView tv_listen_unit_undo;
    }

    class ViewHolder2 {
        public TextView tv_listen_first4;
    }

    class ViewHolder1 {
        public TextView tv_listen_record2;
    }

}
