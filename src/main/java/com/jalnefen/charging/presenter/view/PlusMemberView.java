/*
 * Covers three request outcomes: the config query yields a Boolean autoRenew, the member query a
 * PlusMember, and the save a success with no data.
 */
package com.jalnefen.charging.presenter.view;

import com.jalnefen.charging.model.entity.PlusMember;

public interface PlusMemberView {
    /**
     * The parameter is a boxed Boolean, so a null value is allowed by the type.
     */
    void onPlusMemberConfigSuccess(Boolean autoRenew);

    void onPlusMemberConfigFail(int code, String message);

    void onPlusMemberSuccess(PlusMember plusMember);

    void onPlusMemberFail(int code, String message);

    void onPlusMemberSaveSuccess();

    void onPlusMemberSaveFail(int code, String message);
}
