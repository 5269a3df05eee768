/*
 * Root of the Marker family; adds nothing to IFragmentBehavior.
 */
package com.belvatia.activity.ui.base

interface Marker : IFragmentBehavior
