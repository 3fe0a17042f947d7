package com.priviren.gsonbean.topicbean;

import com.priviren.gsonbean.topicbean.user.Users;

import java.util.ArrayList;
import java.util.List;

/**
 * The due-chat entry at the top of the topic list: its topic and the users queued in it.
 */
public class Duechat extends Topic {

    private Topic topic = new Topic();
    private List<Users> users = new ArrayList<Users>();

    public Duechat() {
    }

    public Topic getTopic() {
        return topic;
    }

    public List<Users> getUsers() {
        return users;
    }
}
