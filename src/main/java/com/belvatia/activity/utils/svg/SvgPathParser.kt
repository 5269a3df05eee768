/*
 * Turns an SVG path-data string into an Android Path through PathParser, with the nonzero winding
 * fill rule set.
 */
package com.belvatia.activity.utils.svg

import android.graphics.Path

object SvgPathParser {
    fun toPath(svgPath: String): Path {
        val path = PathParser.createPath(svgPath)
        path.fillType = Path.FillType.WINDING
        return path
    }
}
