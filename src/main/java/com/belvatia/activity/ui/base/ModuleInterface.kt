/*
 * Module contract that exposes an integer type and a call to request its data.
 */
package com.belvatia.activity.ui.base

interface ModuleInterface {

    // 获取类型
    fun getType(): Int

    // 请求数据
    fun getData()
}
