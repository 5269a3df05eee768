/*
 * Defines the presenter contract, where B is the parameter type for the title, tag and item
 * queries and D is the item type. The activity calls start in onCreate, stop in onDestroy and
 * retry from the empty-state click, and it forwards activity results.
 */
package com.belvatia.activity.ui.index.base

import android.content.Intent
import com.belvatia.activity.ui.base.Startable
import io.reactivex.Observable

interface BaseCatalogPresenter<B, D> : Startable {

    fun getTitle(param: B?): String

    fun getSubtitle(param: B?): String

    fun getTag(param: B?): String

    fun loadItems(param: B?): List<D>

    fun onItemSelected(position: Int)

    fun onItemRemoved(position: Int)

    fun onItemRangeChanged(positionStart: Int, itemCount: Int)

    fun getSpanCount(): Int

    fun getHeaderHeight(): Int

    fun retry()

    fun onDetach()

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun getDataObservable(): Observable<B>?

    fun stop()
}
