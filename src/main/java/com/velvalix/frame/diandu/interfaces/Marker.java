/*
 * Declares an empty interface with no methods, usable only as a type tag.
 */
package com.velvalix.frame.diandu.interfaces;

public interface Marker {
}
