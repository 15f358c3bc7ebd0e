/*
 * Shows the picker as a bottom Dialog whose three wheels are ListViews, so a row is picked by
 * tapping it, while the library's WheelView picks the row scrolled to the centre.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Android-PickerView's OptionsPickerView (the library is not served): a dialog at
 * the bottom with a title bar (取消, title, 确定) and three linked lists as the wheels. Picking in
 * the first list refills the second and third, picking in the second refills the third; the
 * picked row shows in the centre colour. 确定 hands the three indices to the listener.
 */
public class OptionsPickerView<T> {
    private final OptionsPickerBuilder builder;
    private final Dialog dialog;
    private final ListView[] wheels = new ListView[3];
    private final int[] selected = new int[3];
    private List<T> options1 = Collections.emptyList();
    private List<? extends List<T>> options2;
    private List<? extends List<? extends List<T>>> options3;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        this.builder = builder;
        Context context = builder.context;
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * density);
        bar.setPadding(pad, pad, pad, pad);
        TextView cancel = barText(context, "取消", 16);
        TextView title = barText(context, builder.titleText, builder.titleSize);
        title.setGravity(Gravity.CENTER);
        final TextView submit = barText(context, "确定", 16);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(submit);
        root.addView(bar);

        LinearLayout lists = new LinearLayout(context);
        for (int i = 0; i < 3; i++) {
            final int level = i;
            ListView wheel = new ListView(context);
            wheel.setDivider(new ColorDrawable(builder.dividerColor));
            wheel.setDividerHeight(1);
            wheel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    pick(level, position);
                }
            });
            wheels[i] = wheel;
            lists.addView(wheel, new LinearLayout.LayoutParams(0, (int) (220 * density), 1f));
        }
        root.addView(lists);

        // The library by default lays its picker view over the activity's content instead of
        // opening a Dialog.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (OptionsPickerView.this.builder.listener != null) {
                    OptionsPickerView.this.builder.listener.onOptionsSelect(selected[0], selected[1], selected[2], submit);
                }
            }
        });
    }

    private static TextView barText(Context context, String text, int size) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(size);
        view.setTextColor(Color.BLACK);
        return view;
    }

    /** The first list's options, each first option's second-level list, and their third levels. */
    public void setPicker(List<T> options1, List<? extends List<T>> options2, List<? extends List<? extends List<T>>> options3) {
        this.options1 = options1 == null ? Collections.<T>emptyList() : options1;
        this.options2 = options2;
        this.options3 = options3;
        pick(0, 0);
    }

    /** Selects row position in wheel level and resets the wheels after it to their first row. */
    private void pick(int level, int position) {
        selected[level] = position;
        for (int i = level + 1; i < 3; i++) {
            selected[i] = 0;
        }
        for (int i = level; i < 3; i++) {
            fill(i);
        }
    }

    private void fill(final int level) {
        List<?> rows = rows(level);
        final int centre = builder.textColorCenter;
        ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(builder.context, android.R.layout.simple_list_item_1, new ArrayList<Object>(rows)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setGravity(Gravity.CENTER);
                row.setTextSize(builder.contentTextSize);
                // Rows other than the picked one are always grey here, while the library takes
                // their colour from its options (setTextColorOut).
                row.setTextColor(position == selected[level] ? centre : Color.GRAY);
                return row;
            }
        };
        wheels[level].setAdapter(adapter);
        wheels[level].setVisibility(level == 0 || !rows.isEmpty() ? View.VISIBLE : View.GONE);
        if (!rows.isEmpty()) {
            wheels[level].setSelection(selected[level]);
        }
    }

    private List<?> rows(int level) {
        if (level == 0) {
            return options1;
        }
        if (level == 1) {
            return at(options2, selected[0]);
        }
        List<? extends List<T>> thirds = options3 == null || selected[0] >= options3.size() ? null : options3.get(selected[0]);
        return at(thirds, selected[1]);
    }

    private static List<?> at(List<? extends List<?>> lists, int index) {
        return lists == null || index >= lists.size() || lists.get(index) == null ? Collections.emptyList() : lists.get(index);
    }

    public void show() {
        dialog.show();
    }
}
