/*
 * Groups one ShareInfo per share channel; each field stays null until assigned.
 */
package com.priviren.gsonbean;

import java.io.Serializable;

public class SubjectShareInfo implements Serializable {

    public  ShareInfo qq;

    public  ShareInfo wechat;

    public  ShareInfo weibo;

    public  ShareInfo friend;


    public SubjectShareInfo (){
    }
}
