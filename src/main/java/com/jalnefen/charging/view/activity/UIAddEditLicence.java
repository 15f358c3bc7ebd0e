/*
 * Lets the user type a vehicle plate into a row of character cells and submit it, then closes with
 * RESULT_OK once the add succeeds. The layout has seven rows of eight cells, one row per plate
 * colour plus one for plate type "1". The type and colour the user picks, from lists loaded by two
 * dictionary requests, decide which row is shown and which LicenceKeyboard is bound to it. Every
 * cell edit rebuilds `license` from the visible row, and tapping a cell moves the keyboard to that
 * position. The OK button validates the plate, type and colour, then hands them to
 * LicenceManagerPresenter; its success or failure callback restores the button. initUI must run
 * before any other handler, because every view, cell array and presenter is assigned there.
 */
package com.jalnefen.charging.view.activity;

import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.core.app.BaseActivity;
import com.jalnefen.charging.model.entity.Dictionary;
import com.jalnefen.charging.model.entity.Me;
import com.jalnefen.charging.model.entity.UserCar;
import com.jalnefen.charging.model.entity.UserInfo;
import com.jalnefen.charging.presenter.DictionaryPresenter;
import com.jalnefen.charging.presenter.LicenceManagerPresenter;
import com.jalnefen.charging.presenter.view.AddEditLicenceView;
import com.jalnefen.charging.presenter.view.DictionaryView;
import com.jalnefen.charging.utils.ToastUtils;
import com.jalnefen.charging.utils.Util;
import com.jalnefen.charging.view.adapter.AdapterCarColorDicType;
import com.jalnefen.charging.view.adapter.AdapterCarNumDicType;
import com.jalnefen.charging.view.custom.LicenceKeyboard;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as its own click listener, text watcher for every cell, presenter view for both presenters,
 * and selection listener for both grid adapters, so all input flows back into this one object.
 */
public class UIAddEditLicence extends BaseActivity implements View.OnClickListener, TextWatcher, AddEditLicenceView, DictionaryView, AdapterCarColorDicType.OnCheckedListener, AdapterCarNumDicType.OnCheckedListener {


    private View box;
    private KeyboardView keyboardView;
    /**
     * Replaced with a new instance whenever the visible row changes, so it always drives the cells
     * of the row that is shown; the old instance is simply dropped.
     */
    private LicenceKeyboard keyboard;
    /**
     * The switch methods show one of these rows and hide the others; onLicenceChanged reads
     * whichever is visible, checking blue first, so at most one should be visible.
     */
    private View licenceBoxB, licenceBoxY, licenceBoxW, licenceBoxG, licenceBoxYG, licenceBoxBlack;
    private View licenceBoxT;

    private TextView pInputB, cInputB, firstInputB, secondInputB, thirdInputB, fourthInputB, fifthInputB, sixthInputB;
    private TextView pInputY, cInputY, firstInputY, secondInputY, thirdInputY, fourthInputY, fifthInputY, sixthInputY;
    private TextView pInputW, cInputW, firstInputW, secondInputW, thirdInputW, fourthInputW, fifthInputW, sixthInputW;
    private TextView pInputG, cInputG, firstInputG, secondInputG, thirdInputG, fourthInputG, fifthInputG, sixthInputG;
    private TextView pInputYG, cInputYG, firstInputYG, secondInputYG, thirdInputYG, fourthInputYG, fifthInputYG, sixthInputYG;
    private TextView pInputBlack, cInputBlack, firstInputBlack, secondInputBlack, thirdInputBlack, fourthInputBlack, fifthInputBlack, sixthInputBlack;
    private TextView pInputT, cInputT, firstInputT, secondInputT, thirdInputT, fourthInputT, fifthInputT, sixthInputT;
    /**
     * Concatenated text of the visible row's eight cells, rebuilt on each edit; stays null until
     * the first rebuild.
     */
    private String license;

    private RelativeLayout rl_ok;
    private TextView tv_ok;
    private AVLoadingIndicatorView loading_view;

    private InputMethodManager imm;

    private LicenceManagerPresenter presenter;

    private LinearLayout ll_car_color_type;
    private GridView gv_car_color_type;
    private AdapterCarColorDicType carColorTypeAdapter;
    /**
     * Dictionary value of the chosen colour, null until a colour is picked or the default is
     * applied; onCarNumColorChecked compares against it to ignore re-selection of the same colour.
     */
    private String carColorType = null;//车牌颜色
    /**
     * Backing list shared with carColorTypeAdapter, so it is cleared and refilled in place rather
     * than reassigned, or the adapter would keep showing the old list.
     */
    private List<Dictionary> carColorTypeList = new ArrayList<>();
    private DictionaryPresenter dictionaryPresenter;

    private TextView tv_title;
    /**
     * Dictionary value of the plate type; "0" requires a colour choice at submit, and "1" uses the
     * row built by initTCar and submits colour "1".
     */
    private String carNoType = null;//车牌类型
    private List<Dictionary> carNoTypeList = new ArrayList<>();
    private AdapterCarNumDicType carNoTypeAdapter;
    private GridView gv_car_no_type;

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Drives the OK button's three looks: tf true means enabled with its label and no spinner; tf
     * false with showLoading means disabled, label blanked and spinner shown while a request runs;
     * tf false without it means disabled but still labelled.
     */
    private void btnState(boolean tf, boolean showLoading) {
        if (tf) {//可用状态
            rl_ok.setEnabled(true);
            tv_ok.setEnabled(true);
            tv_ok.setText(getString(R.string.string_operation_ok));
            loading_view.hide();
        } else {
            rl_ok.setEnabled(false);
            tv_ok.setEnabled(false);
            if (showLoading) {
                tv_ok.setText("");
                loading_view.show();
            } else {
                tv_ok.setText(getString(R.string.string_operation_ok));
                loading_view.hide();
            }
        }
    }

