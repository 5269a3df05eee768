/*
 * An edit text that shows a clear icon as its right compound drawable while it holds text, and
 * empties itself when that icon is tapped. initView registers the view as its own focus and text
 * listener, so focus changes and edits both go through setClearIconVisible. With clearIconOnFocus
 * true, the default, the icon shows only while the field is focused and non-empty; otherwise it
 * follows the text alone. Setting another onFocusChangeListener from outside replaces this one and
 * cuts the focus half.
 */
package com.belvatia.activity.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.belvatia.activity.R
import com.belvatia.activity.utils.DensityUtils

/**
 * 功能描述：带一键清除功能的edittext
 *
 */

class ClearEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = android.R.attr.editTextStyle) :
        AppCompatEditText(context, attrs, defStyle), View.OnFocusChangeListener, TextWatcher {

    /**
     * 带X的预览
     */
    private var clearDrawable: Drawable? = null

    /**
     * 判断控件是否获得了焦点
     */
    private var focused = false

    /**
     * Called with "" after a tap on the clear icon empties the field.
     */
    private var clearListener:((String)->Unit)? = null

    private var clearIconOnFocus = true

    /**
     * Kotlin runs initializers and init blocks in declaration order, so initView sees the fields
     * above it set, while lengthChangeBack below is assigned only afterwards.
     */
    init {
        initView()
    }

    /**
     * Called after each edit with whether the text is non-empty, under the same focus gate as the
     * icon.
     */
    var lengthChangeBack: (Boolean) -> Unit = {}

    /**
     * 设置是否根据焦点获取，设置清除按钮的显示
     */
    fun setClearIconOnFocus(clearIconOnFocus: Boolean) {
        this.clearIconOnFocus = clearIconOnFocus
    }

    /**
     * 输入框内字符改变前的回调接口
     */
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    /**
     * 输入框内字符改变时的回调接口
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {


    }

    /**
     * 输入框内字符改变后的回调接口
     */
    override fun afterTextChanged(s: Editable) {
        // When gated and unfocused, for example on setText from code, neither the icon nor
        // lengthChangeBack is updated.
        if (clearIconOnFocus) {
            if (focused) {
                //根据输入框内容是否为空来更新清除按钮的显示状态
                setClearIconVisible(s.isNotEmpty())
                lengthChangeBack(s.isNotEmpty())
            }
        } else {
            //根据输入框内容是否为空来更新清除按钮的显示状态
            setClearIconVisible(s.isNotEmpty())
            lengthChangeBack(s.isNotEmpty())
        }
    }

    /**
     * 本方法默认描述清除按钮的点击事件，
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_UP//提起
            -> if (compoundDrawables[2] != null) {
                val x = event.x.toInt()
                val y = event.y.toInt()
                val drawable = compoundDrawables[2]
                // The hit box spans from where the right drawable area starts to the right
                // padding: width 300, totalPaddingRight 43 and paddingRight 0 accept x from 258 to
                // 299. Vertically it spans the drawable's height, centered.
                val leftDistance = width - totalPaddingRight
                val rightDistance = width - paddingRight
                val topDistance = (height - drawable.bounds.height()) / 2
                val bottomDistance = topDistance + drawable.bounds.height()
                if (x in (leftDistance + 1)..(rightDistance - 1) && y > topDistance && y < bottomDistance) {
                    // setText("") also runs afterTextChanged, which hides the icon and reports
                    // false when the focus gate allows it.
                    setText("")
                    clearListener?.invoke("")
                }
            }
        }
        // The event still reaches the superclass, so cursor and focus handling go on as usual.
        return super.onTouchEvent(event)
    }


    /**
     * 当ClearEditText焦点发生变化的时候，判断里面字符串长度设置清除按钮的显示或隐藏
     */
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        this.focused = hasFocus
        if (clearIconOnFocus) {
            if (hasFocus) {
                setClearIconVisible((text?.length ?: 0) > 0)
            } else {
                setClearIconVisible(false)
            }
        }
    }

    /**
     * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
     */
    protected fun setClearIconVisible(visible: Boolean) {
        // The other three compound drawables are passed back unchanged.
        val right = if (visible) clearDrawable else null
        setCompoundDrawables(compoundDrawables[0],
                compoundDrawables[1], right, compoundDrawables[3])
    }

    fun setClickSearchBack(method: () -> Unit){
        setOnEditorActionListener(SearchActionListener(method))
    }

    /**
     * 设置清除按钮的事件
     *
     * @param func
     */
    fun setupClearEventListener(func:((String)->Unit)?=null) {
        clearListener = func
    }

    private fun initView() {
        //获取EditText的DrawableRight,若没有设置我们就使用默认的图片
        clearDrawable = compoundDrawables[2]
        if (clearDrawable == null) {
            //如果没有设置清除按钮图片，就使用默认的
            clearDrawable = ContextCompat.getDrawable(context, R.mipmap.ic_clear_text)
        }
        // setCompoundDrawables draws with the drawable's own bounds, so they are set here to 15dp
        // square.
        clearDrawable!!.setBounds(0, 0, DensityUtils.dp2px(15f), DensityUtils.dp2px(15f))
        compoundDrawablePadding = DensityUtils.dp2px(13f)
        //默认设置隐藏图标
        setClearIconVisible(false)
        //设置监听函数，依靠输入内容是否为空，来决定是否显示清除图标
        onFocusChangeListener = this
        //设置输入框里面内容发生改变的监听
        addTextChangedListener(this)
    }
}
