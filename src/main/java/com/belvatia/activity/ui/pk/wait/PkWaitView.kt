/*
 * Display calls the waiting presenter makes: the user's book, grade, portrait, nickname and
 * region, the opponent's details, and the elapsed countdown seconds.
 */
package com.belvatia.activity.ui.pk.wait

import com.belvatia.activity.ui.base.BaseView

interface PkWaitView : BaseView {

    fun showBookName(bookName: String)

    fun showGradeName(gradeName: String)

    fun showUserPortrait(avatar: String)

    fun showUserNickname(nickname: String)

    fun showUserRegion(region: String)

    fun showOpponentPortrait(portrait: String)

    fun showOpponentNickname(nickname: String)

    fun showOpponentRegion(region: String)

    fun showOpponentGrade(gradeName: String)

    fun updateCountdown(elapsed: Int)
}
