/*
 * Pairs an optional name with an optional file, and either may be null.
 */
package com.belvatia.activity.data.model

import java.io.File

data class ImageWrap(
        var name: String?,
        var file: File?
)
