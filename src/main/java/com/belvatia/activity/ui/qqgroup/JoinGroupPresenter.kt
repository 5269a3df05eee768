/*
 * Loads the group list from a bundled JSON asset off the main thread and hands it to the view. A
 * null context skips the load entirely, and any error from reading or parsing the asset ends in
 * showError.
 */
package com.belvatia.activity.ui.qqgroup

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.belvatia.activity.data.model.QQBean
import com.belvatia.activity.utils.FileUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 加入QQ群界面 P 层实现
 */
class JoinGroupPresenter constructor(
        private val context: Context?,
        private val view: JoinGroupContract.View) : JoinGroupContract.Presenter {

    override fun start() {
        context?.let {
            Observable.create<List<QQBean>> { e ->
                var string = FileUtils.getFromAssets(it, "QQ.json")
                val gson = Gson()
                val list = gson.fromJson<ArrayList<QQBean>>(string, object : TypeToken<ArrayList<QQBean>>() {}.type)
                e.onNext(list)
                e.onComplete()
            }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        view.onGroupsLoaded(it)
                        view.showContent()
                    }, {
                        view.showError()
                    }).let {
                        // This runs on the calling thread right after subscribing, while results
                        // are posted to the main thread afterwards. The loading state is therefore
                        // set before content or error replaces it.
                        view.showContentLoading()
                        view.addDisposable(it)
                    }
        }
    }
}
