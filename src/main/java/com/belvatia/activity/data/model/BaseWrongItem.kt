/*
 * Open base class holding only a qid, which defaults to zero when unset.
 */
package com.belvatia.activity.data.model

open class BaseWrongItem(var qid: Int = 0) {
}
