/*
 * Declares an empty generic interface with one type parameter D and no members.
 */
package com.belvatia.activity.gift

interface GiftData<D>
