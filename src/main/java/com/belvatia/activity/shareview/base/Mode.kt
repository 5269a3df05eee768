/*
 * Selects the width generate measures at: 1080 pixels, the screen width, or 750 pixels.
 */
package com.belvatia.activity.shareview.base

enum class Mode {
    FIXED,
    FLEXIBLE,
    FIXED_750
}
