package com.velvalix.frame.diandu.XunFei.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.velvalix.frame.diandu.evaluate.EvaluateEngine;

/**
 * The evaluation screen's record button: a tap starts a recording through the screen's listener
 * (which checks the permission and starts the evaluation), the next tap ends it, and the engine
 * then scores what was recorded. A cancelled button (the share card) does neither. The volume
 * shows as the image's level.
 */
public class RecordButton extends AppCompatImageView {
    private EvaluateEngine recordStrategy;
    private RecordStartListener listener;
    private boolean cancel;

    public interface RecordStartListener {
        void onRecordStart();
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRecordStrategy(EvaluateEngine recordStrategy) {
        this.recordStrategy = recordStrategy;
    }

    public void setEva(RecordStartListener listener) {
        this.listener = listener;
    }

    public void setCancele(boolean cancel) {
        this.cancel = cancel;
        if (cancel && recordStrategy != null) recordStrategy.cancel();
    }

    public void setDialogImage(int volume) {
        setImageLevel(volume);
    }

    @Override
    public boolean performClick() {
        if (!cancel && isEnabled()) {
            if (recordStrategy != null && recordStrategy.isRecording()) {
                recordStrategy.stopRecord();
            } else if (listener != null) {
                listener.onRecordStart();
            }
        }
        return super.performClick();
    }
}
