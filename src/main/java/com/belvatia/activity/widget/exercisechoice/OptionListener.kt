/*
 * Lets a row report its option string when tapped.
 */
package com.belvatia.activity.widget.exercisechoice

interface OptionListener {
    fun onOptionSelected(option: String)
}
