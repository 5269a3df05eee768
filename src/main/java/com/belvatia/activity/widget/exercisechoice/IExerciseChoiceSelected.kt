/*
 * Callback contract that hands a selected option, as a string, to its implementer.
 */
package com.belvatia.activity.widget.exercisechoice

interface IExerciseChoiceSelected {
    fun onSelected(option: String)
}
