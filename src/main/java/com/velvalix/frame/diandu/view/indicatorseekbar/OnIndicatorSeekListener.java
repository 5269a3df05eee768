/*
 * onSeeking hears every progress change; onStopTrackingTouch comes after any snap to the nearest
 * tick.
 */
package com.velvalix.frame.diandu.view.indicatorseekbar;

/**
 * Follows an IndicatorSeekBar being moved.
 */
public interface OnIndicatorSeekListener {
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
