/*
 * Shows a loading layout in the interactive dialog theme, with no controls of its own; a zero
 * layout id is ignored rather than passed to Dialog.
 */
package com.jalnefen.charging.dialog;

import android.app.Dialog;
import android.content.Context;

import com.jalnefen.charging.R;

public class LoadingDlg extends Dialog {

    public LoadingDlg(Context context) {
        super(context,R.style.interactiveDialog);
        setContentView(R.layout.loading_dlg);
    }

    @Override
    public void setContentView(int layoutResID) {
        if (layoutResID != 0) {
            super.setContentView(layoutResID);
        }
    }

}
