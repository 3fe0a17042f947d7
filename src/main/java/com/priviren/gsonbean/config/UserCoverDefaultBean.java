/*
 * One default cover choice: a type, name, key, path and background string plus an integer id. Its
 * only constructor takes all six values, so it has no no-argument constructor, and each field can
 * be changed later through its setter.
 */
package com.priviren.gsonbean.config;

import com.priviren.gsonbean.BaseBean;

/**
 * 封面bean
 */
public class UserCoverDefaultBean extends BaseBean {
    private String coverType;
    private String coverName;
    private String coverKey;
    private String coverPath;
    private String coverBackground;
    private int id;

    /**
     * Copies the arguments as given, without checks; a null string stays null.
     */
    public UserCoverDefaultBean(String coverType, String coverName, String coverKey, String coverPath, String coverBackground, int id) {
        this.coverType = coverType;
        this.coverName = coverName;
        this.coverKey = coverKey;
        this.coverPath = coverPath;
        this.coverBackground = coverBackground;
        this.id = id;
    }

    public String getCoverType() {
        return coverType;
    }

    public void setCoverType(String coverType) {
        this.coverType = coverType;
    }

    public String getCoverName() {
        return coverName;
    }

    public void setCoverName(String coverName) {
        this.coverName = coverName;
    }

    public String getCoverKey() {
        return coverKey;
    }

    public void setCoverKey(String coverKey) {
        this.coverKey = coverKey;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getCoverBackground() {
        return coverBackground;
    }

    public void setCoverBackground(String coverBackground) {
        this.coverBackground = coverBackground;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "UserCoverDefaultBean{" +
                "coverType='" + coverType + '\'' +
                ", coverName='" + coverName + '\'' +
                ", coverKey='" + coverKey + '\'' +
                ", coverPath='" + coverPath + '\'' +
                ", coverBackground='" + coverBackground + '\'' +
                ", id=" + id +
                '}';
    }
}
