/*
 * Provides a separator row for the category list: it inflates a fixed layout and shows no data.
 */
package com.belvatia.ui.activity.parenthelper.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.belvatia.activity.R;
import com.belvatia.model.BaseBean;
import com.belvatia.model.parenthelper.ParentHelperInfo;
import com.belvatia.ui.commonadapter.iteminterface.ItemViewInterface;

public class ParentHelperSeperaterItemView extends RelativeLayout implements ItemViewInterface<BaseBean> {

    private Context mContext;
    private ParentHelperInfo myInfo;

    public ParentHelperSeperaterItemView(Context context) {
        this(context, null);
    }

    public ParentHelperSeperaterItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors reach this one, which inflates the layout during construction.
     */
    public ParentHelperSeperaterItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        bulidView(mContext);
    }


    @Override
    public void bulidView(Context context) {

        // Nothing is bound from this layout; the view only displays it.
        inflate(context, R.layout.parent_helper_seperater, this);
    }

    /**
     * Does nothing with the bean, so any value, null included, leaves the row unchanged.
     */
    @Override
    public void bindData(BaseBean bean) {

    }

}
