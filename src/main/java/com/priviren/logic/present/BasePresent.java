package com.priviren.logic.present;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the request classes. Each server call has a key, and its URL is MAIN_HOST + key.
 */
public class BasePresent {
    // API base URL ending with "/", set from res/values by AppLogic.init()
    public static String MAIN_HOST = "";

    // The keys the app calls
    private static final String[] KEYS = {
            "chatacceptChat",
            "chatchangeImTopic",
            "chatdueChat",
            "chatsendImMessage",
            "chatstopDueChat",
            "conferenceacceptConference",
            "conferenceanchorCallRequest",
            "conferenceaudienceCallRequest",
            "conferenceconferenceSuccess",
            "conferencejoinConference",
            "conferencequitConference",
            "conferencerefuseConference",
            "livehomeFollowList",
            "livehomeRecommendList",
            "giftgiftList",
            "giftresourceList",
            "livekickOutUser",
            "sysossToken",
            "sysuploadLog",
            "topicbuyGift",
            "topicbuyGiftNotify",
            "topiccreateSubject",
            "topiclikeSubject",
            "topiclistSubjectByUser",
            "topiclistenSubject",
            "topicreplySubject",
            "topicsubjectDetail",
            "topictopicDetail",
            "topictopicList",
            "topicupdateSubject",
            "userblockUser",
            "userdeleteSubject",
            "userdueTopicList",
            "usersearchUser",
            "userfollowUser",
            "userreportUser",
            "userunblockUser",
            "useruserInfo",
    };

    // Key -> URL, built when the present is created (after AppLogic.init())
    protected Map<String, String> urls = new HashMap<String, String>();

    public BasePresent() {
        for (String key : KEYS) {
            urls.put(key, getUrl(key));
        }
    }

    public static String getUrl(String key) {
        return MAIN_HOST + key;
    }
}
