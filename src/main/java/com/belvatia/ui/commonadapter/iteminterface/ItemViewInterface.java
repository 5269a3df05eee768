/*
 * Contract for list rows: build their views once, then bind data of type T.
 */
package com.belvatia.ui.commonadapter.iteminterface;

import android.content.Context;

public interface ItemViewInterface<T> {
    /**
     * 创建View
     */
    public void bulidView(Context context);

    /**
     * 绑定数据
     */
    public void bindData(T t);
}
