/*
 * Plain city record holding the display name, its pinyin and its province.
 */
package com.belvatia.activity.ui.city

data class City(var name: String, var pinyin: String, var province: String)
