/*
 * Holds one conversation row for a message list: the last-message summary, the unread count, and a
 * flattened copy of the other user's profile kept as plain strings. setMsgEntry fills the message
 * fields from an IMMsgBean, deriving a numeric message type, a preview text and a pipe-separated
 * icon flag string. setMsgUserEntry flattens an IMUserBean, turning honours and account into JSON
 * strings, and getMsgUserEntry parses those strings back into a new IMUserBean. The getters for
 * iconState and honours turn the literal text "null" into "" and store the cleaned value.
 */
package com.priviren.model.msg;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.priviren.gsonbean.im.AccountBean;
import com.priviren.gsonbean.im.HonourBean;
import com.priviren.gsonbean.im.IMBean;
import com.priviren.gsonbean.im.IMMsgBean;
import com.priviren.gsonbean.im.IMUserBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ConversationMessageList implements Serializable {

    /**
     * Fixed stream identifier for Java serialization; changing it makes instances serialized
     * earlier unreadable.
     */
    private static final long serialVersionUID = 8461312215554354317L;


    /**
     * 本地id
     */
    private Long listid;
    /**
     * 上一次操作人id
     */
    private String opUserId;


    /**
     * 最后一条文本消息
     */
    private String lastMessage;

    /**
     * 内容
     */
    private String content;
    /**
     * ICON描述
     */

    private String iconState;
    /**
     * 消息类型
     */

    private Integer msgType;

    /**
     * 创建时间
     */
    private long createTime;
    /**
     * 更新时间
     */
    private long lastUpdate;
    /**
     * 状态
     */

    private int state;
    /**
     * 未读消息数量
     */
    private int unreadCount;

    /**
     * 消息id
     */
    private String msgId;

    /**
     * 对话用户id
     */
    private String uId;
    /**
     * 对话用户名称
     */

    private String displayName;
    /**
     * 对话用户黑号
     */

    private String heiNum;
    /**
     * 对话用户头像
     */

    private String coverUrl;
    /**
     * 用户等级
     */
    private String level;
    /**
     * 用户性别
     */

    private String gender;

    /**
     * 头衔 List<HonourBean> honours
     */
    private String honours;
    /**
     * 是否关注
     */
    private boolean isFollowed;

    /**
     * 账号信息
     */
    private String account;

    /**
     * 生日
     */
    private String birthDay;

    /**
     * 是否置顶[0 未置顶], 1[置顶]
     */
    private int stickied = 0;


    public ConversationMessageList() {
        super();
    }

    /**
     * Copies every argument as given; "null" text in iconState or honours is cleaned only when the
     * getter reads it.
     */
    public ConversationMessageList(Long listid, String opUserId,
                                   String lastMessage, String content,
                                   String iconState, Integer msgType, long createTime,
                                   long lastUpdate, int state, int unreadCount, String msgId,
                                   String uId, String displayName, String heiNum,
                                   String coverUrl, String level, String gender,
                                   String honours, boolean isFollowed, String account,
                                   String birthDay, int stickied) {
        this.listid = listid;
        this.opUserId = opUserId;

        this.lastMessage = lastMessage;
        this.content = content;
        this.iconState = iconState;
        this.msgType = msgType;
        this.createTime = createTime;
        this.lastUpdate = lastUpdate;
        this.state = state;
        this.unreadCount = unreadCount;
        this.msgId = msgId;
        this.uId = uId;
        this.displayName = displayName;
        this.heiNum = heiNum;
        this.coverUrl = coverUrl;
        this.level = level;
        this.gender = gender;
        this.honours = honours;
        this.isFollowed = isFollowed;
        this.account = account;
        this.birthDay = birthDay;
        this.stickied = stickied;
    }


    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public int getStickied() {
        return stickied;
    }

    public void setStickied(int stickied) {
        this.stickied = stickied;
    }

    public String getOpUserId() {
        return opUserId;
    }

    public void setOpUserId(String opUserId) {
        this.opUserId = opUserId;
    }

    /**
     * isFollowed and getIsFollowed read the same field, and setFollowed and setIsFollowed both
     * write it.
     */
    public boolean isFollowed() {
        return isFollowed;
    }

    public void setFollowed(boolean followed) {
        isFollowed = followed;
    }

    /**
     * 获取最后一条文本消息
     */
    public String getLastMessage(){
        return lastMessage;
    }
    public void setLastMessage(String lastMessage){
        this.lastMessage = lastMessage;
    }


    /**
     * Reading also writes: a null, "null" or "NULL" value is replaced by "" in the field before it
     * is returned.
     */
    public String getIconState() {

        if (iconState == null || "null".equals(iconState) || "NULL".equals(iconState)) {
            iconState = "";
        }
        return iconState;
    }

    public void setIconState(String iconState) {
        this.iconState = iconState;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public boolean getIsFollowed() {
        return isFollowed;
    }

    public void setIsFollowed(boolean isFollowed) {
        this.isFollowed = isFollowed;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getHeiNum() {
        return heiNum;
    }

    public void setHeiNum(String heiNum) {
        this.heiNum = heiNum;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getuId() {
        return uId;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }

    public Integer getMsgType() {
        return msgType;
    }

    public void setMsgType(Integer msgType) {
        this.msgType = msgType;
    }


    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getHonours() {
        // Only the texts "null" and "NULL" become ""; a real null is still returned as null.
        if ("null".equals(honours) || "NULL".equals(honours)) {
            honours = "";
        }
        return honours;
    }


    public void setHonours(String honours) {
        this.honours = honours;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * 根据 IMMsgBean 更新
     */
    public void setMsgEntry(IMMsgBean entry, String UserId, int unreadCount, long updateCreate, String msgFlag) {
        // A null entry leaves every field untouched. createTime comes from the entry, while
        // lastUpdate, opUserId and unreadCount come from the caller's arguments.
        if (entry != null) {
            setCreateTime(entry.getCreateTime());
            setLastUpdate(updateCreate);
            setOpUserId(UserId);
            setUnreadCount(unreadCount);
            msgId = entry.getMsgId();

            //内容
            String strContentText = "";
            // content keeps the whole content object as JSON; strContentText is only its text,
            // with null, "null" and "NULL" mapped to "".
            if (entry.getContent() != null) {

                setContent(entry.getContent().toJsonString());
                if (entry.getContent().getText() != null && !"null".equals(entry.getContent().getText()) && !"NULL".equals(entry.getContent().getText())) {
                    strContentText = entry.getContent().getText();
                } else {
                    strContentText = "";

                }
            } else {
                setContent("");
            }

            String strLastMsg = "";
            // An unlisted message type leaves msgType and iconState unchanged and sets lastMessage
            // to "".
            switch (entry.getMsgType()) {
                case "text":
                    setMsgType(IMBean.IM_TYPE_TEXT);
                    // "clear" empties the icon flags; any other non-null flag gains "|text" unless
                    // it already contains "text". Example: "gift" becomes "gift|text", while for
                    // "gift|text" the current iconState is kept; a null flag changes nothing.
                    if ("clear".equals(msgFlag)) {
                        setIconState("");
                    } else if (msgFlag != null) {
                        if (!msgFlag.contains("text")) {
                            setIconState(msgFlag + "|" + "text");
                        }
                    }
                    strLastMsg = strContentText;
                    break;
                case "audio":
                    setMsgType(IMBean.IM_TYPE_AUDIO);
                    strLastMsg = "[语音]";
                    break;
                case "gift":
                    setMsgType(IMBean.IM_TYPE_GIFT);
                    // Same flag rule as for text, adding the "gift" token.
                    if ("clear".equals(msgFlag)) {
                        setIconState("");
                    } else if (msgFlag != null) {
                        if (!msgFlag.contains("gift")) {
                            setIconState(msgFlag + "|" + "gift");
                        }
                    }
                    strLastMsg = "[礼物]";
                    break;
                case "systopic":
                    setMsgType(IMBean.IM_TYPE_SYSTOPIC);
                    strLastMsg = strContentText;

                    break;
                case "dueChat":
                    setMsgType(IMBean.IM_TYPE_DUECHAT);
                    // Same flag rule, adding the "dueChat" token.
                    if ("clear".equals(msgFlag)) {
                        setIconState("");
                    } else if (msgFlag != null) {
                        if (!msgFlag.contains("dueChat")) {
                            setIconState(msgFlag + "|" + "dueChat");
                        }
                    }
                    strLastMsg = "[约聊]";

                    break;
                case "sysnotify":
                    setMsgType(IMBean.IM_TYPE_SYSNOTIFY);
                    // A system notice adds "|gift" only when its content carries a gift and the
                    // flag lacks "gift"; a null flag is left unchanged.
                    if ("clear".equals(msgFlag)) {

                        setIconState("");
                    } else if (entry != null) {
                        if (entry.getContent() != null) {
                            if (entry.getContent().getGift() != null) {

                                if (msgFlag != null && !msgFlag.contains("gift")) {
                                    setIconState(msgFlag + "|" + "gift");
                                }
                            }
                        }

                    }
                    // The preview is the raw content text, without the "null" filtering used for
                    // text and systopic; it is "" only when there is no content.
                    strLastMsg = entry.getContent() != null ? entry.getContent().getText() : "";
                    break;
                case "image":
                    setMsgType(IMBean.IM_TYPE_IMAGE);
                    strLastMsg = "[图片消息]";
                    break;
                case "video":
                    setMsgType(IMBean.IM_TYPE_VIDEO);
                    strLastMsg = "[视频消息]";
                    break;
            }
            // Set for every type, so an unlisted type clears the previous preview.
            setLastMessage(strLastMsg);
        }
    }

    /**
     * 根据 IMUserBean 更新
     */
    public void setMsgUserEntry(IMUserBean entry) {
        // A null entry leaves every field untouched.
        if (entry != null) {
            setuId(entry.getId());
            setDisplayName(entry.getDisplayName());
            setHeiNum(entry.getHeiNum());
            setCoverUrl(entry.getCoverUrl());
            setLevel(entry.getLevel());
            setGender(entry.getGender());
            // Honours are stored as one JSON array of each HonourBean's JSON. Two items give
            // "[a,b]". A null or empty list stores "".
            if (entry.getHonours() != null && entry.getHonours().size() > 0) {
                StringBuffer sb = new StringBuffer();
                sb.append("[");
                for (int i = 0; i < entry.getHonours().size(); i++) {
                    if (i > 0) {
                        sb.append(",");
                    }
                    sb.append(entry.getHonours().get(i).toJsonString());
                }
                sb.append("]");
                setHonours(sb.toString());
            } else {
                setHonours("");
            }

            // The account is replaced only when the entry has one; otherwise, or when serializing
            // throws, the previous account string is kept.
            if (entry.getAccount() != null) {
                try {
                    setAccount(entry.getAccount().toJsonString());
                } catch (Exception e) {

                }
            }
            setBirthDay(entry.getBirthDay());
            setIsFollowed(entry.isFollowed());

            // Maps the boolean to the 1/0 form kept in stickied.
            if (entry.isStickied()) {
                setStickied(1);
            } else {
                setStickied(0);
            }
        }
    }

    //获取IMUserBean
    public IMUserBean getMsgUserEntry() {
        // Builds a fresh IMUserBean from the stored strings, reversing setMsgUserEntry.
        IMUserBean entry = new IMUserBean();
        entry.setId(getuId());
        entry.setDisplayName(getDisplayName());
        entry.setHeiNum(getHeiNum());
        entry.setCoverUrl(getCoverUrl());
        entry.setLevel(getLevel());
        entry.setGender(getGender());
        List<HonourBean> mList = new ArrayList<HonourBean>();
        // Each array item is parsed with Gson; if parsing fails partway, the honours parsed before
        // the failure stay in the list, and invalid JSON yields an empty list.
        if (!TextUtils.isEmpty(getHonours())) {
            if (!"null".equals(honours) && !"NULL".equals(honours)) {
                try {
                    Gson gson = new Gson();
                    JSONArray jsonArray = new JSONArray(getHonours());
                    int size = jsonArray.length();
                    for (int j = 0; j < size; j++) {
                        HonourBean honourBean = gson.fromJson(jsonArray.getJSONObject(j).toString(), HonourBean.class);
                        mList.add(honourBean);
                    }
                } catch (Exception e) {

                }
            }
        }
        entry.setHonours(mList);
        entry.setBirthDay(getBirthDay());

        // The account stays unset when the stored string is empty or Gson cannot parse it.
        if (!TextUtils.isEmpty(getAccount())) {
            try {
                Gson mGson = new Gson();
                AccountBean accountBean = mGson.fromJson(getAccount(), AccountBean.class);
                if (accountBean != null) {
                    entry.setAccount(accountBean);
                }
            } catch (Exception e) {

            }
        }
        entry.setFollowed(getIsFollowed());
        return entry;
    }


    /**
     * Same uId field as getuId and setuId; either naming form reads and writes it.
     */
    public String getUId() {
        return uId;
    }

    public void setUId(String uId) {
        this.uId = uId;
    }

    public Long getListid() {
        return listid;
    }

    public void setListid(Long listid) {
        this.listid = listid;
    }

}
