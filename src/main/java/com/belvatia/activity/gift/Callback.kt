/*
 * Nests Action, a fun interface with one execute method, so a lambda can be passed wherever an
 * Action is expected.
 */
package com.belvatia.activity.gift

interface Callback<in D> {

    fun interface Action {
        fun execute()
    }
}
