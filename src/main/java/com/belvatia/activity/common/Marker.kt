/*
 * Declares an empty interface with no members, usable only as a type tag.
 */
package com.belvatia.activity.common

interface Marker
