package com.velvalix.frame.diandu.bean;

/**
 * Reply of the evaluation check.
 */
public class EvaluateBean {
    private String errcode;

    public String getErrcode() {
        return errcode;
    }
}
