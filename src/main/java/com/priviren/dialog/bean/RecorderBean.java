/*
 * Carries the topic and creator details used for a recording, together with whether the recording
 * joins or replies to that topic. It is built either from a topic subject plus its creator's user
 * record, which fills every field, or from just a topic id and record type, which leaves title and
 * creator fields at their empty defaults. The maximum recording length is read from
 * HostApplication once per instance and changes only through its setter. Implementing Serializable
 * lets instances be written with Java serialization.
 */
package com.priviren.dialog.bean;

import com.base.host.HostApplication;
import com.priviren.gsonbean.topicbean.topicdetail.Subjects;
import com.priviren.gsonbean.topicbean.user.Users;
import com.priviren.model.User;

import java.io.Serializable;

public class RecorderBean implements Serializable
{

    /**
     * Field initializers run before either constructor body, so this default only matters if a
     * caller later reads it before setting a type; both constructors overwrite it with their type
     * argument.
     */
    private int recordType = RECORD_TYPE_JOIN_TOPIC;//默认是进入topic

    public static final int RECORD_TYPE_JOIN_TOPIC = 1;
    public static final int RECORD_TYPE_REPLY_TOPIC = 2;


    private String recordTopicId = "";

    private String recordTopicTitle = "";

    /**
     * Evaluated each time an instance is created, so two beans made at different times may hold
     * different limits if the host value changed in between; neither constructor touches it.
     */
    private int recordTopicCountTime = HostApplication.getRecordMaxLengthByUser();

    private String recordTopicUserId = "";

    private String recordTopicUserName = "";


    private int recordTopicUserGender = 0;


    /**
     * Numeric ids become strings by concatenation with "", so a topicId of 42 is stored as "42".
     * The creator id comes from the subject, while the display name and gender come from the
     * separate user argument, with gender parsed from its string form by User.parseGenderFromStr.
     */
    public RecorderBean(Subjects subject, Users user,int type)
    {
        recordType = type;
        recordTopicId = "" + subject.topicId;
        recordTopicTitle = subject.title;
        recordTopicUserId = "" + subject.creatorId;
        recordTopicUserName = user.displayName;
        recordTopicUserGender = User.parseGenderFromStr(user.gender);
    }


    /**
     * Only the type and id are set here; title, creator id and name stay "", and gender stays 0.
     */
    public RecorderBean(String topicId, int type)
    {
        this.recordType = type;
        this.recordTopicId = topicId;
    }


    public int getRecordType ()
    {
        return recordType;
    }

    public void setRecordType (int recordType)
    {
        this.recordType = recordType;
    }


    public String getRecordTopicId ()
    {
        return recordTopicId;
    }

    public void setRecordTopicId (String recordTopicId)
    {
        this.recordTopicId = recordTopicId;
    }

    public String getRecordTopicTitle ()
    {
        return recordTopicTitle;
    }

    public void setRecordTopicTitle (String recordTopicTitle)
    {
        this.recordTopicTitle = recordTopicTitle;
    }

    public int getRecordTopicCountTime ()
    {
        return recordTopicCountTime;
    }

    public void setRecordTopicCountTime (int recordTopicCountTime)
    {
        this.recordTopicCountTime = recordTopicCountTime;
    }

    public String getRecordTopicUserId ()
    {
        return recordTopicUserId;
    }

    public void setRecordTopicUserId (String recordTopicUserId)
    {
        this.recordTopicUserId = recordTopicUserId;
    }

    public String getRecordTopicUserName ()
    {
        return recordTopicUserName;
    }

    public void setRecordTopicUserName (String recordTopicUserName)
    {
        this.recordTopicUserName = recordTopicUserName;
    }

    public int getRecordTopicUserGender ()
    {
        return recordTopicUserGender;
    }

    public void setRecordTopicUserGender (int recordTopicUserGender)
    {
        this.recordTopicUserGender = recordTopicUserGender;
    }
}
