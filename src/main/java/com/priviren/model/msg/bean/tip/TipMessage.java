/*
 * Models a popup tip built from a JSON object. paserTipMessage creates a TipMessage, maps the
 * "type" string to TIP_MESSAGE_TYPE, copies each optional key into its field, and passes the
 * "buttons" array to paserButton, which turns each entry into a Button. getPriority exposes the
 * parsed priority.
 */
package com.priviren.model.msg.bean.tip;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**以下方彈窗實體
 */
public class TipMessage {

    public String title = "";
    public String desc = "";
    public String jump = "";
    // milliseconds; parsed from seconds, defaulting to 3
    public int timeout;
    public String image = "";
    /**
     * Stays null unless a "buttons" key is present, and paserButton also returns null when that
     * value is not an array.
     */
    public ArrayList<Button> buttons;
    public int priority;
    /**
     * Stays null when "type" is missing or is not one of the three strings in the switch below.
     */
    public TIP_MESSAGE_TYPE message_type;

    public int getPriority() {
        return priority;
    }

    /**
     * One tip button: a label and a jump target, each left as "" when its key is absent.
     */
    public static class Button{
        public String title = "";
        public String jump = "";

        @Override
        public String toString() {
            return "Button{" +
                    "title=" + title +
                    ", jump='" + jump + '\'' +
                    '}';
        }
    }

    public static enum TIP_MESSAGE_TYPE{
        /**
         * 弹出对话框
         */
        TIP_MESSAGE_TYPE_ALERT,
        /**
         * 顶部滚动按钮
         */
        TIP_MESSAGE_TYPE_TOAST,
        /**
         * 预留： 悬停图片，不带按钮，仅由图片组成
         */
        TIP_MESSAGE_TYPE_IMAGE
    }

    /**
     * Returns null only for a null input. Otherwise it returns a new object where each field is
     * set only if its key exists, so absent keys keep their defaults: "" for strings and 0 for
     * numbers.
     */
    public static TipMessage paserTipMessage(JSONObject jsonObject) {
        TipMessage tipMessage = null;
        if (null == jsonObject || !(jsonObject instanceof JSONObject)) return tipMessage;
        tipMessage = new TipMessage();
        if (jsonObject.has("type")) {
            String type = jsonObject.optString("type");
            // The match is exact and case-sensitive, so "Alert" or "" leaves message_type null.
            switch (type){
                case "alert":
                    tipMessage.message_type = TIP_MESSAGE_TYPE.TIP_MESSAGE_TYPE_ALERT;
                    break;
                case "toast":
                    tipMessage.message_type = TIP_MESSAGE_TYPE.TIP_MESSAGE_TYPE_TOAST;
                    break;
                case "image":
                    tipMessage.message_type = TIP_MESSAGE_TYPE.TIP_MESSAGE_TYPE_IMAGE;
                    break;
                default:
                    break;
            }
        }
        if (jsonObject.has("title")) {
            tipMessage.title = jsonObject.optString("title");
        }
        if (jsonObject.has("desc")) {
            tipMessage.desc = jsonObject.optString("desc");
        }
        if (jsonObject.has("jump")) {
            tipMessage.jump = jsonObject.optString("jump");
        }
        if (jsonObject.has("timeout")) {
            // For example, "timeout": 5 gives 5000 and a non-numeric value gives 3000. With no
            // "timeout" key the field stays 0.
            tipMessage.timeout = jsonObject.optInt("timeout",3)*1000;
        }
        if (jsonObject.has("image")) {
            tipMessage.image = jsonObject.optString("image");
        }
        if (jsonObject.has("buttons")) {
            tipMessage.buttons = paserButton(jsonObject.optJSONArray("buttons"));
        }
        if (jsonObject.has("priority")) {
            tipMessage.priority = jsonObject.optInt("priority");
        }
        return tipMessage;
    }

    private  static ArrayList<Button> paserButton(JSONArray buttonObj) {
        ArrayList<Button> buttons = null;
        // A null array yields null rather than an empty list, so callers must check for null.
        if (null == buttonObj || !(buttonObj instanceof JSONArray)) return buttons;
        buttons = new ArrayList<>();
        for (int i = 0; i < buttonObj.length(); i++) {
            // The try wraps each element, so an entry that is not an object is skipped with a
            // printed trace and the rest are still read. For example, [{...}, "x", {...}] gives
            // two buttons.
            try {
                Button btn = new Button();
                JSONObject o = buttonObj.getJSONObject(i);
                if (o.has("title")) {
                    btn.title = o.optString("title");
                }
                if (o.has("jump")) {
                    btn.jump = o.optString("jump");
                }
                buttons.add(btn);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return buttons;
    }

    @Override
    public String toString() {
        return "TipMessage{" +
                "message_type=" + message_type +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", jump='" + jump + '\'' +
                ", timeout=" + timeout +
                ", image='" + image + '\'' +
                ", buttons=" + buttons +
                ", priority=" + priority +
                '}';
    }
}
