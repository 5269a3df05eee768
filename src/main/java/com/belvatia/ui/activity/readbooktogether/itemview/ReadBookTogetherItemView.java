/*
 * Renders one PictureBookSet as a list row. The constructor inflates the study-video row layout
 * into this view and hides the view with id tv_study_video_more. bindData fills the label and
 * rebuilds the grid with one new cell per book. The adapter reuses a row for other sets, so
 * bindData clears the grid and builds fresh cells on each call. Tapping a cell opens
 * ReadBookTogetherDetailActivity with that book as an extra.
 */
package com.belvatia.ui.activity.readbooktogether.itemview;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvatia.activity.R;
import com.belvatia.http.ImageLoaderManager;
import com.belvatia.model.ReadBookTogetherMainResponse.PictureBook;
import com.belvatia.model.ReadBookTogetherMainResponse.PictureBookSet;
import com.belvatia.ui.activity.readbooktogether.ReadBookTogetherDetailActivity;
import com.belvatia.ui.commonadapter.iteminterface.ItemViewInterface;
import com.belvatia.view.customgridview.CustomGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * One labelled set of picture books as a two-column grid (cover, read count, title), laid out like
 * the study-video rows; a book opens its reading page.
 */
public class ReadBookTogetherItemView extends LinearLayout implements ItemViewInterface {

    TextView typeNameTv;

    CustomGridView bookGv;

    /**
     * Kept because bindData needs it after construction, both to inflate cells and to start the
     * detail screen.
     */
    Context mContext;

    public ReadBookTogetherItemView(Context context) {
        super(context);
        mContext = context;
        bulidView(context);
    }

    @Override
    public void bulidView(Context context) {
        // Inflates with this row as the parent, so the layout's views become children of this row.
        View view = inflate(context, R.layout.lv_item_study_video_main, this);
        typeNameTv = (TextView) view.findViewById(R.id.tv_study_video_type_name);
        bookGv = (CustomGridView) view.findViewById(R.id.cgv_study_video);
        findViewById(R.id.tv_study_video_more).setVisibility(GONE);
    }

    @Override
    public void bindData(Object bean) {
        PictureBookSet set = (PictureBookSet) bean;
        typeNameTv.setText(set.label);
        // Drops the cells of the set bound before, since the row may be showing another set.
        bookGv.removeAllViews();
        List<View> itemViews = new ArrayList<View>();
        // A set with no book list still gets its label and an empty grid.
        if (set.picture_book != null) {
            for (final PictureBook book : set.picture_book) {
                // Cells are inflated without a parent; setElements below places them in the grid.
                View itemView = inflate(mContext, R.layout.gv_item_study_video, null);
                ImageLoaderManager.getInstance().loadImage(book.cover, (ImageView) itemView.findViewById(R.id.iv_study_video_thumb));
                ((TextView) itemView.findViewById(R.id.tv_study_video_view_numble)).setText(String.valueOf(book.read_count));
                ((TextView) itemView.findViewById(R.id.tv_study_video_title)).setText(book.title);
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ReadBookTogetherDetailActivity.class);
                        // The book travels as an intent extra, so PictureBook is serialized into
                        // the intent; the detail screen gets its own copy.
                        intent.putExtra(ReadBookTogetherDetailActivity.EXTRA_PICTURE_BOOK, book);
                        mContext.startActivity(intent);
                    }
                });
                itemViews.add(itemView);
            }
        }
        // Two columns with 8 between columns and between rows, e.g. five books fill three rows,
        // the last holding one cell.
        bookGv.setColumnCount(2);
        bookGv.setColumnSpace(8);
        bookGv.setRowSpace(8);
        bookGv.setElements(itemViews);
    }
}
