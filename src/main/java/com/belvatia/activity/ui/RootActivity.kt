/*
 * Hosts the app's root fragment and chooses it from the login state: a guide when logged out, an
 * info-completion screen when the profile is incomplete, and otherwise home. Intents built by
 * pushIntent carry a push type, and parseIntent acts on it. That happens at creation, once home
 * has been loaded, and on each later onNewIntent.
 */
package com.belvatia.activity.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.belvatia.activity.R
import com.belvatia.activity.data.db.AccountUtils
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.complete.CompleteInfoFragment
import com.belvatia.activity.ui.guide.GuideFragment
import com.belvatia.activity.ui.home.HomeFragment
import com.belvatia.activity.ui.service.QiyuMessageActivity

class RootActivity: BaseActivity() {

    companion object {

        fun pushIntent(context: Context, type: Int): Intent {
            return Intent(context, RootActivity::class.java).apply {
                putExtra("push_type", type)
            }
        }
    }

    override fun provideLayout(): Int {
        return R.layout.activity_root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    private fun initViews() {
        if (AccountUtils.instance.isLogin()) {
            if (AccountUtils.instance.isUserInfoCompletion()) {
                // The null check avoids loading the root fragment again when one of that class is
                // already present, for example after the activity is recreated.
                if (findFragment(HomeFragment::class.java) == null) {
                    loadRootFragment(R.id.fl_container, HomeFragment())
                    // At creation, push extras are handled only on the home path, and
                    // fromNewIntent is false there, so type 1 does not pop.
                    parseIntent(intent, false)
                }

            } else {
                if (findFragment(CompleteInfoFragment::class.java) == null) {
                    loadRootFragment(R.id.fl_container, CompleteInfoFragment.newInstance(1))
                }
            }
        } else {
            if (findFragment(GuideFragment::class.java) == null) {
                loadRootFragment(R.id.fl_container, GuideFragment())
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        parseIntent(intent, true)
    }

    private fun parseIntent(intent: Intent?, fromNewIntent: Boolean) {
        intent?.apply {
            if (hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN")) {
                QiyuMessageActivity.start(this@RootActivity, null)
            } else if (hasExtra("push_type")) {
                val type = getIntExtra("push_type", -1)
                // Type 1 pops back to home only for a new intent, since a fresh launch already
                // shows home; type 2 opens a web page; any other value is ignored.
                if (type == 1 && fromNewIntent) {
                    supportDelegate.popTo(HomeFragment::class.java, false)
                } else if (type == 2) {
                    startActivity(ShellActivity.browserIntent(this@RootActivity, "https://app.example/web/app_web/weekPublicationList.html"))
                }
            }
            // Replacing the intent with an empty one keeps later reads of the activity's intent
            // from seeing and acting on the same extras again.
            setIntent(Intent())
        }
    }
}
