/*
 * Builds a single-choice list dialog. The Builder takes a title, the item strings and the
 * currently selected string. create fills a ListView through DialogAdapter, which checks the row
 * matching the selected string. Tapping a row records it as the new selection, passes the dialog
 * and the row position to the item listener, then redraws the list so the check moves. The dialog
 * is returned unshown and stays open after a tap unless the listener dismisses it.
 */
package com.belvatia.view.customdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvatia.activity.R;

public class CustomListDialog extends Dialog {

    public CustomListDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    public static class Builder {
        private Context mContext;
        private String mTitle;

        private String mItems[];
        private DialogInterface.OnClickListener mOnItemClickListener;

        /**
         * Current selection; the row click handler in create overwrites it, so a builder reused
         * for another create starts with the last tapped item.
         */
        String selectedStr;

        public Builder(Context context) {
            this.mContext = context;

        }

        /**
         * Set the Dialog title from String
         */
        public Builder setTitle(String title) {
            this.mTitle = title;
            return this;
        }

        /**
         * Set the Dialog title from resource
         */
        public Builder setTitle(int title) {
            this.mTitle = mContext.getText(title).toString();
            return this;
        }

        public Builder setItems(int items, DialogInterface.OnClickListener listener, String selectedStr) {
            // Items are read from a string-array resource once, when this setter is called.
            this.mItems = mContext.getResources().getStringArray(items);
            this.mOnItemClickListener = listener;
            this.selectedStr = selectedStr;
            return this;
        }

        public Builder setItems(String items[], DialogInterface.OnClickListener listener, String selectedStr) {
            this.mOnItemClickListener = listener;
            this.mItems = items;
            this.selectedStr = selectedStr;
            return this;
        }

        /**
         * Create the custom dialog
         */

        public CustomListDialog create() {
            final CustomListDialog customDialog = new CustomListDialog(mContext);

            customDialog.setContentView(R.layout.view_list_dialog_custom);

            TextView tvTitle = (TextView) customDialog.findViewById(R.id.tv_dialog_title);
            ListView listView = (ListView) customDialog.findViewById(R.id.lv_dialog);

            // Unlike CustomDialog, the title view stays visible even when no title was set.
            tvTitle.setText(mTitle);
            final DialogAdapter dialogAdapter = new DialogAdapter(mContext, mItems, selectedStr);

            listView.setAdapter(dialogAdapter);
            // Blocking descendant focus keeps the row's check box from taking focus, so taps reach
            // the list's item click listener.
            listView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The selection is stored before the listener runs, and notifyDataSetChanged
                    // redraws the rows afterwards so only the matching row stays checked.
                    selectedStr = dialogAdapter.getItem(position);
                    dialogAdapter.setSelected(selectedStr);
                    // setItems must have supplied a listener before a row is tapped, since it is
                    // called here without a check.
                    mOnItemClickListener.onClick(customDialog, position);
                    dialogAdapter.notifyDataSetChanged();
                }
            });

            return customDialog;
        }

    }
}
