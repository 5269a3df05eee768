/*
 * Fetches a course's calligraphy content as a suspend Resource, and reads or uploads a class's
 * handed-in work through RxJava calls bound to a LifecycleOwner through observeOnUI. Failures of
 * the Rx calls reach the caller as ApiException through handleError, and failures of the suspend
 * call come back inside the Resource.
 */
package com.belvatia.activity.http.repository

import androidx.lifecycle.LifecycleOwner
import com.belvatia.activity.data.model.CalligraphyWorkData
import com.belvatia.activity.data.model.CourseCalligraphyBean
import com.belvatia.activity.data.model.Resource
import com.belvatia.activity.data.model.UploadCalligraphyBean
import com.belvatia.activity.http.exception.ApiException
import com.belvatia.activity.network.api.CalligraphyApi
import com.belvatia.activity.observeOnUI
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

class CalligraphyRepository : BaseRepository<CalligraphyApi>() {

    companion object {

        val instance by lazy { CalligraphyRepository() }

        @JvmName("sharedInstance")
        fun getInstance() = instance
    }

    suspend fun getCourseCalligraphy(contentId: String): Resource<CourseCalligraphyBean> = request {
        api.getCalligraphy(contentId)
    }

    /** The work already handed in for the class (no image: none yet). */
    fun getWorkData(lifecycleOwner: LifecycleOwner, classId: Int, success: (CalligraphyWorkData?) -> Unit, error: (ApiException) -> Unit) {
        // Only the data part of the record reaches success, and its type lets it be null.
        api.getLianziRecord(classId).observeOnUI(lifecycleOwner).subscribe({ success(it.data) }, { handleError(error, it) })
    }

    fun uploadWork(lifecycleOwner: LifecycleOwner, classId: Int, path: String, success: (UploadCalligraphyBean) -> Unit, error: (ApiException) -> Unit) {
        // The photo goes up as the work and as its preview.
        val file = File(path)
        // One RequestBody made from the file serves both parts. OkHttp reads the file when the
        // request is written, not here, so the file must still exist at that moment and is read
        // once per part.
        val body = RequestBody.create(MediaType.parse("image/*"), file)
        // Both parts use the file's own name as their filename and differ only in form field name.
        api.uploadCalligraphy(
                classId,
                MultipartBody.Part.createFormData("work", file.name, body),
                MultipartBody.Part.createFormData("preview", file.name, body)
        ).observeOnUI(lifecycleOwner).subscribe({ success(it) }, { handleError(error, it) })
    }
}
