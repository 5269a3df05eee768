/*
 * Binds each string to one row of the app-list dialog: it shows the text and sets the check image
 * to level 2 for the row whose text equals the default string given at construction, and to level
 * 1 for every other row.
 */
package com.belvatia.view.dialog.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvatia.activity.R;

import java.util.List;

public class AppListDialogAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private String mDefaultString;

    public AppListDialogAdapter(List<String> data, String defaultString) {
        super(R.layout.app_list_dialog_item, data);
        mDefaultString = defaultString;
    }


    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_app_list_item_text, item);
        ImageView checkBox = (ImageView) helper.getView(R.id.iv_app_list_item_check);
        // The match uses equals, so every row whose text equals the default is marked. A null item
        // would throw here.
        if (item.equals(mDefaultString)) {
            checkBox.setImageLevel(2);
        } else {
            checkBox.setImageLevel(1);
        }
    }
}
