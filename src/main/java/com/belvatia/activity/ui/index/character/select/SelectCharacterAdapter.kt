/*
 * Binds each CharacterWord to one grid cell: the word's text, plus a done marker shown only when
 * isMastered is true.
 */
package com.belvatia.activity.ui.index.character.select

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.CharacterWord

import kotlinx.android.synthetic.main.item_select_character.view.*

class SelectCharacterAdapter(data: MutableList<out CharacterWord>?): BaseQuickAdapter<CharacterWord, BaseViewHolder>(R.layout.item_select_character, data) {
    override fun convert(helper: BaseViewHolder, item: CharacterWord) {
        helper.setText(R.id.word, item.word)
        // GONE rather than INVISIBLE, so unmastered cells reserve no space for the marker.
        helper.itemView.done.visibility = if (item.isMastered) View.VISIBLE else View.GONE
    }
}
