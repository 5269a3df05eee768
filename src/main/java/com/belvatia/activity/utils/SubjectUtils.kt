/*
 * Converts between subject names from the subject_api_array resource and their 1-based numbers,
 * using one lazily filled map that holds both directions plus an "initialized" marker key.
 */
package com.belvatia.activity.utils

import com.belvatia.activity.AppLike
import com.belvatia.activity.R

import java.util.HashMap

object SubjectUtils {

    private var subjectMap:HashMap<String,String>? = null

    fun getSubjectInt(subjectString:String):Int?{
        // An empty name maps to 1, and an unknown name yields null.
        return if (subjectString.isEmpty()){
            1
        }else{
            initSubjectMap()
            subjectMap?.get(subjectString)?.toInt()
        }
    }

    fun getSubjectString(subjectInt:Int):String?{
        initSubjectMap()
        return subjectMap?.get(subjectInt.toString())
    }

    /**
     * For an array ["a","b"] the map becomes 1→a, a→1, 2→b and b→2; the marker key stops later
     * calls from reloading.
     */
    private fun initSubjectMap(){
        if (subjectMap == null){
            subjectMap = HashMap<String,String>(4)
        }
        if (!subjectMap!!.containsKey("initialized")){
            val subjectArray = AppLike.instance.getResources().getStringArray(R.array.subject_api_array)
            subjectArray.forEachIndexed { index, s ->
                subjectMap!!.put((index+1).toString(),s)
                subjectMap!!.put(s,(index+1).toString())
            }
            subjectMap!!.put("initialized","true")
        }
    }

}
