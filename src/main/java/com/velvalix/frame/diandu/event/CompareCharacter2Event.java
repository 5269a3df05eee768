package com.velvalix.frame.diandu.event;

/**
 * Asks the spelling practice to check the letters typed so far.
 */
public class CompareCharacter2Event {
}
