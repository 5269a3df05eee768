/*
 * Declares an empty class, so its instances carry no data at all.
 */
package com.raldeza.models;

public class GradeChangeEvent {
}
