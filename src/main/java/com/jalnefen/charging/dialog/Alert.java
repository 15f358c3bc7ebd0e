/*
 * Shows a one-button message dialog whose title, message and button text are set after
 * construction through setTitle, setMsg and setOk. The constructor inflates the layout through the
 * overridden setContentView, which looks up the views and makes this dialog the click handler for
 * both the root view and the button. A listener set with setOnClickListener hears only button
 * clicks, and setting one also turns off cancel-on-touch-outside.
 */
package com.jalnefen.charging.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalnefen.charging.R;

public class Alert extends Dialog implements View.OnClickListener{

    private Button ok;
    private TextView titleView;
    private TextView msgTv;
    private View.OnClickListener listener;

    public Alert(Context context) {
        super(context, R.style.interactiveDialog);
        setContentView(R.layout.alert);
    }

    @Override
    public void onClick(View v) {
        // With a listener set, a tap on the root view is ignored and the dialog stays open;
        // without one, it falls through and dismisses.
        if(v.getId() == R.id.root_view){
            if(listener != null){
                return;
            }
        }
        if(v.getId() == R.id.alert_ok){
            if(listener != null){
                listener.onClick(v);
            }
        }
        dismiss();
    }

    public void setContentView(int layoutResID){
        // A zero id skips inflation and leaves the view fields null, which is why the setters
        // check for null.
        if(layoutResID != 0){
            super.setContentView(layoutResID);
            findViewById(R.id.root_view).setOnClickListener(this);
            titleView = (TextView)findViewById(R.id.alert_title);
            msgTv = (TextView)findViewById(R.id.alert_msg);
            ok = (Button)findViewById(R.id.alert_ok);
            ok.setOnClickListener(this);
        }
    }

    public void setMsg(String msg){
        if(msgTv != null){
            msgTv.setText(msg);
        }
    }

    public void setOk(String msg){
        if(ok != null){
            ok.setText(msg);
        }
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
        this.setCanceledOnTouchOutside(listener != null ? false : true);
    }

    public void setTitle(String title){
        if(titleView != null){
            titleView.setText(title);
        }
    }
}
