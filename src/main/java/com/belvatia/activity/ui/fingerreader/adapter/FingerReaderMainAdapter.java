/*
 * Binds each FingerReaderBookData to one book row: edition, subject and grade text, plus a
 * GeneralBookCover that gets the cover image and status. BaseQuickAdapter inflates the row layout
 * and calls convert for each item.
 */
package com.belvatia.activity.ui.fingerreader.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvatia.activity.R;
import com.belvatia.activity.data.model.FingerReaderBookData;
import com.belvatia.view.customview.GeneralBookCover;

import java.util.List;

public class FingerReaderMainAdapter extends BaseQuickAdapter<FingerReaderBookData, BaseViewHolder> {

    public FingerReaderMainAdapter(List<FingerReaderBookData> datas) {
        super(R.layout.layout_finger_reader_main_list_item, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, FingerReaderBookData item) {
        helper.setText(R.id.tv_book_item_edition, item.getEdition())
                .setText(R.id.tv_book_item_subject, item.getSubject())
                .setText(R.id.tv_book_item_grade, item.getGrade());
        GeneralBookCover bookCover = helper.getView(R.id.general_item_book_cover);
        // The image call is made only when a cover URL is present, while the status is set for
        // every item.
        if(item.getCover_img() != null)
            bookCover.setImageByUrl(item.getCover_img());
        bookCover.setStatus(item.getBook_status());
    }
}
