/*
 * Text, cover image, title and link for one share target; each starts as an empty string.
 */
package com.priviren.gsonbean;

import java.io.Serializable;

public class ShareInfo implements Serializable {

    public String content ="";

    public String coverUrl = "";

    public String title="";

    public String url="";

    public ShareInfo(){

    }
}
