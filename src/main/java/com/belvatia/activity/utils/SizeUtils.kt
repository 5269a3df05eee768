package com.belvatia.activity.utils

/** dp/sp to pixels, as DensityUtils does. */
class SizeUtils {
    companion object {
        @JvmStatic
        fun dp2px(dp: Number): Int = DensityUtils.dp2px(dp)

        @JvmStatic
        fun sp2px(sp: Number): Int = DensityUtils.sp2px(sp)
    }
}
