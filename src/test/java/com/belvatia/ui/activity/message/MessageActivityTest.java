/*
 * Starts the message screen with unread counts built in the test, one per source, and checks how
 * each count is shown and what a tap on its row does. When a signed-in parent taps the system
 * messages, that count is hidden and the list screen opens with type sys. When a guest taps the
 * topic row, the sign-in screen opens and the count stays shown.
 */
package com.belvatia.ui.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.ui.login.LoginActivity;
import com.belvatia.model.message.MessageCountResponse;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    @Rule
    public StudyScreens screens = new StudyScreens();

    /** The message screen with the unread counts its starter hands over under "data". */
    private Activity openMessages() throws Exception {
        MessageCountResponse counts = new MessageCountResponse();
        ArrayList<MessageCountResponse.MessageDetail> data = new ArrayList<>();
        // Each pair is a source and its unread count. sys 2, order 0 and topic 1 cover a shown
        // count, a hidden zero, and a second shown count.
        for (String[] c : new String[][] {{"sys", "2"}, {"order", "0"}, {"topic", "1"}}) {
            // MessageDetail is an inner class, so each one is created through an existing
            // MessageCountResponse.
            MessageCountResponse.MessageDetail d = counts.new MessageDetail();
            d.from = c[0];
            d.message_count = Integer.parseInt(c[1]);
            d.time = "2016-07-13 18:00:00";
            data.add(d);
        }
        // The whole list goes under data, the key from which the screen reads its counts.
        return screens.start(MessageActivity.class, new Intent().putExtra("data", data));
    }

    @Test
    public void theSystemMessagesOpenFromTheirUnreadCount() throws Exception {
        GPUtils.isLogin = true;
        Activity a = openMessages();
        assertEquals("2", ((TextView) a.findViewById(R.id.tv_sys_message_num)).getText().toString());
        // A count of 0 hides the order badge instead of showing 0.
        assertEquals(View.GONE, a.findViewById(R.id.tv_order_message_num).getVisibility());
        // The topic source's count appears on the my-messages row.
        assertEquals("1", ((TextView) a.findViewById(R.id.tv_my_message_num)).getText().toString());

        a.findViewById(R.id.rl_system_message).performClick();
        // The badge is hidden as soon as the row is tapped, before the list screen has even
        // started.
        assertEquals(View.GONE, a.findViewById(R.id.tv_sys_message_num).getVisibility());
        Intent list = shadowOf(a).getNextStartedActivity();
        assertEquals("sys", list.getStringExtra("type"));
        Activity b = screens.start(MessageListActivity.class, list);
        ListView rows = b.findViewById(R.id.lmlv_activity_system_order_message_list);
        // The list's rows come after a request, so the test waits for its adapter and then lays
        // the window out to create them.
        Await.until(() -> rows.getAdapter() != null);
        Await.layout(b.getWindow().getDecorView());
        String shown = StudyScreens.texts(b);
        assertTrue(shown, shown.contains("|系统消息|") && shown.contains("|乐乐爸爸|") && shown.contains("|我家也喜欢去图书馆。|"));
        assertTrue(shown, shown.contains("|暑期作息提醒|") && shown.contains("|假期里也请保持每天半小时阅读。|"));
        // the newest message's id is kept, so its count is known read
        assertEquals(31, GPUtils.maxSystemMessageCount);
    }

    @Test
    public void aGuestIsSentToSignIn() throws Exception {
        Activity a = openMessages();
        a.findViewById(R.id.rl_my_message).performClick();
        // Only the class name of the started screen is checked, not its extras.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The topic badge stays visible because the guest's tap did not open the messages.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_my_message_num).getVisibility());
    }
}
