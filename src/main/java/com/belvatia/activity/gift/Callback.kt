package com.belvatia.activity.gift

interface Callback<in D> {

    interface Action {
        fun execute()
    }
}
