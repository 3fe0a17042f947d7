/*
 * Checks a downloaded gift zip against the MD5 stored on its GifiResourcesBean, unpacks it into
 * the bean's resource directory, deletes the zip, and records the unpacked folder, entry count and
 * status in the gift resource database through GiftResdbManager. The getters read that row back by
 * id and build paths of the form folder/id plus a suffix. They return a path only when both the
 * folder and the file exist on disk. Until doGiftDownLoadHelper has recorded a row for an id, its
 * getters return an empty string or null.
 */
package com.base.utils.downLoadGiftRes;

import android.content.Context;
import android.text.TextUtils;

import com.base.utils.FileZipAndUnZip;
import com.base.utils.LogWriter;
import com.base.utils.MD5FileUtil;
import com.priviren.db.bean.GifiResourcesBean;
import com.priviren.db.manager.GiftResdbManager;

import java.io.File;

public class GiftDownLoadHelper {

    private Context mContext;
    /**
     * Shared by the install step, which writes rows, and by every path getter, which reads them
     * back by id string.
     */
    private GiftResdbManager mGiftResDBManager;

    /**
     * File name endings appended to the gift id: for id 12 these give 12_icon.png, 12_rain_1.png
     * to 12_rain_3.png, 12_tiny.webp, 12.png and 12.webp.
     */
    private final String GIFTRES_ICON_SUFFIX = "_icon.png";
    private final String GIFTRES_ICON_RAIN_1_SUFFIX = "_rain_1.png";
    private final String GIFTRES_ICON_RAIN_2_SUFFIX = "_rain_2.png";
    private final String GIFTRES_ICON_RAIN_3_SUFFIX = "_rain_3.png";
    private final String GIFTRES_TINY_SUFFIX = "_tiny.webp";
    private final String GIFTRES_SUFFIX = ".png";
    private final String GIFTRES_BIG_SUFFIX = ".webp";

    public GiftDownLoadHelper(Context context) {
        this.mContext = context;
        this.mGiftResDBManager = new GiftResdbManager(mContext);
    }

    /**
     *  do Gift Down load Result Helper
     *
     * @param gifiResourcesBean
     * @return null on success, otherwise the failed bean
     */
    public GifiResourcesBean doGiftDownLoadHelper(GifiResourcesBean gifiResourcesBean) {

        // A failed MD5 check skips unpacking and returns the bean as a failure. In that branch the
        // zip is deleted only if isCheckMD5 itself threw.
        boolean isResult = isCheckMD5(gifiResourcesBean);
        // md5 check passed
        if (isResult) {
            LogWriter.e("FileDownloadListener", " checkout md5 is true ");
            // unZipGiftRes gives an empty string when unpacking throws, and the check further down
            // treats that as a failed unpack.
            String strDirPath = unZipGiftRes(gifiResourcesBean);
            // The number of entries in the unpacked folder becomes the stored size; a folder
            // holding five images gives fileSize 5. Any exception here makes the method return the
            // bean as failed, although the steps below still run.
            int fileSize = 0;
            try {
                File mFile = new File(strDirPath);
                if (mFile != null && mFile.isDirectory()) {
                    File[] files = mFile.listFiles();
                    fileSize = files.length;
                }
            } catch (Exception e) {
                isResult = false;
            }

            // delete zip file
            try {
                // The zip is removed once unpacking has been tried, whether or not it worked;
                // delete errors are ignored.
                File mFileZip = new File(gifiResourcesBean.getRes_zipfilePath());
                if (mFileZip != null && mFileZip.exists()) {
                    mFileZip.delete();
                }
            } catch (Exception e) {
            }
            // if unzip is success
            if (!TextUtils.isEmpty(strDirPath)) {
                // update db
                gifiResourcesBean.setFileStatus(1);
                gifiResourcesBean.setRes_filePath(strDirPath);
                gifiResourcesBean.setFileSize(fileSize);
                // Writes the row keyed by the bean's id as a string, with status 1, the unpacked
                // folder and the entry count just set, so the getters can later find the files by
                // that id.
                mGiftResDBManager.checkGiftRes_add_update_params(
                        gifiResourcesBean.getId() + "", gifiResourcesBean.getFile_md5(),
                        gifiResourcesBean.getAttr_file(), gifiResourcesBean.getRes_dirs(),
                        gifiResourcesBean.getRes_filePath(), gifiResourcesBean.getFileSize(),
                        gifiResourcesBean.getFileStatus()
                );
            } else { // if unzip is failed
                // An empty path means unpacking failed. The zip was already deleted above, so this
                // second delete normally finds nothing.
                isResult = false;
                try {
                    File mFileZip = new File(gifiResourcesBean.getRes_zipfilePath());
                    if (mFileZip != null && mFileZip.exists()) {
                        mFileZip.delete();
                    }
                } catch (Exception e) {
                }
            }
        } else { // md5 check failed
            LogWriter.e("FileDownloadListener", " checkout md5 is false ");
            isResult = false;
        }
        // null tells the caller the resource is installed; on failure the bean itself is returned.
        return isResult ? null : gifiResourcesBean;
    }

