/*
 * Carries one page of a topic's subjects, with the topic itself, the page offset and size, and a
 * map of users keyed by id text. The subjects list and the users map start empty rather than null.
 */
package com.priviren.gsonbean.topicbean.topicdetail;

import com.priviren.gsonbean.httprequestbean.HttpBaseResult;
import com.priviren.gsonbean.topicbean.Topic;
import com.priviren.gsonbean.topicbean.user.Users;

import java.util.ArrayList;
import java.util.HashMap;

public class TopicDetailResult extends HttpBaseResult {
    public Topic topic;
    public ArrayList<Subjects> subjects = new ArrayList<Subjects>();
    public int offset;
    public int pageSize;
    public HashMap<String, Users> users = new HashMap<String, Users>();
}
