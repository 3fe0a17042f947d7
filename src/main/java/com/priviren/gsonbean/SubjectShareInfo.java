package com.priviren.gsonbean;

public class SubjectShareInfo {

    /**
     * Each entry stays null until assigned, so check it before reading.
     */
    public  ShareInfo qq;

    public  ShareInfo wechat;

    public  ShareInfo weibo;

    public  ShareInfo friend;


    public SubjectShareInfo (){
    }
}
