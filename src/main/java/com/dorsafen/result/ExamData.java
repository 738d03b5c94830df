package com.dorsafen.result;

import java.io.Serializable;
import java.util.List;

/**
 * One exam question of the diabetes trilogy with its options.
 */
public class ExamData implements Serializable {
    private String title;
    private List<OptionData> options;

    public String getTitle() {
        return title;
    }

    public List<OptionData> getOptions() {
        return options;
    }
}
