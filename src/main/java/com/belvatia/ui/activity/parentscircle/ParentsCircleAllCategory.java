/*
 * Shows a fixed list of categories and offers a share action. onCreate builds the category entries
 * from IconBean with the flag set to true and wraps them in a single-type CommonAdapter whose rows
 * come from the comment item factory. It also sets the title bar's right text to start a
 * third-party share.
 */
package com.belvatia.ui.activity.parentscircle;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.Bind;

import com.belvatia.activity.R;
import com.belvatia.model.IconBean;
import com.belvatia.ui.activity.BaseActivity;
import com.belvatia.ui.activity.parentscircle.item.ParentsCircleNewsCommentItemFactory;
import com.belvatia.ui.commonadapter.CommonAdapter;
import com.belvatia.utils.CommonUtil;

import java.util.List;

public class ParentsCircleAllCategory extends BaseActivity {
    @Bind(R.id.lv_all_category)
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parents_circle_all_category);
        setActionbarTitle("分类");
        setRightText("分享");
        setRightTextOnClickListener(getShareOnClickListener());
        List<IconBean.Category> categoryBeans = IconBean.createAllIconForCategory(true);
        // Every row uses the one category item type, so all entries render through the same item
        // view from the factory's shared instance.
        CommonAdapter<IconBean.Category> adapter = new CommonAdapter<>(this, ParentsCircleNewsCommentItemFactory.TYPE_CATEGORY, categoryBeans, ParentsCircleNewsCommentItemFactory.getInstence());
        listView.setAdapter(adapter);
    }

    public View.OnClickListener getShareOnClickListener() {
        return new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                // Shares a title and body from string resources plus the common share icon and a
                // fixed share page address; nothing from the category list is included.
                CommonUtil.thirdPartyShared(mContext, getResources().getString(R.string.share_title_1), getResources()
                        .getString(R.string.share_comment), CommonUtil.getSharedIcon(), "http://app.example/share/share_main.html");
            }
        };
    }

}
