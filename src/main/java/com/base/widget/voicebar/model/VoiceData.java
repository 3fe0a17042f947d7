/*
 * Serializable bean holding a reply length, a title, a list of integer samples and a
 * current-samples count, exposed through plain getters and setters with no validation or defaults
 * beyond Java's zero and null.
 */
package com.base.widget.voicebar.model;

import java.io.Serializable;
import java.util.List;

public class VoiceData implements Serializable {
    private int replyLength;
    private String title;
    private List<Integer> samples;
    private int currentSamples;

    public List<Integer> getSamples() {
        return samples;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through getSamples.
     */
    public void setSamples(List<Integer> samples) {
        this.samples = samples;
    }

    public int getReplyLength() {
        return replyLength;
    }

    public void setReplyLength(int replyLength) {
        this.replyLength = replyLength;
    }

    public int getCurrentSamples() {
        return currentSamples;
    }

    public void setCurrentSamples(int currentSamples) {
        this.currentSamples = currentSamples;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
