/*
 * Turns newline-separated timed text into ClassTextBean items, one per line. Items go into this
 * instance's dataList, so repeated calls keep appending.
 */
package com.belvatia.activity.data.model

class ClassTextBean {
    var time = ""
    var text = ""
    var dataList: ArrayList<ClassTextBean> = arrayListOf()

    private fun initDataList(value: String) {
        if (value.isEmpty())
            return
        val values = value.split("\n")
        values.forEach {
            initItem(it.trim())
        }
    }

    private fun initItem(itemValue: String) {
        val data = ClassTextBean()
        // Lines of 10 characters or fewer still add an item, with empty time and text. For
        // "[00:12.34]Hello", time is "00:12" and text is "Hello".
        if (itemValue.length > 10) {
            data.time = itemValue.substring(1, 6)
            data.text = itemValue.substring(10, itemValue.length)
        }
        dataList.add(data)
    }
    fun getList(values: String): ArrayList<ClassTextBean> {
        initDataList(values)
        return dataList
    }

    /**
     * Adds a single item with no time.
     */
    fun initAndGetItem(textValue: String): ArrayList<ClassTextBean> {
        val data = ClassTextBean()
        data.text = textValue
        dataList.add(data)
        return dataList
    }
}
