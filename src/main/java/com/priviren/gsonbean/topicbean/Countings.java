/*
 * Holds the reply, view, like and gift counters for a subject or topic, each starting at 0.
 */
package com.priviren.gsonbean.topicbean;

import java.io.Serializable;

/**
 * Countings:
 * replyCount 	Int 	评论数
 * viewCount 	Int 	阅读数
 * likeCount 	Int 	赞数
 * giftCount 	Int 	礼物数
 */
public class Countings implements Serializable {
    private int replyCount = 0;
    private int viewCount = 0;
    private int likeCount = 0;
    private int giftCount = 0;
    private int subjectId = 0;
    private int topicId = 0;

    public int getReplyCount() {
        return replyCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    /**
     * Adds one to viewCount on each call instead of taking a value; three calls on a fresh object
     * give 3.
     */
    public void setViewCount() {
        this.viewCount++;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getGiftCount() {
        return giftCount;
    }
}
