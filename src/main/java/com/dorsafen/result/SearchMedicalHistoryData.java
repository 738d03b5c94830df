package com.dorsafen.result;

import java.io.Serializable;
import java.util.List;

/**
 * The user's past drug search terms (api/medication/1.0/md_medication_search_init).
 */
public class SearchMedicalHistoryData implements Serializable {
    private List<String> history;

    public List<String> getHistory() {
        return history;
    }
}
