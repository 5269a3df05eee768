/*
 * Empty marker interface with no members, implemented by LeLinkHolder in this package.
 */
package com.belvatia.activity.lelink

interface LeLinkComponent {
}
