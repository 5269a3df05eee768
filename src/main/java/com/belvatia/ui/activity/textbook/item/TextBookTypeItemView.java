/*
 * A row that shows one textbook edition as a title above a three-column grid of its books. The
 * constructor inflates the layout and binds the two views. bindData takes a TextBookTypeBean and
 * builds a new grid adapter from its text_book list.
 */
package com.belvatia.ui.activity.textbook.item;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belvatia.activity.R;
import com.belvatia.model.response.TextBookByGradeResponse;
import com.belvatia.ui.activity.textbook.adapter.TextBookGridViewAdapter;
import com.belvatia.ui.commonadapter.iteminterface.ItemViewInterface;
import com.belvatia.view.customgridview.CustomGridView;

public class TextBookTypeItemView extends LinearLayout implements ItemViewInterface {
    @Bind(R.id.tv_text_book_type)
    TextView typeNameTv;
    @Bind(R.id.cgv_select_item)
    CustomGridView selectItemCgv;

    Context mContext;

    public TextBookTypeItemView(Context context) {
        super(context);
        mContext = context;
        bulidView(context);
    }

    @Override
    public void bulidView(Context context) {
        View view = inflate(context, R.layout.view_item_text_book_type, this);
        ButterKnife.bind(this, view);

    }

    @Override
    public void bindData(Object data) {
        // A null value leaves the row unchanged; any other type fails at this cast.
        TextBookByGradeResponse.TextBookTypeBean bookTypeBean = (TextBookByGradeResponse.TextBookTypeBean) data;
        if (bookTypeBean != null) {
            typeNameTv.setText(bookTypeBean.edition);
            selectItemCgv.setColumnCount(3);
            selectItemCgv.setColumnSpace(12);
            // A new adapter is created on every bind, so a reused row never shows the previous
            // bean's books.
            TextBookGridViewAdapter mAdapter = new TextBookGridViewAdapter(mContext);
            mAdapter.setData(bookTypeBean.text_book);
            selectItemCgv.setAdapter(mAdapter);
        }
    }
}
