/*
 * Opens the study-video detail with a video taken from a recorded video list and checks its title
 * and text. A second test checks that the screen closes itself when no video is passed.
 */
package com.belvatia.ui.activity.studyvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.belvatia.activity.R;
import com.belvatia.model.StudyVideoMainResponse;
import com.google.gson.Gson;

import java.io.FileReader;
import java.io.Reader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StudyVideoDetailActivityTest {

    @Test
    public void aVideoOfTheListOpensWithItsTitleAndText() throws Exception {
        // A video of the study-video list (stand-in server data), handed on under "studyVideo" as
        // CommonUtil.showNoWifiWarning does.
        StudyVideoMainResponse list;
        // The path comes from the stubs.dir property and falls back to a relative "stubs"
        // directory, as in the other tests that read recorded data.
        try (Reader in = new FileReader(System.getProperty("stubs.dir", "stubs") + "/server/data/flow/video_index.json")) {
            list = new Gson().fromJson(in, StudyVideoMainResponse.class);
        }
        // The video is the second entry of the first group in the list.
        StudyVideoMainResponse.StudyVideo video = list.data.get(0).video.get(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyVideoDetailActivity.class)
                .putExtra("studyVideo", video);
        StudyVideoDetailActivity activity = Robolectric.buildActivity(StudyVideoDetailActivity.class, intent).setup().get();

        assertEquals("字母 B 的发音", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("B 是双唇爆破音。", ((TextView) activity.findViewById(R.id.tv_study_video_detail_text)).getText().toString());
    }

    @Test
    public void withoutAVideoTheScreenCloses() {
        // No intent extras at all, so the screen has no video to show.
        StudyVideoDetailActivity activity = Robolectric.buildActivity(StudyVideoDetailActivity.class).setup().get();
        // isFinishing right after setup shows the screen called finish during start-up and did not
        // show an empty page.
        assertTrue(activity.isFinishing());
    }
}
