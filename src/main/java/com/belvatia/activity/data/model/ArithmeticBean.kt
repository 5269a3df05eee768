/*
 * Wraps one nullable ArithmeticData as the data field of a BaseBean response.
 */
package com.belvatia.activity.data.model

data class ArithmeticBean (
        var data:ArithmeticData?
): BaseBean()
