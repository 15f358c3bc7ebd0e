/*
 * Collects user feedback through a grid of feedback types loaded from the dictionary service, a
 * text box, and a submit button whose state follows the input. initUI wires the views, disables
 * the button and asks DictionaryPresenter for the "leave_message_type" entries; onDictTypeSuccess
 * adds these to the list the grid adapter shares. Choosing a type stores its dictionary value, and
 * typing toggles the button through afterTextChanged. Submit checks both before UserWordsPresenter
 * sends them, while the button shows a spinner. The submit callbacks restore the button, and a
 * success closes the screen.
 */
package com.jalnefen.charging.view.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.core.app.BaseActivity;
import com.jalnefen.charging.model.entity.Dictionary;
import com.jalnefen.charging.presenter.DictionaryPresenter;
import com.jalnefen.charging.presenter.UserWordsPresenter;
import com.jalnefen.charging.presenter.view.DictionaryView;
import com.jalnefen.charging.presenter.view.UserWordsView;
import com.jalnefen.charging.utils.ToastUtils;
import com.jalnefen.charging.view.adapter.AdapterDicType;
import com.jalnefen.charging.view.custom.CommonEditInput;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 用户留言
 */
public class UIUserWordsActivity extends BaseActivity implements View.OnClickListener, UserWordsView,
        AdapterDicType.OnCheckedListener, DictionaryView, TextWatcher {

    private TextView tv_title;
    private GridView gv_dic_type;
    private AdapterDicType adapterDicType;
    private CommonEditInput ed_input;
    /**
     * Dictionary value of the chosen type. It stays null until onChecked(Dictionary) receives a
     * non-null item, and a later null item keeps the earlier value.
     */
    private String dictionary = null;
    private RelativeLayout rl_submit;
    private TextView tv_submit;
    private AVLoadingIndicatorView submit_loading_view;
    /**
     * Shared with adapterDicType, so entries added in onDictTypeSuccess appear in the grid after
     * notifyDataSetChanged.
     */
    private List<Dictionary> dictionaryList;

    private DictionaryPresenter dictionaryPresenter;
    private UserWordsPresenter userWordsPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_user_words);
        initUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void initUI() {

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("意见反馈");

        findViewById(R.id.iv_app_return).setOnClickListener(this);

        gv_dic_type = (GridView) findViewById(R.id.gv_dic_type);
        dictionaryList = new ArrayList<>();
        adapterDicType = new AdapterDicType(this, dictionaryList);
        adapterDicType.setListener(this);
        gv_dic_type.setAdapter(adapterDicType);

        ed_input = (CommonEditInput) findViewById(R.id.ed_input);
        ed_input.addTextChangedListener(this);

        rl_submit = (RelativeLayout) findViewById(R.id.rl_submit);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        submit_loading_view = (AVLoadingIndicatorView) findViewById(R.id.submit_loading_view);
        submit_loading_view.setIndicator("BallBeatIndicator");
        submit_loading_view.setIndicatorColor(getResources().getColor(R.color.app_color));
        submit_loading_view.hide();
        // The button starts disabled, with its normal label, because the text box is empty.
        btnState(false, false);

        dictionaryPresenter = new DictionaryPresenter(this, this);
        userWordsPresenter = new UserWordsPresenter(this, this);
        // The type grid stays empty until this request answers; a failure only shows a toast, and
        // nothing retries it.
        dictionaryPresenter.getDictType("leave_message_type");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_app_return) {
            finish();
        } else if (v.getId() == R.id.tv_submit) {
            // Checks run on the type first, then on the trimmed text, so input of only whitespace
            // counts as empty; the trimmed text is what gets submitted.
            if (TextUtils.isEmpty(dictionary)) {
                alert("问题类型不能为空，请选择问题类型。", null);
            } else if (TextUtils.isEmpty(ed_input.getText().toString().trim())) {
                alert("问题描述不能为空", null);
            } else {
                // After the request starts, the button is disabled and shows the spinner until a
                // submit callback restores it.
                hideKeyboard(this);
                userWordsPresenter.onSubmit(dictionary, ed_input.getText().toString().trim());
                btnState(false, true);
            }

        }
    }

    /**
     * The two-argument selection callback is not used here; only the one-argument form stores the
     * choice.
     */
    @Override
    public void onChecked(Dictionary dic, String s) {

    }

    @Override
    public void onChecked(Dictionary dictionary) {
        if (dictionary != null) {
            this.dictionary = dictionary.getDictValue();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each edit enables or disables the button from the trimmed length alone, so an edit also
        // ends a loading state set by btnState(false, true).
        if (ed_input.getText().toString().trim().length() > 0) {
            btnState(true, false);
        } else {
            btnState(false, false);
        }

    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard(Activity activity) {
        // Uses the decor view's window token, so the keyboard is dismissed whichever view in the
        // window holds focus.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * 控制提交按钮的样式
     */
    private void btnState(boolean canSubmit, boolean isLoading) {
        // There are three states. (true, any) is enabled with the label and no spinner. (false,
        // true) is disabled with the label cleared and the spinner shown. (false, false) is
        // disabled with the label and no spinner. isLoading is ignored when canSubmit is true.
        if (canSubmit) {
            rl_submit.setEnabled(true);
            tv_submit.setEnabled(true);
            tv_submit.setText(getString(R.string.string_operation_submit));
            submit_loading_view.hide();
        } else {
            rl_submit.setEnabled(false);
            tv_submit.setEnabled(false);
            if (isLoading) {
                tv_submit.setText("");
                submit_loading_view.show();
            } else {
                tv_submit.setText(getString(R.string.string_operation_submit));
                submit_loading_view.hide();
            }

        }
    }

    @Override
    public void onSubmitFailed(int code, String message) {
        // The server message is appended to the fixed prefix, and the button is re-enabled so the
        // user can send the same text again.
        ToastUtils.showToast(this, "提交用户留言" + message);
        btnState(true, false);
    }

    @Override
    public void onSubmitSuccess(String message) {
        ToastUtils.showToast(this, "提交用户留言成功");
        btnState(true, false);
        finish();
    }

    @Override
    public void onDictTypeFailed(int code, String message) {
        ToastUtils.showToast(this, "获取用户留言类型" + message);
    }

    @Override
    public void onDictTypeSuccess(List<Dictionary> dictionaryList, String dictType) {
        // Entries are added to whatever the list already holds, and the grid refreshes only for a
        // non-empty list; a null list gives an error toast, and an empty one changes nothing.
        if (dictionaryList != null) {
            if (dictionaryList.size() != 0) {
                this.dictionaryList.addAll(dictionaryList);
                adapterDicType.notifyDataSetChanged();
            }

        } else {
            ToastUtils.showToast(this, "获取用户留言类型数据异常");
        }
    }
}
