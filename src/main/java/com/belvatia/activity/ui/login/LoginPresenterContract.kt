/*
 * Login presenter contract; it adds nothing beyond what Startable declares.
 */
package com.belvatia.activity.ui.login

import com.belvatia.activity.ui.base.Startable

interface LoginPresenterContract : Startable
