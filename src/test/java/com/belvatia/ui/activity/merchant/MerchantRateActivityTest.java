/*
 * Checks that the merchant rating screen posts only when it has both a star rating and a comment.
 * It shows a toast for each missing part in turn, then sends the comment and finishes with
 * RESULT_OK.
 */
package com.belvatia.ui.activity.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MerchantRateActivityTest {

    @Rule
    public StudyScreens screens = new StudyScreens();

    @Test
    public void aMerchantIsRatedOnlyWithStarsAndWords() throws Exception {
        // The static login flag is set before the screen starts, since rating is done as a
        // signed-in parent.
        GPUtils.isLogin = true;
        Activity a = screens.start(MerchantRateActivity.class, new Intent().putExtra("merchantId", "3"));
        // Both the stars and the comment are still empty here, yet the toast asks for a score, so
        // the stars are checked first.
        Await.tap(a, "发表");
        assertEquals("请打分！", ShadowToast.getTextOfLatestToast());

        ((RatingBar) a.findViewById(R.id.rb_rate)).setRating(4);
        // Four stars show the rate_merchant_good text, which is compared through getString rather
        // than as a literal.
        assertEquals(a.getString(R.string.rate_merchant_good), ((TextView) a.findViewById(R.id.tv_rate_result)).getText().toString());
        Await.tap(a, "发表");
        assertEquals("评价不能为空！", ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.et_comment)).setText("老师很耐心。");
        Await.tap(a, "发表");
        // Finishing is awaited, since it follows the post's reply rather than the tap.
        Await.until(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // Every recorded request is joined into one string, and both the path and the comment text
        // must appear in it.
        String sent = StudyScreens.requests().toString();
        assertTrue(sent, sent.contains("POST /service/comment_service.json") && sent.contains("老师很耐心。"));
    }
}
