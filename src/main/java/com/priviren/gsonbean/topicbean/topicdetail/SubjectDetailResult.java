/*
 * Carries one page of a subject's replies, with the subject itself, its topic, the page offset and
 * size, and a map of users keyed by id text. Once the fields are filled, getData links the subject
 * to its creator's entry in that map.
 */
package com.priviren.gsonbean.topicbean.topicdetail;

import com.priviren.gsonbean.httprequestbean.HttpBaseResult;
import com.priviren.gsonbean.topicbean.Topic;
import com.priviren.gsonbean.topicbean.user.Users;

import java.util.ArrayList;
import java.util.HashMap;

public class SubjectDetailResult extends HttpBaseResult {
    public Subjects subject;
    public int offset;
    public int pageSize;
    public ArrayList<Subjects> replies = new ArrayList<Subjects>();
    public int repliesTotal;
    public HashMap<String, Users> users = new HashMap<String, Users>();
    public Topic topic;
    // 获取数据后 重新组织一下数据
    public SubjectDetailResult getData() {
        // 把 users 换进 subject 方便数据的使用
        if (subject != null) {
            // Looks the creator up by id text, e.g. creatorId 42 gives key "42"; with no matching
            // entry usersInfo becomes null. Only the subject is linked here, not the replies.
            subject.usersInfo = users.get(subject.getCreatorId());
        }
        return this;
    }
}
