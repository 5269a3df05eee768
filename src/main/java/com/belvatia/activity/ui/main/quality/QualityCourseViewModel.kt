/*
 * Fetches recommended and per-subject course lists, per-subject editions and two banner lists
 * through the repositories, and exposes them to fragments as LiveData. Each loader runs a
 * coroutine in the scope returned by the fragment's safeMain(). It marks the first course of each
 * group as a title, wraps the courses into adapter items with toCourseItems, and reports network,
 * content or error state back to the fragment it was given. The three edition fields hold the
 * chosen edition per subject, and their editionId values are sent with the course requests, so a
 * subject with no edition yet sends null. editionsReady and needsRefresh are flags shared by
 * loadRecommendData, updateEditions and applyEditionSelection, and they decide when server
 * editions may overwrite the local choice.
 */
package com.belvatia.activity.ui.main.quality

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.alibaba.fastjson.JSON
import com.belvatia.activity.AppLike
import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.data.model.BannerEntranceInfoBean
import com.belvatia.activity.data.model.CourseEditionBean
import com.belvatia.activity.data.model.RecommendCourse
import com.belvatia.activity.http.repository.CommonRepository
import com.belvatia.activity.http.repository.CourseRepository
import com.belvatia.activity.safeMain
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.main.quality.recommend.RecommendPageAdapter
import com.belvatia.activity.ui.main.quality.single.QualityCourseSingleFragment
import com.belvatia.activity.utils.NetworkUtils
import kotlinx.coroutines.launch

// Subject ids: 1 = Chinese, 2 = math, 3 = English
class QualityCourseViewModel : ViewModel() {

    companion object {
        /**
         * Each Course becomes one CourseItem in input order, so two courses give two items, and
         * each item references the same Course object it was built from.
         */
        fun toCourseItems(course: List<RecommendCourse.Course>): ArrayList<RecommendPageAdapter.CourseListAdapter.CourseItem> {
            val list = ArrayList<RecommendPageAdapter.CourseListAdapter.CourseItem>()
            course.forEach {
                list.add(RecommendPageAdapter.CourseListAdapter.CourseItem().apply { this.course = it })
            }
            // An empty list still gets a single item of type 11
            if (list.isEmpty()) {
                list.add(RecommendPageAdapter.CourseListAdapter.CourseItem().apply { type = 11 })
            }
            return list
        }
    }

    /**
     * When false, the next updateEditions call leaves the three edition fields untouched and sets
     * this back to true. applyEditionSelection sets it false so the user's choice survives the
     * following recommend load.
     */
    var editionsReady = true
    val courseEditions: MutableLiveData<List<CourseEditionBean.Data>> = MutableLiveData()
    /**
     * Read and cleared only in loadRecommendData: when true, the next successful recommend load
     * also posts editionInfoList, once.
     */
    var needsRefresh = false
    /**
     * applyEditionSelection posts 1 here after a non-empty selection.
     */
    val subjectSelection: MutableLiveData<Int> = MutableLiveData<Int>()
    val recommendData: MutableLiveData<RecommendCourse.Data> = MutableLiveData<RecommendCourse.Data>()
    val chineseCourses: MutableLiveData<ArrayList<RecommendPageAdapter.CourseListAdapter.CourseItem>> = MutableLiveData<ArrayList<RecommendPageAdapter.CourseListAdapter.CourseItem>>()
    val mathCourses: MutableLiveData<ArrayList<RecommendPageAdapter.CourseListAdapter.CourseItem>> = MutableLiveData<ArrayList<RecommendPageAdapter.CourseListAdapter.CourseItem>>()
    val englishCourses: MutableLiveData<ArrayList<RecommendPageAdapter.CourseListAdapter.CourseItem>> = MutableLiveData<ArrayList<RecommendPageAdapter.CourseListAdapter.CourseItem>>()
    val editionInfoList = MutableLiveData<List<RecommendCourse.EditionInfo>>()
    val chineseEdition: MutableLiveData<RecommendCourse.EditionInfo> = MutableLiveData<RecommendCourse.EditionInfo>()
    val mathEdition: MutableLiveData<RecommendCourse.EditionInfo> = MutableLiveData<RecommendCourse.EditionInfo>()
    val englishEdition: MutableLiveData<RecommendCourse.EditionInfo> = MutableLiveData<RecommendCourse.EditionInfo>()
    val banners: MutableLiveData<ArrayList<BannerEntranceInfoBean.BannerEntrance>> = MutableLiveData<ArrayList<BannerEntranceInfoBean.BannerEntrance>>()
    val vipBanners: MutableLiveData<ArrayList<BannerEntranceInfoBean.BannerEntrance>> = MutableLiveData<ArrayList<BannerEntranceInfoBean.BannerEntrance>>()

