/*
 * Starts or resumes tracking of one DownloadManager job for a URL and reports on it through an
 * IGPDownloadObsv. doStartDownload reuses the given id while that job is still active; otherwise
 * it enqueues a new request saved under the app's external Downloads files directory. It then
 * starts a thread that polls the job every 500 ms, reports byte progress while the job runs, and
 * calls onSuccess with null when polling stops. A failure to enqueue, or an id of 0, is reported
 * as onFail with code 1000. isDownloadingById is also used on its own to test whether a stored id
 * is still active.
 */
package com.veltevio.sdk.update;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.veltevio.sdk.util.LogTool;

public class SystemDownloader {
    protected String TAG = SystemDownloader.class.getSimpleName();
    // 下载监听的时间间隔
    private static final int DOWNLOADING_LISTEN_TIME_INTERVAL = 500;

    private Context mContext;
    private DownloadManager mDownloadManager;
    private IGPDownloadObsv mDownloadObsv;

    private String mFileUrl;
    /**
     * Subfolder under the external Downloads files directory, combined with mFileName to form the
     * destination.
     */
    private String mSdcardBaseDir;
    private String mFileName;

    @SuppressLint("InlinedApi")
    public SystemDownloader(Context context, String fileUrl, String sdcardBaseDir, String fileName, IGPDownloadObsv downloadObsv) {
        this.mContext = context;
        this.mDownloadObsv = downloadObsv;
        this.mFileUrl = fileUrl;
        this.mSdcardBaseDir = sdcardBaseDir;
        this.mFileName = fileName;

        mDownloadManager = (DownloadManager) mContext
                .getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * 开始下载
     */
    public long doStartDownload(long oldDownloadId) {
        // Stays 0 if an exception occurs before an id is known, and that 0 is returned to the
        // caller.
        long newDownloadId = 0;
        try {

            // An earlier job that is pending, running or paused is polled again rather than
            // enqueued a second time.
            if(isDownloadingById(mContext, oldDownloadId)){
                newDownloadId = oldDownloadId;
            }else {
                Uri uri = Uri.parse(mFileUrl);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                // Wi-Fi and mobile data are both allowed, but not while roaming.
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                request.setAllowedOverRoaming(false);

                // 设置文件类型
                MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                // The MIME type is taken from the URL's extension, so a URL ending in .apk is
                // tagged as an Android package archive.
                String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(mFileUrl));
                request.setMimeType(mimeString);

                request.setShowRunningNotification(true);
                request.setVisibleInDownloadsUi(true);

                // 存放位置
                request.setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS, mSdcardBaseDir + "/" + mFileName);
                request.setTitle("正在下载：" + mFileName);
                newDownloadId = mDownloadManager.enqueue(request);
            }
            // 开始监听下载
            startDownloadListener(newDownloadId);
            LogTool.e(TAG, "开始下载：" + mFileUrl);
        } catch (Exception e) {
            e.printStackTrace();
            LogTool.e(TAG, "下载失败：" + e);
            // Every exception in this method is reported with the fixed code 1000.
            mDownloadObsv.onFail(1000);
        }

        return newDownloadId;
    }

    /**
     * 开始监听下载进度
     */
    private void startDownloadListener(final long id) throws Exception {

        // doStartDownload catches this exception, so an id of 0 turns into onFail(1000) instead of
        // starting a poller.
        if(id == 0) throw new Exception("download id == 0L || receiver == null");

        new Thread() {
            @Override
            public void run() {
                // These starting values make the loop condition true on the first pass, because -1
                // < 0 and status 0 is not failed.
                int totalSize = 0;
                int currentSize = -1;
                int status = 0;
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(id);
                // 状态为失败，或 currentSize >= totalSize 且状态为成功时结束监听
                while (currentSize < totalSize && status != DownloadManager.STATUS_FAILED
                        || status != DownloadManager.STATUS_FAILED && status != DownloadManager.STATUS_SUCCESSFUL) {
                    try {
                        Cursor cursor = mDownloadManager.query(query);
                        if (cursor.moveToFirst()) {
                            totalSize = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                            currentSize = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                            status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));

                            // Progress is reported only while the status is RUNNING, so polls
                            // during paused or pending states send nothing.
                            if (status == DownloadManager.STATUS_RUNNING) {
                                mDownloadObsv.onProgress(totalSize, currentSize);
                            }
                        } else {
                            // 下载记录已不存在
                            cursor.close();
                            // A removed download record also ends polling, for example after
                            // GPDownloadReceiver removes a failed job.
                            break;
                        }

                        cursor.close();
                        // 下载监听的时间间隔
                        this.sleep(DOWNLOADING_LISTEN_TIME_INTERVAL);
                    } catch (Exception err) {
                        err.printStackTrace();
                        // An exception in one poll is logged, and polling continues.
                        LogTool.e(TAG, "" + err);
                    }
                }
                // Reached whenever polling ends. GPUpdateCenter's callback uses it to clear the
                // stored id and the in-progress flag.
                mDownloadObsv.onSuccess(null);
            }
        }.start();
    }

    /**
     * 根据 downloadId 判断是否正在下载
     */
    public static boolean isDownloadingById(final Context context, long dId){
        // An id of 0, a missing record or a failed query gives false. Any status other than
        // successful or failed, such as pending, running or paused, gives true.
        if(dId == 0) return false;
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(dId);
        Cursor cursor = null;

        boolean isDownloading = false;
        try {
            cursor = downloadManager.query(query);
            if(cursor.moveToFirst()){
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                // 既未下载完成也未失败时视为正在下载
                if ((status != DownloadManager.STATUS_SUCCESSFUL) && (status != DownloadManager.STATUS_FAILED)) {
                    isDownloading = true;
                }
            }
            cursor.close();
        }catch (Exception err){
        }
        return isDownloading;
    }
}
