/*
 * Holds the text and link of a chat jump target and renders them as a debug string or as a quoted
 * JSON-like string.
 */
package com.priviren.gsonbean.im;

import com.priviren.gsonbean.BaseBean;

public class JumpBean extends BaseBean {



    /**
     * Both fields start as "", but the only constructor overwrites them, so a null argument stays
     * null.
     */
    private String text ="";         // 跳转文本
    private String link ="";         // 跳转链接

    public JumpBean(String text, String link) {
        this.text = text;
        this.link = link;
    }

    public String getText() {
        // Clears "null" or "NULL" text and stores the "" back; a null reference is returned
        // unchanged.
        if ("null".equals(text) || "NULL".equals(text)) {
            text = "";
        }
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLink() {
        if ("null".equals(link) || "NULL".equals(link)) {
            link = "";
        }
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    @Override
    public String toString() {
        return "JumpBean{" +
                "text='" + text + '\'' +
                ", link='" + link + '\'' +
                '}';
    }

    /**
     * Keys are unquoted and values are wrapped in single quotes, their quotes and backslashes
     * escaped.
     */
    public String toJsonString() {
        // Reads the raw fields, so "null" text is quoted as it is unless a getter ran first.
        return "{" +
                "text:" + ContentBean.quote(text) +
                ", link:" + ContentBean.quote(link) +
                '}';
    }
}
