/*
 * Runs the customer service screen: a common-questions list, a phone dial button, an online chat
 * button and an unread-message badge. The presenter is created and started in onViewCreated, asked
 * for questions only after the enter animation ends, and stopped in onStop. It answers through
 * unreadMessage, onQuestionsLoaded and serviceChat.
 */
package com.belvatia.activity.ui.service

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.View
import com.belvatia.activity.R
import com.belvatia.activity.data.model.LoginData
import com.belvatia.activity.data.model.ServiceQuestionData
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.utils.toast
import com.belvatia.activity.widget.BadgeDrawable
import kotlinx.android.synthetic.main.fragment_service_center.*
import com.belvatia.activity.ui.service.single.ServiceCenterPresenter

class ServiceCenterFragment : BaseFragment(), ServiceCenterContract.View {

  override fun provideLayout(): Int = R.layout.fragment_service_center

  companion object {
    fun newInstance(login: LoginData?): ServiceCenterFragment {
      return ServiceCenterFragment().apply {
        // Arguments are set only for a non-null login, so a null login leaves the fragment with no
        // arguments at all.
        login?.let {
          val bundle = Bundle()
          bundle.putParcelable("login", it)
          arguments = bundle
        }
      }
    }
  }

  private var presenter: ServiceCenterContract.Presenter? = null

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
            setTitle("常见问题")
    presenter = ServiceCenterPresenter(context, this)
    presenter?.start()
    rv_questions.layoutManager = LinearLayoutManager(context)
    sb_dial.setOnClickListener {
      // Opens the dialer with the service number filled in rather than placing the call. If no app
      // handles the intent, a toast asks the user to dial by hand.
      try {
        val intent = Intent("android.intent.action.DIAL")
        intent.data = Uri.parse("tel:" + getString(R.string.service_number))
        startActivity(intent)
      } catch (e: ActivityNotFoundException) {
        context?.toast("未找到电话应用，请手动拨通客服电话")
      }
    }
    sb_online.setOnClickListener { presenter?.onClickOnline() }
  }

  override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
    super.onEnterAnimationEnd(savedInstanceState)
    presenter?.getServiceQuestions()
  }

  override fun unreadMessage(count: Int) {
    // A count of zero or less hides the badge, but its drawable is still rebuilt with that count.
    iv_badge.visibility = if(count > 0) View.VISIBLE else View.GONE
    context?.let {
      val badgeDrawable = BadgeDrawable.Builder().setType(1).setBackgroundColor(ContextCompat.getColor(it, R.color.red)).setCount(count).build()
      iv_badge.setImageDrawable(badgeDrawable)
    }
  }

  override fun onQuestionsLoaded(questions: List<ServiceQuestionData>) {
    val serviceQuestionAdapter = ServiceQuestionAdapter(questions)
    rv_questions.adapter = serviceQuestionAdapter
    pb_questions.visibility = View.GONE
  }

  /**
   * Called back by the presenter after onClickOnline; the login may be null and is passed to the
   * chat activity unchanged.
   */
  override fun serviceChat(login: LoginData?) {
    context?.let {
      QiyuMessageActivity.start(it, login)
    }
  }

  override fun onStop() {
    super.onStop()
    presenter?.stop()
  }
}
