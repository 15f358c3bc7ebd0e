/*
 * Event object reporting a finished upload, carrying the PutObjectRequest and PutObjectResult
 * together with a file name and, optionally, an index.
 */
package com.jalnefen.charging.model.entity.event;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

public class OnOSSFinish {
    private PutObjectRequest request;
    private PutObjectResult result;
    private String fileName;

    public String getFileName() {
        return fileName;
    }

    /**
     * Set only by the four-argument constructor or setIndex; the three-argument constructor leaves
     * it at 0, so a reading of 0 may mean either index 0 or no index given.
     */
    private int index;

    /**
     * For a single upload with no position; request and result are kept as given, with no null
     * check.
     */
    public OnOSSFinish(PutObjectRequest request, PutObjectResult result, String fileName) {
        this.request = request;
        this.result = result;
        this.fileName = fileName;
    }

    public OnOSSFinish(PutObjectRequest request, PutObjectResult result, String fileName, int index) {
        this.request = request;
        this.result = result;
        this.fileName = fileName;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public PutObjectRequest getRequest() {
        return request;
    }

    public PutObjectResult getResult() {
        return result;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setRequest(PutObjectRequest request) {
        this.request = request;
    }

    public void setResult(PutObjectResult result) {
        this.result = result;
    }
}
