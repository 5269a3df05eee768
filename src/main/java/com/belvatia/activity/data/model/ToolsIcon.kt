/*
 * Holds fixed IToolsIcon values; needLogin defaults to false and is readable only through
 * needLogin().
 */
package com.belvatia.activity.data.model

class ToolsIcon(
    override val icon: Int,
    override val name: Int,
    override val grade: String?,
    private val needLogin: Boolean = false
) : IToolsIcon {
    override fun needLogin(): Boolean = needLogin
}
