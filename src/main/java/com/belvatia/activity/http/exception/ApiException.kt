/*
 * Error carrying a numeric code and a message; msg defaults to empty.
 */
package com.belvatia.activity.http.exception

data class ApiException(var code: Int, var msg: String = ""): Exception()
