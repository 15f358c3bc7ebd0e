package com.jalnefen.charging.model.entity.event;

/**
 * 上传进度：bytes sent so far and the size of the whole file.
 */
public class OnOSSProgress {
    private long currentSize;
    private long totalSize;

    public OnOSSProgress(long currentSize, long totalSize) {
        this.currentSize = currentSize;
        this.totalSize = totalSize;
    }
}
