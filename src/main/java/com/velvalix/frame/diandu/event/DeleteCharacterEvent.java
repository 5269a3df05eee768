package com.velvalix.frame.diandu.event;

/**
 * Tells the spelling practice that a letter was deleted.
 */
public class DeleteCharacterEvent {
}