    /**
     * Both banner requests are started before the recommend request, so banners load whatever the
     * course request returns. The edition ids are passed in math, Chinese, English order, and each
     * is null until that edition field has a value.
     */
    fun loadRecommendData(fragment: BaseFragment) {
        loadBannerData(fragment)
        loadVipBannerData(fragment)
        fragment.safeMain().launch {
            val resource = CourseRepository.instance.getSelectCourseList(mathEdition.value?.editionId,
                    chineseEdition.value?.editionId,
                    englishEdition.value?.editionId
            )
            (fragment as? QualityCourseSingleFragment)?.finishRefresh()
            // The network check runs after the request has returned. When offline, the
            // network-unavailable state is shown and both the success and the error handling below
            // are skipped.
            if (!NetworkUtils.isNetworkAvailable(AppLike.instance)) {
                fragment.showNetworkUnavailable()
                return@launch
            }
            if (resource.isSuccess()) {
                resource.value?.apply {
                    data?.apply {
                        // For each timeline group the first course becomes the group title,
                        // carrying the group's type name and subtitle, and then the group's
                        // courses become adapter items. An empty group gets only the placeholder
                        // item.
                        timeLine?.forEach {
                            if (it.courseData.isNotEmpty()) {
                                it.courseData.first().apply {
                                    isTitle = true
                                    courseTypeName = it.goodTypeName
                                    subtitle = it.subtitle
                                }
                            }
                            it.itemList = toCourseItems(it.courseData)
                        }
                        recommendSpecial?.apply {
                            itemList = toCourseItems(courseData)
                        }
                    }
                    fragment.showContent()
                    // recommendData is posted before updateEditions, so observers get the new data
                    // even when the edition fields are kept because editionsReady was false.
                    recommendData.postValue(this.data)
                    updateEditions(this.data?.editionInfoList)
                    if (needsRefresh) {
                        needsRefresh = false
                        editionInfoList.postValue(this.data?.editionInfoList)
                    }
                }
            }
            // On an exception editionsReady is set back to true, so a pending user selection no
            // longer keeps server editions out on the next successful load.
            if (resource.exception != null) {
                fragment.showError()
                if (!editionsReady) editionsReady = true
            }
        }

    }

    /**
     * All groups of courseInfo are flattened into one list, and the first course of each non-empty
     * group is flagged as a title. For example, groups of 2 and 3 courses give 5 items, with
     * titles at positions 0 and 2.
     */
    fun loadChineseData(fg: BaseFragment) {
        // finishRefresh is attached with invokeOnCompletion, so it runs whenever this job ends,
        // including the early return when offline.
        fg.safeMain().launch {
            val resource = CourseRepository.instance.getSelectSubjectCourseList(chineseEdition.value?.editionId,
                    1
            )
            val list = ArrayList<RecommendCourse.Course>()
            if (!NetworkUtils.isNetworkAvailable(AppLike.instance)) {
                fg.showNetworkUnavailable()
                return@launch
            }
            if (resource.isSuccess()) {
                resource.value?.apply {
                    data.courseInfo?.forEach {
                        if (it.courseData.isNotEmpty()) {
                            it.courseData.first().apply {
                                isTitle = true
                                courseTypeName = it.goodTypeName
                                subtitle = it.subtitle
                            }
                        }
                        list.addAll(it.courseData)
                    }
                    // Assigned through value rather than postValue, which LiveData allows only on
                    // the main thread, so this relies on the coroutine running there.
                    chineseCourses.value = toCourseItems(list)
                }
            }
            // showContent is reached after any non-offline result, failures included. showError
            // follows it when there is an exception, so the error state is the last one shown.
            fg.showContent()
            if (resource.exception != null) {
                fg.showError()
            }
        }.invokeOnCompletion {
            (fg as QualityCourseSingleFragment).finishRefresh()
        }
    }

