package com.priviren.gsonbean;

public class ShareInfo {

    /**
     * Fields default to "", so unset values read as empty, not null.
     */
    public String content ="";

    public String coverUrl = "";

    public String title="";

    public String url="";

    public ShareInfo(){

    }
}
