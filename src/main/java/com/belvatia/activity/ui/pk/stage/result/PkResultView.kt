/*
 * Display operations the PK result presenter drives; each takes ready-made text or values.
 */
package com.belvatia.activity.ui.pk.stage.result

import com.belvatia.activity.ui.base.BaseView

/**
 * Desc:PK结果
 */
interface PkResultView: BaseView {

    /**
     * Avatar strings are image sources passed to the circular image loader.
     */
    fun loadSelfAvatar(avatar: String)

    fun showSelfName(name: String)

    fun showSelfRight(result: String)

    fun showSelfWin()

    fun loadOpponentAvatar(avatar: String)

    fun showOpponentName(name: String)

    fun showOpponentRight(result: String)

    fun showOpponentWin()

    fun showTime(time: String)

    //错题本
    fun showWrongQuestionCount(count:Int)
}
