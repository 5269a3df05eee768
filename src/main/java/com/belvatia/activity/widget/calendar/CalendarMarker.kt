package com.belvatia.activity.widget.calendar

/**
 * Empty marker type with no members for implementers to share.
 */
interface CalendarMarker
