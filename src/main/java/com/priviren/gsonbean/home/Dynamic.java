/*
 * A page of subjects plus a user map keyed by string. getData links each subject, and each of its
 * replies, to its creator's user record.
 */
package com.priviren.gsonbean.home;

import com.priviren.gsonbean.topicbean.topicdetail.Subjects;
import com.priviren.gsonbean.topicbean.user.Users;

import java.util.ArrayList;
import java.util.HashMap;

public class Dynamic{
    public int count = 0;
    public int offset = 0;
    public int pageSize =0;
    public HashMap<String,Users> users =new HashMap<String, Users>(); //用户信息
    public ArrayList<Subjects> subjects=new ArrayList<Subjects>();
    /**
     * Sets usersInfo from users.get(getCreatorId()), which leaves null where no user matches. It
     * changes the stored subjects in place and returns this so calls can be chained.
     */
    public Dynamic getData(){
        if(subjects.size()>0){
            for(Subjects o :subjects){
                o.usersInfo=users.get(o.getCreatorId());
                if(o.replies.size()>0)
                {
                    for(Subjects replay :o.replies)
                    {
                        replay.usersInfo=users.get(replay.getCreatorId());
                    }
                }
            }

        }
        return  this;
    }

}
