/*
 * Holds cover upload tips and renders them either as debug text or as a JSONObject.
 */
package com.priviren.gsonbean.topicbean.user;

import org.json.JSONObject;

import java.io.Serializable;

public class Tips implements Serializable {
    public boolean uploadCoverBackground;
    public String uploadCoverTip;
    public String modifyText;

    public Tips() {

    }

    /**
     * Gives a form such as {uploadCoverTip='a', modifyText='b', uploadCoverBackground=true}; null
     * strings print as null.
     */
    @Override
    public String toString() {
        return "{" +
                "uploadCoverTip='" + uploadCoverTip + '\'' +
                ", modifyText='" + modifyText + '\'' +
                ", uploadCoverBackground=" + uploadCoverBackground +
                '}';
    }

    /**
     * Any exception while filling is printed, and the object filled so far is returned. A null
     * string leaves its key out, because JSONObject.put removes the mapping when the value is
     * null.
     */
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            try {
                jsonObject.put("uploadCoverTip", uploadCoverTip);
                jsonObject.put("modifyText", modifyText);
                jsonObject.put("uploadCoverBackground", uploadCoverBackground);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {

        }
        return jsonObject;
    }
}
