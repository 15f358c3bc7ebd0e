/*
 * Serves notice requests for the current user: a paged notice list, an unread query, editing one
 * notice and editing the notice list. Every request reads the user id from Me.info() when it is
 * built, runs on the io scheduler and reports to one presenter on the Android main thread. The
 * paged list splits first-page and later-page results into separate callbacks, so the presenter
 * can handle a refresh and a load-more separately.
 */
package com.jalnefen.charging.model;

import com.jalnefen.charging.http.BaseObserver;
import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.api.CommonNoticeApi;
import com.jalnefen.charging.model.entity.CommonNotice;
import com.jalnefen.charging.model.entity.Me;
import com.jalnefen.charging.presenter.CommonNoticePresenter;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class CommonNoticeModel extends BaseModel<CommonNoticeApi> {
    /**
     * Kept for the model's lifetime; every callback checks it for null before use.
     */
    private CommonNoticePresenter commonNoticePresenter;

    public CommonNoticeModel(CommonNoticePresenter commonNoticePresenter) {
        super(CommonNoticeApi.class);
        this.commonNoticePresenter = commonNoticePresenter;
    }

    /**
     * pageNum is final because the anonymous observer reads it to choose a callback. The page size
     * is fixed at 20, and both values go to the api as strings.
     */
    public void getNotices(final int pageNum) {
        LogUtils.d("获取公共通知参数：" + pageNum);

        // The user id is taken at call time, so the notices requested belong to whoever Me.info()
        // reports at that moment.
        api.getNotice(Me.info().id, String.valueOf(pageNum), String.valueOf(20))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<CommonNotice>>() {
                    @Override
                    protected void onSuccess(BaseResponse<List<CommonNotice>> response) {
                        if (commonNoticePresenter != null) {
                            // Worked case: getNotices(1) reports through onCommonNoticeSuccess,
                            // while getNotices(2) or higher reports through
                            // onCommonNoticeMoreSuccess. Both pass rows and total from the paged
                            // response.
                            if (pageNum == 1) {
                                commonNoticePresenter.onCommonNoticeSuccess(response.getRows(), response.getTotal());
                            } else {
                                commonNoticePresenter.onCommonNoticeMoreSuccess(response.getRows(), response.getTotal());
                            }
                        }
                    }

                    @Override
                    protected void onErr(int code, String msg) {
                        if (commonNoticePresenter != null) {
                            if (pageNum == 1) {
                                // Failures follow the same page rule, so a failed load-more is
                                // reported apart from a failed first load.
                                commonNoticePresenter.onCommonNoticeFailed(code, msg);
                            } else {
                                commonNoticePresenter.onCommonNoticeMoreFailed(code, msg);
                            }
                        }
                    }
                });
    }


    /**
     * Sends only the current user id and hands the Boolean data of the response to the presenter.
     * What true means is set by the server, not by this code.
     */
    public void onNoRead() {
        api.onNoRead(Me.info().id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Boolean>() {
                    @Override
                    protected void onSuccess(BaseResponse<Boolean> response) {
                        if (commonNoticePresenter != null) {
                            commonNoticePresenter.onNoReadSuccess(response.getData());
                        }

                    }

                    @Override
                    protected void onErr(int code, String msg) {
                        if (commonNoticePresenter != null) {
                            commonNoticePresenter.onNoReadFailed( code, msg);
                        }
                    }
                });

    }

    /**
     * Sends the notice id together with the current user id. The String body of the response is
     * not read, and success is reported without a value.
     */
    public void editNotice(String noticeId) {
        LogUtils.d("标记已读参数："+ noticeId);

        api.editNotice(noticeId,  Me.info().id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(BaseResponse<String> response) {
                        if (commonNoticePresenter != null) {
                            commonNoticePresenter.onEditNoticeSuccess();
                        }

                    }

                    @Override
                    protected void onErr(int code, String msg) {
                        if (commonNoticePresenter != null) {
                            commonNoticePresenter.onEditNoticeFailed( code, msg);
                        }
                    }
                });

    }

    /**
     * Unlike editNotice, no notice id is sent, only the user id, so the request names no single
     * notice.
     */
    public void editNoticeList() {
        api.editNoticeList(Me.info().id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(BaseResponse<String> response) {
                        if (commonNoticePresenter != null) {
                            // As with editNotice, only the fact of success is forwarded.
                            commonNoticePresenter.onEditNoticeListSuccess();
                        }

                    }

                    @Override
                    protected void onErr(int code, String msg) {
                        if (commonNoticePresenter != null) {
                            commonNoticePresenter.onEditNoticeListFailed( code, msg);
                        }
                    }
                });
    }
}
