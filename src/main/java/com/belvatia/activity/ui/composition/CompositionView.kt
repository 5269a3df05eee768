/*
 * The screen side of the contract is BaseView plus showHomeData, which receives the home bean.
 */
package com.belvatia.activity.ui.composition

import com.belvatia.activity.data.model.CompositionHomeBean
import com.belvatia.activity.ui.base.BaseView

interface CompositionView: BaseView{

    fun showHomeData(data:CompositionHomeBean)

}
