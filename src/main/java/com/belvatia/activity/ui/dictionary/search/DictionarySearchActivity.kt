/*
 * Runs a dictionary search screen where text comes from either the system keyboard or a
 * handwriting pad, and the matching words are listed below. Edits and the IME search action pass
 * the text to the presenter, which answers through showResults and showWord. KeyboardPopup reports
 * keyboard heights only between onResume and onPause, and these reports resize the handwriting pad
 * so it covers the keyboard area. The last adjusted positive height is kept for the next switch
 * into handwriting mode. Dragging the list either shrinks the pad or hides the keyboard, depending
 * on the mode.
 */
package com.belvatia.activity.ui.dictionary.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
import com.belvatia.activity.R
import com.belvatia.activity.data.model.DictionaryWord
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.dictionary.DictionarySearchHelper
import com.belvatia.activity.ui.dictionary.detail.NewDictionaryDetailActivity
import com.belvatia.activity.utils.DensityUtils
import com.belvatia.activity.utils.keyboard.KeyboardListener
import com.belvatia.activity.utils.keyboard.KeyboardPopup
import com.belvatia.activity.utils.keyboard.KeyboardUtils
import com.belvatia.activity.widget.handwritepad.HandWritePad
import java.util.Collections
import kotlinx.android.synthetic.main.activity_dictionary_search.*
import kotlinx.android.synthetic.main.dictionary_search_toolbar.view.*

class DictionarySearchActivity : BaseActivity(), DictionarySearchView, KeyboardListener {


    // Both starters do nothing when the context is null, and each passes only its own extra
    // ("word" or "handWrite").
    companion object DictionarySearchNavigator {

        fun startWithWord(context: Context?, word: String) {
            context?.run {
                val intent = Intent(context, DictionarySearchActivity::class.java)
                intent.putExtra("word", word)
                context.startActivity(intent)
            }
        }

        fun startWithHandWriteMode(context: Context?, handWrite: Boolean) {
            context?.run {
                val intent = Intent(context, DictionarySearchActivity::class.java)
                intent.putExtra("handWrite", handWrite)
                context.startActivity(intent)
            }
        }
    }

    override fun provideLayout(): Int = R.layout.activity_dictionary_search

    private var handWriteMode = false

    private var toolbarView: View? = null
    private var presenter: DictionarySearchPresenterContract? = null
    private var keyboardHelper: KeyboardPopup? = null //键盘高度监听帮助类
    // Starts at 300dp and is overwritten by each positive keyboard height once baseOffset is
    // subtracted; setHandWriteMode(true) restores the pad to this value.
    private var handWriteHeight = DensityUtils.dp2px(300f) //手写区域的高度
    // Only ever assigned from non-positive keyboard heights, so it is 0 or negative.
    private var baseOffset = 0  //手写板和系统键盘的偏差

    // Created once with an empty list; showResults swaps its data in place.
    private val adapter = DictionarySearchAdapter(arrayListOf())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("字典搜索页")

        toolbarView = LayoutInflater.from(this).inflate(R.layout.dictionary_search_toolbar, null)
        toolbarView?.backIv?.setOnClickListener {
            onClickBack()
        }

        toolbarView?.searchEt?.run {
            setClearIconOnFocus(false)
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) {
                    // An emptied field clears the list directly and does not call the presenter.
                    if (editable?.toString().isNullOrEmpty()) {
                        showResults(Collections.emptyList())
                    } else {
                        presenter?.search(toolbarView?.searchEt?.text?.toString() ?: "")
                    }
                }

