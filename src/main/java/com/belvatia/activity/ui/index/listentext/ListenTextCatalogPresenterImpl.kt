/*
 * Presenter for a listen-text book catalog. It loads the catalog by first or second id and
 * flattens it into adapter rows: an optional subtitle row, unit rows and numbered section rows.
 * Book, grade and subject choices are stored in MmkvPreferences. It marks the section to continue
 * from and passes resume, pause and stop on to ListenTextCatalogDelegate. A main-thread EventBus
 * handler moves the continue marker and refreshes the view; it works on the same catalogItems
 * instance that buildCatalogItems returns.
 */
package com.belvatia.activity.ui.index.listentext

import android.content.Context
import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.data.event.ListenTextPlayRecordEvent
import com.belvatia.activity.data.model.ListenTextListBean
import com.belvatia.activity.http.repository.ListenTextRepository
import com.belvatia.activity.ui.index.base.BaseCatalogPresenterImpl
import com.belvatia.activity.ui.story.play.base.PlayerConfig
import io.reactivex.Observable
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ListenTextCatalogPresenterImpl(context: Context?, view: ListenTextCatalogView)
    : BaseCatalogPresenterImpl<ListenTextListBean.Data, ListenTextCatalogAdapter.ItemEntity, ListenTextCatalogAdapter, ListenTextCatalogView>(context, view), ListenTextCatalogPresenter {

    /**
     * The view must be a ListenTextCatalogActivity, or this cast throws while the presenter is
     * being built.
     */
    private val playerDelegate = ListenTextCatalogDelegate(view as ListenTextCatalogActivity)

    private val catalogItems: MutableList<ListenTextCatalogAdapter.ItemEntity> = mutableListOf()

    override fun saveSubject(value: Int) {
        MmkvPreferences.listenTextBook = value
    }

    override fun loadData(): Observable<ListenTextListBean.Data?>? {
        // When firstId is -1 the catalog is loaded by secondId, otherwise by firstId; both map the
        // response to its data.
        return if (firstId == -1) {
            ListenTextRepository.instance.loadListenTextsBySecondId(secondId).map { it.data }
        } else {
            ListenTextRepository.instance.loadListenTextsByFirstId(firstId).map { it.data }
        }
    }

    override fun getSavedSubject() = MmkvPreferences.listenTextBook

    override fun getSavedGrade() = MmkvPreferences.listenTextGrade

    /**
     * This handler always runs on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onListenTextPlayRecordEventNotify(event: ListenTextPlayRecordEvent) {
        // Only sections whose id equals the event id get continued set to true, and all others get
        // false. Rows without a section are left as they are.
        catalogItems.forEach {
            it.section?.continued = it.section?.id == event.id
        }
        view.refreshList()
    }

    override fun onPause() {
        playerDelegate.pausePlayback()
    }

    override fun onResume() {
        playerDelegate.startPlayback()
    }

    override fun stop() {
        // The base stop runs first, then the delegate records progress and releases the player.
        super.stop()
        playerDelegate.stopPlayback()
    }

    override fun saveGrade(value: Int) {
        MmkvPreferences.listenTextGrade = value
    }

    override fun getBookTitle(data: ListenTextListBean.Data?): String {
        return data?.bookInfo?.title ?: ""
    }

    override fun getBookEdition(data: ListenTextListBean.Data?): String {
        return data?.bookInfo?.edition ?: ""
    }

    override fun buildCatalogItems(data: ListenTextListBean.Data?): MutableList<ListenTextCatalogAdapter.ItemEntity> {
        // Clearing first keeps repeated loads from duplicating rows. Null data yields an empty
        // list.
        catalogItems.clear()
        if (data != null) {
            // The subject falls back to 1 when bookInfo or its subject is missing.
            MmkvPreferences.listenTextSubject = data.bookInfo?.subject ?: 1
            val sectionId = PlayerConfig.instance.getLastListenTextSectionId()
            val subTitle = data.bookInfo?.subTitle
            // A subtitle row, carried in expireDays, is added only for a non-empty subTitle.
            if (!subTitle.isNullOrEmpty()) {
                catalogItems.add(
                    ListenTextCatalogAdapter.ItemEntity(
                        expireDays = data.bookInfo?.subTitle ?: throw NullPointerException()
                    )
                )
            }
            data.catalog?.forEach { unit ->
                catalogItems.add(ListenTextCatalogAdapter.ItemEntity(unitName = unit.unit))
                unit.sections?.apply {
                    // Numbering starts again in each unit, so two units with three sections each
                    // both get 1, 2, 3.
                    var sectionIndex = 0
                    forEach { section ->
                        sectionIndex += 1
                        section.sectionIndex = sectionIndex
                        //设置续播标识
                        section.continued = sectionId == section.id
                        catalogItems.add(ListenTextCatalogAdapter.ItemEntity(section = section))
                    }
                }
            }
        }
        // The field itself is returned, so later clears and event updates change this same list.
        return catalogItems
    }

    /**
     * An empty string is returned when the book info or its cover is missing.
     */
    override fun getCoverUrl(data: ListenTextListBean.Data?) = data?.bookInfo?.cover ?: ""

    override fun onCatalogLoaded() {

    }
}
