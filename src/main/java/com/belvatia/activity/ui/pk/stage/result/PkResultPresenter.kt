/*
 * Works out and presents the result of a finished PK match. start must run first: it shows the
 * user's own avatar and name, copies the match data from the fragment arguments into the fields,
 * then sends the view the scores, the winner and the used time. onContinuePk and onShare later
 * read book, grade, recordId and selfWon from those fields. The view passed in has to be a
 * PkResultFragment, since start casts it to reach its arguments.
 */
package com.belvatia.activity.ui.pk.stage.result

import android.app.Activity
import android.content.Context
import com.belvatia.activity.AppLike
import com.belvatia.activity.api.WebUrls
import com.belvatia.activity.data.model.PkHomeBean
import com.belvatia.activity.data.model.PkOpponentInfoBean
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.pk.wait.PkWaitActivity
import com.belvatia.activity.utils.ShareHelper
import com.umeng.analytics.MobclickAgent

/**
 * Desc:PK结果
 */
class PkResultPresenter(private val context: Context?,
                        private val view: PkResultView): PkResultPresenterContract {

    /**
     * These fields keep their defaults until start copies the arguments in; selfWon is set only by
     * the winner check in start.
     */
    private var grade = AppLike.instance.grade
    private var book: PkHomeBean.PkBook? = null
    private var opponent: PkOpponentInfoBean.Data? = null
    private var selfRightCount = 0
    private var selfWrongCount = 0
    private var opponentRightCount = 0
    private var selfUsedTime = 0
    private var opponentUsedTime = 0
    private var recordId = -1
    private var selfWon = false

    /**
     * Without a book no new match is started, but the result screen is still closed.
     */
    override fun onContinuePk() {
        book?.let {
            val map = HashMap<String, String>(1)
            map["item"] = "换个对手继续PK"
            MobclickAgent.onEvent(context, "H_S_PKresults", map)
            PkWaitActivity.start(context, grade, it)
        }
        view.finish()
    }

    /**
     * The analytics label follows selfWon. The share itself runs only when the activity is a
     * BaseActivity; otherwise only the event is logged.
     */
    override fun onShare(activity: Activity) {
        val map:HashMap<String,String> = HashMap(1)
        if(selfWon) {
            map.put("item", "和同学炫耀一下我的战绩")
        } else {
            map.put("item", "好友助力获得提示卡")
        }
        MobclickAgent.onEvent(context, "H_S_PKresults", map)
        (activity as? BaseActivity)?.let {
            ShareHelper.share(
                it,
                "我在学宝全球PK里超过99%的小学生，快来看看吧！",
                "学宝全球PK，100%同步学校练习，玩耍中进步！",
                WebUrls.buildSharePkUrl(recordId),
                null,
                null
            )
        }
    }

    override fun start() {
        view.loadSelfAvatar(AppLike.instance.avatar ?: "")
        view.showSelfName(AppLike.instance.userName ?: "")

        //initArgs
        (view as PkResultFragment).arguments?.let {
            grade = it.getInt("grade", AppLike.instance.grade)
            book = it.getParcelable("book")
            opponent = it.getParcelable("opponent")
            selfRightCount = it.getInt("selfRightCount")
            selfWrongCount = it.getInt("selfWrongCount")
            selfUsedTime = it.getInt("selfUsedTime")
            opponentRightCount = it.getInt("opponentRightCount")
            opponentUsedTime = it.getInt("opponentUsedTime")
            recordId = it.getInt("recordId", -1)
        }
        view.showSelfRight("答对${selfRightCount}题")
        view.showOpponentRight("答对${opponentRightCount}题")
        opponent?.let {
            view.loadOpponentAvatar(it.portrait)
            view.showOpponentName(it.nickname)
        }

        //显示错题本
        if(selfWrongCount > 0){
            view.showWrongQuestionCount(selfWrongCount)
        }

        // More correct answers win. On a tie the shorter time wins, and equal time counts as a
        // self win: for example, 5 vs 5 right with 80s vs 80s calls showSelfWin.
        if (selfRightCount > opponentRightCount) {
            // Self win
            view.showSelfWin()
            selfWon = true
        } else if (selfRightCount < opponentRightCount) {
            // Opponent win
            view.showOpponentWin()
        } else {
            if (selfUsedTime <= opponentUsedTime) {
                // Self win
                view.showSelfWin()
                selfWon = true
            } else {
                // Opponent win
                view.showOpponentWin()
            }
        }
        val minutes = selfUsedTime / 60
        val seconds = selfUsedTime % 60


        // Pads to two digits. For example, 125 seconds gives minutes 2 and seconds 5, shown as
        // 02:05. Zero or negative gives 00, and values of 100 or more are printed whole.
        fun getStandardTime(int: Int): String {
            return if (int <= 0) "00" else if (int < 10) "0$int" else "$int"
        }

        view.showTime("用时 ${getStandardTime(minutes)}:${getStandardTime(seconds)}")
    }


}
