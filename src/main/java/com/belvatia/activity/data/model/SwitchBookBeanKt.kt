/*
 * Declares three integer constants that Java sees on class SwitchBookBeanKt.
 */
@file:JvmName("SwitchBookBeanKt")

package com.belvatia.activity.data.model

const val CHINESE = 1

const val MATH = 2

const val ENGLISH = 3
