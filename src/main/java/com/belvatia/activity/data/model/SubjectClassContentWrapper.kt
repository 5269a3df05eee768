/*
 * Wraps one row for a multi-type list adapter: a camp banner, one content entry, a video list, or
 * a header carrying a title and subtitle.
 */
package com.belvatia.activity.data.model

import com.chad.library.adapter.base.entity.MultiItemEntity

data class SubjectClassContentWrapper(
    var camp: BannerEntranceInfoBean.BannerEntrance? = null,
    var content: SubjectClassContentBean.Content? = null,
    var videos: List<SubjectClassContentBean.Content>? = null,
    var title: String? = null,
    var subTitle: String? = null
) : MultiItemEntity {

    companion object {
        const val HEAD = 1
        const val ITEM = 0
        const val VIDEOS = 2
        const val CAMP_AD = 4
    }

    /**
     * The checks run in order, so camp outranks videos and videos outrank content; a wrapper with
     * none of the three set is HEAD.
     */
    override fun getItemType(): Int = when {
            camp != null -> CAMP_AD
            videos != null -> VIDEOS
            content != null -> ITEM
            else -> HEAD
        }
}