    /**
     * Null check keeps this callable even when loading_view was never found.
     */
    private void hideProgress() {
        if (loading_view != null) {
            loading_view.hide();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_add_edit_licence);
        initUI();
    }

    /**
     * Hides the system soft keyboard so it does not overlap the custom plate keyboard; the
     * InputMethodManager is fetched once and cached.
     */
    public void hideSoft() {
        if (imm == null) imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Any view in the window gives the same window token, so the blue row's box works here
        // even when another row is visible.
        imm.hideSoftInputFromWindow(licenceBoxB.getApplicationWindowToken() ,0);
    }

    /**
     * Each array lists a row's cells in the order province, code, then first to sixth, which is
     * the position the click handler passes to the keyboard (0 to 7); reordering an array would
     * desynchronise the tap position from the cell it edits.
     */
    private TextView[] inputBs, inputYs, inputWs, inputGs, inputYGs, inputBlacks, inputTs;

    /**
     * Finds the eight cells of the blue row and registers this activity as text watcher and click
     * listener on each, so any edit triggers afterTextChanged and any tap reaches onClick. The
     * other init methods below repeat this pattern for their own row and view ids.
     */
    private void initBCar() {
        licenceBoxB = findViewById(R.id.licence_box_blue);
        pInputB = findViewById(R.id.province_view_blue);
        pInputB.addTextChangedListener(this);
        pInputB.setOnClickListener(this);
        cInputB = findViewById(R.id.code_view_blue);
        cInputB.addTextChangedListener(this);
        cInputB.setOnClickListener(this);
        // The code cell starts in the selected state.
        cInputB.setSelected(true);
        firstInputB = findViewById(R.id.first_view_blue);
        firstInputB.addTextChangedListener(this);
        firstInputB.setOnClickListener(this);
        secondInputB = findViewById(R.id.second_view_blue);
        secondInputB.addTextChangedListener(this);
        secondInputB.setOnClickListener(this);
        thirdInputB = findViewById(R.id.third_view_blue);
        thirdInputB.addTextChangedListener(this);
        thirdInputB.setOnClickListener(this);
        fourthInputB = findViewById(R.id.fourth_view_blue);
        fourthInputB.addTextChangedListener(this);
        fourthInputB.setOnClickListener(this);
        fifthInputB = findViewById(R.id.fifth_view_blue);
        fifthInputB.addTextChangedListener(this);
        fifthInputB.setOnClickListener(this);
        sixthInputB = findViewById(R.id.sixth_view_blue);
        sixthInputB.addTextChangedListener(this);
        sixthInputB.setOnClickListener(this);
        // Built last, after every cell is found, so the array holds no null entries.
        inputBs = new TextView[]{pInputB, cInputB, firstInputB, secondInputB, thirdInputB, fourthInputB, fifthInputB, sixthInputB};

    }

    /**
     * Same wiring as initBCar for the yellow row; its array is the one bound to the keyboard when
     * colour "2" is shown.
     */
    private void initYCar() {
        licenceBoxY = findViewById(R.id.licence_box_yellow);
        pInputY = findViewById(R.id.province_view_yellow);
        pInputY.addTextChangedListener(this);
        pInputY.setOnClickListener(this);
        cInputY = findViewById(R.id.code_view_yellow);
        cInputY.addTextChangedListener(this);
        cInputY.setOnClickListener(this);
        cInputY.setSelected(true);
        firstInputY = findViewById(R.id.first_view_yellow);
        firstInputY.addTextChangedListener(this);
        firstInputY.setOnClickListener(this);
        secondInputY = findViewById(R.id.second_view_yellow);
        secondInputY.addTextChangedListener(this);
        secondInputY.setOnClickListener(this);
        thirdInputY = findViewById(R.id.third_view_yellow);
        thirdInputY.addTextChangedListener(this);
        thirdInputY.setOnClickListener(this);
        fourthInputY = findViewById(R.id.fourth_view_yellow);
        fourthInputY.addTextChangedListener(this);
        fourthInputY.setOnClickListener(this);
        fifthInputY = findViewById(R.id.fifth_view_yellow);
        fifthInputY.addTextChangedListener(this);
        fifthInputY.setOnClickListener(this);
        sixthInputY = findViewById(R.id.sixth_view_yellow);
        sixthInputY.addTextChangedListener(this);
        sixthInputY.setOnClickListener(this);
        inputYs = new TextView[]{pInputY, cInputY, firstInputY, secondInputY, thirdInputY, fourthInputY, fifthInputY, sixthInputY};
    }


    /**
     * Same wiring as initBCar for the white row, used for colour "5".
     */
    private void initWCar() {
        licenceBoxW = findViewById(R.id.licence_box_white);
        pInputW = findViewById(R.id.province_view_white);
        pInputW.addTextChangedListener(this);
        pInputW.setOnClickListener(this);
        cInputW = findViewById(R.id.code_view_white);
        cInputW.addTextChangedListener(this);
        cInputW.setOnClickListener(this);
        cInputW.setSelected(true);
        firstInputW = findViewById(R.id.first_view_white);
        firstInputW.addTextChangedListener(this);
        firstInputW.setOnClickListener(this);
        secondInputW = findViewById(R.id.second_view_white);
        secondInputW.addTextChangedListener(this);
        secondInputW.setOnClickListener(this);
        thirdInputW = findViewById(R.id.third_view_white);
        thirdInputW.addTextChangedListener(this);
        thirdInputW.setOnClickListener(this);
        fourthInputW = findViewById(R.id.fourth_view_white);
        fourthInputW.addTextChangedListener(this);
        fourthInputW.setOnClickListener(this);
        fifthInputW = findViewById(R.id.fifth_view_white);
        fifthInputW.addTextChangedListener(this);
        fifthInputW.setOnClickListener(this);
        sixthInputW = findViewById(R.id.sixth_view_white);
        sixthInputW.addTextChangedListener(this);
        sixthInputW.setOnClickListener(this);
        inputWs = new TextView[]{pInputW, cInputW, firstInputW, secondInputW, thirdInputW, fourthInputW, fifthInputW, sixthInputW};

    }

