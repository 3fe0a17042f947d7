/*
 * Holds one topic as read by Gson; Duechat extends it so a due-chat zone can sit in the same list
 * as plain topics.
 */
package com.priviren.gsonbean.topicbean;

import com.priviren.gsonbean.SubjectShareInfo;

import java.io.Serializable;

/**
 * A topic (Gson bean): id, name, content, image, counters and share info.
 */
public class Topic implements Serializable {

    private int id;
    /**
     * These defaults remain when a reply omits the field, because Gson builds the object through
     * the no-argument constructor; an explicit null in the reply still replaces them.
     */
    private String name = "";
    private String content = "";
    private String img = "";
    private Countings countings = new Countings();
    /**
     * Unlike the other fields it is public and has no default, so it is null when the reply
     * carries no share info.
     */
    public SubjectShareInfo shareInfo;

    public Topic() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getImg() {
        return img;
    }

    public Countings getCountings() {
        return countings;
    }
}