    /**
     * check file MD5
     * @param gifiResourcesBean
     * @return
     */
    private boolean isCheckMD5(GifiResourcesBean gifiResourcesBean) {
        // Both digests are upper-cased and trimmed before comparing, so a lower-case expected
        // value still matches. A missing zip leaves strZipMd5 empty, and an empty value on either
        // side fails the check.
        boolean isResult = false;
        try {
            // A null expected MD5 throws here and falls into the catch, which deletes the zip and
            // returns false.
            String strUrlMd5 = gifiResourcesBean.getFile_md5().toUpperCase().trim();
            String strZipMd5 = "";
            File mFile = new File(gifiResourcesBean.getRes_zipfilePath());
            if (mFile != null && mFile.exists()) {
                strZipMd5 = MD5FileUtil.getFileMD5String(mFile).toUpperCase().trim();
            }
            if (!TextUtils.isEmpty(strUrlMd5) && !TextUtils.isEmpty(strZipMd5)
                    && strUrlMd5.equals(strZipMd5)) {
                isResult = true;
            }
        } catch (Exception e) {
            // Only an exception removes the zip here; a plain mismatch leaves it on disk.
            try {
                File mFileZip = new File(gifiResourcesBean.getRes_zipfilePath());
                if (mFileZip != null && mFileZip.exists()) {
                    mFileZip.delete();
                }
            } catch (Exception e1) {
            }
        }
        return isResult;
    }

    /**
     *  unzip gift zip file  to folder
     */
    private String unZipGiftRes(GifiResourcesBean gifiResourcesBean) {
        // Starts empty so that an exception from UnZipFolder becomes an empty path instead of
        // propagating.
        String strDirPath = "";
        try {
            strDirPath = FileZipAndUnZip.UnZipFolder(gifiResourcesBean.getRes_zipfilePath(),
                    gifiResourcesBean.getRes_dirs());
        } catch (Exception e) {
            LogWriter.e("FileDownloadListener", " unzip Exception " + e.getLocalizedMessage());
        }
        return strDirPath;
    }


