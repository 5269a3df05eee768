/*
 * A list row that shows one user through a NoteHeaderView. Every constructor chains to the
 * three-argument one, which inflates followers_item_view into this layout and binds wholeView with
 * ButterKnife, so bindData can be called as soon as construction ends. bindData casts the bean to
 * NoteBean.UserBean and always marks the header as followed, whatever the user's own follow flag
 * says.
 */
package com.belvatia.ui.activity.myfollows.itemviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belvatia.activity.R;
import com.belvatia.model.BaseBean;
import com.belvatia.model.NoteBean;
import com.belvatia.ui.commonadapter.iteminterface.ItemViewInterface;
import com.belvatia.view.NoteHeaderView;

public class FansItemView extends RelativeLayout implements ItemViewInterface<BaseBean> {

    @Bind(R.id.whole_view)
    NoteHeaderView wholeView;

    private Context mContext;
    private boolean isFollowed = true;
    NoteBean.UserBean user;

    public FansItemView(Context context) {
        this(context, null);
    }

    public FansItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FansItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        bulidView(mContext);
    }

    @Override
    public void bulidView(Context context) {
        View view = inflate(context, R.layout.followers_item_view, this);
        ButterKnife.bind(this , view);
    }

    @Override
    public void bindData(BaseBean bean) {
        // The cast throws a ClassCastException if the adapter passes any BaseBean other than a
        // UserBean.
        user = (NoteBean.UserBean) bean;
        wholeView.setUser(user);
        wholeView.setFollow(true);
    }

}
