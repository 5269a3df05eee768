package com.belvatia.activity.data.model

/*
* 用来通知首页vip已购买并加载Vip模块卡片
* */
data class VipBoughtNotifyBean(
    var isVip: Boolean = true
)