    /**
     * Math counterpart of loadChineseData, using subject 2 and mathEdition, with the result set on
     * mathCourses.
     */
    fun loadMathData(fg: BaseFragment) {
        fg.safeMain().launch {
            val resource = CourseRepository.instance.getSelectSubjectCourseList(mathEdition.value?.editionId,
                    2
            )
            val list = ArrayList<RecommendCourse.Course>()
            if (!NetworkUtils.isNetworkAvailable(AppLike.instance)) {
                fg.showNetworkUnavailable()
                return@launch
            }
            if (resource.isSuccess()) {
                resource.value?.apply {
                    data.courseInfo?.forEach {
                        if (it.courseData.isNotEmpty()) {
                            it.courseData.first().apply {
                                isTitle = true
                                courseTypeName = it.goodTypeName
                                subtitle = it.subtitle
                            }
                        }
                        list.addAll(it.courseData)
                    }
                    mathCourses.value = toCourseItems(list)
                }
            }
            fg.showContent()
            if (resource.exception != null) {
                fg.showError()
            }
        }.invokeOnCompletion {
            (fg as QualityCourseSingleFragment).finishRefresh()
        }
    }

    /**
     * English counterpart using subject 3 and englishEdition. It publishes with postValue, so
     * observers get the list on a later main-thread pass.
     */
    fun loadEnglishData(fg: BaseFragment) {
        fg.safeMain().launch {
            val resource = CourseRepository.instance.getSelectSubjectCourseList(englishEdition.value?.editionId,
                    3
            )
            val list = ArrayList<RecommendCourse.Course>()
            if (!NetworkUtils.isNetworkAvailable(AppLike.instance)) {
                fg.showNetworkUnavailable()
                return@launch
            }
            if (resource.isSuccess()) {
                resource.value?.apply {
                    data.courseInfo?.forEach {
                        if (it.courseData.isNotEmpty()) {
                            it.courseData.first().apply {
                                isTitle = true
                                courseTypeName = it.goodTypeName
                                subtitle = it.subtitle
                            }
                        }
                        list.addAll(it.courseData)
                    }
                    englishCourses.postValue(toCourseItems(list))
                }
            }
            fg.showContent()
            if (resource.exception != null) {
                fg.showError()
            }
        }.invokeOnCompletion {
            (fg as QualityCourseSingleFragment).finishRefresh()
        }
    }

    /**
     * Loads the editions available for each subject into courseEditions. On an exception null is
     * posted, so observers must accept a null list. The offline check runs last, so when offline
     * the network-unavailable state replaces any state set before it.
     */
    fun loadCourseEdition(fg: BaseFragment) {
        fg.safeMain().launch {
            val resource = CourseRepository.instance.getCourseEdition()
            if (resource.isSuccess()) {
                resource.value?.let {
                    courseEditions.postValue(it.data)
                    fg.showContent()
                }
            }
            if (resource.exception != null) {
                courseEditions.postValue(null)
                fg.showError()
            }
            if (!NetworkUtils.isNetworkAvailable(AppLike.instance)) {
                fg.showNetworkUnavailable()
            }
        }
    }

    /**
     * Requests banner entrances with argument 19 and posts a new ArrayList of the result, or null
     * when the callback gives null. The failure lambda is empty, so a failed request leaves the
     * previous banners in place.
     */
    private fun loadBannerData(fragment: BaseFragment) {
        CommonRepository.instance.getBannerEntrances(fragment, 19, onSuccess = {
            banners.postValue(it?.let { list -> ArrayList(list) })
        }) {
        }
    }

    /**
     * Same as loadBannerData, but with argument 68, and the result goes to vipBanners.
     */
    private fun loadVipBannerData(fragment: BaseFragment) {
        CommonRepository.instance.getBannerEntrances(fragment, 68, onSuccess = {
            vipBanners.postValue(it?.let { list -> ArrayList(list) })
        }) {
        }
    }


