/*
 * Wraps the FileDownloader library to fetch gift resource archives, either singly or as a serial
 * batch, and tracks batch progress in three shared fields so a poller can ask whether the batch is
 * done. downloadGift_batch sets the expected task count and clears the error flag, then queues one
 * task per resource. Each task's completed or error callback in MyFileDownloadListener raises the
 * finished count and may raise the error flag. isFinishDownLoad compares the two counts, and
 * initDownloadParams zeroes all three fields.
 */
package com.base.utils.downLoadGiftRes;

import android.content.Context;

import com.base.host.AppLogic;
import com.base.utils.LogWriter;
import com.base.utils.NetUtil;
import com.priviren.db.bean.GifiResourcesBean;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.ArrayList;
import java.util.List;

public class GIftDownLoad {
    private Context mContext;
    private int autoRetryTimes = 2;//错误重连次数
    /**
     * Set by downloadGift_batch to the list size; isFinishDownLoad treats the batch as done once
     * the finished count reaches it.
     */
    private int iDownLoadCount = 0;//正在下载任务数量
    /**
     * Raised once in completed or in error, so a failed task still counts toward reaching
     * iDownLoadCount.
     */
    private int iDownLoadFinishCount = 0;//结束下载任务数量
    /**
     * Once true it stays true until downloadGift_batch or initDownloadParams clears it, turning a
     * finished result into 1 instead of 0.
     */
    private boolean isError = false;//是否收到过错误

    public GIftDownLoad(Context pmContext) {
        mContext = pmContext;
    }

    /**
     * Starts one download from the bean's attr_file URL into res_zipfilePath, with false meaning
     * the path is a file, not a directory, and returns the task id from start(). The bean rides
     * along as the tag so completed can read it back.
     */
    public int downloadGiftRes_one(GifiResourcesBean mGifiResourcesBean) {
        return FileDownloader.getImpl().create(mGifiResourcesBean.getAttr_file())
                .setPath(mGifiResourcesBean.getRes_zipfilePath(), false)
                .setListener(new MyFileDownloadListener())
                .setAutoRetryTimes(autoRetryTimes)//错误重连次数
                .setTag(mGifiResourcesBean)//向回调回传数据
                .start();
    }

    /**
     * Single download driven by plain strings; prid is stored under tag key 1 rather than as the
     * default tag, and no task id is returned.
     */
    public void downloadGift_one_params(String pdownloadUrl, String psaveFile_Path, String prid) {
        FileDownloader.getImpl().create(pdownloadUrl)
                .setPath(psaveFile_Path)
                .setListener(new MyFileDownloadListener())
                .setAutoRetryTimes(autoRetryTimes)//错误重连次数
                .setTag(1, prid)//向回调回传数据
                .start();
    }


    /**
     * 批量下载资源
     *
     * @param mGifiResourcesBeanList 需要下载的资源列表
     */
    public void downloadGift_batch(List<GifiResourcesBean> mGifiResourcesBeanList) {
        // Cleared here so an error from an earlier batch does not mark this one.
        isError = false;
        FileDownloadListener mFileDownloadListener = new MyFileDownloadListener();
        FileDownloadQueueSet mFileDownloadQueueSet = new FileDownloadQueueSet(mFileDownloadListener);
        List<BaseDownloadTask> mListBaseDownloadTask = new ArrayList<>();
        GifiResourcesBean mGifiResourcesBean;
        int count = mGifiResourcesBeanList.size();
        // Example: 4 resources set the target to 4, and isFinishDownLoad keeps returning -1 until
        // four completed or error callbacks have arrived.
        iDownLoadCount = count;
        LogWriter.e("FileDownloadListener", "---downloadGift_batch----");
        for (int i = 0; i < count; i++) {
            mGifiResourcesBean = mGifiResourcesBeanList.get(i);
            // setForceReDownload(true) fetches the file again even if one already sits at the
            // target path. No listener is set per task because the queue set attaches its shared
            // listener to all of them.
            mListBaseDownloadTask.add(FileDownloader.getImpl().create(mGifiResourcesBean.getAttr_file())
                    .setTag(mGifiResourcesBean)
                    .setPath(mGifiResourcesBean.getRes_zipfilePath(), false)
                    .setForceReDownload(true));
        }

        mFileDownloadQueueSet.disableCallbackProgressTimes();// 由于是队列任务, 这里是我们假设了现在不需要每个回调下载进度的回调, 走默认间隔
        mFileDownloadQueueSet.setAutoRetryTimes(autoRetryTimes);//错误重连次数

        // Tasks run one after another in list order, not in parallel; start() is what launches the
        // queue, so it comes after the configuration calls.
        mFileDownloadQueueSet.downloadSequentially(mListBaseDownloadTask);//串行
        mFileDownloadQueueSet.start();
    }

