// Plain stand-in for the speech SDK's internal device-id helper com.alibaba.idst.nls.internal.common.b,
// which no registry serves: c(Context) gives the device's ANDROID_ID, or a fixed 16-digit id when
// the device has none.
package com.alibaba.idst.nls.internal.common;

import android.content.Context;
import android.provider.Settings;

public class b {
    public static String c(Context ctx) {
        String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "0000000000000000";
    }
}
