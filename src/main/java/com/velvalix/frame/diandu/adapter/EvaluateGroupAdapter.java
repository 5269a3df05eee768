/*
 * Lists group names and keeps one row selected: that row's text uses the theme colour, and the
 * others use text_word_space. The first row starts selected. A tap first informs the listener, if
 * set, with the row's icon and position. It then moves the selection to that row and rebinds every
 * row, so the old highlight clears. An exception while binding is printed and swallowed, so that
 * row may stay partly bound.
 */
package com.velvalix.frame.diandu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvalix.frame.diandu.R;
import com.velvalix.frame.diandu.bean.EvaluateGroup;

import java.util.ArrayList;

public class EvaluateGroupAdapter extends RecyclerView.Adapter<EvaluateGroupAdapter.EvaluateGroupViewHolder>{
    private ArrayList<EvaluateGroup> groups;
    private Context context;
    /**
     * Index of the highlighted row; 0 makes the first row selected before any tap.
     */
    private int selectedPosition = 0;
    private EvaluateGroupClickListener clickListener;
    public EvaluateGroupAdapter(ArrayList<EvaluateGroup> groups, Context context){
        this.groups=groups;
        this.context=context;
    }
    public interface EvaluateGroupClickListener{
        void onGroupClick(View view,int position);
    }
    public void setOnGroupClickListener(EvaluateGroupClickListener groupClickListener){
        this.clickListener=groupClickListener;
    }
    @Override
    public void onBindViewHolder(final EvaluateGroupViewHolder holder, final int position) {
        try {
            // Every bind sets the colour in both cases, so a recycled row never keeps a stale
            // highlight.
            if (selectedPosition == position) {
                holder.descView.setTextColor(context.getResources().getColor(R.color.ddsdk_theme_color));
            } else {
                holder.descView.setTextColor(context.getResources().getColor(R.color.text_word_space));
            }
            holder.descView.setText(groups.get(position).getName());
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onGroupClick(holder.moreIcon, position);
                    }
                    // Stores the new selection after the listener runs, then notifyDataSetChanged
                    // rebinds all rows so both the old and new rows recolour.
                    selectedPosition = position;
                    notifyDataSetChanged();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    @Override
    public int getItemCount() {
        // Calls size() directly, so the constructor's list must be non-null.
        return groups.size();
    }
    @Override
    public EvaluateGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, as in ChooseGroupAdapter.
        View view= View.inflate(context, R.layout.item_evaluate_group,null);
        return new EvaluateGroupViewHolder(view);
    }
    public class EvaluateGroupViewHolder extends RecyclerView.ViewHolder{
        TextView descView;
        ImageView moreIcon;
        RelativeLayout itemLayout;
        public EvaluateGroupViewHolder(View itemView) {
            super(itemView);
            descView=(TextView)itemView.findViewById(R.id.tv_des);
            moreIcon=(ImageView)itemView.findViewById(R.id.iv_more);
            itemLayout=(RelativeLayout)itemView.findViewById(R.id.rl_item);
        }
    }
}
