/*
 * Limits annotated Int values to LOGIN or LOGOUT; the annotation is kept in source only, not at
 * runtime.
 */
package com.belvatia.activity.data.model

import androidx.annotation.IntDef

@IntDef(LOGIN, LOGOUT)
@Retention(AnnotationRetention.SOURCE)
annotation class LoginStatus
