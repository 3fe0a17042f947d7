/*
 * A paged list of subjects returned by a request, with the users they refer to keyed by string.
 * Counts default to 0, and both collections start empty, not null.
 */
package com.priviren.gsonbean;

import com.priviren.gsonbean.httprequestbean.HttpBaseResult;
import com.priviren.gsonbean.topicbean.topicdetail.Subjects;
import com.priviren.gsonbean.topicbean.user.Users;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListSubjectByUserResult extends HttpBaseResult {
    public int count =0;

    public List<Subjects> subjects = new ArrayList<Subjects>();

    public HashMap<String,Users> users =new HashMap<String, Users>(); //用户信息
    public int pageSize =0;
    public int offset = 0;
}
