package com.priviren.gsonbean.sysbean;

import com.priviren.gsonbean.httprequestbean.HttpBaseResult;

/**
 * Reply of sysossToken: where and with which signature a file is uploaded.
 */
public class OssTokenResult extends HttpBaseResult {
    private FileInfo fileInfo;

    public FileInfo getFileInfo() {
        return fileInfo;
    }

    public static class FileInfo {
        private String sign;
        private String path;

        public String getSign() {
            return sign;
        }

        public String getPath() {
            return path;
        }
    }
}
