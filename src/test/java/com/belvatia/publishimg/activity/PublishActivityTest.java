/*
 * Drives PublishActivity as a logged-in user. An empty title is refused with a toast. A PNG
 * written to the cache directory is then fed back as the image selector's result, and title and
 * content are filled in before the post is sent. The recorded requests must show the post with an
 * image part, and the activity must finish and hand the topic name back.
 */
package com.belvatia.publishimg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TableRow;

import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PublishActivityTest {

    @Rule
    public StudyScreens screens = new StudyScreens();

    @Test
    public void aPostWithAPictureIsSentUnderItsTopicAndHandsTheTopicBack() throws Exception {
        // Set before start so the screen treats the user as logged in.
        GPUtils.isLogin = true;
        Activity a = screens.start(PublishActivity.class, new Intent().putExtra("topic_name", "家庭教育"));
        a.findViewById(R.id.tv_bar_publish).performClick();
        // Nothing is filled in yet, so the first publish tap stops at the title check.
        assertEquals("请输入标题喔~", ShadowToast.getTextOfLatestToast());

        // a picture picked in the selector
        File picture = new File(a.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 40x30 image is written so the activity has a decodable file to attach; PNG
            // ignores the quality value of 100.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture.getPath());
        TableRow cells = (TableRow) ((ViewGroup) a.findViewById(R.id.cgv_comment_img)).getChildAt(0);
        cells.getChildAt(0).performClick(); // the grid's last cell (the only one while none is picked) opens the selector
        // receiveResult matches the intent the activity started for the selector and hands it
        // RESULT_OK with the picked paths under select_result.
        shadowOf(a).receiveResult(new Intent(a, com.belvatia.view.multi_image_selector.MultiImageSelectorActivity.class),
                Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));

        ((EditText) a.findViewById(R.id.et_publish_text_title)).setText("周末去图书馆");
        ((EditText) a.findViewById(R.id.et_publish_text_content)).setText("周末带孩子去图书馆，读完了三本绘本。");
        a.findViewById(R.id.tv_bar_publish).performClick();
        // Sending is not done when the tap returns, so the test waits until the activity finishes.
        Await.until(a::isFinishing);
        String sent = StudyScreens.requests().toString();
        // The request log is passed as the assertion message so that a failure shows what was
        // sent; image1 is the form part name of the first picture.
        assertTrue(sent, sent.contains("POST /topic_user/postTopic.json") && sent.contains("name=\"image1\""));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The topic_name extra the screen was started with comes back as label.
        assertEquals("家庭教育", shadowOf(a).getResultIntent().getStringExtra("label"));
    }
}
