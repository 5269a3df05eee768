/*
 * List adapter that shows an array of strings, one row each, and checks the row whose text matches
 * a selected string. Rows are inflated from an item layout, and each row caches its text view and
 * check box in a Holder bound by ButterKnife. Recycled rows reuse that Holder from the view tag.
 * Call setSelected and then notifyDataSetChanged to move the check, as CustomListDialog does.
 */
package com.belvatia.view.customdialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belvatia.activity.R;
import com.belvatia.utils.StringUtils;

import java.util.List;

public class DialogAdapter extends BaseAdapter {

    List<String> list;
    String[] strArray;
    Context context;

    String selectedStr;

    public DialogAdapter(Context context, String[] strArray, String selectedStr) {
        this.context = context;
        this.strArray = strArray;
        this.selectedStr = selectedStr;
    }
    public DialogAdapter(Context context, List<String> list, String selectedStr) {

        this.context = context;
        // The list is copied into a new array, so later changes to the list do not reach the
        // adapter.
        this.strArray = list.toArray(new String[0]);
        this.selectedStr = selectedStr;
    }

    /**
     * Only records the value; the rows change only after the list is redrawn.
     */
    public void setSelected(String str) {
        this.selectedStr = str;
    }

    @Override
    public int getCount() {
        // A null array counts as empty, so the list shows no rows.
        return strArray == null ? 0 : strArray.length;
    }

    @Override
    public String getItem(int position) {
        return strArray[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_item_custom_dialog, null);
            holder = new Holder(convertView);
            // The tag carries the Holder so a recycled row skips the view lookups.
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.nameTv.setText(getItem(position));
        // Both branches set the box, because a recycled row may still carry the check from the row
        // it showed before.
        if(StringUtils.isEquals(selectedStr, getItem(position))) {
            holder.selectedCb.setChecked(true);
        } else  {
            holder.selectedCb.setChecked(false);
        }


        return convertView;
    }

    /**
     * Inner class, so each Holder keeps a reference to its adapter; ButterKnife.bind fills the
     * annotated fields from the row view.
     */
    class Holder {
        @Bind(R.id.tv_item_name)
        TextView nameTv;
        @Bind(R.id.cb_item_selected)
        CheckBox selectedCb;

        Holder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
