/*
 * Marks the splash presenter as Startable, adding no members.
 */
package com.belvatia.activity.ui.splash

import com.belvatia.activity.ui.base.Startable

interface SplashPresenterContract : Startable
