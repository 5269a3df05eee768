package com.belvatia.ui.activity.message;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belvatia.activity.R;

public class MessageActivity$$ViewBinder<T extends MessageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_system_message, "field 'rlSystemMessage' and method 'onSystemMessageClick'");
    target.rlSystemMessage = finder.castView(view, R.id.rl_system_message, "field 'rlSystemMessage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSystemMessageClick();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_order_message, "field 'rlOrderMessage' and method 'onOrderMessageClick'");
    target.rlOrderMessage = finder.castView(view, R.id.rl_order_message, "field 'rlOrderMessage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onOrderMessageClick();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_my_message, "field 'rlParentsCircle' and method 'onParentCircleMessageClick'");
    target.rlParentsCircle = finder.castView(view, R.id.rl_my_message, "field 'rlParentsCircle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onParentCircleMessageClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_my_message_num, "field 'tvMyMessageNum'");
    target.tvMyMessageNum = finder.castView(view, R.id.tv_my_message_num, "field 'tvMyMessageNum'");
    view = finder.findRequiredView(source, R.id.tv_order_message_num, "field 'tvOrderMessageNum'");
    target.tvOrderMessageNum = finder.castView(view, R.id.tv_order_message_num, "field 'tvOrderMessageNum'");
    view = finder.findRequiredView(source, R.id.tv_sys_message_num, "field 'tvSysMessageNum'");
    target.tvSysMessageNum = finder.castView(view, R.id.tv_sys_message_num, "field 'tvSysMessageNum'");
  }

  @Override public void unbind(T target) {
    target.rlSystemMessage = null;
    target.rlOrderMessage = null;
    target.rlParentsCircle = null;
    target.tvMyMessageNum = null;
    target.tvOrderMessageNum = null;
    target.tvSysMessageNum = null;
  }
}
