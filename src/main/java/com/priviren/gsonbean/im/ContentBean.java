/*
 * Body of one IM message: text, voice URL, length and local path, call status and length, image,
 * thumbnail and video URLs, plus a gift and its amount. Each string getter except getLocalpath
 * turns stored "null" or "NULL" text into an empty string and keeps that change. toString gives a
 * readable form, and toJsonString a script-style object that escapes values and hands the gift to
 * Gift.toIMJsonString.
 */
package com.priviren.gsonbean.im;

import com.priviren.model.Gift;

/**
 * IM消息实体内容
 * <p/>
 */
public class ContentBean {

    private String text;    //文字消息
    private String audio;   //语音url
    private String length;   //语音时长
    private String localpath;   //语音本地路径

    private String chatStatus;  //电话状态
    private String chatLength;  //电话时长

    private String img;         //图片地址
    private String icon;        //视频缩略地址
    private String video;       //视频播放地址

    private int amount;             //礼物数量
    private Gift gift;              //礼物

    /**
     * Sets every string except localpath to empty, so localpath starts null, amount 0 and gift
     * null.
     */
    public ContentBean() {
        super();
        this.text = "";
        this.audio = "";
        this.length = "";
        this.chatStatus = "";
        this.chatLength = "";
        this.img = "";
        this.icon = "";
        this.video = "";
    }

    /**
     * Stores the arguments unchanged. A real null stays null, because the getters only rewrite the
     * text forms of null.
     */
    public ContentBean(String text, String audio, String length, String localpath, String chatStatus, String chatLength, String img, String icon, String video, int amount, Gift gift) {
        this.text = text;
        this.audio = audio;
        this.length = length;
        this.localpath = localpath;
        this.chatStatus = chatStatus;
        this.chatLength = chatLength;
        this.img = img;
        this.icon = icon;
        this.video = video;
        this.amount = amount;
        this.gift = gift;
    }

    public String getLocalpath() {
        return localpath;
    }

    public void setLocalpath(String localpath) {
        this.localpath = localpath;
    }

    /**
     * Reading can change state: a stored "NULL" becomes "" for good, while a real null is returned
     * as null.
     */
    public String getText() {
        if ("null".equals(text) || "NULL".equals(text)) {
            text = "";
        }
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getAudio() {
        if ("null".equals(audio) || "NULL".equals(audio)) {
            audio = "";
        }

        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    /**
     * Length is kept as text, so a caller needing a number must parse it; a "NULL" value gives "",
     * which does not parse.
     */
    public String getLength() {
        if ("null".equals(length) || "NULL".equals(length)) {
            length = "";
        }
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getChatStatus() {
        if ("null".equals(chatStatus) || "NULL".equals(chatStatus)) {
            chatStatus = "";
        }
        return chatStatus;
    }

    public void setChatStatus(String chatStatus) {
        this.chatStatus = chatStatus;
    }

    public String getChatLength() {
        if ("null".equals(chatLength) || "NULL".equals(chatLength)) {
            chatLength = "";
        }
        return chatLength;
    }

    public void setChatLength(String chatLength) {
        this.chatLength = chatLength;
    }

    public String getImg() {
        if ("null".equals(img) || "NULL".equals(img)) {
            img = "";
        }
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getIcon() {
        if ("null".equals(icon) || "NULL".equals(icon)) {
            icon = "";
        }
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getVideo() {
        if ("null".equals(video) || "NULL".equals(video)) {
            video = "";
        }
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public Gift getGift() {
        return gift;
    }

    public void setGift(Gift gift) {
        this.gift = gift;
    }

    /**
     * Reads the fields directly, not through the getters, so stored "null" text prints as is. The
     * gift part is added only when a gift is set.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("ContentBean{" +
                "text='" + this.text + '\'' +
                ", audio='" + this.audio + '\'' +
                ", length='" + this.length + '\'' +
                ", localpath='" + this.localpath + '\'' +
                ", chatStatus='" + this.chatStatus + '\'' +
                ", chatLength='" + this.chatLength + '\'' +
                ", img='" + this.img + '\'' +
                ", icon='" + this.icon + '\'' +
                ", video='" + this.video + '\'' +
                ", amount=" + this.amount);
        if (gift != null) {
            sb.append(",gift=" + gift.toString());
        }
        sb.append('}');
        return sb.toString();
    }

    /**
     * Keys are unquoted and strings are wrapped in single quotes, so the output is not strict
     * JSON; quotes and backslashes inside a value are escaped.
     */
    public String toJsonString() {
        // Each string goes through quote, so a null field appears as 'null', the same as the text
        // null. Amount is written bare. For example, text it's gives text:'it\'s'.
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        sb.append("text:" + quote(this.text) + ", audio:" + quote(this.audio) + ", length:" + quote(this.length) + ", localpath:" + quote(this.localpath) + ", chatStatus:" + quote(this.chatStatus) + ", chatLength:" + quote(this.chatLength) + ", img:" + quote(this.img) + ", icon:" + quote(this.icon) + ", video:" + quote(this.video) + ", amount:" + this.amount);
        // Added only when set, with a leading comma and no space; its inner format comes from
        // Gift.toIMJsonString.
        if (gift != null) {
            sb.append(",gift:" + gift.toIMJsonString());
        }
        sb.append("}");
        return sb.toString();
    }

    /** The value between single quotes, its backslashes and single quotes escaped. */
    static String quote(Object value) {
        // Backslashes are doubled before quotes are escaped. In the other order the backslash
        // added before each quote would be doubled too, and a'b would come out a\\'b instead of
        // a\'b.
        return "'" + String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'") + "'";
    }
}
