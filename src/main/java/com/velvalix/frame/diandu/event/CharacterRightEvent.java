package com.velvalix.frame.diandu.event;

/**
 * Tells the spelling practice that the word was spelt right.
 */
public class CharacterRightEvent {
}
