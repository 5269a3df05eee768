package com.belvatia.model.response;

import com.belvatia.bean.TaskRecordItem;

import java.io.Serializable;
import java.util.ArrayList;

public class CoinTaskRecordResponse implements Serializable {
    /**
     {
     "status": "success",
     "data": [
     {
     "id": 8792, 记录ID
     "uid": 21, 用户ID
     "credits": 10, 获得/消费 的记分豆分数
     "score": 790, 收入记分豆后的总分数
     "username": "xxx", 用户名
     "type": "glasses_100", 积分类型 （具体值看程序应用列表说明）
     "operation": "glasses_100d", 分数变化的原因（具体值看程序应用列表说明）
     "relatedid": 6015, 相关的积分ID
     "time": "2016-07-08 16:10:01" 积分收入的时间
     }
     ]
     }
     */
    public String status;

    /**
     * Each record gives credits gained or spent and score, the total after that change. In the
     * sample, 10 credits leave a score of 790.
     */
    public ArrayList<TaskRecordItem> data;

}
