/*
 * Callbacks that a score fragment's host activity must implement; ScoreFragment calls showSE.
 */
package com.belvatia.ui.activity.speechevaluation;

/**
 * 评分结果Fragment界面回调
 */
interface FragmentCallback{
    void showSE();
    void showScore(int id, int hasCoin);
    void setTitle(int pos, int size);
}
