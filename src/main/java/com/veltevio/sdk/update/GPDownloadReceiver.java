/*
 * Turns download broadcasts into calls on one IGPDownloadObsv. The SDK's own progress, success and
 * failure actions carry their data as extras, while the system DownloadManager completion
 * broadcast is resolved by querying the download id stored by GPUpdateCenter. A success on either
 * path also launches the package installer on the downloaded file. After a success, failure or
 * completion broadcast, the stored id is cleared through GPUpdateCenter, which also resets its
 * in-progress flag, so a later request can start a new download.
 */
package com.veltevio.sdk.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;

public class GPDownloadReceiver extends BroadcastReceiver {

    protected static final String TAG = GPDownloadReceiver.class.getSimpleName();
    // 发送下载的文件总大小
    public static final String EXTRA_KEY_DOWNLOADING_TOTAL = "downloadingTotalKey";
    // 发送正在下载的进度
    public static final String EXTRA_KEY_DOWNLOADING_PROGRESS = "downloadingProgressKey";
    // 发送 文件下载完成后的路径
    public static final String EXTRA_KEY_DOWNLOAD_FILE_PATH = "downloadFilePathKey";
    // 发送 下载任务失败的错误码
    public static final String EXTRA_KEY_DOWNLOAD_ERR_CODE = "downloadErrorCodeKey";

    // 下载文件的进度变化
    public static final String ACTION_DOWNLOADING_PROGRESS_CHANGE = "com.veltevio.sdk.update.action.DOWNLOADING";
    // 当下载成功时会收到此 Action 广播
    public static final String ACTION_DOWNLOAD_SUCCESS = "com.veltevio.sdk.update.action.DOWNLOAD.SUCCESS";
    // 当下载失败时会收到此 Action 广播
    public static final String ACTION_DOWNLOAD_FAILURE = "com.veltevio.sdk.update.action.DOWNLOAD.FAILURE";

    /**
     * Set once by the constructor; when it is null, every broadcast is ignored.
     */
    private IGPDownloadObsv mDownloadObsv;

    public GPDownloadReceiver(IGPDownloadObsv downloadObsv) {
        this.mDownloadObsv = downloadObsv;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if(intent == null || mDownloadObsv == null) return;

        String action = intent.getAction();

        // Both progress extras default to 0 when absent, so a broadcast without them reports 0 of
        // 0.
        if(action.equals(ACTION_DOWNLOADING_PROGRESS_CHANGE)){
            int total = intent.getIntExtra(EXTRA_KEY_DOWNLOADING_TOTAL, 0);
            int progress = intent.getIntExtra(EXTRA_KEY_DOWNLOADING_PROGRESS, 0);
            mDownloadObsv.onProgress(total, progress);
        }else if(action.equals(ACTION_DOWNLOAD_SUCCESS)){
            // A success broadcast without a path extra does nothing here except let the stored id
            // be cleared below. The observer hears of the file before the installer is started.
            if(intent.hasExtra(EXTRA_KEY_DOWNLOAD_FILE_PATH)){
                String filePath = intent.getStringExtra(EXTRA_KEY_DOWNLOAD_FILE_PATH);
                mDownloadObsv.onSuccess(filePath);
                installApp(context, new File(filePath));
            }
        }else if(action.equals(ACTION_DOWNLOAD_FAILURE)){
            // Likewise, a failure broadcast without an error code only clears the stored id.
            if(intent.hasExtra(EXTRA_KEY_DOWNLOAD_ERR_CODE)){
                int errCode = intent.getIntExtra(EXTRA_KEY_DOWNLOAD_ERR_CODE, 0);
                mDownloadObsv.onFail(errCode);
            }
        }else if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            DownloadManager downloadManager = (DownloadManager) context
                    .getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();
            // The filter takes both the stored id and 0, since getDownloadId returns 0 when no id
            // is stored. Only the first matching row is read.
            query.setFilterById(GPUpdateCenter.getSingleton(context).getDownloadId(), 0);
            Cursor cursor = downloadManager.query(query);
            if (cursor.moveToFirst()) {
                int statusCode = cursor.getInt(cursor
                        .getColumnIndex(DownloadManager.COLUMN_STATUS));
                // The reason column is read for every status but is passed on only in the failure
                // branch, where it becomes the observer's error code.
                int errCode = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
                switch (statusCode) {
                    case DownloadManager.STATUS_SUCCESSFUL:
                        // DownloadManager gives a URI string here. It is turned back into a
                        // filesystem path, through the media provider for content URIs or directly
                        // for file URIs, before the installer and the observer receive it.
                        String localUriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        Uri uri = Uri.parse(localUriString);
                        localUriString = getFilePathFromUri(context, uri);
                        File file = new File(localUriString);
                        installApp(context, file);
                        mDownloadObsv.onSuccess(localUriString);
                        break;
                    // A completion broadcast while the stored job is still paused, pending or
                    // running changes nothing, apart from the id clearing below.
                    case DownloadManager.STATUS_PAUSED:
                    case DownloadManager.STATUS_PENDING:
                    case DownloadManager.STATUS_RUNNING:
                        break;
                    // Any status not listed above counts as a failure, and the download record is
                    // removed so the stored id no longer names a job.
                    case DownloadManager.STATUS_FAILED:
                    default:
                        mDownloadObsv.onFail(errCode);
                        downloadManager.remove(GPUpdateCenter.getSingleton(context).getDownloadId());
                        break;
                }
            }
            Log.e("dbg", "~~~~~~~");
            cursor.close();
        } else if (intent.getAction().equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
            // Clicking the download notification opens the system downloads list.
            Intent i = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
            context.startActivity(i);
        }

        // Progress and notification-click broadcasts leave the id in place because the download
        // may still be running. For example, after ACTION_DOWNLOAD_SUCCESS the id is removed and
        // GPUpdateCenter's in-progress flag is reset, so the next doDownloadFileAsync call is not
        // skipped.
        if(!action.equals(ACTION_DOWNLOADING_PROGRESS_CHANGE) && !action.equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)){
            GPUpdateCenter.getSingleton(context).removeDownloadId();
        }
    }

    /**
     * 安装此程序
     */
    public static void installApp(Context context, File file) {
        // Opens the APK in the system package installer through a file URI. FLAG_ACTIVITY_NEW_TASK
        // is required because the context passed in, such as a receiver's, need not be an
        // Activity.
        Intent install = new Intent();
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.setAction(Intent.ACTION_VIEW);
        install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(install);
    }

    /**
     * For content URIs, returns the media store DATA column of the first row; for file URIs,
     * returns the URI's path; for any other scheme, returns null.
     */
    private String getFilePathFromUri(Context context, Uri uri) {
        String localPath = null;
        if ("content".equals(uri.getScheme())) {
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            ContentResolver contentResolver = context.getContentResolver();
            Cursor cursor = contentResolver.query(uri, filePathColumn, null,
                    null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            localPath = cursor.getString(columnIndex);
            cursor.close();
        } else if ("file".equals(uri.getScheme())) {
            localPath = new File(uri.getPath()).getAbsolutePath();
        }

        return localPath;
    }
}
