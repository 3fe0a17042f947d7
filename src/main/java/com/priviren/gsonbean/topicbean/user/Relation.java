/*
 * Holds follow and fan counts plus two block flags. The two getters give the counts as decimal
 * text, e.g. 0 becomes "0".
 */
package com.priviren.gsonbean.topicbean.user;

import java.io.Serializable;

public class Relation implements Serializable {
    public int fansCount = 0;
    public int followCount = 0;
    public boolean beBlocked;
    public boolean isBlocked;
    
    public Relation() {
        
    }
    
    public String getFollowCount(){
        return followCount + "" ;
    }
    
    public String getFensCount(){
        return fansCount + "" ;
    }
}
