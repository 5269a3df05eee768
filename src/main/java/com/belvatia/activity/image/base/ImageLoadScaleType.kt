/*
 * A closed set of two scale modes: the private constructor means only the two companion constants
 * exist, and toString returns their name.
 */
package com.belvatia.activity.image.base

/** How a loaded image fills its view. */
class ImageLoadScaleType private constructor(private val name: String) {

    override fun toString(): String = name

    companion object {
        @JvmField
        val TYPE_CENTER_CROP = ImageLoadScaleType("TYPE_CENTER_CROP")

        @JvmField
        val TYPE_FIT_XY = ImageLoadScaleType("TYPE_FIT_XY")
    }
}
