/*
 * Shows a list of strings in a pop-up view. setData stores the list, then inflates the layout and
 * attaches a text adapter. Tapping a row records that string as the shown text and passes it to
 * the select listener. Nothing is inflated until setData runs, so the list view and the adapter
 * stay null before then.
 */
package com.belvatia.view.expandtabview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belvatia.activity.R;
import com.belvatia.view.expandtabview.adapter.TextAdapter;

import java.util.List;

public class PopView extends RelativeLayout implements ViewBaseAction {

    private ListView mListView;
    private TextAdapter adapter;
    private List<String> list;
    private Context mContext;
    private OnSelectListener mOnSelectListener;
    private String mDistance;
    private String showText;

    public String getShowText() {
        return showText;
    }

    public PopView(Context context) {
        super(context);
        mContext = context;
    }

    public PopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public PopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Inflates the layout straight into this view and builds the adapter over the list field, so
     * list must already be assigned, as setData does.
     */
    private void init(String showText) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_distance, this, true);
        mListView = (ListView) findViewById(R.id.listView);
        adapter = new TextAdapter(mContext, list, showText);
        mListView.setAdapter(adapter);

        adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // With no listener set, a tap leaves showText unchanged and has no other effect.
                if (mOnSelectListener != null) {
                    PopView.this.showText = list.get(pos);
                    mOnSelectListener.getValue(list.get(pos));
                }
            }
        });
    }


    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    @Override
    public void show() {

    }


    @Override
    public void hide() {

    }


    public interface OnSelectListener {
        void getValue(String distance);
    }

    /**
     * The order matters: the list is stored before init, which hands it to the adapter.
     */
    public void setData(List<String> list, String showText) {
        this.list = list;
        init(showText);
    }

}
