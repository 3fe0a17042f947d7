/*
 * Holds the options for a silent live broadcast: how long silence may last, the countdown before
 * the broadcast closes, and the title, content and help link of the alert. It can be filled from a
 * JSON object or through its setters, and toString prints every field for logging.
 */
package com.priviren.model;

import org.json.JSONObject;

public class LiveInfoOptions {

    /**
     * Leaves the ints at 0 and the strings null until parseJSON or a setter runs.
     */
    public LiveInfoOptions() {

    }

    public LiveInfoOptions(JSONObject data) {
        parseJSON(data);
    }

    /**
     * A null object changes nothing. A missing key gives 0 for the times and an empty string for
     * the texts, not null, so the result differs from what the no-argument constructor gives.
     */
    public void parseJSON(JSONObject data) {
        if (data != null) {
            inefficientTime = data.optInt("inefficientTime");
            countDownTime = data.optInt("countDownTime");
            alertTitle = data.optString("alertTitle");
            alertContent = data.optString("alertContent");
            helpLink = data.optString("helpLink");
        }
    }

    /**
     * 几分钟内无声提示
     */
    private int inefficientTime;

    /**
     * 关播倒计时
     */
    private int countDownTime;

    /**
     * 弹窗标题
     */
    private String alertTitle;

    /**
     * 弹窗内容
     */
    private String alertContent;

    /**
     * 帮助的url地址
     */
    private String helpLink;

    public int getInefficientTime() {
        return inefficientTime;
    }

    public void setInefficientTime(int inefficientTime) {
        this.inefficientTime = inefficientTime;
    }

    public int getCountDownTime() {
        return countDownTime;
    }

    public void setCountDownTime(int countDownTime) {
        this.countDownTime = countDownTime;
    }

    public String getAlertTitle() {
        return alertTitle;
    }

    public void setAlertTitle(String alertTitle) {
        this.alertTitle = alertTitle;
    }

    public String getAlertContent() {
        return alertContent;
    }

    public void setAlertContent(String alertContent) {
        this.alertContent = alertContent;
    }

    public String getHelpLink() {
        return helpLink;
    }

    public void setHelpLink(String helpLink) {
        this.helpLink = helpLink;
    }

    /**
     * Text values are wrapped in single quotes; a null string prints as null.
     */
    @Override
    public String toString() {
        return "LiveInfoOptions{" +
                "inefficientTime=" + inefficientTime +
                ", countDownTime=" + countDownTime +
                ", alertTitle='" + alertTitle + '\'' +
                ", alertContent='" + alertContent + '\'' +
                ", helpLink='" + helpLink + '\'' +
                '}';
    }
}
