/*
 * Walks a list of contents, giving each content that a registered module claims to that module and
 * skipping the rest. index points at the content taken last; start resets it to -1 and loads the
 * first match. When the list runs out or nothing further matches, onComplete runs. Pause, resume,
 * reset, key and back events go only to the current module.
 */
package com.belvatia.activity.ui.main.course.answer.flow

import android.view.KeyEvent

import com.belvatia.activity.data.model.SubSectionDetailBean2

class ModuleSequencer(private val onComplete: () -> Unit) {
    private var index: Int = -1
    private var moduleType: Int = 1
    private var subSectionId: Int = -1
    private var subsectionId: Int = -1
    private var lastModule: Boolean = false
    private var goodsId: Int = -1
    private var subsectionTitle: String = ""
    private var currentModule: AnswerModule<*>? = null
    private var contents: List<SubSectionDetailBean2.Content>? = null
    private val modules = mutableListOf<AnswerModule<*>>()

    fun start(list: List<SubSectionDetailBean2.Content>, moduleType: Int, subSectionId: Int) {
        resetIndex()
        this.moduleType = moduleType
        this.contents = list
        this.subSectionId = subSectionId
        loadNext()
    }

    private fun resetIndex() {
        index = -1
        currentModule = null
    }

    fun reset() {
        currentModule?.reset()
    }

    /**
     * Only the current module loses its handlers; the list is emptied, so a later start finds no
     * module and completes at once.
     */
    fun release() {
        currentModule?.clearHandlers()
        modules.clear()
        currentModule = null
    }

    fun onPause() {
        currentModule?.onPause()
    }

    fun onResume() {
        currentModule?.onResume()
    }

    fun loadNext() {
        // True only after an earlier search ran past the end, so calling again after completion
        // fires onComplete again.
        if (index >= contents?.size ?: 0) {
            onComplete()
        } else {
            currentModule = findNextModule()
            currentModule?.let { module ->
                module.bind(contents?.get(index)!!, moduleType, subSectionId)
                module.setSubSectionInfo(lastModule, subsectionId, goodsId, subsectionTitle)
                module.call()
            } ?: onComplete()
        }
    }

    // Advances to the next content that a registered module handles; the last matching module wins
    // and is told the type of the following content (-1 if none)
    private fun findNextModule(): AnswerModule<*>? {
        // For types [3, 5, 7] with modules for 5 and 7, the first search skips 3 and returns the
        // type-5 module, told 7. The next search returns the type-7 module, told -1. The third
        // search moves index to 3 and returns null.
        return generateSequence {
            index++
            return@generateSequence if (index >= contents?.size ?: 0) null else contents?.get(index)
        }.map {
            var matched: AnswerModule<*>? = null
            modules.forEach { module ->
                if (module.contentType == it.type) {
                    module.setModuleIndex(if (index < (contents?.size ?: 0) - 1) contents!![index + 1].type else -1)
                    matched = module
                }
            }
            matched
        }.firstOrNull {
            it != null
        }
    }

    fun setSubSectionInfo(
        lastModule: Boolean,
        subsectionId: Int,
        goodsId: Int,
        subsectionTitle: String
    ) {
        this.lastModule = lastModule
        this.subsectionId = subsectionId
        this.goodsId = goodsId
        this.subsectionTitle = subsectionTitle
    }

    fun addModule(module: AnswerModule<*>) {
        this.modules.add(module)
    }

    fun dispatchKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return currentModule?.onKeyDown(keyCode, event) ?: false
    }

    fun interceptBack(): Boolean {
        return currentModule?.interceptBack() ?: false
    }

}
