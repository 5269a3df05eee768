/*
 * Adds no members to Marker; it only names a kind of Marker.
 */
package com.belvatia.activity.ui.base

interface ContentMarker : Marker
