/*
 * Declares a sentence evaluator that is started, given an EvaluateCallback, passed indexed
 * sentences, and torn down through destory.
 */
package com.velvalix.frame.diandu.worker;

import com.velvalix.frame.diandu.bean.EvaluateSentence;
import com.velvalix.frame.diandu.callback.EvaluateCallback;

public interface SentenceEvaluator {
    void start();

    void evaluate(EvaluateSentence sentence, int index);

    void setCallback(EvaluateCallback varProjectAidl);

    void destory();
}