    /**
     * Same wiring as initBCar for the green row, used for colour "3" with keyboard max index 7.
     */
    private void initGCar() {
        licenceBoxG = findViewById(R.id.licence_box_green);
        pInputG = findViewById(R.id.province_view_green);
        pInputG.addTextChangedListener(this);
        pInputG.setOnClickListener(this);
        cInputG = findViewById(R.id.code_view_green);
        cInputG.addTextChangedListener(this);
        cInputG.setOnClickListener(this);
        cInputG.setSelected(true);
        firstInputG = findViewById(R.id.first_view_green);
        firstInputG.addTextChangedListener(this);
        firstInputG.setOnClickListener(this);
        secondInputG = findViewById(R.id.second_view_green);
        secondInputG.addTextChangedListener(this);
        secondInputG.setOnClickListener(this);
        thirdInputG = findViewById(R.id.third_view_green);
        thirdInputG.addTextChangedListener(this);
        thirdInputG.setOnClickListener(this);
        fourthInputG = findViewById(R.id.fourth_view_green);
        fourthInputG.addTextChangedListener(this);
        fourthInputG.setOnClickListener(this);
        fifthInputG = findViewById(R.id.fifth_view_green);
        fifthInputG.addTextChangedListener(this);
        fifthInputG.setOnClickListener(this);
        sixthInputG = findViewById(R.id.sixth_view_green);
        sixthInputG.addTextChangedListener(this);
        sixthInputG.setOnClickListener(this);
        inputGs = new TextView[]{pInputG, cInputG, firstInputG, secondInputG, thirdInputG, fourthInputG, fifthInputG, sixthInputG};

    }

    /**
     * Same wiring as initBCar for the yellow-green row, used for colour "6" with keyboard max
     * index 7.
     */
    private void initYGCar() {
        licenceBoxYG = findViewById(R.id.licence_box_yellow_green);
        pInputYG = findViewById(R.id.province_view_yellow_green);
        pInputYG.addTextChangedListener(this);
        pInputYG.setOnClickListener(this);
        cInputYG = findViewById(R.id.code_view_yellow_green);
        cInputYG.addTextChangedListener(this);
        cInputYG.setOnClickListener(this);
        cInputYG.setSelected(true);
        firstInputYG = findViewById(R.id.first_view_yellow_green);
        firstInputYG.addTextChangedListener(this);
        firstInputYG.setOnClickListener(this);
        secondInputYG = findViewById(R.id.second_view_yellow_green);
        secondInputYG.addTextChangedListener(this);
        secondInputYG.setOnClickListener(this);
        thirdInputYG = findViewById(R.id.third_view_yellow_green);
        thirdInputYG.addTextChangedListener(this);
        thirdInputYG.setOnClickListener(this);
        fourthInputYG = findViewById(R.id.fourth_view_yellow_green);
        fourthInputYG.addTextChangedListener(this);
        fourthInputYG.setOnClickListener(this);
        fifthInputYG = findViewById(R.id.fifth_view_yellow_green);
        fifthInputYG.addTextChangedListener(this);
        fifthInputYG.setOnClickListener(this);
        sixthInputYG = findViewById(R.id.sixth_view_yellow_green);
        sixthInputYG.addTextChangedListener(this);
        sixthInputYG.setOnClickListener(this);
        inputYGs = new TextView[]{pInputYG, cInputYG, firstInputYG, secondInputYG, thirdInputYG, fourthInputYG, fifthInputYG, sixthInputYG};

    }

    /**
     * Same wiring as initBCar for the black row, used for colour "4".
     */
    private void initBlackCar() {
        licenceBoxBlack = findViewById(R.id.licence_box_black);
        pInputBlack = findViewById(R.id.province_view_black);
        pInputBlack.addTextChangedListener(this);
        pInputBlack.setOnClickListener(this);
        cInputBlack = findViewById(R.id.code_view_black);
        cInputBlack.addTextChangedListener(this);
        cInputBlack.setOnClickListener(this);
        cInputBlack.setSelected(true);
        firstInputBlack = findViewById(R.id.first_view_black);
        firstInputBlack.addTextChangedListener(this);
        firstInputBlack.setOnClickListener(this);
        secondInputBlack = findViewById(R.id.second_view_black);
        secondInputBlack.addTextChangedListener(this);
        secondInputBlack.setOnClickListener(this);
        thirdInputBlack = findViewById(R.id.third_view_black);
        thirdInputBlack.addTextChangedListener(this);
        thirdInputBlack.setOnClickListener(this);
        fourthInputBlack = findViewById(R.id.fourth_view_black);
        fourthInputBlack.addTextChangedListener(this);
        fourthInputBlack.setOnClickListener(this);
        fifthInputBlack = findViewById(R.id.fifth_view_black);
        fifthInputBlack.addTextChangedListener(this);
        fifthInputBlack.setOnClickListener(this);
        sixthInputBlack = findViewById(R.id.sixth_view_black);
        sixthInputBlack.addTextChangedListener(this);
        sixthInputBlack.setOnClickListener(this);
        inputBlacks = new TextView[]{pInputBlack, cInputBlack, firstInputBlack, secondInputBlack, thirdInputBlack, fourthInputBlack, fifthInputBlack, sixthInputBlack};
    }


