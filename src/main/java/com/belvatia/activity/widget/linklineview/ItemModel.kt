package com.belvatia.activity.widget.linklineview

import android.graphics.Point
import com.google.gson.annotations.Expose
import java.io.Serializable

/**
 * One end of a drawn link: the item's column (0 left, 1 right), row and answer position, where
 * the line meets it (point, in the link view), and its child index in the view.
 */
class ItemModel : Serializable {
    @Expose var column: Int = 0
    @Expose var row: Int = 0
    @Expose var position: Int = 0
    @Transient var point: Point = Point()
    @Transient var inViewGroupLocation: Int = -1
}
