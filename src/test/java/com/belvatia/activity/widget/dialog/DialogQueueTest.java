/*
 * Checks DialogQueue with fake actions that record their names in shown, and filters that accept
 * all entries or none. Beans come from Observables that may be delayed, fail or be empty, and
 * settle waits for them. The queue shows nothing while shown, and entries appear only after hide.
 * After hide, resume holds entries and pause lets them out, and a request cut off by show runs
 * again after the next hide.
 */
package com.belvatia.activity.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.belvatia.activity.data.model.BaseBean;
import io.reactivex.Observable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home pop-ups come one after another: in order, only with a true status when accepted, not while held or covered. */
@RunWith(RobolectricTestRunner.class)
public class DialogQueueTest {

  private final List<String> shown = new ArrayList<>();

  private DialogQueue.DialogAction action(String name) {
    return new DialogQueue.DialogAction() {
      // Showing an entry only records its name, so the order of shown is the order of display.
      @Override public <T extends BaseBean> void show(T bean) { shown.add(name); }
    };
  }

  private final DialogQueue.DialogFilter all = new DialogQueue.DialogFilter() {
    @Override public <T extends BaseBean> boolean accept(T bean) { return true; }
  };

  private final DialogQueue.DialogFilter none = new DialogQueue.DialogFilter() {
    @Override public <T extends BaseBean> boolean accept(T bean) { return false; }
  };

  private static Observable<BaseBean> bean(boolean status) {
    // The first BaseBean argument is the status; the other fields don't matter here.
    return Observable.just(new BaseBean(status, 0, "", "", -1));
  }

  private static void settle() throws InterruptedException {
    // Beans may arrive on other threads, so each round sleeps 10 ms and then drains the main
    // looper, about half a second in all.
    for (int i = 0; i < 50; i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  @Test
  public void showsAcceptedEntriesInOrderSkippingRejectedAndFailed() throws Exception {
    DialogQueue queue = new DialogQueue.DialogQueueBuilder(null)
        .add(bean(true), all, action("first"))
        .add(bean(false), all, action("status false"))
        .add(bean(true), none, action("rejected"))
        .add(Observable.<BaseBean>error(new RuntimeException("offline")), all, action("failed"))
        .add(Observable.<BaseBean>empty(), all, action("empty"))
        .add(bean(true), all, action("last"))
        .build();
    settle();
    // A queue fresh from build shows nothing until hide, even for accepted entries.
    assertEquals(new ArrayList<String>(), shown);

    queue.hide();
    settle();
    // Four of the six are dropped: the false status, the filter that refuses, the error and the
    // empty source. "first" and "last" keep their order.
    assertEquals(List.of("first", "last"), shown);
  }

  @Test
  public void heldOrCoveredQueueKeepsItsEntries() throws Exception {
    DialogQueue queue = new DialogQueue.DialogQueueBuilder(null).build();
    queue.hide();
    // After hide, resume holds entries, so "held" waits.
    queue.resume();
    queue.enqueue(bean(true), all, action("held"));
    settle();
    assertEquals(new ArrayList<String>(), shown);

    // pause releases the held entry.
    queue.pause();
    settle();
    assertEquals(List.of("held"), shown);

    // show covers the queue again, so "later" stays unshown.
    queue.show();
    queue.enqueue(bean(true), all, action("later"));
    settle();
    assertEquals(List.of("held"), shown);
  }

  @Test
  public void aRequestCutOffWhenCoveredRunsAgainWhenUncovered() throws Exception {
    DialogQueue queue = new DialogQueue.DialogQueueBuilder(null).build();
    queue.hide();
    // The bean is delayed 200 ms, so it is still in flight when show comes on the next line.
    queue.enqueue(bean(true).delay(200, TimeUnit.MILLISECONDS), all, action("slow"));
    queue.show();
    settle();
    assertEquals(new ArrayList<String>(), shown);

    queue.hide();
    settle();
    // The cut-off request runs again after hide, and "slow" is shown once.
    assertEquals(List.of("slow"), shown);
  }
}
