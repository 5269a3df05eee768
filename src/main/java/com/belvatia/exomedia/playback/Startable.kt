package com.belvatia.exomedia.playback

/**
 * 可启动接口，用于定义具有启动功能的类
 */
fun interface Startable {

    /**
     * 启动操作
     */
    fun start(): Boolean
}
