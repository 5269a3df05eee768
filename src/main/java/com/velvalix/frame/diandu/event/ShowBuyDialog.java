package com.velvalix.frame.diandu.event;

/**
 * Asks the reader to show its buy prompt.
 */
public class ShowBuyDialog {
}
