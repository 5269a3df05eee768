package com.belvatia.activity.ui.wrongnote.single

import com.belvatia.activity.ui.base.Startable

/**
 * The contract for one list page, which needs only start().
 */
interface WrongNoteSingleContract : Startable
