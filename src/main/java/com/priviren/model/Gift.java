package com.priviren.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A gift from the server's gift list (Gson target: the field names are the JSON keys). amount,
 * toUser and gift_uuid are filled in locally when the gift is sent.
 */
public class Gift {

    public int id;
    public String name;
    public String icon;
    // 0 = small gift shown in the gift rows, others play a full-screen animation.
    public int type;
    public String desc;
    public String gift_action;
    public String icon_webp;
    public String image_webp;

    public int amount;
    public User toUser;
    // Id of one send (a combo of the same gift).
    public String gift_uuid;

    public Gift() {
    }

    /**
     * The gift as stored inside an IM message's content JSON (the server's gift fields only).
     */
    public String toIMJsonString() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("id", id);
            jo.put("name", name);
            jo.put("icon", icon);
            jo.put("type", type);
            jo.put("desc", desc);
            jo.put("gift_action", gift_action);
            jo.put("icon_webp", icon_webp);
            jo.put("image_webp", image_webp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    @Override
    public String toString() {
        return "Gift{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", type=" + type +
                ", desc='" + desc + '\'' +
                ", gift_action='" + gift_action + '\'' +
                ", amount=" + amount +
                '}';
    }
}
