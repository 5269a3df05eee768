/*
 * Tracks how long an activity stays in the foreground and sets the screen orientation from
 * AppConfig. onStart and onResume stamp resumeTime. Each onPause adds the span since the last
 * stamp to totalDuration and passes the new sum to StudyTimeRecorder.save.
 */
package com.velvalix.frame.diandu.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.velvalix.frame.diandu.config.AppConfig;
import com.velvalix.frame.diandu.utils.StudyTimeRecorder;

import dev.tools.core.util.log.Logger;

/**
 * Base activity that adds the time between onResume and onPause to a running total. The total is
 * saved on every pause.
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity {


    private long totalDuration;
    private long resumeTime;

    /**
     * Portrait when landscape is off, fixed landscape when landscape is on and autoOrientation is
     * off, otherwise the requested orientation is left as is; subclasses must call this
     * themselves.
     */
    protected void applyOrientation() {
        final int requestedOrientation;
        if (!AppConfig.landscape) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (AppConfig.landscape && !AppConfig.autoOrientation) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            return;
        }
        setRequestedOrientation(requestedOrientation);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Resumed at 1000 ms and paused at 4000 ms adds 3000; the sum starts at zero for each new
        // instance.
        totalDuration = totalDuration + (System.currentTimeMillis() - resumeTime);
        StudyTimeRecorder.save(this, totalDuration);
        Logger.log(BaseAppCompatActivity.class.getSimpleName(), "onPause: ....");
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onStart() {
        super.onStart();
        resumeTime = System.currentTimeMillis();
        Logger.log(BaseAppCompatActivity.class.getSimpleName(), "onStart: ....");
    }
}
