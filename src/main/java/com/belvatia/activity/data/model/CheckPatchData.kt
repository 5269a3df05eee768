/*
 * Carries the patch package download url and its integer fix_version.
 */
package com.belvatia.activity.data.model

data class CheckPatchData(
        var url:String,   //升级包下载地址
        var fix_version:Int  //升级版本
)
