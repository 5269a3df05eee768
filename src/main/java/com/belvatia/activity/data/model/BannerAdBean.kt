/*
 * Wraps a nullable list of BannerAdData as the data field of a BaseBean response.
 */
package com.belvatia.activity.data.model

data class BannerAdBean(
        var data:List<BannerAdData>?
): BaseBean()
