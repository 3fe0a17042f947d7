/*
 * Holds one chat user's profile as strings and flags, and turns it into the app's User model. Most
 * String getters replace the exact text "null" or "NULL" with "" and write that back into the
 * field, so a getter call changes what later raw reads see. toUserBeanInfo mixes getter calls and
 * raw field reads, so its result depends on which getters ran before it. toString prints the raw
 * fields, then the honours as JSON strings, then the account.
 */
package com.priviren.gsonbean.im;

import android.text.TextUtils;

import com.priviren.gsonbean.BaseBean;
import com.priviren.gsonbean.topicbean.user.HonoursData;
import com.priviren.model.User;

import java.util.List;

public class IMUserBean extends BaseBean {

    private String id;
    private String displayName;     // 昵称
    private String heiNum;          // 嗨娃号
    private String coverUrl;        // 头像
    private String level;           // 等级
    private String gender;          // 性别
    private List<HonourBean> honours;    // Honour 用户头衔
    private AccountBean account;
    private boolean isFollowed;          // 是否关注了对方
    private String birthDay;             // 时间”2000-01-01“格式
    private boolean stickied = false;    // 可以自己做标记是否置顶，初始化false

    public IMUserBean() {

    }

    /**
     * Stores each reference as given, including the honours list and account; no text is cleaned
     * until a getter runs.
     */
    public IMUserBean(String id, String displayName, String heiNum, String coverUrl, String level,
                      String gender, AccountBean account,
                      List<HonourBean> honours, boolean isFollowed, String birthDay, boolean stickied) {
        this.id = id;
        this.displayName = displayName;
        this.heiNum = heiNum;
        this.coverUrl = coverUrl;
        this.level = level;
        this.gender = gender;
        this.account = account;
        this.honours = honours;
        this.isFollowed = isFollowed;
        this.birthDay = birthDay;
        this.stickied = stickied;
    }


    /**
     * Only the exact texts "null" and "NULL" are cleared; a null reference is returned as null,
     * and "Null" passes through unchanged. The other cleaning getters here follow the same rule.
     */
    public String getDisplayName() {
        if ("null".equals(displayName) || "NULL".equals(displayName)) {
            displayName = "";
        }
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getHeiNum() {
        if ("null".equals(heiNum) || "NULL".equals(heiNum)) {
            heiNum = "";
        }
        return heiNum;
    }

    public void setHeiNum(String heiNum) {
        this.heiNum = heiNum;
    }

    public String getCoverUrl() {
        if ("null".equals(coverUrl) || "NULL".equals(coverUrl)) {
            coverUrl = "";
        }
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getLevel() {
        if ("null".equals(level) || "NULL".equals(level)) {
            level = "";
        }
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getGender() {
        if ("null".equals(gender) || "NULL".equals(gender)) {
            gender = "";
        }
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public boolean isFollowed() {
        return isFollowed;
    }

    public void setFollowed(boolean followed) {
        isFollowed = followed;
    }

    public String getId() {
        if ("null".equals(id) || "NULL".equals(id)) {
            id = "";
        }
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<HonourBean> getHonours() {
        return honours;
    }

    public void setHonours(List<HonourBean> honours) {
        this.honours = honours;
    }

    public AccountBean getAccount() {
        return account;
    }

    public void setAccount(AccountBean account) {
        this.account = account;
    }

    /**
     * Unlike the string getters above, birthDay is returned as stored, with no "null"-text
     * cleanup.
     */
    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public boolean isStickied() {
        return stickied;
    }

    public void setStickied(boolean stickied) {
        this.stickied = stickied;
    }

    /**
     * 转换为 User，只取第一个头衔
     */
    public User toUserBeanInfo() {
        User user = new User();
        // uid, heiNum and level go through getters and so get the "null"-text cleanup. nickname
        // and avatar read the raw fields and keep "null" text unless a getter ran first.
        user.uid = getId();
        user.nickname = displayName;
        // An empty, "null" or non-numeric level leaves user.level at its default.
        if (!TextUtils.isEmpty(getLevel())) {
            try {
                // getLevel() in the condition has already cleaned the field, so this parse reads
                // the same value; for example "12" gives level 12.
                user.level = Integer.parseInt(level);
            } catch (NumberFormatException e) {
            }
        }
        // Passes the raw gender field, so "null" text reaches the parser unless getGender ran
        // earlier.
        user.gender = User.parseGenderFromStr(gender);
        user.avatar = coverUrl;
        user.heiNum = getHeiNum();
        user.birthday = birthDay;
        user.isFollowed = isFollowed;

        // The first honour's desc, image and sign are copied into a HonoursData, which builds
        // user.honours; a null or empty list leaves user.honours as User sets it.
        if (honours != null && honours.size() > 0) {
            HonourBean bean = honours.get(0);
            HonoursData beandata = new HonoursData();
            beandata.honour_desc = bean.getHonour_desc();
            beandata.honour_img = bean.getHonour_img();
            beandata.honour_sign = bean.getHonour_sign();
            user.honours = beandata.toUserHonoursData();
        }
        return user;
    }

    @Override
    public String toString() {

        // Reads the fields directly, so "null" text and null references print as they are.
        String result = "IMUserBean{" +
                "id='" + id + '\'' +
                ", displayName='" + displayName + '\'' +
                ", heiNum='" + heiNum + '\'' +
                ", coverUrl='" + coverUrl + '\'' +
                ", level='" + level + '\'' +
                ", gender='" + gender + '\'' +
                ", isFollowed=" + isFollowed +
                ", birthDay='" + birthDay + '\'';

        // The honour JSON strings are joined with no separator and followed by a comma; for two
        // honours A and B this gives ",honours=[AB],".
        if (honours != null && honours.size() > 0) {
            StringBuffer sb = new StringBuffer();
            sb.append(",honours=[");
            for (int i = 0; i < honours.size(); i++) {
                HonourBean bean = honours.get(i);
                sb.append(bean.toJsonString());
            }
            sb.append("]");
            sb.append(",");
            result += sb.toString();
        }
        // The account text comes right after that trailing comma, or right after birthDay when
        // there are no honours.
        if (account != null) {
            result += "account=" + account.toString();
        }
        result += "}";
        return result;
    }

}
