package com.priviren.model.log;

/**
 * One log entry as uploaded: k type, t time in ms, v values.
 */
public class LogInfo {
    private String k;
    private String t;
    private String[] v;

    public void setK(String k) {
        this.k = k;
    }

    public void setT(String t) {
        this.t = t;
    }

    public void setV(String[] v) {
        this.v = v;
    }
}
