/*
 * Open base class that keeps one View reference for subclasses to inherit.
 */
package com.belvatia.activity.widget.analysis

import android.view.View

/**
 * itemView is a var, so callers may swap the View after construction.
 */
open class BaseAnalysisHolder(var itemView: View)
