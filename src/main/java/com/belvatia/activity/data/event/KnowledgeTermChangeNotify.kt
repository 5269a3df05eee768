/*
 * Carries one Int term value; equality and hashing use only that value.
 */
package com.belvatia.activity.data.event

data class KnowledgeTermChangeNotify(val term: Int)
