/*
 * Binds the two fields of a ReCommendItemView, allRelativeLayout and piscture, to the views with
 * ids all_rl and iv_pic in the source, and sets both back to null on unbind.
 */
package com.belvatia.ui.activity.merchant.item;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.belvatia.activity.R;
import com.belvatia.view.WrapperImageView;

public class ReCommendItemView$$ViewBinder<T extends ReCommendItemView>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.all_rl, "field 'allRelativeLayout'");
    target.allRelativeLayout = finder.castView(view, R.id.all_rl, "field 'allRelativeLayout'");
    // A missing view or a wrong view type for either id makes bind fail rather than leave the
    // field null.
    view = finder.findRequiredView(source, R.id.iv_pic, "field 'piscture'");
    target.piscture = finder.castView(view, R.id.iv_pic, "field 'piscture'");
  }

  @Override public void unbind(T target) {
    target.allRelativeLayout = null;
    target.piscture = null;
  }
}
