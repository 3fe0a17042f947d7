package com.priviren.gsonbean.topicbean;

import com.priviren.gsonbean.httprequestbean.HttpBaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of topictopicList: the due-chat zone (on the first page only) and one page of topics,
 * paged by offset.
 */
public class TopicListResult extends HttpBaseResult {
    public Duechat duechat;
    public List<Topic> topics = new ArrayList<Topic>();
    public int offset;
    public int pageSize;

    /**
     * The entries as BlackTopicAdapter lists them: the due-chat zone first, then the topics.
     */
    public List<Topic> getTopicList() {
        List<Topic> list = new ArrayList<Topic>();
        if (duechat != null) {
            list.add(duechat);
        }
        list.addAll(topics);
        return list;
    }
}
