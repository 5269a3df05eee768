/*
 * Drives the arithmetic book screen. start reads the saved edition, grade and term and registers
 * for EventBus events. requestBook fetches the book, inserts chapter header rows and merges stored
 * results, then keeps it for later use. onClickClass indexes that kept book, and star updates
 * change it in place. A switch-book result overwrites the three fields, saves them and reloads.
 * start must run first, since requestBook and onClickSwitch unwrap the fields with !!.
 */
package com.belvatia.activity.ui.arithmetic

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.belvatia.activity.data.db.AccountUtils
import com.belvatia.activity.data.db.ArithmeticDbUtils
import com.belvatia.activity.data.model.ArithmeticData
import com.belvatia.activity.data.model.ArithmeticNotifyBean
import com.belvatia.activity.data.model.SectionBean
import com.belvatia.activity.http.ApiException
import com.belvatia.activity.http.ApiService
import com.belvatia.activity.http.XXBRetrofit
import com.belvatia.activity.ui.arithmetic.answer.ArithmeticAnswerFragment
import com.belvatia.activity.ui.switchbook.SwitchBookFragment
import com.belvatia.activity.ui.switchbook.SwitchBookNotifyBean
import com.belvatia.activity.utils.applyUISchedulers
import com.belvatia.activity.utils.filterResponse
import com.belvatia.activity.utils.NetworkUtils
import com.belvatia.activity.utils.PreferenceStore
import com.belvatia.activity.utils.toast
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ArithmeticMainPresenter(private val context: Context?, private val view: ArithmeticMainContract.View) : ArithmeticMainContract.Presenter {

    private var edition: Int? = null
    private var grade: Int? = null
    private var term: Int? = null
    /**
     * Holds the last loaded book, header rows included, so positions passed to onClickClass refer
     * to this list.
     */
    private var book: ArithmeticData? = null

    override fun start() {
        context?.let {
            edition = PreferenceStore.getArithmeticEdition(it)
            grade = PreferenceStore.getArithmeticGrade(it)
            term = PreferenceStore.getArithmeticTerm(it)
            // A stored grade of -1 falls back to the account's grade, or to 1 when there is no
            // account.
            if (grade == -1) {
                grade = AccountUtils.instance.getAccount()?.gradeInt ?: 1
            }
        }
        // EventBus throws if the same object registers twice, so each start must be paired with
        // stop before start runs again.
        EventBus.getDefault().register(this)
    }

    override fun requestBook() {
        context?.let {
            if (!NetworkUtils.isNetworkAvailable(it)) {
                view.showNetworkUnavailable()
                return
            }
            XXBRetrofit.getInstance().create(ApiService::class.java)
                ?.run { getArithmeticBook(edition!!, grade!!, term!!) }
                ?.filterResponse()
                ?.doOnNext {
                    book = it.data
                    book?.section?.apply {
                        //添加每组头部标题
                        add(0, SectionBean(1, get(0).chapter))
                        var i = 1
                        // The bound reads the live size, which grows with each insert. A new
                        // header shares its chapter with the next row, so the loop steps over it
                        // without adding another.
                        while (i < size - 1) {
                            if (get(i).chapter != get(i + 1).chapter) {
                                add(i + 1, SectionBean(1, get(i + 1).chapter))
                            }
                            i++
                        }
                        // Rows with a stored result are marked done and take its star count.
                        forEach { section ->
                            if (section.itemType != 1) {
                                ArithmeticDbUtils.instance().getSection(section.chapter, section.section)
                                        ?.run {
                                            section.isDone = true
                                            section.starAmount = starAmount
                                        }
                            }
                        }
                    }
                }
                ?.applyUISchedulers()
                ?.subscribe({
                    // it.data is the same object kept in book, so the view gets the headers and
                    // stored stars already applied.
                    it.data?.apply {
                        view.onBookLoaded(this)
                        view.showContent()
                    } ?: view.showEmpty()
                }, {
                    // Error 20001 gets one fallback: the edition becomes 98 and the request
                    // repeats. A second failure with edition 98 shows the empty state, so the
                    // retry cannot loop.
                    if (it is ApiException && it.code == 20001) {
                        if (edition == null || edition != 98) {
                            edition = 98
                            toast(context, "您请求的课本没有数据，已帮您切换到通用版课本")
                            requestBook()
                        } else {
                            toast(context, "您请求的课本没有数据，请切换其他课本")
                            view.showEmpty()
                        }
                    } else {
                        view.showError()
                    }
                })
                ?.apply {
                    view.showContentLoading()
                    view.addDisposable(this)
                }
        }
    }

    /**
     * contentFlag 1 opens the skill screen and any other value opens the answer screen. Both
     * receive the whole book and the index. Nothing happens before a book loads.
     */
    override fun onClickClass(index: Int) {
        book?.let {
            it.section?.get(index)?.run {
                when (contentFlag) {
                    1 -> {
                        ArithmeticSkillFragment.newInstance(it, index).apply {
                            this@ArithmeticMainPresenter.view.goSkill(this)
                        }
                    }
                    else -> {
                        ArithmeticAnswerFragment.newInstance(it, index).apply {
                            this@ArithmeticMainPresenter.view.goAnswer(this)
                        }
                    }
                }
            }
        }
    }

    override fun onClickSwitch() {
        SwitchBookFragment.newInstance(2, grade!!, SwitchBookFragment.ARITHMETIC).apply {
            this@ArithmeticMainPresenter.view.goSwitch(this)
        }
    }

    /**
     * Only an OK result from the switch-book screen is handled, and missing extras default to 1.
     */
    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        //切换书本返回
        if (requestCode == SwitchBookFragment.RC_SWITCH) {
            data?.run {
                grade = getInt("grade", 1)
                edition = getInt("edition", 1)
                term = getInt("term", 1)
                context?.run {
                    PreferenceStore.setArithmeticGrade(this, grade!!)
                    PreferenceStore.setArithmeticEdition(this, edition!!)
                    PreferenceStore.setArithmeticTerm(this, term!!)
                    //通知课本已切换
                    EventBus.getDefault().post(SwitchBookNotifyBean(true))
                }
                requestBook()
            }
        }
    }

    override fun stop() {
        EventBus.getDefault().unregister(this)
    }

    /**
     * Updates only the first row whose chapter and section both match, then refreshes the view.
     * TextUtils.equals treats two nulls as equal.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onArithmeticStarChanged(notifyBean: ArithmeticNotifyBean) {
        book?.section?.forEach {
            if (TextUtils.equals(notifyBean.chapter, it.chapter)
                    && TextUtils.equals(notifyBean.section, it.section)) {
                it.run {
                    isDone = true
                    starAmount = notifyBean.star
                }
                view.onSectionStarChanged()
                return
            }
        }
    }

}
