/*
 * Drives a KeyboardView that types plate characters into a row of TextView cells, one character
 * per cell, with index as the current cell. toggleIndex picks the keyboard for a cell and shows
 * it, and onKey writes, advances or deletes, calling toggleIndex to move. maxIndex limits how far
 * typing advances, so a shorter plate can use fewer of the cells.
 */
package com.jalnefen.charging.view.custom;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalnefen.charging.R;

/**
 * 车牌输入键盘：第一格用省份键盘，之后用字母数字键盘。
 * 按键写入当前格后跳到下一格（最多到 maxIndex），删除键清空当前格，当前格已空时退回上一格。
 */
public class LicenceKeyboard implements KeyboardView.OnKeyboardActionListener {

    private final KeyboardView keyboardView;
    private final TextView[] cells;
    private final Keyboard provinceKeyboard;
    private final Keyboard letterNumberKeyboard;
    private int maxIndex;
    private int index;

    public LicenceKeyboard(Context context, KeyboardView keyboardView, TextView[] cells) {
        this.keyboardView = keyboardView;
        this.cells = cells;
        // By default every cell can be typed into.
        this.maxIndex = cells.length - 1;
        provinceKeyboard = new Keyboard(context, R.xml.keyboard_province);
        letterNumberKeyboard = new Keyboard(context, R.xml.keyboard_letter_number);
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(this);
    }

    /**
     * 最后一格的位置：普通车牌 6，新能源等 8 位车牌 7
     */
    public void setMaxIndex(int maxIndex) {
        this.maxIndex = maxIndex;
    }

    /**
     * 显示键盘并输入到第 index 格
     */
    public void toggleIndex(int index) {
        // Positions past maxIndex are clamped to it.
        this.index = Math.min(index, maxIndex);
        // Only cell 0 uses the province keys.
        keyboardView.setKeyboard(this.index == 0 ? provinceKeyboard : letterNumberKeyboard);
        keyboardView.setVisibility(View.VISIBLE);
    }

    public void hideKeyboard() {
        keyboardView.setVisibility(View.GONE);
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            // Delete on an empty cell first steps back, then clears that earlier cell: cells 粤 B 1
            // with index 3 empty end as 粤 B with index 2. On a filled cell it only clears that
            // cell, and at cell 0 it does not move back.
            if (TextUtils.isEmpty(cells[index].getText()) && index > 0) {
                toggleIndex(index - 1);
            }
            cells[index].setText("");
        } else {
            // The key code is taken as the character itself, so each key's code must be its
            // character value. At maxIndex the index stays put and the next key overwrites the
            // last cell.
            cells[index].setText(String.valueOf((char) primaryCode));
            if (index < maxIndex) {
                toggleIndex(index + 1);
            }
        }
    }

    /**
     * The remaining listener callbacks are left empty.
     */
    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
}
