/*
 * Waiting screen shown before a PK match. onCreate builds a PkWaitPresenter with this activity as
 * both context and view and starts it, and onDestroy stops it. The presenter then fills in the
 * player's own profile, the opponent's profile, the book name and the wait counter through the
 * PkWaitView methods. Each opponent setter also clears that field's background or hides the
 * loading avatar, so the view moves from its waiting state as the opponent's data arrives. start
 * packs the grade and book into the launch intent.
 */
package com.belvatia.activity.ui.pk.wait

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.belvatia.activity.R
import com.belvatia.activity.data.model.PkHomeBean
import com.belvatia.activity.image.XXBImageLoader
import com.belvatia.activity.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_pk_wait.*

class PkWaitActivity : BaseActivity(), PkWaitView {
    private var presenter: PkWaitPresenterContract? = null

    override fun provideLayout(): Int = R.layout.activity_pk_wait

    override fun baseMode(): Boolean = false

    override fun enableToolbar(): Boolean = false

    override fun enableMultiStatus(): Boolean = false

    override fun enableLightStatusBar(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle("全球PK等待页")
        ImmersionBar.with(this).init()

        // The activity serves as both the Context and the PkWaitView.
        presenter = PkWaitPresenter(this, this)
        presenter?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is stopped after the superclass teardown.
        presenter?.stop()
    }

    override fun showUserNickname(name: String) {
        selfNameTv.text = name
    }

    override fun showUserPortrait(avatar: String) {
        XXBImageLoader.instance.displayImage(this,
            avatar, selfAvatarIv, R.mipmap.icon_head)
    }

    override fun showOpponentNickname(name: String) {
        opponentNameTv.text = name
        // The background is removed only once the opponent's value arrives; the player's own
        // fields keep theirs.
        opponentNameTv.background = null
    }

    override fun showOpponentPortrait(avatar: String) {
        // The loading avatar is hidden only when the opponent's portrait arrives, so it stays
        // visible until then.
        loadingAvatar.visibility = View.GONE
        XXBImageLoader.instance.displayImage(this,
            avatar, opponentAvatarIv, R.mipmap.icon_head)
    }

    override fun showGradeName(grade: String) {
        selfGradeTv.text = grade
    }

    override fun showUserRegion(city: String) {
        selfCityTv.text = city
    }

    override fun showOpponentGrade(grade: String) {
        opponentGradeTv.text = grade
        opponentGradeTv.background = null
    }

    override fun showOpponentRegion(city: String) {
        opponentCityTv.text = city
        opponentCityTv.background = null
    }

    override fun updateCountdown(remain: Int) {
        // remain is inserted into the text as the number of seconds already waited.
        waitTimeTv.text = "已经等待" + remain + "秒"
    }

    override fun showBookName(name: String) {
        pkNameTv.text = name
    }

    companion object {
        /**
         * A null context makes this do nothing. Otherwise it launches the screen with "grade" as
         * an Int extra and "book" passed through the putExtra overload that matches PkBook's type.
         */
        fun start(context: Context?, grade: Int, book: PkHomeBean.PkBook) {
            context?.apply {
                val intent = Intent(this, PkWaitActivity::class.java)
                intent.putExtra("grade", grade)
                intent.putExtra("book", book)
                startActivity(intent)
            }
        }
    }
}
