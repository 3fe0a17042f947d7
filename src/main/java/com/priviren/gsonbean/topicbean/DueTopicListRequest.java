/*
 * Holds one page of a topic-list result: the viewer's own block, the paging values, the topic, its
 * subjects and users keyed by string. The nested Mine links the viewer's user info to the viewer's
 * own subject when that subject is read.
 */
package com.priviren.gsonbean.topicbean;

import com.priviren.gsonbean.httprequestbean.HttpBaseResult;
import com.priviren.gsonbean.topicbean.topicdetail.Subjects;
import com.priviren.gsonbean.topicbean.user.Users;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
   Mine:
      字段 	类型 	说明
      mine 	Users 	我的头像昵称等信息
      pageSize 	Int 	本页展示条数
      offset     Int     浏览基准值
 */
public class DueTopicListRequest extends HttpBaseResult {
    /**
     * Starts as an empty Mine rather than null.
     */
    private Mine mine = new Mine();
    public int offset = 0;

    public int pageSize = 0;
    public Topic topic;
    public List<Subjects> subjects = new ArrayList<Subjects>();
    public HashMap<String, Users> users = new HashMap<String, Users>();

    public Mine getMine() {
        return mine;
    }

    public static class Mine {
        public Users mine = new Users();
        public int offset = 0;
        private Subjects mineSubject = null;
        public int pageSize = 0;

        // 返回前把我的用户信息挂到 subject 上
        public Subjects getMineSubject() {
            // usersInfo is reassigned on every call, so the subject carries the current mine
            // object; with no subject, null is returned and nothing is linked.
            if(mineSubject != null) {
                this.mineSubject.usersInfo = this.mine;
            }
            return mineSubject;
        }
    }
}
