/*
 * Loads the account on start and turns its grade and city into a story request. It keeps the last
 * loaded story so a later click can open it. Results arrive through the StoryCallback methods,
 * which store the story and forward it to the view, or show a toast on failure.
 */
package com.belvatia.activity.ui.story

import android.content.Context

import com.belvatia.activity.data.db.AccountUtils
import com.belvatia.activity.data.model.Account
import com.belvatia.activity.data.model.StoryBean
import com.belvatia.activity.data.source.DataSource
import com.belvatia.activity.data.source.Repository
import com.belvatia.activity.http.Urls
import com.belvatia.activity.utils.GradeUtils
import com.belvatia.activity.utils.toast

class StoryPresenter(private val context: Context?, private val view: StoryContract.View) : StoryContract.Presenter, DataSource.StoryCallback {

    private var account: Account? = null

    private var story: StoryBean? = null

    override fun start() {
        account = AccountUtils.instance.getAccount()
    }

    override fun requestStory() {
        // If the account is null, because start has not run or none was returned, nothing is
        // requested and no failure is reported.
        account?.let {
            val gId = GradeUtils.getGradeName(it.gradeInt) ?: return onStoryFail()
            val city = it.city
            // Reports a failure if GradeUtils maps no grade. The returned disposable is handed to the view.
            Repository.instance.getStory(gId, city, this)?.let { disposable ->
                view.addDisposable(disposable)
            }
        }
    }

    override fun onClickStory() {
        // Only the "story" and "video" types map to a URL. If no story has loaded yet, or the type
        // is anything else, url stays null and nothing opens.
        val url = when {
            "story" == story?.type -> Urls.getStoryUrl(story?.data?.sid)
            "video" == story?.type -> Urls.getStoryVideoUrl(story?.data?.id)
            else -> null
        }
        url?.let { view.showStory(it) }
    }

    override fun onStoryLoaded(story: StoryBean) {
        this.story = story
        view.onStoryLoaded(story)
    }

    override fun onStoryFail() {
        context?.toast("请求故事失败")
    }
}
