/*
 * View contract for the share screen: display the poster at a path.
 */
package com.belvatia.activity.ui.poster.share

import com.belvatia.activity.ui.base.BaseView

interface ShareView: BaseView {
    fun showPoster(path: String)
}
