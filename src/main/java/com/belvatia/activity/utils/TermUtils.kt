/*
 * Maps between term text and the codes 1 and 2, and any unrecognized text or number falls back to
 * 1 and its label.
 */
package com.belvatia.activity.utils

object TermUtils {

    fun parseTermType(termString: String): Int{
        return when{
            // This check runs first, so text containing both characters gives 1.
            termString.contains("上") -> 1
            termString.contains("下") -> 2
            else -> 1
        }
    }

    fun getTermName(term: Int): String{
        return when(term){
            1 -> "上册"
            2 -> "下册"
            else -> "上册"
        }
    }

    fun getTermShortName(term: Int): String{
        return when(term){
            1 -> "上"
            2 -> "下"
            else -> "上"
        }
    }
}
