package com.priviren.gsonbean.im;

import com.priviren.gsonbean.BaseBean;

public class IMGiftBean extends BaseBean {

    /**
     * Fields default to 0 or null until filled.
     */
    private int id;         //单个礼物id
    private int gold;       //单个礼物价值
    private String name;    // 单个礼物名称
    private String icon;    // 礼物对应的图片
    private int exp;        //单个礼物所加的经验值
    private int type;       // 单个礼物展示类型
    private String desc;    // 礼物描述
    private String gift_action;   // 礼物相关动作事件

}
