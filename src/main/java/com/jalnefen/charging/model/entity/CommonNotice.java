/*
 * Serializable, read-only notice with getters only. status is a string, so test it against "1"
 * rather than the number 1.
 */
package com.jalnefen.charging.model.entity;

import java.io.Serializable;

/**
 * 公告
 */
public class CommonNotice implements Serializable {
    private String noticeId;
    private String noticeTitle;
    private String noticeContent;
    private String createTime;
    private String status;//1 已读

    public String getNoticeId() {
        return noticeId;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getStatus() {
        return status;
    }
}
