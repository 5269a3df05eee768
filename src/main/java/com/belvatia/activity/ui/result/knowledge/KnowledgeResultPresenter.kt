/*
 * Presenter for the knowledge result screen, adding nothing beyond Startable.
 */
package com.belvatia.activity.ui.result.knowledge

import com.belvatia.activity.ui.base.Startable

interface KnowledgeResultPresenter : Startable
