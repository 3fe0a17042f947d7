/*
 * A title record holding a sign name, an icon address and a description. toString gives a labelled
 * form for logs, and toJsonString gives a script-style object.
 */
package com.priviren.gsonbean.im;

/**
 * 头衔类
 * <p/>
 */
public class HonourBean {

    private String honour_sign;     //头衔标志名
    private String honour_img;      //对应的icon地址
    private String honour_desc;     //用户头衔描述

    public String getHonour_sign() {
        return honour_sign;
    }

    public void setHonour_sign(String honour_sign) {
        this.honour_sign = honour_sign;
    }

    public String getHonour_img() {
        return honour_img;
    }

    public void setHonour_img(String honour_img) {
        this.honour_img = honour_img;
    }

    public String getHonour_desc() {
        return honour_desc;
    }

    public void setHonour_desc(String honour_desc) {
        this.honour_desc = honour_desc;
    }

    @Override
    public String toString() {
        return "HonourBean{" +
                "honour_sign='" + honour_sign + '\'' +
                ", honour_img='" + honour_img + '\'' +
                ", honour_desc='" + honour_desc + '\'' +
                '}';
    }

    /**
     * Keys are bare and values single-quoted, giving {honour_sign:'a', honour_img:'b',
     * honour_desc:'c'}; a null field prints as 'null'.
     */
    public String toJsonString() {
        return "{honour_sign:'" + honour_sign +
                "', honour_img:'" + honour_img +
                "', honour_desc:'" + honour_desc + "'}";
    }
}
