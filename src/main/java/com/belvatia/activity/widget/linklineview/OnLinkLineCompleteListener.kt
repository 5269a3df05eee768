package com.belvatia.activity.widget.linklineview

/**
 * Called when linking ends, with overall correctness and the chosen pairs.
 */
interface OnLinkLineCompleteListener {

    /**
     * 连线结束回调
     * @param isAnswerRight 所有题目是否都回答正确
     * @param itemModelPairList  所有已选择的题目
     */
    fun complete(isAnswerRight: Boolean, itemModelPairList: List<ItemModelPair>)
}
