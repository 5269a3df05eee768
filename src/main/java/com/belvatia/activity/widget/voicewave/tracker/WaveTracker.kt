/*
 * Carries each attempt's round, star level, force-evaluate flag and sound id.
 */
package com.belvatia.activity.widget.voicewave.tracker

interface WaveTracker {
    interface RoundCallback {
        fun onRoundUpdate(round: Int, starLevel: Int, forceEvaluate: Boolean, soundId: Int)
    }
}
