package com.belvatia.activity.utils

import android.content.res.Resources

/**
 * dp/sp to pixels and back with the display's density. The screens call the same conversion under
 * several names (dp2px, dpToPx, dp, toPx, ...), through DensityUtils, DensityUtils.helper,
 * DensityUtils.DensityHelper and DensityHelper; all of them land here.
 */
open class DensityConversions {
    private val metrics get() = Resources.getSystem().displayMetrics

    fun dp2px(dp: Number): Int = (dp.toFloat() * metrics.density + 0.5f).toInt()
    fun dpToPx(dp: Number): Int = dp2px(dp)
    fun dp(dp: Number): Int = dp2px(dp)
    fun toPx(dp: Number): Int = dp2px(dp)
    fun dp2Px(dp: Number): Int = dp2px(dp)
    fun dp2pix(dp: Number): Int = dp2px(dp)
    fun dp2pxI(dp: Number): Int = dp2px(dp)
    fun dp2pxInt(dp: Number): Int = dp2px(dp)
    fun dpToIntPx(dp: Number): Int = dp2px(dp)
    fun px2dp(px: Number): Int = (px.toFloat() / metrics.density + 0.5f).toInt()
    fun sp2px(sp: Number): Int = (sp.toFloat() * metrics.scaledDensity + 0.5f).toInt()
    fun spToPx(sp: Number): Float = sp.toFloat() * metrics.scaledDensity
}

object DensityHelper : DensityConversions()

object DensityUtils : DensityConversions() {
    @JvmField
    val DensityHelper = com.belvatia.activity.utils.DensityHelper
    val helper: DensityConversions get() = DensityHelper
    val densityHelper: DensityConversions get() = DensityHelper
    val instance: DensityUtils get() = this
}
