package com.belvatia.ParentsCircle;

import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.os.Looper;

import com.belvatia.activity.Await;
import com.belvatia.activity.StudyScreens;
import com.belvatia.view.LoadMoreListView;
import com.raldeza.models.DelPublishedEvent;

import de.greenrobot.event.EventBus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest {

    @Rule
    public final StudyScreens screens = new StudyScreens();

    /** A deleted topic reloads the message list from its first page, on the main thread that owns the list. */
    @Test
    public void aDeletedTopicReloadsTheListOnTheMainThread() throws Exception {
        MyMessageActivity a = (MyMessageActivity) screens.start(MyMessageActivity.class, new Intent());
        final Thread[] refreshedOn = new Thread[1];
        a.messagesinmyarticalListView = new LoadMoreListView(a) {
            @Override
            public void notifyDataLoadRefreshed() {
                refreshedOn[0] = Thread.currentThread();
            }
        };
        EventBus.getDefault().post(new DelPublishedEvent("del"));
        Await.until(() -> refreshedOn[0] != null);
        EventBus.getDefault().unregister(a);
        assertSame(Looper.getMainLooper().getThread(), refreshedOn[0]);
    }
}
