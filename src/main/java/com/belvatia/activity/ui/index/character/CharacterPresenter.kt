/*
 * Supplies the character catalog screen with data. It fetches units either for one saved book or
 * for a saved grade, flattens them into header and section rows for the adapter, and stores the
 * chosen grade and book in MmkvPreferences. Each section row's mastered count is read from
 * CharacterWordDbUtils when the rows are built. The count is refreshed in place when an
 * IndexCharacterNotify event names that section, and the view then redraws its list. Title,
 * edition and cover come from the response's bookInfo, with fallbacks when it is missing.
 */
package com.belvatia.activity.ui.index.character

import android.content.Context

import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.data.db.CharacterWordDbUtils
import com.belvatia.activity.data.event.IndexCharacterNotify
import com.belvatia.activity.data.model.IndexCommonUnitBean
import com.belvatia.activity.http.repository.CharacterRepository
import com.belvatia.activity.ui.index.base.BaseCatalogPresenterImpl

import io.reactivex.functions.Function
import io.reactivex.Observable

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CharacterPresenter(context: Context?, view: CharacterCatalogView) : BaseCatalogPresenterImpl<IndexCommonUnitBean.Data, IndexCommonAdapter.IndexCommonSection, IndexCommonAdapter, CharacterCatalogView>(context, view), CharacterCatalogPresenter {

    /**
     * Stored in characterGrade, which getSavedGrade reads back.
     */
    override fun saveGrade(progress: Int) {
        MmkvPreferences.characterGrade = progress
    }

    override fun loadData(): Observable<IndexCommonUnitBean.Data?>? {
        // A firstId (saved book) of -1 loads the units of the saved grade; any other value loads
        // that one book. Both mappers just return the response's data field.
        return if (firstId == -1) CharacterRepository.instance.loadSectionUnits(secondId).map(AllUnitsMapper) else CharacterRepository.instance.loadSubjectUnits(firstId).map(SingleUnitMapper)
    }

    /**
     * Reads characterBook, the value saveSubject writes.
     */
    override fun getSavedSubject(): Int {
        return MmkvPreferences.characterBook
    }

    override fun getSavedGrade(): Int {
        return MmkvPreferences.characterGrade
    }

    /**
     * Under EventBus BACKGROUND mode this never runs on the main thread. With no data loaded,
     * nothing happens. Only sections whose id equals event.sectionId get a fresh count, and
     * refreshList is called once per match, so a section id that appears in two units triggers two
     * refreshes.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onSectionUpdated(event: IndexCharacterNotify) {
        data?.run {
            units?.forEach { u ->
                u.sections.forEach { section ->
                    if (section.id == event.sectionId) {
                        section.masterCount = CharacterWordDbUtils.instance.getMasterCount(event.sectionId)
                        view.refreshList()
                    }
                }
            }
        }
    }

    override fun saveSubject(sectionId: Int) {
        MmkvPreferences.characterBook = sectionId
    }

    /**
     * Missing data or bookInfo falls back to a fixed placeholder text, and getBookEdition does the
     * same.
     */
    override fun getBookTitle(data: IndexCommonUnitBean.Data?): String {
        return data?.bookInfo?.title ?: "未知"
    }

    override fun getBookEdition(data: IndexCommonUnitBean.Data?): String {
        return data?.bookInfo?.edition ?: "未知"
    }

    /**
     * Builds a flat list in which each unit adds a header row with its name, followed by one row
     * per section. Each section gets a 1-based sectionIndex that restarts for every unit, and a
     * masterCount from the database. For unit A with two sections and unit B with one, the result
     * is header A, section 1, section 2, header B, section 1. Null data or null units give an
     * empty list.
     */
    override fun buildCatalogItems(data: IndexCommonUnitBean.Data?): MutableList<IndexCommonAdapter.IndexCommonSection> {
        val sections = ArrayList<IndexCommonAdapter.IndexCommonSection>()
        data?.units?.forEach { u ->
            sections.add(IndexCommonAdapter.IndexCommonSection(true, u.unit, null))
            u.sections.forEachIndexed { index, it ->
                it.sectionIndex = index + 1
                it.masterCount = CharacterWordDbUtils.instance.getMasterCount(it.id)
                sections.add(IndexCommonAdapter.IndexCommonSection(false, null, it))
            }
        }
        return sections
    }

    override fun getCoverUrl(data: IndexCommonUnitBean.Data?): String {
        return data?.bookInfo?.cover ?: ""
    }

    override fun onCatalogLoaded() {
    }

    private object AllUnitsMapper : Function<IndexCommonUnitBean, IndexCommonUnitBean.Data> {
        override fun apply(it: IndexCommonUnitBean): IndexCommonUnitBean.Data = it.data
    }

    private object SingleUnitMapper : Function<IndexCommonUnitBean, IndexCommonUnitBean.Data> {
        override fun apply(it: IndexCommonUnitBean): IndexCommonUnitBean.Data = it.data
    }
}
