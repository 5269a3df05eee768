/*
 * A row that shows one user in a NoteHeaderView, with the follow marker taken from the user's own
 * isFollowing flag. The constructors chain to the three-argument one, which inflates
 * followers_item_view into this layout and binds wholeView through ButterKnife before any bindData
 * call.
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

public class FollowersItemView extends RelativeLayout implements ItemViewInterface<BaseBean> {

    @Bind(R.id.whole_view)
    NoteHeaderView wholeView;

    private Context mContext;
    private boolean isFollowed = true;
    NoteBean.UserBean user;

    public FollowersItemView(Context context) {
        this(context, null);
    }

    public FollowersItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowersItemView(Context context, AttributeSet attrs, int defStyle) {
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
        // The bean must be a NoteBean.UserBean, such as an entry of MyFollowsResponse.data; any
        // other BaseBean makes the cast throw.
        user = (NoteBean.UserBean) bean;
        wholeView.setUser(user);
        wholeView.setFollow(user.isFollowing());
    }

}