                override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
            // Returns true for every action, so non-search IME actions are consumed as well and do
            // nothing.
            setOnEditorActionListener { _, actionId, _ ->
                when (actionId) {
                    EditorInfo.IME_ACTION_SEARCH -> presenter?.search(toolbarView?.searchEt?.text?.toString() ?: "")
                }
                true
            }
        }

        // The overlay is visible only in handwriting mode while the real field is disabled, so
        // tapping it re-expands the pad.
        toolbarView?.fakeSearchView?.setOnClickListener {
            setHandWriteMode(true)
        }

        toolbarView?.let { setCustomToolbar(it) }

        // Defaults to keyboard mode when the extra is absent.
        handWriteMode = intent.getBooleanExtra("handWrite", false)
        setHandWriteMode(handWriteMode)

        switchKeyboard.setOnClickListener {
            setHandWriteMode(false)
        }
        switchHandWrite.setOnClickListener {
            setHandWriteMode(true)
        }

        // Appends the recognised word to the current text; showWord's setText fires
        // afterTextChanged, which starts a new search.
        handWritePad.wordClickListener = object : HandWritePad.OnWordClickListener {
            override fun onWordClicked(word: String) {
                val lastWord = toolbarView?.searchEt?.text?.toString()
                showWord(lastWord + word)
            }
        }

        keyboardHelper = KeyboardPopup(this)

        adapter.setOnItemClickListener { _, _, position ->
            adapter.getItem(position)?.run {
                // When searching is not allowed, the tap only shrinks the pad instead of opening
                // the detail screen.
                if (DictionarySearchHelper.getInstance().canSearch(this@DictionarySearchActivity)) {
                    NewDictionaryDetailActivity.start(this@DictionarySearchActivity, this)
                } else {
                    updateHandWriteHeight()
                }
            }
        }
        wordsRv.layoutManager = LinearLayoutManager(this)
        wordsRv.adapter = adapter
        // BaseQuickAdapter shows this view whenever the data list is empty.
        adapter.emptyView = LayoutInflater.from(this).inflate(R.layout.view_dictionary_search_empty, wordsRv, false)

        wordsRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    // Only the start of a drag reacts; idle and settling states are ignored.
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        if (handWriteMode) {
                            updateHandWriteHeight()
                        } else {
                            toolbarView?.searchEt?.run {
                                KeyboardUtils.hideKeyboard(this)
                            }
                        }
                    }
                }
            }
        })

        presenter = DictionarySearchPresenter(this, this)
        presenter?.start()
    }

    private fun updateHandWriteHeight() {
        // Shrinks the pad to baseOffset, which is 0 until a non-positive keyboard height arrives;
        // an already collapsed pad is left alone to avoid an empty transition.
        if (!handWritePad.isPanelCollapsed()) {
            TransitionManager.beginDelayedTransition(rootCl)
            handWritePad.setPanelHeight(baseOffset)
        }
    }

    private fun setHandWriteMode(enabled: Boolean) {
        // Stops any fling before the layout switches modes.
        wordsRv.stopScroll()
        handWriteMode = enabled
        if (enabled) {
            handWritePad.run {
                visibility = View.VISIBLE
                // Animates only when the height actually changes.
                if (layoutParams.height != handWriteHeight) {
                    TransitionManager.beginDelayedTransition(rootCl)
                    handWritePad.setPanelHeight(handWriteHeight)
                }
            }
            toolbarView?.searchEt?.run {
                KeyboardUtils.hideKeyboard(this)
                isEnabled = false
                toolbarView?.fakeSearchView?.visibility = View.VISIBLE
            }
        } else {
            // INVISIBLE keeps the pad's layout space, so later keyboard reports can still resize
            // it.
            handWritePad.visibility = View.INVISIBLE
            toolbarView?.searchEt?.run {
                KeyboardUtils.showKeyboard(this)
                isEnabled = true
                toolbarView?.fakeSearchView?.visibility = View.GONE
            }
        }
    }

    override fun onResume() {
        super.onResume()
        keyboardHelper?.setKeyboardListener(this)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Called on every focus change, whether focus is gained or lost.
        keyboardHelper?.show()
    }

    // Example: a report of -48 sets baseOffset to -48, and outside handwriting mode it also sets
    // the pad height to -48 and returns. A later report of 800 gives finalHeight 800 - (-48) =
    // 848. In handwriting mode a non-positive report falls through, and finalHeight becomes 0, so
    // nothing else changes.
    override fun onKeyboardHeightChanged(height: Int, orientation: Int) {
        if (height<=0) {
            baseOffset = height
            if (!handWriteMode) {
                TransitionManager.beginDelayedTransition(rootCl)
                handWritePad.setPanelHeight(height)
                return
            }
        }

        val finalHeight = height - baseOffset
        if (height > 0) {
            handWritePad.run {
                if (layoutParams.height != finalHeight) {
                    // 设置searchRecycler底部的Padding, 以实将好内容显示在输入框的上面
                    wordsRv.setPadding(0, DensityUtils.dp2px(20f), 0, height + DensityUtils.dp2px(50f))
                    TransitionManager.beginDelayedTransition(rootCl)
                    handWritePad.setPanelHeight(finalHeight)
                    handWriteHeight = finalHeight
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Detached here and released in onDestroy, so height reports stop while the screen is
        // paused.
        keyboardHelper?.setKeyboardListener(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        keyboardHelper?.release()
    }

    override fun showResults(words: List<DictionaryWord>) {
        adapter.replaceData(words)
    }

    override fun showWord(word: String) {
        toolbarView?.searchEt?.run {
            setText(word)
            // Puts the cursor at the end so further handwritten characters are appended.
            setSelection(word.length)
        }
    }
}
