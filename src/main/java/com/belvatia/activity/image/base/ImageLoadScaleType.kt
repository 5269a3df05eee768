package com.belvatia.activity.image.base

/** How a loaded image fills its view. */
enum class ImageLoadScaleType {
    TYPE_CENTER_CROP,
    TYPE_FIT_XY
}
