/*
 * Builds a BindDialog on a plain activity with an HTML tip and a confirm listener, shows it, and
 * checks the text shown. It then clicks the bind button and checks that the listener got that view
 * and that the dialog closed.
 */
package com.belvatia.activity.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.belvatia.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The bind dialog shows its tip and reports a tap on its button, then closes. */
@RunWith(RobolectricTestRunner.class)
public class BindDialogTest {

    @Test
    public void showsTipAndReportsTheBindButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<View> clicked = new ArrayList<>();
        BindDialog dialog = new BindDialog(activity)
                .setTip("绑定手机号，<b>学习记录</b>不丢失")
                .setConfirmListener(clicked::add);
        dialog.show();
        // Idling the main looper lets show finish its work before the asserts.
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isShowing());
        assertEquals("绑定手机号，学习记录不丢失",
                ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());

        View button = dialog.findViewById(R.id.tv_bind);
        button.performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(1, clicked.size());
        // The listener receives the button view itself, not a copy or a wrapper.
        assertSame(button, clicked.get(0));
        assertFalse(dialog.isShowing());
    }
}
