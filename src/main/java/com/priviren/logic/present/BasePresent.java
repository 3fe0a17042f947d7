/*
 * Builds request URLs by prefixing an API key with MAIN_HOST, either directly through getUrl or
 * through the urls map, which answers only for keys listed in KEYS. The URL is computed on each
 * lookup rather than stored, so a later change to MAIN_HOST applies to all callers at once.
 * Subclasses such as ConferencePresent read the map with their key and pass the result to
 * HttpUtil.
 */
package com.priviren.logic.present;

import java.util.Arrays;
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
            "chatchatStatus",
            "chatdueChat",
            "chatheartBeat",
            "chatsendImMessage",
            "chatstopChat",
            "chatstopDueChat",
            "conferenceacceptConference",
            "conferenceanchorCallRequest",
            "conferenceaudienceCallRequest",
            "conferenceconferenceSuccess",
            "conferencejoinConference",
            "conferencequitConference",
            "conferencerefuseConference",
            "giftgiftList",
            "livedeleteLive",
            "livehomeFollowList",
            "livehomeRecommendList",
            "liveinviteUser",
            "liveinviteUsersList",
            "livelockLiveSet",
            "giftgiftList",
            "giftresourceList",
            "livekickOutUser",
            "liveliveList",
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
            "userfansList",
            "userfollowList",
            "userfollowUser",
            "userreportUser",
            "usersearchUser",
            "userunblockUser",
            "userunfollowUser",
            "userupdateUser",
            "useruserHome",
            "useruserInfo",
    };

    // Key -> URL on the current MAIN_HOST; null for a key not in KEYS
    protected final Map<String, String> urls = new HashMap<String, String>() {
        // Only get is overridden and nothing is ever put, so containsKey, size and iteration see
        // an empty map.
        @Override
        public String get(Object key) {
            // Scans KEYS with equals on each call; a key listed twice acts as if listed once, and
            // a non-String key cannot pass the check, so the cast does not fail.
            return Arrays.asList(KEYS).contains(key) ? getUrl((String) key) : null;
        }
    };

    public static String getUrl(String key) {
        // Does no check against KEYS and adds no separator, so MAIN_HOST must end with "/":
        // MAIN_HOST "H/" and key "userfansList" give "H/userfansList"; before MAIN_HOST is set,
        // the key alone comes back.
        return MAIN_HOST + key;
    }
}
