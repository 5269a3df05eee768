package com.belvatia.activity.eye

/** The app (package and activity class) in the foreground, as CurrentAppChecker reads it. */
data class ForegroundApp(val packageName: String, val className: String)
