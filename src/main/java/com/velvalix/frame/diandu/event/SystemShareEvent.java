package com.velvalix.frame.diandu.event;

/**
 * Asks the open screen to share through the system share sheet.
 */
public class SystemShareEvent {
}
