/*
 * Empty marker interface with no members; WordStudyChoiceFragment implements it.
 */
package com.belvatia.activity.ui.word.wordstudytool.base

interface WordStudyToolPage {
}
