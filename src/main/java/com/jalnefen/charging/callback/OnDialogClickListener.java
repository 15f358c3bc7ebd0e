/*
 * Two-method callback that BaseActivity's interactive dialog helpers hand to InteractiveDialog.
 */
package com.jalnefen.charging.callback;

public interface OnDialogClickListener {

    void onOk();

    void onCancel();
}
