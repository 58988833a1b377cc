/*
 * Mutable holder for one recogniser message, with no logic of its own. The setters keep the lists
 * they are given by reference, so the caller and the getters share the same list objects.
 */
package com.bralania.xh.baiduai;

import java.util.List;

/**
 * Recogniser JSON: the params of asr.partial (results_recognition, result_type) and the semantic
 * data (raw_text, results).
 */
public class AsrPartialJsonData {

    /**
     * Candidate texts of the recognition; null until set, so a reader must allow for a missing
     * list.
     */
    private List<String> results_recognition;
    private String result_type;
    private String raw_text;
    /**
     * Entries are typed Object, so a reader has to check or cast each one itself.
     */
    private List<Object> results;

    public List<String> getResults_recognition() {
        return results_recognition;
    }

    public void setResults_recognition(List<String> results_recognition) {
        this.results_recognition = results_recognition;
    }

    public String getResult_type() {
        return result_type;
    }

    public void setResult_type(String result_type) {
        this.result_type = result_type;
    }

    public String getRaw_text() {
        return raw_text;
    }

    public void setRaw_text(String raw_text) {
        this.raw_text = raw_text;
    }

    public List<Object> getResults() {
        return results;
    }

    public void setResults(List<Object> results) {
        this.results = results;
    }
}
