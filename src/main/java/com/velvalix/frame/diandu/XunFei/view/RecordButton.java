package com.velvalix.frame.diandu.XunFei.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.velvalix.frame.diandu.evaluate.EvaluateEngine;

/**
 * The evaluation screen's hold-to-record button: pressing it starts a recording through the
 * screen's listener (which checks the permission and starts the evaluation), letting go ends it,
 * and the engine then scores what was recorded. Only a cancelled button (the share card) does
 * neither. The volume shows as the image's level.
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
    public boolean onTouchEvent(MotionEvent event) {
        if (cancel) return false;
        if (event.getAction() == MotionEvent.ACTION_DOWN && listener != null) {
            listener.onRecordStart();
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (recordStrategy != null) recordStrategy.stopRecord();
        }
        return true;
    }
}