    /**
     * Same wiring as initBCar for the row shown when plate type "1" is chosen; its keyboard also
     * uses max index 7.
     */
    private void initTCar() {

        licenceBoxT = findViewById(R.id.licence_box_temporary);
        pInputT = findViewById(R.id.province_view_temporary);
        pInputT.addTextChangedListener(this);
        pInputT.setOnClickListener(this);
        cInputT = findViewById(R.id.code_view_temporary);
        cInputT.addTextChangedListener(this);
        cInputT.setOnClickListener(this);
        cInputT.setSelected(true);
        firstInputT = findViewById(R.id.first_view_temporary);
        firstInputT.addTextChangedListener(this);
        firstInputT.setOnClickListener(this);
        secondInputT = findViewById(R.id.second_view_temporary);
        secondInputT.addTextChangedListener(this);
        secondInputT.setOnClickListener(this);
        thirdInputT = findViewById(R.id.third_view_temporary);
        thirdInputT.addTextChangedListener(this);
        thirdInputT.setOnClickListener(this);
        fourthInputT = findViewById(R.id.fourth_view_temporary);
        fourthInputT.addTextChangedListener(this);
        fourthInputT.setOnClickListener(this);
        fifthInputT = findViewById(R.id.fifth_view_temporary);
        fifthInputT.addTextChangedListener(this);
        fifthInputT.setOnClickListener(this);
        sixthInputT = findViewById(R.id.sixth_view_temporary);
        sixthInputT.addTextChangedListener(this);
        sixthInputT.setOnClickListener(this);
        inputTs = new TextView[]{pInputT, cInputT, firstInputT, secondInputT, thirdInputT, fourthInputT, fifthInputT, sixthInputT};

    }

