/*
 * Binds textbooks into book list rows. Each row shows the edition, a fixed subject label, the
 * grade and term names joined together, a cover loaded from a URL when one exists, and the book's
 * status on the cover view.
 */
package com.belvatia.ui.activity.backword.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvatia.activity.R;
import com.belvatia.model.litepal.BackWordBookLitepal;
import com.belvatia.view.customview.GeneralBookCover;

import java.util.List;

/**
 * 更换教材界面适配器
 */
public class BackWordSwitchBookAdapter extends BaseQuickAdapter<BackWordBookLitepal, BaseViewHolder> {

    public BackWordSwitchBookAdapter(List<BackWordBookLitepal> bookList) {

        super(R.layout.item_general_book_list,bookList);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, BackWordBookLitepal backWordBookLitepal) {

        baseViewHolder
                .setText(R.id.tv_book_item_edition,backWordBookLitepal.getEdition_name())
                .setText(R.id.tv_book_item_subject,"英语")
                .setText(R.id.tv_book_item_grade,backWordBookLitepal.getGrade_name()+
                backWordBookLitepal.getTerm_name());
        GeneralBookCover bookCover = baseViewHolder.getView(R.id.general_item_book_cover);
        //封面url不为null时加载封面
        if(backWordBookLitepal.getCover_url() != null){
            bookCover.setImageByUrl(backWordBookLitepal.getCover_url());
        }
        // The status is set whether or not a cover URL exists; with a null URL no image call is
        // made.
        bookCover.setStatus(backWordBookLitepal.getBook_status());

    }
}
