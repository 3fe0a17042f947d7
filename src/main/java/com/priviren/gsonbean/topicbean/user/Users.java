/*
 * Holds a user's profile with nested account, countings, relation, honours and conference status,
 * and converts it into the User model or an IMUserBean. getId, getLevel and getHeiNum give numeric
 * fields out as text. Both converters use getHonoursData, which takes only the first honour.
 * toUserBean also uses getConferenceStatus, which creates a default status when none is set.
 */
package com.priviren.gsonbean.topicbean.user;

import com.priviren.gsonbean.im.HonourBean;
import com.priviren.gsonbean.im.IMUserBean;
import com.priviren.gsonbean.topicbean.Countings;
import com.priviren.model.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Users implements Serializable {
    public int id;
    public int totalTicket;
    public boolean coverDefault;
    public String displayName = "";
    public int level = 0 ;
    public String gender = "";
    public String coverUrl = "";
    public String coverBackground = "";
    public String birthDay;
    public int heiNum;
    public String description = "";
    public boolean isFollowed;
    public Tips tips;
    public String timeTipe = "";
    public List<HonoursData> honours = new ArrayList<HonoursData>();
    public Account account = new Account();
    public Countings countings = new Countings();
    public Relation relation = new Relation();
    public ConferenceStatus userStatus;

    public Users() {

    }

    public String getId() {
        return "" + id;
    }

    public String getLevel() {
        return level + "";
    }

    public String getHeiNum() {
        return heiNum + "";
    }

    /**
     * Returns the first honour, or null when honours is null or empty. On an empty list get(0)
     * throws, and the catch leaves the result null.
     */
    public HonoursData getHonoursData() {
        HonoursData honoursData = null ;
        try {
            honoursData = honours == null ? null : honours.get(0);
        } catch (Exception e) {
            
        }
       return honoursData;
    }
    
    /**
     * Creates and keeps a default ConferenceStatus when none is set, so callers, including
     * toUserBean, always get a non-null value. Calling this therefore changes userStatus.
     */
    public ConferenceStatus getConferenceStatus(){
        if (userStatus == null) {
            userStatus = new ConferenceStatus();
        }
        return userStatus;
    }

    /**
     * Copies the profile fields into a new User. gender goes through User.parseGenderFromStr, and
     * the fan and follow counts are read from relation, which must not be null.
     */
    public User toUserBean() {
        User userBean = new User();
        userBean.uid = getId();
        userBean.nickname = displayName;
        userBean.level = level;
        userBean.gender = User.parseGenderFromStr(gender);

        userBean.avatar = coverUrl;
        userBean.coverBackground = coverBackground;
        userBean.heiNum = getHeiNum();
        userBean.birthday = birthDay;
        userBean.sign = description;
        userBean.isFollowed = isFollowed;
        userBean.timeTip = timeTipe;
        userBean.conferenceData = getConferenceStatus().toUserConferenceStatus();
        HonoursData honoursData = getHonoursData() ;
        if (honoursData != null) {
            userBean.honours = honoursData.toUserHonoursData();
        }
        userBean.fansCount = relation.fansCount;
        userBean.followingCount = relation.followCount;

        return userBean;
    }

    /**
     * Builds an IMUserBean with id, heiNum and level as text. honours is set to a one-element list
     * only when a first honour exists, and account, which must not be null, is converted through
     * toAccountBean.
     */
    public IMUserBean toIMUserBean() {
        IMUserBean imUserBean = new IMUserBean();
        imUserBean.setId(getId());
        imUserBean.setDisplayName(displayName);
        imUserBean.setHeiNum(getHeiNum());
        imUserBean.setCoverUrl(coverUrl);
        imUserBean.setLevel(getLevel());
        imUserBean.setGender(gender);
        
        HonoursData honoursData = getHonoursData() ;
        if (honoursData != null) {
            List<HonourBean> honours = new ArrayList<HonourBean>();
            honours.add(honoursData.toHonourBean());
            imUserBean.setHonours(honours);
        }
        
        imUserBean.setFollowed(isFollowed);
        imUserBean.setBirthDay(birthDay);
        imUserBean.setAccount(account.toAccountBean());
        return imUserBean;
    }
}
