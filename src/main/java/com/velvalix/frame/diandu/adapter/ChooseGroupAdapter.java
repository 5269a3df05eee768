/*
 * Lists the names of the EvaluateGroup entries passed to the constructor, one row each. A tap on a
 * row reports that row's more icon and its position to the listener, if one is set; with no
 * listener, taps do nothing. getItemCount guards against a null list. Rows are inflated with
 * View.inflate and no parent, so the root layout parameters of the row layout are not applied from
 * a parent.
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

public class ChooseGroupAdapter extends RecyclerView.Adapter<ChooseGroupAdapter.ChooseGroupViewHolder> {
    private ArrayList<EvaluateGroup> groups;
    private Context context;

    public ChooseGroupAdapter(ArrayList<EvaluateGroup> groups, Context context) {
        this.groups = groups;
        this.context = context;
    }

    public interface ChooseGroupClickListener {
        void onGroupClick(View view, int position);
    }

    private ChooseGroupClickListener clickListener;

    public void setOnGroupClickListener(ChooseGroupClickListener groupClickListener) {
        this.clickListener = groupClickListener;
    }

    @Override
    public void onBindViewHolder(final ChooseGroupViewHolder holder, final int position) {
        holder.descView.setText(groups.get(position).getName());
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // Passes the row's icon view rather than the tapped layout, together with the
                    // bound position.
                    clickListener.onGroupClick(holder.moreIcon, position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list yields no rows instead of an exception.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public ChooseGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root drops the layout_ attributes of the row's root view.
        View view = View.inflate(context, R.layout.item_choose_group, null);
        return new ChooseGroupViewHolder(view);
    }

    public class ChooseGroupViewHolder extends RecyclerView.ViewHolder {
        TextView descView;
        ImageView moreIcon;
        RelativeLayout itemLayout;

        public ChooseGroupViewHolder(View itemView) {
            super(itemView);
            descView = (TextView) itemView.findViewById(R.id.tv_des);
            moreIcon = (ImageView) itemView.findViewById(R.id.iv_more);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item);
        }
    }
}
