/*
 * Presenter contract for the phone-binding screen, adding nothing beyond Startable.
 */
package com.belvatia.activity.ui.bind

import com.belvatia.activity.ui.base.Startable

interface BindPhonePresenterContract: Startable {
}