    /**
     * Persists the list as JSON through MmkvPreferences. Then, only if editionsReady is true, it
     * posts each entry to the edition field matching its subjectId. Ids other than 1 to 3 are
     * ignored, and a later entry for the same subject replaces an earlier one. When editionsReady
     * is false the fields keep the user's choice and the flag returns to true, so only one load is
     * skipped.
     */
    private fun updateEditions(list: List<RecommendCourse.EditionInfo>?) {
        MmkvPreferences.setUserCourseEditionList(JSON.toJSON(list).toString())
        if (editionsReady) {
            list?.forEach {
                if (it.subjectId == 1) {
                    chineseEdition.postValue(it)
                }
                if (it.subjectId == 2) {
                    mathEdition.postValue(it)
                }
                if (it.subjectId == 3) {
                    englishEdition.postValue(it)
                }
            }
        } else {
            editionsReady = true
        }

    }

    /**
     * For each subject key 1 to 3 in the map, copies the chosen edition id and name into that
     * subject's existing EditionInfo, changing the object in place, and reposts it. A subject
     * whose edition field is still null is skipped. Then it persists all three editions, sets
     * editionsReady false so the next updateEditions keeps this choice, and, if the map is not
     * empty, re-notifies courseEditions and posts subject 1.
     */
    fun applyEditionSelection(map: HashMap<Int, CourseEditionBean.Edition>) {
        if (map.containsKey(1)) {
            val edition = map[1]!!
            chineseEdition.value?.apply {
                editionId = edition.editionId
                editionName = edition.editionName
                chineseEdition.postValue(this)
            }
        }
        if (map.containsKey(2)) {
            val edition = map[2]!!
            mathEdition.value?.apply {
                editionId = edition.editionId
                editionName = edition.editionName
                mathEdition.postValue(this)
            }
        }
        if (map.containsKey(3)) {
            val edition = map[3]!!
            englishEdition.value?.apply {
                editionId = edition.editionId
                editionName = edition.editionName
                englishEdition.postValue(this)
            }
        }
        // postValue may not have been applied yet when these values are read. The objects were
        // changed in place, so the list already carries the new ids, and a subject with no edition
        // contributes a null entry.
        val selectedList = arrayListOf(chineseEdition.value, mathEdition.value, englishEdition.value)
        MmkvPreferences.setUserCourseEditionList(JSON.toJSON(selectedList).toString())
        editionsReady = false
        if (map.size > 0) {
            // Assigning the current value to itself makes LiveData dispatch it again to observers
            // without changing the data.
            courseEditions.value = courseEditions.value
            subjectSelection.postValue(1)
        }
    }

    // subjectId 4 marks every subject; selection then follows the current editions
    fun selectEditions(subjectId: Int, selectedEditionId: Int?): List<CourseEditionBean.Data>? {
        // For subject 4, every Data entry shows its title, and selectIndex points to an edition
        // that matches any of the three current editions. If several match, the last matching
        // index wins, and an entry with no match keeps its earlier selectIndex. The list held by
        // courseEditions is changed and returned itself.
        return if (subjectId == 4) {
            courseEditions.value?.apply {
                forEachIndexed { _, data ->
                    data.hideTitle = false
                    data.editionList.forEachIndexed { index, edition ->
                        when {
                            edition.editionId == chineseEdition.value?.editionId -> {
                                data.selectIndex = index
                            }
                            edition.editionId == mathEdition.value?.editionId -> {
                                data.selectIndex = index
                            }
                            edition.editionId == englishEdition.value?.editionId -> {
                                data.selectIndex = index
                            }
                        }
                    }
                }
            }
        } else {
            // The filtered list is new, but its Data objects are shared with courseEditions, so
            // hideTitle and selectIndex change there too. Null is returned if editions have not
            // been loaded yet.
            courseEditions.value?.filterTo(ArrayList()) {
                it.subjectId == subjectId
            }?.apply {
                forEachIndexed { _, data ->
                    data.hideTitle = true
                    data.editionList.forEachIndexed { index, edition ->
                        if (edition.editionId == selectedEditionId) {
                            data.selectIndex = index
                        }
                    }
                }
            }
        }
    }


}
