/*
 * Unchecked exception whose constructor takes both a non-null message and a non-null cause.
 */
package com.belvatia.activity.data.exception

class DictationStrokeParsException(message: String, cause: Throwable) : RuntimeException(message, cause)
