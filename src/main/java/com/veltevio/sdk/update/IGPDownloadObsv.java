/*
 * Callbacks for a download's finished path, byte progress and failure code.
 */
package com.veltevio.sdk.update;

public interface IGPDownloadObsv {
    // 文件下载成功
    void onSuccess(String filePath);
    // 更新下载进度
    void onProgress(int total, int progress);
    // 下载失败
    void onFail(int errCode);
}
