/*
 * Gson type token so JSON parses into a list of XXBGrade.
 */
package com.belvatia.activity.utils

import com.google.gson.reflect.TypeToken
import com.belvatia.activity.data.model.XXBGrade

class GradeListToken: TypeToken<List<XXBGrade>>() {}
