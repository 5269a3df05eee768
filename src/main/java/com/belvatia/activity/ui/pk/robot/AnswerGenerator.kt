/*
 * Decides for each question whether the robot answers correctly. Its odds are scaled by how many
 * of the first index+1 human answers equal 1, and it counts its own correct answers since the last
 * setAnswers.
 */
package com.belvatia.activity.ui.pk.robot

import java.util.Random

class AnswerGenerator : RobotPlayer.AnswerStrategy {

    private val random = Random()
    private var correctCount: Int = 0
    private var answers: List<Int>? = null

    /**
     * 根据真人前 index+1 题的答对数决定机器人本题是否答对：
     * 机器人已答对数多于真人时基础系数为 0.7~1.0，否则为 1.0~1.3，
     * 再乘以 (真人答对数+1)/(index+2)
     */
    fun shouldAnswerCorrectly(index: Int): Boolean {
        var staticSize = 0
        if (index >= 0) {
            for (idx in 0..index) {
                // If answers is null or shorter than index+1, only the entries that exist are
                // counted.
                if ((answers?.size ?: 0) <= idx)
                    break
                if (answers?.get(idx) == 1)
                    staticSize++
            }
        }
        // Example: index 2 with answers [1,0,1] gives staticSize 2. With correctCount 1 the base
        // is 100..130, say 115, so the probability is 1.15 * 3 / 4 = 0.8625.
        var probability = random.nextFloat() * 30 + if (correctCount > staticSize) 70 else 100
        probability = (probability.toFloat() * 0.01f * (staticSize.toFloat() + 1f)) / (index.toFloat() + 2)
        val result = probability >= 1 || this.random.nextFloat() < probability
        if (result)
            correctCount++
        return result
    }

    fun setAnswers(answers: List<Int>) {
        this.answers = answers
        correctCount = 0
    }

}
