/*
 * Advert save outcome: a success with no data, or a failure with a code and message.
 */
package com.jalnefen.charging.presenter.view;

/**
 * Description:添加或编辑广告
 */
public interface RecordAdvertView {
    void onRecordAdvertSuccess();

    void onRecordAdvertFail(int code, String msg);
}
