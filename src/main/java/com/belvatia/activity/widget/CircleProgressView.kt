package com.belvatia.activity.widget

/** The older screens' name for the round progress view (the word book's download ring). */
typealias CircleProgressView = CircularProgressBar
