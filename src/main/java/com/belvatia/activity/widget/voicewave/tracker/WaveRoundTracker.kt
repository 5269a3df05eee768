/*
 * Counts attempts per view id and turns each score into a round report. updateRound reads the
 * view's round (default 1), maps the score to a star level through ScoreCalculator, and reports
 * the round, star level, a force-evaluate flag and a sound id to the callback. It then stores the
 * next round. getRoundParams picks the sound by round and star level, so the same level earns a
 * better sound in later rounds. initRound puts a view back to round 1.
 */
package com.belvatia.activity.widget.voicewave.tracker

import com.belvatia.activity.data.source.ScoreCalculator
import com.belvatia.activity.utils.OperatorSoundUtils

class WaveRoundTracker :
    WaveTracker {

    /**
     * Maps a view id to the round number its next score will be counted as, starting at 1.
     */
    private val viewRoundMap = hashMapOf<Int, Int>()

    fun initRound(viewId: Int) {
        viewRoundMap[viewId] = 1
    }

    fun updateRound(
        viewId: Int,
        score: Int,
        callback: WaveTracker.RoundCallback
    ) {

        var round = viewRoundMap[viewId] ?: 1
        // A view never passed to initRound is seeded at round 1 here.
        if (viewRoundMap[viewId] == null) {
            viewRoundMap[viewId] = 1
        }

        val starLevel = ScoreCalculator.getStarLevel(score)

        // Level 0 is reported as is for rounds 1 and 2; from round 3 it is reported as level 1 and
        // forced, but the sound is still looked up with level 0, so round 3 gives onRoundUpdate(3,
        // 1, true, midScoreSoundId).
        if (starLevel == 0) {
            when (round) {
                1,
                2 -> {
                    callback.onRoundUpdate(
                        round,
                        starLevel,
                        false,
                        getRoundParams(starLevel, round)
                    )
                }
                in 3..Int.MAX_VALUE -> {
                    callback.onRoundUpdate(round, 1, true, getRoundParams(starLevel, round))
                }
            }
        } else if (starLevel == 1) {
            // Level 1 forces evaluation only after the first round.
            callback.onRoundUpdate(
                round,
                starLevel,
                round > 1,
                getRoundParams(starLevel, round)
            )
        } else if (starLevel == 2 || starLevel == 3) {
            // Levels 2 and 3 always force evaluation.
            callback.onRoundUpdate(
                round,
                starLevel,
                true,
                getRoundParams(starLevel, round)
            )
        }
        // The round advances after every score, including a star level no branch matched, which
        // sends no callback.
        viewRoundMap[viewId] = ++round
    }

    // Sound id for each star level (array index) in the given round
    private fun getRoundParams(starLevel: Int, round: Int): Int {
        // Each table has four entries indexed by star level 0 to 3, the only levels updateRound
        // passes in.
        val params = when (round) {
            1 -> {
                arrayOf(
                    OperatorSoundUtils.SoundInfo.lowScoreSoundId,
                    OperatorSoundUtils.SoundInfo.lowScoreSoundId,
                    OperatorSoundUtils.SoundInfo.midScoreSoundId,
                    OperatorSoundUtils.SoundInfo.highScoreSoundId
                )
            }
            2 -> {
                arrayOf(
                    OperatorSoundUtils.SoundInfo.lowScoreSoundId,
                    OperatorSoundUtils.SoundInfo.midScoreSoundId,
                    OperatorSoundUtils.SoundInfo.midScoreSoundId,
                    OperatorSoundUtils.SoundInfo.highScoreSoundId
                )
            }
            3 -> {
                arrayOf(
                    OperatorSoundUtils.SoundInfo.midScoreSoundId,
                    OperatorSoundUtils.SoundInfo.midScoreSoundId,
                    OperatorSoundUtils.SoundInfo.midScoreSoundId,
                    OperatorSoundUtils.SoundInfo.highScoreSoundId
                )
            }
            else -> {
                // Round 4 and later reuse the round 3 table, where only level 3 gives the high
                // sound.
                arrayOf(
                    OperatorSoundUtils.SoundInfo.midScoreSoundId,
                    OperatorSoundUtils.SoundInfo.midScoreSoundId,
                    OperatorSoundUtils.SoundInfo.midScoreSoundId,
                    OperatorSoundUtils.SoundInfo.highScoreSoundId
                )
            }
        }
        // The star level indexes the array. For example, round 2 with level 1 gives midScoreSoundId, and
        // round 1 with level 1 gives lowScoreSoundId.
        return params[starLevel]
    }
}
