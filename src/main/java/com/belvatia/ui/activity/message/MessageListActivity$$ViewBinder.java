package com.belvatia.ui.activity.message;

import android.view.View;

import butterknife.ButterKnife;

import com.belvatia.activity.R;

public class MessageListActivity$$ViewBinder<T extends MessageListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lmlv_activity_system_order_message_list, "field 'lvOrderMessageList'");
    target.lvOrderMessageList = finder.castView(view, R.id.lmlv_activity_system_order_message_list, "field 'lvOrderMessageList'");
  }

  @Override public void unbind(T target) {
    target.lvOrderMessageList = null;
  }
}
