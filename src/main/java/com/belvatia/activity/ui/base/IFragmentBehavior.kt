/*
 * Empty marker type extended by the behavior interfaces here; showFragment in ModuleCallback
 * accepts any of them.
 */
package com.belvatia.activity.ui.base

interface IFragmentBehavior {

}