    /**
     * Pauses every task the library knows of, not only this instance's, then drops the library's
     * stored task data.
     */
    public void pauseDownLoadGiftRes() {
        FileDownloader.getImpl().pauseAll();
        FileDownloader.getImpl().clearAllTaskData();//清空所有数据
    }

    /**
     * One instance serves all tasks of a batch, so its callbacks change the outer instance's
     * counters; most callbacks only log.
     */
    class MyFileDownloadListener extends FileDownloadListener {

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            LogWriter.e("FileDownloadListener", "-----pending--------");
        }

        @Override
        protected void started(BaseDownloadTask task) {
            super.started(task);
            LogWriter.e("FileDownloadListener", "-----started--------");
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            super.connected(task, etag, isContinue, soFarBytes, totalBytes);
            LogWriter.e("FileDownloadListener", "-----connected--------");
        }

        @Override
        protected void blockComplete(BaseDownloadTask task) throws Throwable {
            super.blockComplete(task);
            LogWriter.e("FileDownloadListener", "-----blockComplete--------");
        }

        @Override
        protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
            super.retry(task, ex, retryingTimes, soFarBytes);
            LogWriter.e("FileDownloadListener", "-----retry--------");
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            LogWriter.e("FileDownloadListener", "-----progress--------");

        }

        @Override
        protected void completed(BaseDownloadTask task) {
            // Only downloads made off Wi‑Fi are added to the running byte total kept by AppLogic,
            // which the server and the checker compare against a 100 MiB cap.
            if(!NetUtil.WIFI.equals(NetUtil.netType(mContext))){
                long hasSize=AppLogic.getDownloadGiftSizeByTime();
                hasSize+=task.getSmallFileTotalBytes();
                LogWriter.e("time_check", "----------task the byte size : "+task.getSmallFileTotalBytes()+"------------>all size: "+hasSize);
                AppLogic.saveDownloadGiftSizeByTime(hasSize);
            }
            LogWriter.e("FileDownloadListener", "-----completed--------");
            // The tag is the bean set when the task was created. A non-null result from the helper
            // counts as a failed resource and marks the run as having errors.
            GifiResourcesBean mGifiResourcesBean = (GifiResourcesBean) task.getTag();
            GiftDownLoadHelper mGiftDownLoadHelper = new GiftDownLoadHelper(mContext);
            GifiResourcesBean mGifiResourcesBeanReset = mGiftDownLoadHelper.doGiftDownLoadHelper(mGifiResourcesBean);
            if (mGifiResourcesBeanReset != null && !isError) {
                isError = true;
            }
            iDownLoadFinishCount++;//总下载数量与error数量相加，对比起初下载数量
            LogWriter.e("FileDownloadListener", "-----completed-----reset--download-----====---" + iDownLoadFinishCount);

        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            LogWriter.e("FileDownloadListener", "-----paused--------");
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            LogWriter.e("FileDownloadListener", "-----error--------");
            if (!isError) {
                isError = true;
            }
            iDownLoadFinishCount++;//总下载数量与error数量相加，对比起初下载数量
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            LogWriter.e("FileDownloadListener", "-----warn--------");
        }

        @Override
        protected boolean isInvalid() {
            return super.isInvalid();
        }
    }

    public void initDownloadParams() {
        iDownLoadFinishCount = 0;
        iDownLoadCount = 0;
        isError = false;
    }

    /**
     * @return -1 正在下载。0完成无错误。1完成有错误
     */
    public int isFinishDownLoad() {
        // Example: 3 expected and 2 finished gives -1; 3 finished with one error gives 1. With
        // nothing started both counts are 0, so it reports 0, finished without errors.
        if (iDownLoadFinishCount >= iDownLoadCount && iDownLoadCount >= 0) {
            return isError ? 1 : 0;
        } else {
            return -1;
        }
    }
}
