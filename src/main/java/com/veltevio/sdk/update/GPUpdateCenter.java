/*
 * Coordinates APK update downloads as a process-wide singleton. Requests are queued on one
 * background thread, which either reports an already downloaded file or starts a DownloadManager
 * job through SystemDownloader. The DownloadManager id is kept in SharedPreferences, where
 * GPDownloadReceiver also reads it, and a volatile flag marks a download in progress. Results
 * leave as broadcasts that GPDownloadReceiver turns into observer calls. removeDownloadId is the
 * shared reset that both the downloader's callbacks and the receiver use to allow the next
 * request.
 */
package com.veltevio.sdk.update;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;

import com.veltevio.sdk.util.CRC32Helper;
import com.veltevio.sdk.util.SPKey;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GPUpdateCenter {
    protected String TAG = GPUpdateCenter.class.getSimpleName();
    /**
     * Created on the first getSingleton call, and the context given then is kept for all later
     * calls.
     */
    private static GPUpdateCenter mInstance;

    private Context mContext;
    private ExecutorService mThreadPool;
    private SharedPreferences mSp;
    /**
     * Relative subfolder under the app's external Downloads files directory. It is null until the
     * first getSingleton call and is handed to SystemDownloader as its destination folder.
     */
    public static String DIR_DOWNLOAD;
    /**
     * Set just before a system download starts and cleared by the downloader's callbacks or by
     * removeDownloadId. While it is true, new requests return at once.
     */
    private volatile boolean mIsDownloading;

    public enum DownloadMode{
        // 使用系统下载器
        DOWNLOAD_MODE_SYSTEM,
        // 用户自定义下载器
        DOWNLOAD_MODE_USER
    }

    private GPUpdateCenter(Context context) {
        this.mContext = context;
        // One thread, so that one request's check and set of mIsDownloading cannot interleave
        // with another's.
        this.mThreadPool = Executors.newSingleThreadExecutor();
        this.mSp = context.getSharedPreferences(SPKey.SP_UPDATE, Context.MODE_PRIVATE);
        DIR_DOWNLOAD = "guopan" + "/" + "sdk" + "/" + context.getPackageName() + "/" + "download";
    }

    /**
     * Later calls ignore their context argument and return the first instance.
     */
    public static GPUpdateCenter getSingleton(Context context) {
        synchronized (GPUpdateCenter.class) {
            if (mInstance == null) {
                mInstance = new GPUpdateCenter(context);
            }
            return mInstance;
        }
    }

    public void doDownloadFileAsync(final DownloadMode downloadMode, final String fileUrl){

        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if(mIsDownloading) return;
                // Without mounted external storage, the request fails at once with error code 1007
                // and the flag is not set.
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    Intent intent = new Intent(GPDownloadReceiver.ACTION_DOWNLOAD_FAILURE);
                    intent.putExtra(GPDownloadReceiver.EXTRA_KEY_DOWNLOAD_ERR_CODE, 1007);
                    mContext.sendBroadcast(intent);
                }else {
                    // The app's own folder, so that no other app can place a file where the update
                    // is looked for.
                    File dir = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), DIR_DOWNLOAD);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    } else { // 存在同名文件但不是文件夹就修改为文件夹
                        if (!dir.isDirectory()) {
                            dir.delete();
                            dir.mkdirs();
                        }
                    }

                    File file = null;
                    try {
                        // The name is the CRC32 of the URL plus .apk, the same name
                        // doDownloadFileBySystem gives DownloadManager, so a finished download of
                        // the same URL is found here. If the checksum throws, file stays null and
                        // the download branch is taken instead.
                        file = new File(dir, String.valueOf(CRC32Helper.translate(fileUrl)) + ".apk");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // An existing file counts as complete only when the stored DownloadManager id
                    // is not pending, running or paused. An id of 0 or an unknown id counts as not
                    // running.
                    if (file != null && file.exists() && !SystemDownloader.isDownloadingById(mContext, getDownloadId())) {
                        Intent intent = new Intent(GPDownloadReceiver.ACTION_DOWNLOAD_SUCCESS);
                        intent.putExtra(GPDownloadReceiver.EXTRA_KEY_DOWNLOAD_FILE_PATH, file.getAbsolutePath());
                        mContext.sendBroadcast(intent);
                    } else {
                        // Only DOWNLOAD_MODE_SYSTEM starts a download here; for the user mode
                        // nothing is started and the flag stays clear.
                        switch (downloadMode){
                            case DOWNLOAD_MODE_SYSTEM:
                                mIsDownloading = true;
                                doDownloadFileBySystem(fileUrl);
                                break;
                        }
                    }

                }
            }
        });
    }

    /**
     * Builds the same CRC32-based file name, starts or resumes tracking of the DownloadManager
     * job, and stores the id that comes back. If the name cannot be built, it returns before any
     * job exists.
     */
    private void doDownloadFileBySystem(String fileUrl){
        String fileName;
        try {
            fileName = String.valueOf(CRC32Helper.translate(fileUrl)) + ".apk";
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        SystemDownloader downloader = new SystemDownloader(mContext, fileUrl, DIR_DOWNLOAD, fileName, new IGPDownloadObsv() {
            @Override
            public void onSuccess(String filePath) {
                // Called when SystemDownloader's polling ends. Clearing the id and the flag allows
                // the next request.
                removeDownloadId();
                mIsDownloading = false;
            }

            @Override
            public void onProgress(int total, int progress) {
                // Progress is rebroadcast so that GPDownloadReceiver can forward it to its
                // observer.
                Intent intent = new Intent(GPDownloadReceiver.ACTION_DOWNLOADING_PROGRESS_CHANGE);
                intent.putExtra(GPDownloadReceiver.EXTRA_KEY_DOWNLOADING_TOTAL, total);
                intent.putExtra(GPDownloadReceiver.EXTRA_KEY_DOWNLOADING_PROGRESS, progress);
                mContext.sendBroadcast(intent);
            }

            @Override
            public void onFail(int errCode) {
                mIsDownloading = false;
                removeDownloadId();
                Intent intent = new Intent(GPDownloadReceiver.ACTION_DOWNLOAD_FAILURE);
                intent.putExtra(GPDownloadReceiver.EXTRA_KEY_DOWNLOAD_ERR_CODE, errCode);
                mContext.sendBroadcast(intent);
            }
        });
        // Passing the stored id lets SystemDownloader keep polling a job that is still active
        // instead of enqueuing another. After an exception it returns 0, which is stored and later
        // reads as no active download.
        long downloadId = downloader.doStartDownload(getDownloadId());
        setDownloadId(downloadId);
    }

    public void setDownloadId(Long downloadId) {
        // commit writes synchronously, so the id is stored before this method returns.
        mSp.edit().putLong(SPKey.SP_UPDATE_KEY_DOWNLOAD_ID, downloadId).commit();
    }

    public long getDownloadId() {
        // Returns 0 when no id is stored, and isDownloadingById reports 0 as not downloading.
        return mSp.getLong(SPKey.SP_UPDATE_KEY_DOWNLOAD_ID, 0);
    }

    public boolean hasDownloadId(){
        return mSp.contains(SPKey.SP_UPDATE_KEY_DOWNLOAD_ID);
    }

    /**
     * Resets the in-progress flag even when no id was stored, so it serves as the general reset
     * after a download ends.
     */
    public void removeDownloadId(){
        if(hasDownloadId()){
            mSp.edit().remove(SPKey.SP_UPDATE_KEY_DOWNLOAD_ID).commit();
        }
        mIsDownloading = false;
    }
}
