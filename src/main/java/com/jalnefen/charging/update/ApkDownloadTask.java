/*
 * Downloads one URL over HTTP GET into a local file on its own thread and reports the outcome to
 * an ApkDownloadListener. Every listener call is posted through a Handler on the main looper, so
 * the listener runs on the UI thread and never on the download thread. run() streams the body into
 * the file, sends throttled progress updates, and deletes the file if anything fails. It ends by
 * posting exactly one success or failure callback.
 */
package com.jalnefen.charging.update;

import android.os.Handler;
import android.os.Looper;

import com.jalnefen.charging.log.LogUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @function: 执行下载任务
 */
public class ApkDownloadTask extends Thread {

    private ApkDownloadListener apkDownloadListener;
    private String downloadUrl;
    private String localFilePath;
    private Handler handler;

    public ApkDownloadTask(ApkDownloadListener apkDownloadListener, String targetUrl, String filePath) {
        // All three arguments are required, so a null fails here on the caller's thread instead of
        // later inside run().
        if (apkDownloadListener == null || targetUrl == null || filePath == null) {
            throw new NullPointerException();
        }
        this.apkDownloadListener = apkDownloadListener;
        this.downloadUrl = targetUrl;
        this.localFilePath = filePath;
        // Bound to the main looper, so the Runnables posted by the helper methods below run on the
        // UI thread whichever thread calls them.
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Close failures are only logged, so cleanup in the finally block cannot throw and change the
     * reported outcome.
     */
    private void closeStream(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                LogUtils.e(e.getMessage());
            }
        }
    }

    private void onApkProgressChange(final int totalLength, final int downLoadSize) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                apkDownloadListener.onApkProgressChange(totalLength, downLoadSize);
            }
        });
    }

    private void onError() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                apkDownloadListener.onApkDownLoadFailure();
            }
        });
    }

    private void onSuccess() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                apkDownloadListener.onApkDownLoadSuccess(localFilePath);
            }
        });
    }

    @Override
    public void run() {
        InputStream is = null;
        FileOutputStream fos = null;
        // Starts as failure and becomes false only after the whole body is written and flushed.
        // Any exception or a status other than 200 leaves it true.
        boolean error = true;
        HttpURLConnection httpURLConnection = null;
        File localFile = new File(localFilePath);
        try {
            URL url = new URL(downloadUrl);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setReadTimeout(5000);
            httpURLConnection.setRequestMethod("GET");
            // Only an exact 200 counts. For example, a 206 or 304 skips the body and is reported
            // as a failure.
            if (httpURLConnection.getResponseCode() == 200) {
                is = httpURLConnection.getInputStream();
                // An existing file is removed so the new bytes are not mixed with old content.
                // Otherwise the parent directories are created before the file.
                if (localFile.exists()) {
                    localFile.delete();
                } else {
                    localFile.getParentFile().mkdirs();
                }
                localFile.createNewFile();
                fos = new FileOutputStream(localFile);
                int length = -1;
                byte buffer[] = new byte[1024];
                int sum = 0;
                // HttpURLConnection returns -1 here when the server sends no length, so the
                // listener can receive a total of -1 during progress.
                final int contentLength = httpURLConnection.getContentLength();
                long preProgressTime = System.currentTimeMillis();
                while ((length = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, length);
                    sum += length;
                    // Throttles progress to at most one post per 200 ms. A read finishing 150 ms
                    // after the last post sends nothing, while one at 210 ms posts and restarts
                    // the timer.
                    if (System.currentTimeMillis() - preProgressTime > 200) {
                        preProgressTime = System.currentTimeMillis();
                        onApkProgressChange(contentLength, sum);
                    }
                }
                fos.flush();
                // The final update passes sum as both values, so the listener sees a full bar even
                // when contentLength was -1.
                onApkProgressChange(sum, sum);
                error = false;
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            closeStream(fos);
        }

        // Removes the partial or empty file so a failed download never leaves a file behind at
        // localFilePath.
        if (error) {
            localFile.delete();
        }

        // Runs after the connection and output stream are released, so the listener is notified
        // only once the file is closed.
        if (error) {
            onError();
        } else {
            onSuccess();
        }
    }

}
