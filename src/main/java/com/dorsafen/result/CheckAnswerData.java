package com.dorsafen.result;

import java.io.Serializable;

/**
 * The result of an exam's answers: passed is 1 when the exam is passed.
 */
public class CheckAnswerData implements Serializable {
    private int passed;

    public int getPassed() {
        return passed;
    }
}
