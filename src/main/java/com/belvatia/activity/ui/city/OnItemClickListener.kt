/*
 * Callback for a tapped city; CityPickerFragment implements it to return the selection.
 */
package com.belvatia.activity.ui.city

interface OnItemClickListener {
    fun onClickItem(city: City)
}
