/*
 * Covers two request outcomes: creating a ChargingRecord, and creating an order. The order's
 * success arrives as a raw Gson JsonObject instead of a typed entity.
 */
package com.jalnefen.charging.presenter.view;

import com.jalnefen.charging.model.entity.ChargingRecord;
import com.google.gson.JsonObject;

public interface ChangingRecordCreateView {

    void onCreateChargingRecordFail(int code, String message);

    void onCreateChargingRecordSuccess(ChargingRecord chargingRecord);

    void onCreateOrderSuccess(JsonObject json);

    void onCreateOrderFail(int code, String message);
}
