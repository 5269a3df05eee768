/*
 * Plays one study video that arrives as a serialized StudyVideo under EXTRA_STUDY_VIDEO. It shows
 * the title in the action bar and the text below the video, with a MediaController for play, pause
 * and seek.
 */
package com.belvatia.ui.activity.studyvideo;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.belvatia.activity.R;
import com.belvatia.model.StudyVideoMainResponse.StudyVideo;
import com.belvatia.ui.activity.BaseActivity;

/**
 * One study video (the "studyVideo" extra): its title, the video playing with controls, and its
 * text.
 */
public class StudyVideoDetailActivity extends BaseActivity {

    public static final String EXTRA_STUDY_VIDEO = "studyVideo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_video_detail);
        StudyVideo studyVideo = (StudyVideo) getIntent().getSerializableExtra(EXTRA_STUDY_VIDEO);
        // With no extra there is nothing to show, so the screen closes right after it is created.
        if (studyVideo == null) {
            finish();
            return;
        }
        setActionbarTitle(studyVideo.title);
        ((TextView) findViewById(R.id.tv_study_video_detail_text)).setText(studyVideo.text);
        VideoView videoView = (VideoView) findViewById(R.id.vv_study_video_detail);
        videoView.setMediaController(new MediaController(this));
        // With no URL the title and text still show and the player stays empty. start follows
        // setVideoURI directly, and playback begins once the video is prepared.
        if (studyVideo.video_url != null) {
            videoView.setVideoURI(Uri.parse(studyVideo.video_url));
            videoView.start();
        }
    }
}
