/*
 * Chain of responsibility for binding list rows: dispatch passes a row along next links to the
 * first handler whose canHandle accepts the holder, and that handler's convert2 binds it. A row
 * that no handler accepts is bound by none. setNext returns its node, so a chain can be built as
 * a.setNext(b).setNext(c).
 */
package com.belvatia.activity.ui.base

import com.chad.library.adapter.base.BaseViewHolder

abstract class ItemHandler<T> {

    private var next: ItemHandler<T>? = null

    fun dispatch(helper: BaseViewHolder, item: T) {
        if (canHandle(helper)) {
            convert2(helper, item)
        } else {
            next?.dispatch(helper, item)
        }
    }

    /**
     * 要想能处理消息，就要设置下一个handler，一般要在外面设置，内部漏掉了不会弹堆栈
     */
    fun setNext(node: ItemHandler<T>): ItemHandler<T> {
        next = node
        return node
    }

    abstract fun convert2(helper: BaseViewHolder, item: T)

    abstract fun canHandle(helper: BaseViewHolder): Boolean

    private var callback: (() -> Unit)? = null

    fun setCallback(callback: (() -> Unit)?) {
        this.callback = callback
    }

    fun getCallback(): (() -> Unit)? {
        return callback
    }
}
