package com.velvalix.frame.diandu.bean;

/**
 * One knowledge video of a math book: a knowledge point of its page.
 */
public class MathVideoBean extends Knowledges {
}
