/*
 * Delivers preset amounts as a String array, or a failure code and message.
 */
package com.jalnefen.charging.presenter.view;

public interface ChangingFastAmountView {

    void onChangingFastAmountListSuccess(String[] fastAmountList);

    void onChangingFastAmountListFail(int code, String message);

}
