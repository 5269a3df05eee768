/*
 * Wraps a nullable DictionaryWordData payload in a BaseBean response.
 */
package com.belvatia.activity.data.model

data class DictionaryWordBean(
    var data:DictionaryWordData?
):BaseBean()