    /**
     * Builds the whole screen in a fixed order: rows, keyboard, button, grids, presenters, then
     * the two dictionary requests whose callbacks fill the grids and may switch the visible row.
     */
    protected void initUI() {
        box = findViewById(R.id.root_view);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.license_add_title));
        findViewById(R.id.iv_app_return).setOnClickListener(this);
        keyboardView = findViewById(R.id.keyboard_view);
        // All rows must be initialised before the keyboard is created, since the keyboard receives
        // inputBs and would get null otherwise.
        initBCar();
        initYCar();
        initGCar();
        initYGCar();
        initBlackCar();
        initWCar();
        initTCar();
        // The first keyboard is bound to the blue row with max index 6, until a dictionary
        // callback or a user choice rebinds it.
        keyboard = new LicenceKeyboard(this, keyboardView, inputBs);
        keyboard.setMaxIndex(6);
        rl_ok = (RelativeLayout) this.findViewById(R.id.rl_ok);
        tv_ok = (TextView) this.findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(this);
        loading_view = (AVLoadingIndicatorView) findViewById(R.id.loading_view);
        loading_view.setIndicator("BallBeatIndicator");
        loading_view.setIndicatorColor(getResources().getColor(R.color.app_color));
        loading_view.hide();
        // Starts the OK button enabled with its label.
        btnState(true, false);

        ll_car_color_type = (LinearLayout) findViewById(R.id.ll_car_color_type);
        gv_car_color_type = (GridView) findViewById(R.id.gv_car_color_type);
        // Adapters wrap the still-empty shared lists; onDictTypeSuccess later fills them and calls
        // notifyDataSetChanged.
        carColorTypeAdapter = new AdapterCarColorDicType(this, carColorTypeList);
        carColorTypeAdapter.setListener(this);
        gv_car_color_type.setAdapter(carColorTypeAdapter);


        gv_car_no_type = (GridView) findViewById(R.id.gv_car_no_type);
        carNoTypeAdapter = new AdapterCarNumDicType(this, carNoTypeList);
        carNoTypeAdapter.setListener(this);
        gv_car_no_type.setAdapter(carNoTypeAdapter);

        // Created before the dictionary requests, so presenter exists before any callback could
        // reach onSubmit.
        presenter = new LicenceManagerPresenter(this, this);

        dictionaryPresenter = new DictionaryPresenter(this, this);
        // Requests the colour list and the type list; each answer arrives in onDictTypeSuccess
        // with its dictType string so the two can be told apart.
        dictionaryPresenter.getDictType("car_no_color");
        dictionaryPresenter.getDictType("car_no_type");

        //去到开启输入界面
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Runs from a posted Runnable, so the keyboard opens on cell 0 only after onCreate
                // has returned; the null check covers a keyboard that is not yet set.
                if (keyboard != null) {
                    keyboard.toggleIndex(0);
                }
            }
        });
    }

    /**
     * Called after a submit is sent so the custom keyboard does not stay open while the request
     * runs.
     */
    public void hideLicenceKeyboard() {
        if (keyboard != null) {
            keyboard.hideKeyboard();
        }

    }

    /**
     * Rebuilds license from the first visible row, checked in the order blue, yellow, green,
     * yellow-green, black, white, then temporary. If no row is visible, license keeps its previous
     * value.
     */
    private void onLicenceChanged() {
        StringBuffer buffer;
        // For example, with the blue row visible and cells holding A, B, 1, 2, 3, 4, 5 and an
        // empty eighth cell, license becomes "AB12345"; empty cells add nothing, so the length
        // counts only entered text.
        if (licenceBoxB.getVisibility() == View.VISIBLE) {
            // The arrays are null while views are still being set up, for example when a text
            // change fires before every init method has run, so the method returns and leaves
            // license as it was.
            if (inputBs == null) return;
            buffer = new StringBuffer();
            for (TextView firstInputB : inputBs) {
                buffer.append(firstInputB.getText());
            }
            license = buffer.toString();
        } else if (licenceBoxY.getVisibility() == View.VISIBLE) {
            if (inputYs == null) return;
            buffer = new StringBuffer();
            for (TextView firstInputB : inputYs) {
                buffer.append(firstInputB.getText());
            }
            license = buffer.toString();
        } else if (licenceBoxG.getVisibility() == View.VISIBLE) {
            if (inputGs == null) return;
            buffer = new StringBuffer();
            for (TextView firstInputB : inputGs) {
                buffer.append(firstInputB.getText());
            }
            license = buffer.toString();
        } else if (licenceBoxYG.getVisibility() == View.VISIBLE) {
            if (inputYGs == null) return;
            buffer = new StringBuffer();
            for (TextView firstInputB : inputYGs) {
                buffer.append(firstInputB.getText());
            }
            license = buffer.toString();
        } else if (licenceBoxBlack.getVisibility() == View.VISIBLE) {
            if (inputBlacks == null) return;
            buffer = new StringBuffer();
            for (TextView firstInputB : inputBlacks) {
                buffer.append(firstInputB.getText());
            }
            license = buffer.toString();
        } else if (licenceBoxW.getVisibility() == View.VISIBLE) {
            if (inputWs == null) return;
            buffer = new StringBuffer();
            for (TextView firstInputB : inputWs) {
                buffer.append(firstInputB.getText());
            }
            license = buffer.toString();
        } else if (licenceBoxT.getVisibility() == View.VISIBLE) {
            if (inputTs == null) return;
            buffer = new StringBuffer();
            for (TextView firstInputB : inputTs) {
                buffer.append(firstInputB.getText());
            }
            license = buffer.toString();
        }


    }

    /**
     * Moves the bound keyboard to the tapped position; does nothing before the keyboard exists.
     */
    private void showLicenceKeyBoard(int index) {
        if (keyboard != null) {
            keyboard.toggleIndex(index);
        }
    }

    /**
     * Cell taps are mapped to a position and forwarded to the keyboard, the back arrow closes the
     * screen, and the OK button runs validation then submits.
     */
    @Override
    public void onClick(View v) {
        // Stays -1 for the back arrow and OK, so no keyboard move happens for them.
        int index = -1;
        switch (v.getId()) {
            case R.id.iv_app_return:
                finish();
                break;
            case R.id.province_view_blue:
            case R.id.province_view_green:
            case R.id.province_view_white:
            case R.id.province_view_yellow_green:
            case R.id.province_view_yellow:
            case R.id.province_view_black:
            case R.id.province_view_temporary:
                // The same position is used for a given cell in every row, so one case list covers
                // all seven rows.
                index = 0;//省份
                break;
            case R.id.code_view_blue:
            case R.id.code_view_green:
            case R.id.code_view_white:
            case R.id.code_view_yellow_green:
            case R.id.code_view_yellow:
            case R.id.code_view_black:
            case R.id.code_view_temporary:
                index = 1;
                break;
            case R.id.first_view_blue:
            case R.id.first_view_green:
            case R.id.first_view_white:
            case R.id.first_view_yellow_green:
            case R.id.first_view_yellow:
            case R.id.first_view_black:
            case R.id.first_view_temporary:
                index = 2;
                break;
            case R.id.second_view_blue:
            case R.id.second_view_green:
            case R.id.second_view_white:
            case R.id.second_view_yellow_green:
            case R.id.second_view_yellow:
            case R.id.second_view_black:
            case R.id.second_view_temporary:
                index = 3;
                break;
            case R.id.third_view_blue:
            case R.id.third_view_green:
            case R.id.third_view_white:
            case R.id.third_view_yellow_green:
            case R.id.third_view_yellow:
            case R.id.third_view_black:
            case R.id.third_view_temporary:
                index = 4;
                break;
            case R.id.fourth_view_blue:
            case R.id.fourth_view_green:
            case R.id.fourth_view_white:
            case R.id.fourth_view_yellow_green:
            case R.id.fourth_view_yellow:
            case R.id.fourth_view_black:
            case R.id.fourth_view_temporary:
                index = 5;
                break;
            case R.id.fifth_view_blue:
            case R.id.fifth_view_green:
            case R.id.fifth_view_white:
            case R.id.fifth_view_yellow_green:
            case R.id.fifth_view_yellow:
            case R.id.fifth_view_black:
            case R.id.fifth_view_temporary:
                index = 6;
                break;

            case R.id.sixth_view_blue:
            case R.id.sixth_view_green:
            case R.id.sixth_view_white:
            case R.id.sixth_view_yellow_green:
            case R.id.sixth_view_yellow:
            case R.id.sixth_view_black:
            case R.id.sixth_view_temporary:
                index = 7;
                break;

            // Validation order: plate format, then type present, then for type "0" a colour
            // present and an 8-character length for colours "6" and "3". Each failure shows an
            // alert and returns before anything is sent.
            case R.id.tv_ok:
                // Util.isCarNumber judges the format of the whole concatenated string.
                boolean isCarNumLegal = Util.isCarNumber(license);
                if (!isCarNumLegal) {
                    String alertStr = "您输入的车牌号不正确，请输入正确车牌号。";
                    alert(alertStr, null);
                    return;
                } else {
                    String alertStr = null;
                    // carNoType is set by the type dictionary or the type grid; if neither has
                    // answered yet, submit is refused here.
                    if (TextUtils.isEmpty(carNoType)) {
                        alertStr = "车牌类型不能为空，请选择车牌类型。";
                        alert(alertStr, null);
                        return;
                    } else {
                        // Only type "0" needs a colour check; type "1" goes straight to submit
                        // with its fixed colour.
                        if (carNoType.equals("0")) {
                            if (TextUtils.isEmpty(carColorType)) {//颜色
                                alertStr = "车牌颜色不能为空，请选择车牌颜色。";
                                alert(alertStr, null);
                                return;
                            }

                            // Colours "6" and "3" are the rows whose keyboard uses max index 7,
                            // and their plates must be exactly 8 characters. For example,
                            // "AB12345" (7 characters) with colour "3" is rejected, while an
                            // 8-character entry passes on to submit.
                            if ((carColorType.equals("6")||carColorType.equals("3"))&&license.length()!=8) {
                                String alertStr1 = "您输入的车牌号不正确，请输入正确车牌号。";
                                alert(alertStr1, null);
                                return;
                            } else {
                                isCarNumLegal = true;
                            }

                        }
                    }
                    // Reached only when every check above passed, since each failure returned
                    // early.
                    if (isCarNumLegal) {//两者都正确
                        onSubmit();
                        hideLicenceKeyboard();
                    }
                }

                break;
            default:
                // Taps on any other view just close the system keyboard and skip the keyboard move
                // below.
                hideSoft();
                return;
        }
        // Cell taps move the custom keyboard, then the soft keyboard is hidden so only the custom
        // one stays on screen.
        if (index >= 0)
            showLicenceKeyBoard(index);
        hideSoft();
    }


    /**
     * Picks the colour sent with the plate from the type: type "0" sends the chosen colour, type
     * "1" always sends "1". The button is then locked with the spinner until a result callback
     * arrives.
     */
    private final void onSubmit() {
        if (carNoType.equals("0")) {
            presenter.onSubmit(license, carColorType, carNoType);
        } else if (carNoType.equals("1")) {
            presenter.onSubmit(license, "1", carNoType);//默认蓝色
        }

        // Disabling the button blocks a second tap from sending a duplicate request while the
        // first is still running.
        btnState(false, true);
    }

    /**
     * Unlocks the button, refreshes the cached car list, then returns RESULT_OK to the caller and
     * closes.
     */
    @Override
    public void onSubmitSuccess(UserInfo info) {
        hideProgress();
        btnState(true, false);
        // A null info leaves the cached list as it was; otherwise the cache is replaced or cleared
        // to match the returned cars.
        if (info != null) {
            if (info.getCars() != null && info.getCars().size() > 0) {
                // Stores the returned car list under this key on the shared Me instance.
                Me.info().setDataList("clb_auto_check_user_bind_licence", info.getCars());
            } else {
                // An empty or missing car list clears the cached value by writing null under the
                // same key.
                Me.info().update("clb_auto_check_user_bind_licence", null);
            }
        }
        ToastUtils.showToast(this, "添加成功");
        // Must come before finish so the caller receives RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }


    /**
     * Unlocks the button so the user can fix the entry and retry, and shows the presenter's
     * message in an alert.
     */
    @Override
    public void onSubmitFailed(int retcode, String msg) {
        hideProgress();
        btnState(true, false);
        alert(msg, null);
    }

    @Override
    public void onUserCarListSuccess(List<UserCar> users) {

    }

    @Override
    public void onUserCarListFailed(int retcode, String message) {

    }

    @Override
    public void onUnbindFailed(int retcode, String msg) {

    }

    @Override
    public void onUnbindSuccess(UserInfo info) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Every cell edit in any row ends here, keeping license in step with what is on screen.
     */
    @Override
    public void afterTextChanged(Editable s) {
        onLicenceChanged();
    }

    /**
     * Handles both dictionary answers and tells them apart by dictType. A null list shows a toast;
     * an empty list or an unknown dictType changes nothing.
     */
    @Override
    public void onDictTypeSuccess(List<Dictionary> list, String dictType) {

        // dictDefult holds the entry pre-selected in the colour grid, or stays null when none
        // matches.
        if (list != null) {
            Dictionary dictDefult = null;
            if (TextUtils.isEmpty(dictType)) {
            } else {
                if (dictType.equals("car_no_color")) {
                    // Clears and refills carColorTypeList in place so the adapter, which holds the
                    // same list, sees the new entries.
                    if (list.size() != 0) {
                        carColorTypeList.clear();
                        carColorTypeList.addAll(list);

                        for (int i = 0; i < list.size(); i++) {
                            // Selects the first entry whose value is "3", marked in the code's own
                            // comment as green. Its index i is passed to changeState so the grid
                            // highlights the same entry.
                            if (list.get(i).getDictValue().equals("3")) {//默认选择绿牌
                                dictDefult = list.get(i);
                                carColorTypeAdapter.changeState(i);
                                break;
                            }
                        }
                        carColorTypeAdapter.notifyDataSetChanged();
                        // Applies the default colour as if the user had tapped it, which shows the
                        // matching row and rebinds the keyboard. With no "3" entry dictDefult is
                        // null and the call does nothing.
                        onCarNumColorChecked(dictDefult);
                    }
                } else if (!TextUtils.isEmpty(dictType) && dictType.equals("car_no_type")) {
                    if (list.size() != 0) {
                        // carNoType is taken from the first entry of the unfiltered list, and the
                        // row shown is not changed here, since onCarNumChecked is not called.
                        carNoType = list.get(0).getDictValue();//第一条数据
                        carNoTypeList.clear();
                        Iterator<Dictionary> it = list.iterator();
                        while (it.hasNext()) {
                            Dictionary dict = it.next();
                            // Entries with values "2" and "3" are left out of the type grid, so
                            // only the other types can be tapped.
                            if (!dict.getDictValue().equals("2") && !dict.getDictValue().equals("3")) {
                                carNoTypeList.add(dict);
                            }
                        }
                        carNoTypeAdapter.notifyDataSetChanged();

                    }
                }
            }
        } else {
            // A null list means the request returned no data.
            ToastUtils.showToast(this, "数据异常");
        }
    }

    /**
     * Shows the failure message from either dictionary request; the grids keep their current
     * content.
     */
    @Override
    public void onDictTypeFailed(int retcode, String msg) {
        ToastUtils.showToast(this, msg);
    }


    /**
     * Switches the plate row to match the chosen colour. Picking the colour already stored does
     * nothing, so the current row and keyboard are kept.
     */
    @Override
    public void onCarNumColorChecked(Dictionary dict) {
        if (dict != null) {
            // Checks against the stored value first, so a repeated tap does not rebuild the
            // keyboard.
            if (dict.getDictValue().equals(carColorType)) {
            } else {
                // Stored before the row switch, so the value held is the new one even when it
                // matches none of the branches below and the previous row stays visible.
                carColorType = dict.getDictValue();//车牌颜色
                if (!TextUtils.isEmpty(dict.getDictValue())) {
                    if (dict.getDictValue().equals("1")) {//蓝
                        licenceBoxY.setVisibility(View.GONE);
                        licenceBoxG.setVisibility(View.GONE);
                        licenceBoxYG.setVisibility(View.GONE);
                        licenceBoxBlack.setVisibility(View.GONE);
                        licenceBoxW.setVisibility(View.GONE);
                        licenceBoxT.setVisibility(View.GONE);
                        licenceBoxB.setVisibility(View.VISIBLE);
                        // Each branch hides every other row, including the type "1" row, shows its
                        // own, and builds a new keyboard for that row's cells. Blue, yellow, black
                        // and white use max index 6.
                        keyboard = new LicenceKeyboard(this, keyboardView, inputBs);
                        keyboard.setMaxIndex(6);
                    } else if (dict.getDictValue().equals("2")) {//黄
                        licenceBoxB.setVisibility(View.GONE);
                        licenceBoxG.setVisibility(View.GONE);
                        licenceBoxYG.setVisibility(View.GONE);
                        licenceBoxBlack.setVisibility(View.GONE);
                        licenceBoxW.setVisibility(View.GONE);
                        licenceBoxT.setVisibility(View.GONE);
                        licenceBoxY.setVisibility(View.VISIBLE);
                        keyboard = new LicenceKeyboard(this, keyboardView, inputYs);
                        keyboard.setMaxIndex(6);
                    } else if (dict.getDictValue().equals("3")) {//绿
                        licenceBoxB.setVisibility(View.GONE);
                        licenceBoxY.setVisibility(View.GONE);
                        licenceBoxYG.setVisibility(View.GONE);
                        licenceBoxBlack.setVisibility(View.GONE);
                        licenceBoxW.setVisibility(View.GONE);
                        licenceBoxT.setVisibility(View.GONE);
                        licenceBoxG.setVisibility(View.VISIBLE);
                        keyboard = new LicenceKeyboard(this, keyboardView, inputGs);
                        // Green and yellow-green use max index 7, the same colours the OK check
                        // requires to be 8 characters long.
                        keyboard.setMaxIndex(7);
                    } else if (dict.getDictValue().equals("4")) {//黑
                        licenceBoxB.setVisibility(View.GONE);
                        licenceBoxY.setVisibility(View.GONE);
                        licenceBoxG.setVisibility(View.GONE);
                        licenceBoxYG.setVisibility(View.GONE);
                        licenceBoxW.setVisibility(View.GONE);
                        licenceBoxT.setVisibility(View.GONE);
                        licenceBoxBlack.setVisibility(View.VISIBLE);
                        keyboard = new LicenceKeyboard(this, keyboardView, inputBlacks);
                        keyboard.setMaxIndex(6);
                    } else if (dict.getDictValue().equals("5")) {//白
                        licenceBoxB.setVisibility(View.GONE);
                        licenceBoxY.setVisibility(View.GONE);
                        licenceBoxG.setVisibility(View.GONE);
                        licenceBoxYG.setVisibility(View.GONE);
                        licenceBoxBlack.setVisibility(View.GONE);
                        licenceBoxT.setVisibility(View.GONE);
                        licenceBoxW.setVisibility(View.VISIBLE);
                        keyboard = new LicenceKeyboard(this, keyboardView, inputWs);
                        keyboard.setMaxIndex(6);
                    } else if (dict.getDictValue().equals("6")) {//黄绿
                        licenceBoxB.setVisibility(View.GONE);
                        licenceBoxY.setVisibility(View.GONE);
                        licenceBoxG.setVisibility(View.GONE);
                        licenceBoxBlack.setVisibility(View.GONE);
                        licenceBoxW.setVisibility(View.GONE);
                        licenceBoxT.setVisibility(View.GONE);
                        licenceBoxYG.setVisibility(View.VISIBLE);
                        keyboard = new LicenceKeyboard(this, keyboardView, inputYGs);
                        keyboard.setMaxIndex(7);
                    }
                }
                // Recomputes license from the newly visible row so a submit after switching colour
                // checks the right cells.
                onLicenceChanged();
            }
        }

    }

    /**
     * Switches the screen between the two plate types the grid offers. Picking the type already
     * stored does nothing.
     */
    @Override
    public void onCarNumChecked(Dictionary dict) {
        if (dict != null) {
            // Comparison with the stored type makes repeated taps no-ops.
            if (dict.getDictValue().equals(carNoType)) {

            } else {

                carNoType = dict.getDictValue();//车牌类型

                // Type "1" hides the colour grid and shows its own row with a keyboard of max
                // index 7, whatever colour was chosen before.
                if (dict.getDictValue().equals("1")) {
                    {
                        ll_car_color_type.setVisibility(View.GONE);
                        {
                            licenceBoxB.setVisibility(View.GONE);
                            licenceBoxY.setVisibility(View.GONE);
                            licenceBoxG.setVisibility(View.GONE);
                            licenceBoxYG.setVisibility(View.GONE);
                            licenceBoxBlack.setVisibility(View.GONE);
                            licenceBoxW.setVisibility(View.GONE);
                            licenceBoxT.setVisibility(View.VISIBLE);
                            // The outer class is named here only because this line sits in nested
                            // blocks; it is the same activity as this.
                            keyboard = new LicenceKeyboard(UIAddEditLicence.this, keyboardView, inputTs);
                            keyboard.setMaxIndex(7);
                        }
                    }

                } else if (dict.getDictValue().equals("0")) {
                    // Type "0" brings the colour grid back and restores the row for the stored
                    // colour. If no colour is stored yet, the visible row stays as it was.
                    ll_car_color_type.setVisibility(View.VISIBLE);

                    // Mirrors onCarNumColorChecked's branches, so the row and max index for each
                    // colour match what a direct colour tap would give.
                    if (!TextUtils.isEmpty(carColorType)) {
                        if (carColorType.equals("1")) {//蓝
                            licenceBoxY.setVisibility(View.GONE);
                            licenceBoxG.setVisibility(View.GONE);
                            licenceBoxYG.setVisibility(View.GONE);
                            licenceBoxBlack.setVisibility(View.GONE);
                            licenceBoxW.setVisibility(View.GONE);
                            licenceBoxT.setVisibility(View.GONE);
                            licenceBoxB.setVisibility(View.VISIBLE);
                            keyboard = new LicenceKeyboard(this, keyboardView, inputBs);
                            keyboard.setMaxIndex(6);
                        } else if (carColorType.equals("2")) {//黄
                            licenceBoxB.setVisibility(View.GONE);
                            licenceBoxG.setVisibility(View.GONE);
                            licenceBoxYG.setVisibility(View.GONE);
                            licenceBoxBlack.setVisibility(View.GONE);
                            licenceBoxW.setVisibility(View.GONE);
                            licenceBoxT.setVisibility(View.GONE);
                            licenceBoxY.setVisibility(View.VISIBLE);
                            keyboard = new LicenceKeyboard(this, keyboardView, inputYs);
                            keyboard.setMaxIndex(6);
                        } else if (carColorType.equals("3")) {//绿
                            licenceBoxB.setVisibility(View.GONE);
                            licenceBoxY.setVisibility(View.GONE);
                            licenceBoxYG.setVisibility(View.GONE);
                            licenceBoxBlack.setVisibility(View.GONE);
                            licenceBoxW.setVisibility(View.GONE);
                            licenceBoxT.setVisibility(View.GONE);
                            licenceBoxG.setVisibility(View.VISIBLE);
                            keyboard = new LicenceKeyboard(this, keyboardView, inputGs);
                            keyboard.setMaxIndex(7);
                        } else if (carColorType.equals("4")) {//黑
                            licenceBoxB.setVisibility(View.GONE);
                            licenceBoxY.setVisibility(View.GONE);
                            licenceBoxG.setVisibility(View.GONE);
                            licenceBoxYG.setVisibility(View.GONE);
                            licenceBoxW.setVisibility(View.GONE);
                            licenceBoxT.setVisibility(View.GONE);
                            licenceBoxBlack.setVisibility(View.VISIBLE);
                            keyboard = new LicenceKeyboard(this, keyboardView, inputBlacks);
                            keyboard.setMaxIndex(6);
                        } else if (carColorType.equals("5")) {//白
                            licenceBoxB.setVisibility(View.GONE);
                            licenceBoxY.setVisibility(View.GONE);
                            licenceBoxG.setVisibility(View.GONE);
                            licenceBoxYG.setVisibility(View.GONE);
                            licenceBoxBlack.setVisibility(View.GONE);
                            licenceBoxT.setVisibility(View.GONE);
                            licenceBoxW.setVisibility(View.VISIBLE);
                            keyboard = new LicenceKeyboard(this, keyboardView, inputWs);
                            keyboard.setMaxIndex(6);
                        } else if (carColorType.equals("6")) {//黄绿
                            licenceBoxB.setVisibility(View.GONE);
                            licenceBoxY.setVisibility(View.GONE);
                            licenceBoxG.setVisibility(View.GONE);
                            licenceBoxBlack.setVisibility(View.GONE);
                            licenceBoxW.setVisibility(View.GONE);
                            licenceBoxT.setVisibility(View.GONE);
                            licenceBoxYG.setVisibility(View.VISIBLE);
                            keyboard = new LicenceKeyboard(this, keyboardView, inputYGs);
                            keyboard.setMaxIndex(7);
                        }
                    }
                }
                // Recomputed after any type change so license reflects the row now visible.
                onLicenceChanged();
            }
        }

    }
}
