/*
 * Binds locally stored finger-reader book records to rows of one list layout, filling edition,
 * subject and grade text and a cover view that shows the book's image and status.
 */
package com.belvatia.ui.activity.fingerreader.FingerReaderAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvatia.activity.R;
import com.belvatia.model.litepal.FingerReaderBookLitepal;
import com.belvatia.view.customview.GeneralBookCover;

import java.util.List;

public class BookListAdapter extends BaseQuickAdapter<FingerReaderBookLitepal, BaseViewHolder> {
    public BookListAdapter(List<FingerReaderBookLitepal> data) {
        super(R.layout.item_general_book_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FingerReaderBookLitepal item) {
        helper.setText(R.id.tv_book_item_edition, item.getEdition())
                .setText(R.id.tv_book_item_subject, item.getSubject())
                .setText(R.id.tv_book_item_grade, item.getGrade());
        GeneralBookCover cover = helper.getView(R.id.general_item_book_cover);

        // A null cover URL skips the image load, but the book status below is applied in every
        // case.
        if (item.getCover_img() != null) {
            cover.setImageByUrl(item.getCover_img());
        }
        cover.setStatus(item.getBook_status());
    }
}
