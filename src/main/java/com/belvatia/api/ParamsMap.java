/*
 * Declares an empty class with no fields or methods.
 */
package com.belvatia.api;

public class ParamsMap {
}
