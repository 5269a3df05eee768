/*
 * Empty event class with no fields; subscribers act on its type alone.
 */
package com.belvatia.common.eventbus;

public class HideTrackEvent {
}
