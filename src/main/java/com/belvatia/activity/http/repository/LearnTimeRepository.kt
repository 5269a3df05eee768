/*
 * Uploads learning-time records stored in the local DAO and loads learning-time history through
 * StudyRecordApi, with one lazily created shared instance. The records are read once, serialized
 * to JSON, and sent by two routes: a coroutine request and an Rx call. On Rx success,
 * UploadLearnTimeConsumer deletes the same records and runs the caller's callback.
 */
package com.belvatia.activity.http.repository

import androidx.lifecycle.LifecycleOwner
import com.google.gson.Gson
import com.belvatia.activity.AppLike
import com.belvatia.activity.applyIOSchedulers
import com.belvatia.activity.data.db.DaoManager
import com.belvatia.activity.data.model.BaseBean
import com.belvatia.activity.data.model.LearnTimeRecordBean
import com.belvatia.activity.data.model.Resource
import com.belvatia.activity.http.exception.ApiException
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.network.api.StudyRecordApi
import com.belvatia.activity.observeOnUI
import com.tencent.bugly.crashreport.BuglyLog
import io.reactivex.functions.Consumer
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LearnTimeRepository : BaseRepository<StudyRecordApi>() {
    companion object {
        val instance: LearnTimeRepository by lazy { LearnTimeRepository() }
    }

    private val tag = LearnTimeRepository::class.java.simpleName

    suspend fun uploadLearnProject(data: String): Resource<BaseBean> = request { api.postStudyPlan(data) }

    fun uploadLearnTime(after: () -> Unit) {
        val records = DaoManager.getInstance()
            .daoSession?.learnTaskTimeDao?.loadAll()
        // A missing or empty table is sent as the JSON empty array, so the requests still go out.
        val data = if (records.isNullOrEmpty()) "[]" else Gson().toJson(records)
        // This coroutine's Resource result is discarded, and it does not hold back the steps
        // below.
        GlobalScope.launch { uploadLearnProject(data) }
        // Guests upload under their selected stage, other users under their grade
        val gradeOrStage = if (AppLike.instance.isGuest) AppLike.instance.selectedStage else AppLike.instance.grade
        // -1 means no grade or stage is set. The Rx upload is then skipped, so after is never
        // called and the local records stay.
        if (gradeOrStage == -1) return
        api.uploadLearnTime(gradeOrStage,data)
            .applyIOSchedulers()
            .subscribe(UploadLearnTimeConsumer(records, after), Consumer {
                BuglyLog.e(tag, "上传学习时间失败 ${it.localizedMessage}")
            })
        BuglyLog.d(tag, "开始上传学习时间")
    }

    fun loadLearnTimeRecord(
        lifecycleOwner: LifecycleOwner,
        type: Int,
        success: (LearnTimeRecordBean.Data) -> Unit,
        error: (ApiException) -> Unit
    ) {
        // Results are delivered on the UI thread, tied to lifecycleOwner. Errors go to handleError
        // together with the error callback.
        api.getLearnTimeRecord(type).observeOnUI(lifecycleOwner)
            .subscribe(LearnTimeLoadConsumer(success),Consumer{
                handleError(error,it)
            })
    }
}
