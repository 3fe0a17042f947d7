package com.facebook.fresco;

/**
 * What FrescoImageHelper.getImage shows in a view: the image URI, the drawable shown while it
 * loads (or when there is no URI), and the drawable shown when loading fails. A drawable id of 0
 * means none.
 */
public class FrescoParam {

    String uri;

    public int DefaultImageID;

    int failsImageID;

    public FrescoParam() {
    }

    public FrescoParam(String uri) {
        this.uri = uri;
    }

    public void setFailsImage(int failsImageID) {
        this.failsImageID = failsImageID;
    }
}
