/*
 * Supplies a ViewPager with one question fragment per question through FragmentStatePagerAdapter,
 * picking the fragment class from the question's numeric type. getItem pairs each question with
 * the log at the same index and flags the final position. instantiateItem records each fragment
 * the pager attaches in a position-keyed SparseArray, and destroyItem removes it. As a result,
 * getFragment returns a fragment only while the pager currently holds that page, and null
 * otherwise.
 */
package com.belvatia.activity.ui.subject.exam

import android.util.SparseArray
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.belvatia.activity.data.model.NewQuestionListBean
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.questions.base.BaseQuestionFragment
import com.belvatia.activity.ui.questions.big.BigFragment
import com.belvatia.activity.ui.questions.choice.ChoiceFragment
import com.belvatia.activity.ui.questions.clickset.ClickSetFragment
import com.belvatia.activity.ui.questions.completion.CompletionFragment
import com.belvatia.activity.ui.questions.linkline.LinkLineFragment

class QuestionPagerAdapter(private val questions: List<NewQuestionListBean.Question>,
                           private val qLogs: List<QLogBean>?,
                           private val subjectId: Int?,
                           fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    /**
     * Position-to-fragment map. An entry exists only between instantiateItem and destroyItem for
     * that position.
     */
    private val fragments = SparseArray<BaseFragment>()

    private fun createFragment(question: NewQuestionListBean.Question, qLog: QLogBean?, isLast: Boolean): BaseFragment {
        // Types 1 and 5 both map to ChoiceFragment. Every fragment receives the same subjectId,
        // passed through from the constructor.
        val fragment: BaseQuestionFragment? = when (question.type) {
            1, 5 -> {
                ChoiceFragment.newInstance(question, qLog, isLast, subjectId)
            }
            2 -> {
                CompletionFragment.newInstance(question, qLog, isLast, subjectId)
            }
            3 -> {
                LinkLineFragment.newInstance(question, qLog, isLast, subjectId)
            }
            4 -> {
                ClickSetFragment.newInstance(question, qLog, isLast, subjectId)
            }
            13 -> {
                BigFragment.newInstance(question, qLog, isLast, subjectId)
            }
            else -> {
                null
            }
        }
        return fragment!!
    }

    fun getFragment(position: Int): BaseFragment? {
        // Returns null for pages the pager has destroyed or not yet instantiated.
        return fragments[position]
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        fragments.remove(position)
        super.destroyItem(container, position, obj)
    }

    override fun getCount() = questions.size

    override fun getItem(position: Int): Fragment {
        val question = questions[position]
        // Logs are matched to questions by index, so a non-null qLogs must have at least as many
        // entries as questions.
        val qLog = qLogs?.get(position)
        // The flag marks the final page: with 5 questions, only position 4 gets isLast = true.
        return createFragment(question, qLog, position == count - 1)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The superclass either returns the fragment it restored for this position or creates one
        // through getItem. Either way, it is cached here so getFragment can find it.
        val fragment = super.instantiateItem(container, position) as BaseFragment
        fragments.put(position, fragment)
        return fragment
    }
}
