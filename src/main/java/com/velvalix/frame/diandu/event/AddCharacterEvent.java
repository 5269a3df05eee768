package com.velvalix.frame.diandu.event;

/**
 * Tells the spelling practice that a letter was typed.
 */
public class AddCharacterEvent {
}
