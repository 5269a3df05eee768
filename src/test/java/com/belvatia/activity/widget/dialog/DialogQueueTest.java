package com.belvatia.activity.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.belvatia.activity.data.model.BaseBean;
import io.reactivex.Observable;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home pop-ups come one after another: in order, only when accepted, and not while held. */
@RunWith(RobolectricTestRunner.class)
public class DialogQueueTest {

  private final List<String> shown = new ArrayList<>();

  private DialogQueue.DialogAction action(String name) {
    return new DialogQueue.DialogAction() {
      @Override public <T extends BaseBean> void show(T bean) { shown.add(name); }
    };
  }

  private final DialogQueue.DialogFilter byStatus = new DialogQueue.DialogFilter() {
    @Override public <T extends BaseBean> boolean accept(T bean) { return bean.getStatus(); }
  };

  private static Observable<BaseBean> bean(boolean status) {
    return Observable.just(new BaseBean(status, 0, "", "", -1));
  }

  private static void settle() throws InterruptedException {
    for (int i = 0; i < 50; i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  @Test
  public void showsAcceptedEntriesInOrderSkippingRejectedAndFailed() throws Exception {
    DialogQueue queue = new DialogQueue.DialogQueueBuilder(null)
        .add(bean(true), byStatus, action("first"))
        .add(bean(false), byStatus, action("rejected"))
        .add(Observable.<BaseBean>error(new RuntimeException("offline")), byStatus, action("failed"))
        .add(Observable.<BaseBean>empty(), byStatus, action("empty"))
        .add(bean(true), byStatus, action("last"))
        .build();
    settle();
    assertEquals(new ArrayList<String>(), shown);

    queue.show();
    settle();
    assertEquals(List.of("first", "last"), shown);
  }

  @Test
  public void pausedOrHiddenQueueHoldsItsEntries() throws Exception {
    DialogQueue queue = new DialogQueue.DialogQueueBuilder(null).build();
    queue.show();
    queue.pause();
    queue.enqueue(bean(true), byStatus, action("held"));
    settle();
    assertEquals(new ArrayList<String>(), shown);

    queue.resume();
    settle();
    assertEquals(List.of("held"), shown);

    queue.hide();
    queue.enqueue(bean(true), byStatus, action("later"));
    settle();
    assertEquals(List.of("held"), shown);
  }
}