    /**
     * get gift ICON_path by id
     * @param strId
     * @return
     */
    public String getGiftResPath_icon_ById(String strId) {
        String strPath = "";
        boolean empty = TextUtils.isEmpty(strId);
        try {
            if (!empty) {
                GifiResourcesBean beanDB = mGiftResDBManager.getGiftResourcesById(strId);
                if (beanDB == null) {
                    strPath = "";
                } else {
                    File mFilefolder = new File(beanDB.getRes_filePath());
                    if (mFilefolder != null && mFilefolder.exists() && mFilefolder.isDirectory()) {
                        StringBuffer sb = new StringBuffer();
                        // For folder F and id 12 this builds F/12_icon.png.
                        sb.append(beanDB.getRes_filePath()).append(File.separator).append
                                (strId).append(GIFTRES_ICON_SUFFIX);
                        File mFile = new File(sb.toString());
                        if (mFile != null && mFile.exists()) {
                            strPath = mFile.getPath();
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return strPath;
    }

    /**
     * get gift rain paths by id
     * @param strId
     * @return
     */
    public String[] getGiftResPath_rain_ById(String strId) {
        // The three slots are filled in order and the array is replaced by null as soon as the
        // row, the folder or a frame is missing. An empty id, or an exception before any frame is
        // found, returns the array with all three slots null rather than null itself.
        String[] strPath = new String[3];
        if (!TextUtils.isEmpty(strId)) {
            try {
                GifiResourcesBean beanDB = mGiftResDBManager.getGiftResourcesById(strId);
                if (beanDB == null) {
                    strPath = null;
                } else {
                    File mFilefolder = new File(beanDB.getRes_filePath());
                    if (mFilefolder != null && mFilefolder.exists() && mFilefolder.isDirectory()) {
                        StringBuffer sb_1 = new StringBuffer();
                        sb_1.append(beanDB.getRes_filePath()).append(File.separator).append
                                (strId).append(GIFTRES_ICON_RAIN_1_SUFFIX);
                        File mFile_1 = new File(sb_1.toString());
                        if (mFile_1 != null && mFile_1.exists()) {
                            // Each later frame is checked only after the one before it exists, so
                            // frames 2 and 3 without frame 1 still give null.
                            strPath[0] = "file://" + mFile_1.getPath();
                            StringBuffer sb_2 = new StringBuffer();
                            sb_2.append(beanDB.getRes_filePath()).append(File.separator).append
                                    (strId).append(GIFTRES_ICON_RAIN_2_SUFFIX);
                            File mFile_2 = new File(sb_2.toString());
                            if (mFile_2 != null && mFile_2.exists()) {
                                strPath[1] = "file://" + mFile_2.getPath();
                                StringBuffer sb_3 = new StringBuffer();
                                sb_3.append(beanDB.getRes_filePath()).append(File.separator).append
                                        (strId).append(GIFTRES_ICON_RAIN_3_SUFFIX);
                                File mFile_3 = new File(sb_3.toString());
                                if (mFile_3 != null && mFile_3.exists()) {
                                    strPath[2] = "file://" + mFile_3.getPath();
                                } else {
                                    strPath = null;
                                }
                            } else {
                                strPath = null;
                            }
                        } else {
                            strPath = null;
                        }
                    } else {
                        strPath = null;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return strPath;
    }

    /**
     * get gift webp_tiny_path by id
     * @param strId
     * @return
     */
    public String getGiftResPath_tiny_ById(String strId) {
        String strPath = "";
        if (!TextUtils.isEmpty(strId)) {
            try {
                GifiResourcesBean beanDB = mGiftResDBManager.getGiftResourcesById(strId);
                if (beanDB == null) {
                    strPath = "";
                } else {
                    File mFilefolder = new File(beanDB.getRes_filePath());
                    if (mFilefolder != null && mFilefolder.exists() && mFilefolder.isDirectory()) {
                        StringBuffer sb = new StringBuffer();
                        sb.append(beanDB.getRes_filePath()).append(File.separator).append
                                (strId).append(GIFTRES_TINY_SUFFIX);
                        // Logs the built path on every call, whether or not the file exists.
                        LogWriter.e("webp_path", "<>" + sb.toString());
                        File mFile = new File(sb.toString());
                        if (mFile != null && mFile.exists()) {
                            strPath = "file://" + mFile.getPath();
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return strPath;
    }

    /**
     * get gift PNG_path by id
     * @param strId
     * @return
     */
    public String getGiftResPath_ById(String strId) {
        // Same lookup as the tiny getter, but for id.png.
        String strPath = "";
        if (!TextUtils.isEmpty(strId)) {
            try {
                GifiResourcesBean beanDB = mGiftResDBManager.getGiftResourcesById(strId);
                if (beanDB == null) {
                    strPath = "";
                } else {
                    File mFilefolder = new File(beanDB.getRes_filePath());
                    if (mFilefolder != null && mFilefolder.exists() && mFilefolder.isDirectory()) {
                        StringBuffer sb = new StringBuffer();
                        sb.append(beanDB.getRes_filePath()).append(File.separator).append(strId)
                                .append(GIFTRES_SUFFIX);
                        File mFile = new File(sb.toString());
                        if (mFile != null && mFile.exists()) {
                            strPath = "file://" + mFile.getPath();
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return strPath;
    }

    /**
     * get gift WEBP_path by id
     * @param strId
     * @return
     */
    public String getGiftResPath_BIG_ById(String strId) {
        String strPath = "";
        if (!TextUtils.isEmpty(strId)) {
            try {
                GifiResourcesBean beanDB = mGiftResDBManager.getGiftResourcesById(strId);
                if (beanDB == null) {
                    strPath = "";
                } else {
                    File mFilefolder = new File(beanDB.getRes_filePath());
                    if (mFilefolder != null && mFilefolder.exists() && mFilefolder.isDirectory()) {
                        StringBuffer sb = new StringBuffer();
                        sb.append(beanDB.getRes_filePath()).append(File.separator).append(strId)
                                .append(GIFTRES_BIG_SUFFIX);
                        File mFile = new File(sb.toString());
                        if (mFile != null && mFile.exists()) {
                            strPath = "file://" + mFile.getPath();
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return strPath;
    }
}
