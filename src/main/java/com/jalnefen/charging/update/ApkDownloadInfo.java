/*
 * Carries a download's file name with the latest total and progress counts. setProgress, visible
 * only within the package, updates both counts at once, and the getters read them.
 */
package com.jalnefen.charging.update;

/**
 * @function: 下载进度信息
 */
public class ApkDownloadInfo {

    private final String fileName;
    private long total;
    private long progress;

    ApkDownloadInfo(String fileName) {
        this.fileName = fileName;
    }

    void setProgress(long total, long progress) {
        this.total = total;
        this.progress = progress;
    }

    public long getTotal() {
        return total;
    }

    public long getProgress() {
        return progress;
    }

    public String getFileName() {
        return fileName;
    }
}
