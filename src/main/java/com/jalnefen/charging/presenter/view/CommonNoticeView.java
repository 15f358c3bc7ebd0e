/*
 * Notice callbacks for five requests, each split into success and failure: the paged list, its
 * load-more page, the unread check, editing one notice and editing the list.
 */
package com.jalnefen.charging.presenter.view;

import com.jalnefen.charging.model.entity.CommonNotice;

import java.util.List;

public interface CommonNoticeView {

    void onCommonNoticeSuccess(List<CommonNotice> commonNoticeList, int currentPage);

    void onCommonNoticeFailed(int code, String message);

    void onCommonNoticeMoreSuccess(List<CommonNotice> commonNoticeList, int currentPage);

    void onCommonNoticeMoreFailed(int code, String message);

    /**
     * Success reports a single boolean rather than a count or a list.
     */
    void onNoReadSuccess(boolean isRead);

    void onNoReadFailed(int code, String message);

    /**
     * Both edit successes carry no data.
     */
    void onEditNoticeSuccess();

    void onEditNoticeFailed(int code, String message);

    void onEditNoticeListSuccess();

    void onEditNoticeListFailed(int code, String message);

}
