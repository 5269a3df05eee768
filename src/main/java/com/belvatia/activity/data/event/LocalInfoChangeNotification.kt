/*
 * Holds a temp flag, a nullable Account and a nullable tempGrade string; either nullable field may
 * be absent.
 */
package com.belvatia.activity.data.event

import com.belvatia.activity.data.model.Account

data class LocalInfoChangeNotification(val temp: Boolean, val account: Account?, val tempGrade: String?)
