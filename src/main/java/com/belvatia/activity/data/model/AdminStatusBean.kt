/*
 * Response model with an integer type; ON and OFF name the values 1 and 2.
 */
package com.belvatia.activity.data.model

data class AdminStatusBean(var type: Int): BaseBean(){
    companion object {
        const val ON = 1
        const val OFF = 2
    }
}
