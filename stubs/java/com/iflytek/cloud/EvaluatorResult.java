// Stand-in for iFlytek MSC speech evaluation (com.iflytek.cloud): one evaluation result, as XML.
package com.iflytek.cloud;

public class EvaluatorResult {
    private final String result;

    public EvaluatorResult(String result) {
        this.result = result;
    }

    public String getResultString() {
        return result;
    }
}
