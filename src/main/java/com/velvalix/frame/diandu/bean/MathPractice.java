package com.velvalix.frame.diandu.bean;

/**
 * The practice of a math book's page.
 */
public class MathPractice {
    public int page;
    public String practice;
}
