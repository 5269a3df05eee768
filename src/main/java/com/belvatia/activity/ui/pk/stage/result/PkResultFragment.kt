/*
 * Shows the result screen of a PK match between the user and one opponent. newInstance packs the
 * match data into the fragment arguments. onViewCreated wires the buttons and then creates a
 * PkResultPresenter, whose start reads those arguments back and pushes names, scores, avatars and
 * the winner through the PkResultView methods implemented here. The fragment holds no match state
 * itself: continue and share go to the presenter, and the wrong-question entry opens another
 * screen.
 */
package com.belvatia.activity.ui.pk.stage.result

import android.os.Bundle
import android.view.View
import com.belvatia.activity.R
import com.belvatia.activity.data.model.PkHomeBean
import com.belvatia.activity.data.model.PkOpponentInfoBean
import com.belvatia.activity.image.XXBImageLoader
import com.belvatia.activity.prefs.ConfigStore
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.wrongnote.WrongNoteActivity
import com.belvatia.activity.utils.DensityUtils
import kotlinx.android.synthetic.main.fragment_pk_result.*

/**
 * Desc:PK结果
 */
class PkResultFragment: BaseFragment(), PkResultView {

    private var presenter : PkResultPresenterContract? = null

    companion object {
        /**
         * The key strings written here are the ones PkResultPresenter.start reads. Renaming one on
         * only one side silently drops that value to its default: 0, -1 for recordId, or the
         * AppLike grade.
         */
        fun newInstance(grade: Int,
                        book: PkHomeBean.PkBook,
                        opponent: PkOpponentInfoBean.Data,
                        selfRightCount: Int,
                        selfWrongCount: Int,
                        opponentRightCount: Int,
                        selfUsedTime: Int,
                        opponentUsedTime: Int,
                        recordId: Int): PkResultFragment {
            return PkResultFragment().apply {
                arguments = Bundle().apply {
                    putInt("grade", grade)
                    putParcelable("book", book)
                    putParcelable("opponent", opponent)
                    putInt("selfRightCount", selfRightCount)
                    putInt("selfWrongCount", selfWrongCount)
                    putInt("opponentRightCount", opponentRightCount)
                    putInt("selfUsedTime", selfUsedTime)
                    putInt("opponentUsedTime", opponentUsedTime)
                    putInt("recordId", recordId)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (ConfigStore.isSharePkMiniProgram()) {
            share.visibility = View.VISIBLE
        } else {
            share.visibility = View.GONE
        }
        continuePk.setOnClickListener {
            presenter?.onContinuePk()
        }
        // Sharing needs a host Activity, so a tap while activity is null is ignored.
        share.setOnClickListener {
            activity?.let { activity ->
                presenter?.onShare(activity)
            }
        }
        // Closes this result screen first, then opens the wrong-question notebook from the host
        // activity.
        wong_question_fl.setOnClickListener{
            finish()
            WrongNoteActivity.start(activity)
        }

        // Built only after the views exist, because start immediately writes to them and reads
        // match data from this fragment's arguments.
        presenter = PkResultPresenter(context, this)
        presenter?.start()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun showSelfRight(result: String) {
        selfRightTv.text = result
    }

    override fun showTime(time: String) {
        timeTv.text = time
    }

    override fun loadOpponentAvatar(avatar: String) {
        XXBImageLoader.instance.displayCircleImage(context, avatar, opponentAvatarIv, R.drawable.default_avatar)
    }

    override fun showOpponentName(name: String) {
        opponentNameTv.text = name
    }

    override fun showOpponentRight(result: String) {
        opponentRightTv.text = result
    }

    // Sets both win icons explicitly, so the screen reflects whichever of the two win methods was
    // called; only the winner's avatar gets a 2dp border.
    override fun showSelfWin() {
        selfWinIv.visibility = View.VISIBLE
        opponentWinIv.visibility = View.GONE
        selfAvatarIv.borderWidth = DensityUtils.dp2px(2f).toFloat()
        headIv.setImageResource(R.drawable.self_success_title)
        share.text = "和同学们炫耀一下我的战绩"
    }

    override fun showOpponentWin() {
        selfWinIv.visibility = View.GONE
        opponentWinIv.visibility = View.VISIBLE
        opponentAvatarIv.borderWidth = DensityUtils.dp2px(2f).toFloat()
        headIv.setImageResource(R.drawable.self_fail_title)
        share.text = "好友助力获得提示卡"
    }

    override fun loadSelfAvatar(avatar: String) {
        XXBImageLoader.instance.displayCircleImage(context, avatar, selfAvatarIv, R.drawable.default_avatar)
    }

    override fun showSelfName(name: String) {
        selfNameTv.text = name
    }

    // The presenter calls this only for a positive wrong count; it reveals the notebook entry and
    // shows the number.
    override fun showWrongQuestionCount(count: Int){
        wong_question_fl.visibility = View.VISIBLE

        wrong_question_count.text = count.toString()
    }

    override fun provideLayout(): Int {
        return R.layout.fragment_pk_result
    }

}
