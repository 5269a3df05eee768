/*
 * Shows a search header row whose text is a fixed prefix followed by the bound bean's status.
 * bulidView inflates parent_and_child_header and binds it during construction, bindData keeps the
 * bean and sets the text, and clicks on rl_search_view are routed to Jump.
 */
package com.belvatia.ui.activity.merchant.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvatia.activity.R;
import com.belvatia.model.BaseBean;
import com.belvatia.ui.commonadapter.iteminterface.ItemViewInterface;

public class SearchItemView extends RelativeLayout implements ItemViewInterface<BaseBean> {

    @Bind(R.id.rl_search)
    RelativeLayout allRelativeLayout;
    @Bind(R.id.edit_text)
    TextView EditText;

    /**
     * Holds the last bound bean; SetView dereferences it, so SetView needs bindData first.
     */
    private BaseBean myInfo = null;

    Context mContext;

    public SearchItemView(Context context) {
        this(context, null);
    }

    public SearchItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        bulidView(mContext);
    }

    @Override
    public void bulidView(Context context) {
        // The inflated header becomes a child of this layout, and ButterKnife searches it for
        // rl_search and edit_text.
        View view = inflate(context, R.layout.parent_and_child_header, this);
        ButterKnife.bind(this, view);
    }

    @Override
    public void bindData(BaseBean bean) {
        myInfo = bean;
        SetView();
    }

    public void SetView() {
        // String concatenation turns a null status into the text null, so a null status gives the
        // prefix followed by null instead of throwing.
        EditText.setText("搜索" + myInfo.status);
    }

    /**
     * Invoked by the ViewBinder's debounced click listener on rl_search_view.
     */
    @OnClick(R.id.rl_search_view)
    public void Jump() {

    }


}
