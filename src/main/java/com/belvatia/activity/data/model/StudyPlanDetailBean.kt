/*
 * Response body that carries the study plan under the JSON key data.
 */
package com.belvatia.activity.data.model

data class StudyPlanDetailBean (
        var data: StudyPlanData
): BaseBean()
