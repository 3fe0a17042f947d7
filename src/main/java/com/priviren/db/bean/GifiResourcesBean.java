/*
 * Serializable record describing one downloadable gift resource: its id, MD5, remote attachment
 * path, local directory, extracted path, size and status. All fields are plain get/set pairs
 * except getRes_zipfilePath, which builds the local zip location from res_dirs and the file-name
 * part of attr_file.
 */
package com.priviren.db.bean;

import android.text.TextUtils;

import com.base.host.AppLogic;

import java.io.Serializable;

public class GifiResourcesBean implements Serializable {


    private String file_md5;//资源文件md5

    private String attr_file;// 附属带地址
    private int id;//  资源表id
    /**
     * Defaults to AppLogic.defaultGiftRes, so getRes_zipfilePath has a base directory even if
     * setRes_dirs is never called.
     */
    private String res_dirs  = AppLogic.defaultGiftRes;//本地路径  cache  ——zip

    /**
     * Starts as an empty string rather than null, so getRes_filePath returns "" until a path is
     * set.
     */
    private String res_filePath ="";//本地路径  attr_file

    private int  fileSize = 0;
    private int  fileStatus = 0;//文件状态

    public String getFile_md5() {
        return file_md5;
    }

    public void setFile_md5(String file_md5) {
        this.file_md5 = file_md5;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAttr_file() {
        return attr_file;
    }

    public void setAttr_file(String attr_file) {
        this.attr_file = attr_file;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public String getRes_dirs() {
        return res_dirs;
    }

    public void setRes_dirs(String res_dirs) {
        this.res_dirs = res_dirs;
    }

    /**
     * Local zip location: res_dirs plus the part of attr_file from its last slash, slash included.
     * For example, res_dirs "/cache" and attr_file "gift/a/b.zip" give "/cache/b.zip". If
     * attr_file is null or empty, res_dirs alone is returned.
     */
    public String getRes_zipfilePath() {

        String zipPfilePath = res_dirs;
        if(!TextUtils.isEmpty(attr_file))
        {
            // attr_file must contain a slash here; with none, lastIndexOf gives -1 and
            // substring(-1) throws.
            int  searchResul = attr_file.lastIndexOf("/");
            zipPfilePath = res_dirs+attr_file.substring(searchResul);
        }
        return zipPfilePath;
    }

    public String getRes_filePath() {
        return res_filePath;
    }

    public void setRes_filePath(String res_filePath) {
        this.res_filePath = res_filePath;
    }

    public int getFileStatus() {
        return fileStatus;
    }

    public void setFileStatus(int fileStatus) {
        this.fileStatus = fileStatus;
    }

    @Override
    public String toString() {
        return "GifiResourcesBean{" +
                "file_md5='" + file_md5 + '\'' +
                ", id=" + id +
                ", attr_file='" + attr_file + '\'' +
                ", res_dirs='" + res_dirs + '\'' +
                ", res_filePath='" + res_filePath + '\'' +
                ", fileSize=" + fileSize +
                ", fileStatus=" + fileStatus +
                '}';
    }
}
