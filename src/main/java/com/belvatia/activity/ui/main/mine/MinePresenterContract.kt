/*
 * Marks the mine presenter as startable through the shared Startable contract.
 */
package com.belvatia.activity.ui.main.mine

import com.belvatia.activity.ui.base.Startable

interface MinePresenterContract : Startable
