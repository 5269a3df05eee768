package com.velvalix.frame.diandu.bean;

import java.util.List;

/**
 * Reply of a math book's practice list.
 */
public class MathPracticeBean {
    private List<MathPractice> practices;

    public List<MathPractice> getPractices() {
        return practices;
    }
}
