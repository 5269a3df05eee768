package com.velvalix.frame.diandu.event;

/**
 * Asks the spelling practice to check the word typed.
 */
public class CompareCharacterEvent {
}
