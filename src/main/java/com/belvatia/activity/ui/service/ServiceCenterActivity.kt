package com.belvatia.activity.ui.service

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvatia.activity.R
import com.belvatia.activity.data.model.LoginData
import com.belvatia.activity.data.model.ServiceQuestionData
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.feedback.XXBFeedbackActivity
import com.belvatia.activity.widget.BadgeDrawable
import com.belvatia.activity.widget.XXBButton

class ServiceCenterActivity : BaseActivity(), ServiceQuestionView {

    companion object {
        fun start(context: Context?, loginData: LoginData?) {
            context?.run {
                val intent = Intent(this, ServiceCenterActivity::class.java)
                intent.putExtra("login", loginData)
                startActivity(intent)
            }
        }
    }

    private var presenter: ServiceQuestionPresenter? = null

    override fun onClickRightTv() {
        presenter?.loadLoginInfo()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "常见问题页"
        setToolbarTitle("常见问题")
        setRightTv("投诉")
        presenter = ServiceCenterPresenter(this, this)
        presenter?.start()
        val recyclerView = findViewById<RecyclerView>(R.id.rv_questions)
        recyclerView.layoutManager = LinearLayoutManager(this)
        //问题反馈
        findViewById<XXBButton>(R.id.feedback).setOnClickListener {
            startActivity(Intent(this, XXBFeedbackActivity::class.java))
        }
        findViewById<XXBButton>(R.id.sb_online).setOnClickListener {
            presenter?.loadLoginInfo()
        }
        presenter?.getServiceQuestions()
    }

    override fun onStop() {
        super.onStop()
        presenter?.stop()
    }

    override fun provideLayout(): Int = R.layout.activity_service_center

    override fun showUnreadCount(count: Int) {
        val iv = findViewById<ImageView>(R.id.iv_badge)
        iv.visibility = if (count > 0) View.VISIBLE else View.GONE
        val badge = BadgeDrawable.Builder().apply {
            setType(1)
            setBackgroundColor(ContextCompat.getColor(this@ServiceCenterActivity, R.color.red))
            setCount(count)
        }.build()
        findViewById<ImageView>(R.id.iv_badge).setImageDrawable(badge)
    }

    override fun showQuestions(questions: List<ServiceQuestionData>) {
        val adapter = ServiceQuestionAdapter(questions)
        findViewById<RecyclerView>(R.id.rv_questions).adapter = adapter
        findViewById<ProgressBar>(R.id.pb_questions).visibility = View.GONE
    }

    override fun showLoginInfo(loginData: LoginData?) {
        QiyuMessageActivity.start(this, loginData)
    }
}
