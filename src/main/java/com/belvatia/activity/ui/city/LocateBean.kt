package com.belvatia.activity.ui.city

/**
 * The located city as the location lookup returns it; the adapters strip 市/省 when showing it.
 */
data class LocateBean(var city: String = "", var province: String = "")
