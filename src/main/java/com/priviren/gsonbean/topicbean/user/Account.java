/*
 * Holds a user's point and post counters, each starting at 0, and copies them one for one into an
 * AccountBean through toAccountBean.
 */
package com.priviren.gsonbean.topicbean.user;

import com.priviren.gsonbean.im.AccountBean;

import java.io.Serializable;

public class Account implements Serializable {
    public int allEarnPoint = 0 ;
    public int goldCount = 0 ;
    public int point = 0 ;
    public int postCount = 0 ;
    
    public Account(){
        
    }
    
    /**
     * Gives the post count as decimal text, e.g. 7 becomes "7".
     */
    public String getPostCount(){
        return postCount + "" ;
    }
    
    public AccountBean toAccountBean() {
        AccountBean accountBean = new AccountBean();
        accountBean.setAllEarnPoint(allEarnPoint);
        accountBean.setGoldCount(goldCount);
        accountBean.setPoint(point);
        accountBean.setPostCount(postCount);
        return accountBean;
    }
}
