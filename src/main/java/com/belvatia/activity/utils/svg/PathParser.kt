package com.belvatia.activity.utils.svg

import android.graphics.Path

/** Turns SVG path data ("M10,10 L20,20 ...") into a Path, through androidx's parser. */
object PathParser {
    fun createPath(pathData: String): Path = androidx.core.graphics.PathParser.createPathFromPathData(pathData)
}
