/*
 * Drives the message screen through the event bus and pull-to-refresh. A DelPublishedEvent posted
 * from the test makes the screen reload its list. The first test records the thread that refreshes
 * the list view, the second checks that a refused refresh closes the frame, and the third checks
 * that an empty reply clears the static message list and shows the no-message view.
 */
package com.belvatia.ParentsCircle;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.belvatia.GPUtils.GPUtils;
import com.belvatia.VolleyResponseModel.GetMessageReponse;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.view.LoadMoreListView;
import com.raldeza.models.DelPublishedEvent;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest {

    @Rule
    public final StudyScreens screens = new StudyScreens();

    /** A deleted topic reloads the message list from its first page, on the main thread that owns the list. */
    @Test
    public void aDeletedTopicReloadsTheListOnTheMainThread() throws Exception {
        MyMessageActivity a = (MyMessageActivity) screens.start(MyMessageActivity.class, new Intent());
        final Thread[] refreshedOn = new Thread[1];
        // Replacing the public field after start makes the screen's reload reach this subclass,
        // which only records the calling thread.
        a.messagesinmyarticalListView = new LoadMoreListView(a) {
            @Override
            public void notifyDataLoadRefreshed() {
                refreshedOn[0] = Thread.currentThread();
            }
        };
        // The post comes from the test thread, so the main-thread assertion below holds only if
        // the screen hands the refresh over to the main looper.
        EventBus.getDefault().post(new DelPublishedEvent("del"));
        Await.until(() -> refreshedOn[0] != null);
        // The bus is the process-wide default, so unregistering keeps this screen from receiving
        // events posted by later tests.
        EventBus.getDefault().unregister(a);
        assertSame(Looper.getMainLooper().getThread(), refreshedOn[0]);
    }

    /** A guest's pull-to-refresh, which the server refuses, ends the refresh. */
    @Test
    public void aRefreshTheServerRefusesEnds() throws Exception {
        MyMessageActivity a = (MyMessageActivity) screens.start(MyMessageActivity.class, new Intent());
        PtrFrameLayout frame = a.findViewById(R.id.store_house_ptr_frame_in_circle);
        // Starts a refresh as a pull would, so the frame is refreshing before any reply arrives.
        frame.autoRefresh(true, 0);
        assertTrue(frame.isRefreshing());
        // A guest's request is refused and the screen shows the no-network toast, and the wait
        // ends once that toast is the latest one.
        Await.until(() -> "无网络连接，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        // the header closes after the frame's least loading time
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(frame.isRefreshing());
    }

    /** A reload after a deletion that finds every message gone (an empty first page) empties the list and says there are none. */
    @Test
    public void aRefreshFindingNoMessagesEmptiesTheList() throws Exception {
        MyMessageActivity a = (MyMessageActivity) screens.start(MyMessageActivity.class, new Intent());
        // One message of type 7 is put into the static list first, so that an empty list
        // afterwards proves the reload replaced the old contents.
        MyMessageActivity.MessagesInMyarticalList.add(new Gson().fromJson(
                "{\"fields\": {\"type\": \"7\", \"time\": \"2016-07-13 18:00:00\"}}", GetMessageReponse.StringInData.class));
        // The user id is static, so it is reset in finally and does not leak into other tests.
        GPUtils.userId = "1017";
        try {
            EventBus.getDefault().post(new DelPublishedEvent("del"));
            Await.until(() -> a.findViewById(R.id.tv_publish_article_no_message).getVisibility() == View.VISIBLE);
            assertTrue(MyMessageActivity.MessagesInMyarticalList.isEmpty());
        } finally {
            GPUtils.userId = "";
        }
    }
}
