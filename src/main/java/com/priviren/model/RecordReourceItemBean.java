/*
 * Pairs one recording's data with its owner's User and decides which kind of list cell shows it.
 * The static parser reads a JSON entry into the recording fields, parses the nested userInfo
 * object into a fresh User, then picks itemType from that user's record status and whether the
 * user is the current account. It returns null for a null entry.
 */
package com.priviren.model;

import com.priviren.cell.RecordResourceCell;
import com.priviren.fragment.RecordResourcesFragment;
import com.priviren.logic.UserMgr;

import org.json.JSONObject;

/**
 * 录音资源的数据
 */
public class RecordReourceItemBean {
    /**
     * Starts as an empty data object, so data is never null even before parsing.
     */
    public RecordReourceData data = new RecordReourceData();
    public User user;
    public boolean isMine = false;
    /**
     * Stays null when none of the parser's branches matches.
     */
    public RecordResourceCell.ReoueceCellItemType itemType;

    public static class RecordReourceData {

        /**
         * 录音ID
         */
        public int recordId;

        /**
         * 录音的用户ID
         */
        public int userId;

        /**
         * 录音的资源
         */
        public String recordPath = "";

        /**
         * 录音时长
         */
        public int recordLength;

        /**
         * 此条录音状态
         */
        public int status;

        /**
         * 创建时间
         */
        public String createTime;

        /**
         * 时间的显示
         */
        public String timeTip = "";


        /**
         * -1 means the JSON had no score key; it only changes when that key is present.
         */
        public long score = -1;

        /**
         * 录音条目的监听
         */
        public RecordResourcesFragment.RecordReourceCellListener cellListener = null;

        public RecordReourceData() {
        }

        public RecordReourceData(int recordId, int userId, String recordPath, int recordLength, int status, String createTime, String timeTip) {
            this.recordId = recordId;
            this.userId = userId;
            this.recordPath = recordPath;
            this.recordLength = recordLength;
            this.status = status;
            this.createTime = createTime;
            this.timeTip = timeTip;
        }

    }

    /**
     * 解析录音数据
     */
    public static RecordReourceItemBean paserRecordReourceItemBean(JSONObject jo) {
        if (jo != null && jo instanceof JSONObject) {
            RecordReourceItemBean b = new RecordReourceItemBean();
            //解析录音的数据
            b.data = new RecordReourceData(jo.optInt("recordId"), jo.optInt("userId"), jo.optString("recordPath"), jo.optInt("recordLength"), jo.optInt("status"), jo.optString("createTime"), jo.optString("timeTip"));
            // Checked with has, so a missing score keeps -1 instead of the 0 that optLong would
            // give.
            if (jo.has("score")) {
                b.data.score = jo.optLong("score");
            }
            //解析用户数据
            JSONObject userInfo = jo.optJSONObject("userInfo");
            User u = new User();
            u.jsonParseUserDetails(userInfo);
            b.user = u;
            // Status type 1 means live and 2 means the other status cell. If neither applies, the
            // cell type is CALL only when the user's uid differs from the current account. For
            // example, the current user's own entry with type 0 keeps itemType null.
            if (u != null && u.recordUserStatus.type == 1) {
                b.itemType = RecordResourceCell.ReoueceCellItemType.ITEM_TYPE_LIVEING;
            } else if (u != null && u.recordUserStatus.type == 2) {
                b.itemType = RecordResourceCell.ReoueceCellItemType.ITEM_TYPE_DUEING;
            } else if (u != null && !u.uid.equals(UserMgr.getInstance().getUid())) {
                b.itemType = RecordResourceCell.ReoueceCellItemType.ITEM_TYPE_CALL;
            }
            return b;
        }
        return null;
    }


}
