package com.jalnefen.charging.update;

/**
 * @function: 监听下载进度接口
 */
public interface ApkDownloadListener {

    /**
     * @function: 下载进度变更回调
     */
    void onApkProgressChange(int totalLength, int downLoadSize);

    /**
     * @function: 下载成功
     */
    void onApkDownLoadSuccess(String filePath);

    /**
     * @function: 下载失败
     */
    void onApkDownLoadFailure();
}
