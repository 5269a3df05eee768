/*
 * Binds each letter string of the spelling keyboard to one key cell, writing it into that cell's
 * tvLetter view.
 */
package com.belvatia.activity.ui.word.exercise.spell

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R

class SpellKeyboardAdapter(data: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_spell_word_keyboard,data) {
    override fun convert(baseViewHolder: BaseViewHolder, s: String) {
        baseViewHolder.setText(R.id.tvLetter,s)
    }
}
