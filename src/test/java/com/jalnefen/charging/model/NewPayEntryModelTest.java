/*
 * Checks that a card purchase whose charge amount is "0" or empty ends in the view's fail callback
 * with code -1281 and never reaches the success callback. A presenter is built around a view that
 * records either outcome as text. The amount is read from a record parsed from JSON, and the card
 * carries only a department id.
 */
package com.jalnefen.charging.model;

import static org.junit.Assert.assertEquals;

import com.jalnefen.charging.AppStart;
import com.jalnefen.charging.http.Http;
import com.jalnefen.charging.model.entity.BuyCardVipRecord;
import com.jalnefen.charging.model.entity.CardVip;
import com.jalnefen.charging.model.entity.NewPayEntryResult;
import com.jalnefen.charging.presenter.NewPayEntryPresenter;
import com.jalnefen.charging.presenter.view.NewPayEntryView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A card purchase with nothing to pay is refused before anything is signed or sent. */
@RunWith(RobolectricTestRunner.class)
public class NewPayEntryModelTest {

    @Test
    public void zeroAmountIsRefused() {
        AppStart.fresh();
        // A one-slot array lets the anonymous view write the outcome despite the capture rule;
        // "sent" marks a wrongful success.
        final String[] failed = new String[1];
        NewPayEntryPresenter presenter = new NewPayEntryPresenter(RuntimeEnvironment.getApplication(), new NewPayEntryView() {
            @Override
            public void onNewPayEntrySuccess(NewPayEntryResult result, String payNumber, String rechargeTypes) {
                failed[0] = "sent";
            }

            @Override
            public void onNewPayEntryFail(int code, String message) {
                failed[0] = code + " " + message;
            }
        });
        CardVip card = new CardVip();
        card.setDeptId("d1");
        for (String money : new String[]{"0", ""}) {
            // Cleared on each round so a result left over from "0" cannot make the empty case
            // pass.
            failed[0] = null;
            // Parsing with Http.GSON keeps chargeMoney exactly as the string given, including the
            // empty one.
            BuyCardVipRecord record = Http.GSON.fromJson("{\"logId\":\"BR1\",\"chargeMoney\":\"" + money + "\"}", BuyCardVipRecord.class);
            presenter.onNewPayEntry(card, record, "", "10");
            assertEquals("-1281 订单金额不能为空", failed[0]);
        }
    }
}
