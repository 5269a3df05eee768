/*
 * Dialog showing a title and a list of string choices in a RecyclerView, built on the flyco
 * BaseDialog. setData and setOnListItemClickListener only store values. onCreateView inflates the
 * layout and finds the title and list, and setUiBeforShow sets the title and, only when choices
 * exist, wires the adapter, vertical layout, divider and tap handling. A tap reports the tapped
 * position together with this dialog to the stored listener.
 */
package com.belvatia.view.dialog;

import android.content.Context;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.flyco.dialog.widget.base.BaseDialog;
import com.belvatia.activity.R;
import com.belvatia.utils.DialogFactory;
import com.belvatia.view.dialog.adapter.AppListDialogAdapter;

import java.util.List;

public class AppListDialog extends BaseDialog<AppListDialog> {

    private AppListDialogAdapter mAdapter;
    private String mTitleString;
    private String mDefaultChoiceString;
    private List<String> mChoices;
    private Context mContext;
    private TextView mTitle;
    private RecyclerView mRecyclerView;

    private DialogFactory.OnListItemClickListener mOnListItemClickListener;

    public AppListDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public View onCreateView() {
        // Scales width by 0.85 and height by 0.8.
        widthScale(0.85f);
        heightScale(0.8f);
        View inflate = View.inflate(mContext, R.layout.app_list_dialog_root, null);

        mTitle = (TextView) inflate.findViewById(R.id.tv_app_list_dialog_title);
        mRecyclerView = (RecyclerView) inflate.findViewById(R.id.rv_app_list_dialog_list);

        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        mTitle.setText(mTitleString);
        // With a null or empty list the RecyclerView gets no adapter or layout manager, and only
        // the title is set.
        if (mChoices != null && !mChoices.isEmpty()) {
            // The default choice string is passed to the adapter along with the choices.
            mAdapter = new AppListDialogAdapter(mChoices, mDefaultChoiceString);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            mRecyclerView.setAdapter(mAdapter);
            DividerItemDecoration itemDecoration = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
            mRecyclerView.addItemDecoration(itemDecoration);
            // This touch listener comes from the BaseQuickAdapter library and reports the adapter
            // position; the dialog's listener is read at tap time, so a null one makes taps do
            // nothing.
            mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (AppListDialog.this.mOnListItemClickListener != null) {
                        AppListDialog.this.mOnListItemClickListener.onListItemClick(AppListDialog.this, position);
                    }
                }
            });
        }
    }

    /**
     * Stores values only; they reach the views in setUiBeforShow, so call this before the dialog
     * is shown.
     */
    public AppListDialog setData(String title, List<String> items, String defaultChoice) {
        this.mDefaultChoiceString = defaultChoice;
        this.mTitleString = title;
        this.mChoices = items;
        return this;
    }

    public AppListDialog setOnListItemClickListener(DialogFactory.OnListItemClickListener listener) {
        this.mOnListItemClickListener = listener;
        return this;
    }
}
