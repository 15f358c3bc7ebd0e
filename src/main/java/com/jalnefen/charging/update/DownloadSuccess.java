/*
 * Single-method callback that receives the path of a downloaded file.
 */
package com.jalnefen.charging.update;

public interface DownloadSuccess {
    void openApkInstall(String filePath);
}
