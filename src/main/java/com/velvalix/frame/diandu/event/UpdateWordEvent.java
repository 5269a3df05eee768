package com.velvalix.frame.diandu.event;

/**
 * Tells the spelling practice to show the next word.
 */
public class UpdateWordEvent {
}
