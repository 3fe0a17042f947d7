/*
 * Carries one IM request: a text or URL, a remote file path, a signature, a length and an optional
 * local path. The String getters turn "null" or "NULL" text into "" and keep that in the field.
 * getJsonBean builds a flat key=value string through those getters, while toString reads the
 * fields directly.
 */
package com.priviren.gsonbean.im.httpbean;

import com.priviren.gsonbean.BaseBean;

public class RequestIMBean extends BaseBean {



    private String text;            // url，或者文本内容
    private String FilePath;        // 文件保存路径，不一定是本地路径
    private String sign;            // 签名
    private int length;             // 文本长度或者文件文件长度
    private String localpath;            // 本地路径

    public RequestIMBean() {

    }
    /**
     * This constructor leaves localpath null; the five-argument one below also sets it.
     */
    public RequestIMBean(String text, String filePath, String sign, int length) {
        this.text = text;
        FilePath = filePath;
        this.sign = sign;
        this.length = length;
    }

    public RequestIMBean(String text, String filePath, String localpath, String sign, int length) {
        this.text = text;
        FilePath = filePath;
        this.localpath = localpath;
        this.sign = sign;
        this.length = length;
    }


    /**
     * Same "null"-text rule as the other getters: only the exact texts "null" and "NULL" become
     * "".
     */
    public String getLocalpath() {
        if ("null".equals(localpath) || "NULL".equals(localpath)) {
            localpath = "";
        }
        return localpath;
    }

    public void setLocalpath(String localpath) {
        this.localpath = localpath;
    }

    public String getText() {
        if ("null".equals(text) || "NULL".equals(text)) {
            text = "";
        }
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFilePath() {
        if ("null".equals(FilePath) || "NULL".equals(FilePath)) {
            FilePath = "";
        }
        return FilePath;
    }

    public void setFilePath(String filePath) {
        FilePath = filePath;
    }

    public String getSign() {
        if ("null".equals(sign) || "NULL".equals(sign)) {
            sign = "";
        }
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    @Override
    public String toString() {
        // Reads the raw fields and, like getJsonBean, leaves out localpath.
        return "requestContentBean{" +
                "text='" + text + '\'' +
                ", FilePath='" + FilePath + '\'' +
                ", sign='" + sign + '\'' +
                ", length=" + length +
                '}';
    }

    /**
     * Values are neither quoted nor escaped: text "hi", FilePath "a/b", sign "s" and length 2 give
     * {text=hi,FilePath=a/b,sign=s,length=2}; a null field prints as null.
     */
    public String getJsonBean() {
        StringBuilder sb = new StringBuilder();
        sb.append("{")
                .append("text=").append(getText())
                .append(",").append("FilePath=").append(getFilePath())
                .append(",").append("sign=").append(getSign())
                .append(",").append("length=").append(getLength())
                .append("}");
        return sb.toString();
    }
}
