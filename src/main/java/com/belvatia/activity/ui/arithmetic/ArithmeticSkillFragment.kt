/*
 * Shows the teaching material for one section of an ArithmeticData book and lets the user share
 * that section or start practising it. newInstance stores the book and the section index in the
 * arguments. onViewCreated reads them back and wires the share and begin-study buttons.
 * onFirstAppear fills four text views. All three paths read the same entry of book.section, so the
 * index chosen at creation decides what is shown, shared and practised.
 */
package com.belvatia.activity.ui.arithmetic

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.belvatia.activity.R
import com.belvatia.activity.data.model.ArithmeticData
import com.belvatia.activity.ui.arithmetic.answer.ArithmeticAnswerFragment
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.utils.ShareUtils
import com.belvatia.activity.widget.ShadowButton

class ArithmeticSkillFragment : BaseFragment() {

  /**
   * Nullable, so the click handlers and onFirstAppear quietly do nothing when it is null; index
   * picks the entry of book.section that every part of this screen uses.
   */
  private var book: ArithmeticData? = null
  private var index = 0

  override fun provideLayout(): Int = R.layout.fragment_arithmetic_skill

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val args = arguments
    book = args?.getParcelable<ArithmeticData>("book") as ArithmeticData
    index = args!!.getInt("index")
    // The share link carries the book id plus the chapter and section of the selected entry, and
    // the message text embeds that entry's section name.
    this.view!!.findViewById<ShadowButton>(R.id.btn_arithmetic_share_method).setOnClickListener {
      book?.let { book ->
        val baseUrl = "https://app.example/share/dev/3.14/answerShare.html"
        // Only link.encodedQuery is used later; it is appended to baseUrl by hand in the shareLink
        // call.
        val link = Uri.parse(baseUrl).buildUpon()
            .appendQueryParameter("id", book.id.toString())
            .appendQueryParameter("chapter", book.section?.get(index)?.chapter)
            .appendQueryParameter("section", book.section?.get(index)?.section)
            .build()
        (context as? Activity)?.run {
          val section = book.section?.get(index)?.section
          // The shared link is baseUrl plus the query built above, e.g.
          // "…answerShare.html?id=7&chapter=…&section=…".
          ShareUtils.shareLink(this, "我在【小学宝】上学习${section}，你也来试试吧~${resources.getString(R.string.share_comment)}", resources.getString(R.string.share_comment), "$baseUrl?${link.encodedQuery}", null)
        }
      }
    }

    // Passes the same book and index on, so the practice covers the section shown here.
    this.view!!.findViewById<ShadowButton>(R.id.btn_arithmetic_begin_study).setOnClickListener {
      book?.let { book -> startWithPop(ArithmeticAnswerFragment.newInstance(book, index)) }
    }
  }

  override fun onFirstAppear() {
    // Nothing is filled if the book, its section list or the selected entry is null; content1 to
    // content4 map in order to method introduction, teacher guide, example question and example
    // answer.
    book?.section?.get(index)?.let {
      view!!.findViewById<TextView>(R.id.tv_arithmetic_skill_method_introduction).text = it.content1
      view!!.findViewById<TextView>(R.id.tv_arithmetic_skill_teacher_guide).text = it.content2
      view!!.findViewById<TextView>(R.id.tv_arithmetic_skill_example_question).text = it.content3
      view!!.findViewById<TextView>(R.id.tv_arithmetic_skill_example_answer).text = it.content4
    }
  }

  companion object {
    /**
     * The keys "book" and "index" must match the ones read in onViewCreated.
     */
    fun newInstance(book: ArithmeticData, index: Int): ArithmeticSkillFragment {
      val fragment = ArithmeticSkillFragment()
      val args = Bundle()
      args.putParcelable("book", book)
      args.putInt("index", index)
      fragment.arguments = args
      return fragment
    }
  }

}
