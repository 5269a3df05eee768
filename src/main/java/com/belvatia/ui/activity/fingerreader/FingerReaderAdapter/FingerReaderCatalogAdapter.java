/*
 * Renders a catalog list that mixes unit headers and lesson rows, with one layout per item type.
 * The item count captured at construction decides which rows get rounded top or bottom
 * backgrounds, and each item's own stored position, not the adapter position, is compared against
 * it. Lesson rows also look at the next item to hide their divider before a new unit begins.
 */
package com.belvatia.ui.activity.fingerreader.FingerReaderAdapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvatia.activity.R;
import com.belvatia.ui.activity.fingerreader.FingerReaderCatalogActivity;

import java.util.List;

public class FingerReaderCatalogAdapter extends BaseMultiItemQuickAdapter<FingerReaderCatalogActivity.UnitOrLesson,BaseViewHolder> {

    public static final int ITEM_UNIT = 1;
    public static final int ITEM_LESSON = 2;
    /**
     * Taken once in the constructor and never refreshed, so it only marks the true last row while
     * the list keeps its original length.
     */
    private int size;

    public FingerReaderCatalogAdapter(List<FingerReaderCatalogActivity.UnitOrLesson> data) {
        super(data);
        size = data.size();
        addItemType(ITEM_UNIT, R.layout.finger_reader_catalog_unit_name);
        addItemType(ITEM_LESSON, R.layout.finger_reader_catalog_class_name);
    }

    @Override
    protected void convert(BaseViewHolder helper, FingerReaderCatalogActivity.UnitOrLesson item) {
        switch (item.getItemType()) {
            case ITEM_UNIT:
                helper.setText(R.id.tv_finger_reader_catalog_unit_name, item.lesson.unit_name);
                // Only the unit at position 0 gets the rounded-top drawable; every later unit
                // header gets a flat light-gray fill.
                if (item.getPosititon() == 0) {
                    helper.setBackgroundRes(R.id.ll_finger_reader_catalog_unit_name,
                            R.drawable.finger_reader_catalog_up_cornor);
                } else {
                    helper.setBackgroundColor(R.id.ll_finger_reader_catalog_unit_name,
                            0xFFF5F5F5);
                }
                break;
            case ITEM_LESSON:
                helper.setText(R.id.tv_finger_reader_catalog_class_name,item.lesson.class_name);
                // The last item gets the rounded-bottom drawable, and other lessons get a plain
                // white fill.
                if (item.getPosititon() == size - 1) {
                    helper.setBackgroundRes(R.id.rl_finger_reader_catalog_class,
                            R.drawable.finger_reader_catalog_bottom_cornor);
                }else{
                    helper.setBackgroundColor(R.id.rl_finger_reader_catalog_class, Color.WHITE);
                }
                // The size check runs first, so getItem(position + 1) is only reached when a
                // following item exists. With size 5, a lesson at 4 hides its divider without
                // looking ahead, and a lesson at 2 followed by a unit at 3 also hides it.
                if (((size - 1 == item.getPosititon()))
                        || ((getItem(item.getPosititon()+1).getItemType() == ITEM_UNIT))) {
                    helper.setVisible(R.id.v_finger_reader_catalog_class,false);
                }else{
                    helper.setVisible(R.id.v_finger_reader_catalog_class,true);
                }
                break;
        }
    }
}
