/*
 * Wraps a response whose optional data holds a success flag, extending BaseBean.
 */
package com.belvatia.activity.data.model

data class FixMakeCardInfoBean(
    var data: FixMakeCardInfoData?
) : BaseBean()
