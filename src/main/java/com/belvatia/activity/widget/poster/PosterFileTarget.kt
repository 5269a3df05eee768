package com.belvatia.activity.widget.poster

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import java.io.File

/**
 * A Glide target for a poster background downloaded to a file, sized to the poster view.
 */
abstract class PosterFileTarget(width: Int, height: Int) : CustomTarget<File>(width, height) {

    override fun onLoadCleared(placeholder: Drawable?) {}
}
