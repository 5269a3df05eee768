package com.belvatia.activity.ui.index.base

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belvatia.activity.R
import com.belvatia.activity.image.XXBImageLoader

/**
 * The listen-text catalogue's header: the book's title and edition in the header view, its cover
 * in the screen's cover image.
 */
class ListenTextPresenter(private val activity: Activity, private val headerView: View?) : CatalogHelper {

    override fun showBook(title: String, edition: String, coverUrl: String) {
        headerView?.findViewById<TextView>(R.id.indexTitle)?.text = title
        headerView?.findViewById<TextView>(R.id.indexEdition)?.text = edition
        XXBImageLoader.instance.displayImage(activity, coverUrl, activity.findViewById<ImageView>(R.id.cover))
    }
}
