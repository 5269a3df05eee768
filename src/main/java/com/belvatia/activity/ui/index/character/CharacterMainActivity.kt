/*
 * Home screen for the character books, built on BaseCatalogActivity. initAdapter makes a
 * CharacterPresenter over this view, which loads the saved book's catalogue and passes the rows to
 * setItems. The book header goes through ListenTextCatalogRepository into ListenTextPresenter,
 * which writes the title, edition and cover. Only lesson rows react to taps, and each one opens
 * character selection for that lesson.
 */
package com.belvatia.activity.ui.index.character

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.belvatia.activity.R
import com.belvatia.activity.data.model.IndexCommonUnitBean
import com.belvatia.activity.ui.index.base.BaseCatalogActivity
import com.belvatia.activity.ui.index.base.CatalogHeaderData
import com.belvatia.activity.ui.index.base.CatalogHelper
import com.belvatia.activity.ui.index.base.ListenTextCatalogRepository
import com.belvatia.activity.ui.index.base.ListenTextPresenter
import com.belvatia.activity.ui.index.character.select.SelectCharacterActivity
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 识字首页：当前课本的单元与课文目录（CharacterPresenter），点一课进入选字。
 */
class CharacterMainActivity : BaseCatalogActivity<IndexCommonUnitBean.Data, IndexCommonAdapter.IndexCommonSection, BaseViewHolder, IndexCommonAdapter, CharacterCatalogPresenter>(), CharacterCatalogView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.start_character_title)
    }

    override fun createHelper(): CatalogHelper? = ListenTextPresenter(this, headView)

    /**
     * Each call builds a new header wrapper around the current catalogHelper.
     */
    override fun getHeaderData(): CatalogHeaderData? = ListenTextCatalogRepository(catalogHelper)

    override fun initAdapter() {
        presenter = CharacterPresenter(this, this)
    }

    override fun createAdapter() = IndexCommonAdapter(mutableListOf())

    override fun setItems(items: List<IndexCommonAdapter.IndexCommonSection>) {
        adapter?.replaceData(items)
        refreshContent()
    }

    override fun refreshList() {
        // runOnUiThread runs the redraw at once when already on the UI thread, and posts it
        // otherwise.
        runOnUiThread { adapter?.notifyDataSetChanged() }
    }

    /**
     * Unit title rows are headers, so tapping them does nothing.
     */
    override fun isItemClickable(item: IndexCommonAdapter.IndexCommonSection) = !item.isHeader

    override fun onCatalogItemClick(item: IndexCommonAdapter.IndexCommonSection, position: Int) {
        SelectCharacterActivity.start(this, item.t.id, -1)
    }

    // Chinese (1), character books (type 10, as the catalogue asks for them)
    override fun onSwitchCatalog() {
        presenter?.onItemRangeChanged(1, 10)
    }

    companion object {
        fun start(context: Context?) {
            context?.startActivity(Intent(context, CharacterMainActivity::class.java))
        }
    }
}
