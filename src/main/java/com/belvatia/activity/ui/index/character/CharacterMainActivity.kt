package com.belvatia.activity.ui.index.character

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import com.belvatia.activity.R
import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.data.model.IndexSection
import com.belvatia.activity.http.repository.CharacterRepository
import com.belvatia.activity.observeOnUI
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.index.character.select.SelectCharacterActivity
import kotlinx.android.synthetic.main.activity_character_main.*

/**
 * 识字首页：当前课本的单元与课文目录，点一课进入选字。
 */
class CharacterMainActivity : BaseActivity() {

    private val sections = mutableListOf<IndexSection>()

    override fun provideLayout() = R.layout.activity_character_main

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(getString(R.string.start_character_title))
        character_sections.setOnItemClickListener { _, _, position, _ ->
            SelectCharacterActivity.start(this, sections[position].id, -1)
        }
        CharacterRepository.instance.loadSectionUnits(MmkvPreferences.characterBook)
            .observeOnUI(this)
            .subscribe({ bean ->
                sections.clear()
                val titles = mutableListOf<String>()
                bean.data.units.forEach { unit ->
                    unit.sections.forEach {
                        sections.add(it)
                        titles.add("${unit.unit}  ${it.title ?: ""}")
                    }
                }
                character_sections.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, titles)
                character_empty.visibility = if (titles.isEmpty()) android.view.View.VISIBLE else android.view.View.GONE
            }, {
                character_empty.visibility = android.view.View.VISIBLE
            })
    }

    companion object {
        fun start(context: Context?) {
            context?.startActivity(Intent(context, CharacterMainActivity::class.java))
        }
    }
}
