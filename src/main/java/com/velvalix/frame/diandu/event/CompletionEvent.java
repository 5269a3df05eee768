package com.velvalix.frame.diandu.event;

/**
 * Tells the spelling practice that every blank is filled.
 */
public class CompletionEvent {
}
