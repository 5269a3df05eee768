package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

/**
 * SerializedName keys must match the JSON; Kotlin names like structure can be renamed freely, but
 * the annotated keys cannot.
 */
data class DictionaryWordData(
    var bishun:String,//	string	获取笔顺
    var word:String,//	string	汉字
    var bihua:String,//	string	笔画
    var id:String,//	string	汉字id
    var gif:String,//	string	获取笔顺图片
    var bushou:String,//	string	部首
    @SerializedName("basic_description")
    var basicDescription:String,//string	汉字解释、基本解释
    @SerializedName("jiegou")
    var structure:String,//	string	文字详解、汉字结构
    @SerializedName("same_radical")
    var sameRadical: List<String>,//	array	同部首汉字
    var mp3:List<DictionaryMp3>,//	object array	语音文件
    @SerializedName("word_meaning")
    var wordMeaning:List<DictionaryMeaningList>,//	array object	词义解释
    var homophone: List<String>//	array	同音字
)
