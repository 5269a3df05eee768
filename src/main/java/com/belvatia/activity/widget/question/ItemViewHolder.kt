/*
 * Minimal holder pairing a question item with its root view.
 */
package com.belvatia.activity.widget.question

import android.view.View

open class ItemViewHolder(val itemView: View)
