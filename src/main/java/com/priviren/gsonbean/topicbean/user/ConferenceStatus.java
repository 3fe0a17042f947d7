/*
 * Holds a user's conference status and converts it into the User.ConferenceStatus model.
 */
package com.priviren.gsonbean.topicbean.user;

import com.priviren.model.User;

import java.io.Serializable;

public class ConferenceStatus implements Serializable {
    public int type = -1 ;
    public int expireTime = -1 ;
    public String jump = "" ;
    public long chatId = 0;
    public String comment = "" ;
    
    public ConferenceStatus(){
        
    }
    
    /**
     * type is copied into confStatus. chatId and comment are not carried over, so the result holds
     * only expireTime, jump and type, which are -1, "" and -1 when unset.
     */
    public User.ConferenceStatus toUserConferenceStatus(){
        User.ConferenceStatus convertConferenceStatus = new User.ConferenceStatus();
        convertConferenceStatus.expireTime = expireTime;
        convertConferenceStatus.jump = jump;
        convertConferenceStatus.confStatus = type;
        return convertConferenceStatus;
    }
}
