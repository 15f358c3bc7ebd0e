/*
 * Shows a two-button confirm dialog with a title and description, binding its views when the
 * layout is set. It reports the choice to an OnDialogClickListener and then closes. Any click
 * other than the OK button, including a tap on the background root view, is reported as a cancel,
 * so every click on a registered view ends in dismiss.
 */
package com.jalnefen.charging.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.callback.OnDialogClickListener;

public class InteractiveDialog extends Dialog implements View.OnClickListener {

    private TextView titleView;

    private TextView descView;

    private Button cancelBtn;

    private Button okBtn;

    private OnDialogClickListener mClickListener;

    public InteractiveDialog(Context context) {
        super(context, R.style.interactiveDialog);
        setContentView(R.layout.dialog);
    }

    @Override
    public void setContentView(int layoutResID) {
        // A zero resource id skips inflation and leaves the view fields null, which turns the text
        // setters below into no-ops.
        if (layoutResID != 0) {
            super.setContentView(layoutResID);
            findViewById(R.id.root_view).setOnClickListener(this);
            titleView = (TextView) findViewById(R.id.dialog_title);
            descView = (TextView) findViewById(R.id.dialog_description);
            cancelBtn = (Button) findViewById(R.id.dialog_cancel);
            cancelBtn.setOnClickListener(this);
            okBtn = (Button) findViewById(R.id.dialog_ok);
            okBtn.setOnClickListener(this);
        }
    }

    /**
     * This overloads Dialog.setTitle(CharSequence); a String argument selects this version, which
     * writes to the layout's own title view.
     */
    public void setTitle(String str) {
        if (titleView != null) {
            titleView.setText(str);
        }
    }

    public void setSummary(String str) {
        if (descView != null) {
            descView.setText(str);
        }
    }

    public void setCancelTitle(String str) {
        if (cancelBtn != null) {
            cancelBtn.setText(str);
        }
    }

    public void setOkTitle(String str) {
        if (okBtn != null) {
            okBtn.setText(str);
        }
    }

    public void setOnDialogClickListener(OnDialogClickListener l) {
        mClickListener = l;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_ok) {
            if (mClickListener != null) {
                mClickListener.onOk();
            }
        } else {
            if (mClickListener != null) {
                mClickListener.onCancel();
            }
        }
        dismiss();
    }
}
