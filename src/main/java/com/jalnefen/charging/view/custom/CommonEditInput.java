/*
 * An EditText that adds itself as an input filter after any filters already present and discards
 * each inserted chunk of text containing characters in its pattern's emoji and symbol ranges.
 * Every constructor calls onFilter, so the filter is active from creation. A later outside
 * setFilters call replaces the whole array, including this filter.
 */
package com.jalnefen.charging.view.custom;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import com.jalnefen.charging.utils.Util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;


public class CommonEditInput extends AppCompatEditText implements InputFilter{

    /**
     * Used as is when the view has no filters yet; otherwise onFilter replaces it with a longer
     * copy.
     */
    private InputFilter[] filters = new InputFilter[]{this};

    public CommonEditInput(Context context) {
        super(context);
        onFilter();
    }

    public CommonEditInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        onFilter();
    }

    public CommonEditInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onFilter();
    }

    private void onFilter(){
        // Keep the existing filters and append this one
        if (getFilters() != null && getFilters().length != 0){
            // For example, if a length filter is already set, the array becomes [that filter,
            // this].
            filters = new InputFilter[getFilters().length+1];
            int p = 0;
            for (InputFilter filter: getFilters()){
                filters[p] = filter;
                p++;
            }
            filters[p] = this;
        }
        setFilters(filters);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        Util.log("输入字符：" + source + "--" + start + "-->" + end);
        // Reject input containing emoji and symbol characters
        Pattern patten = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        Matcher matcher = patten.matcher(source);
        // A match discards the whole inserted chunk, not just the matching characters, so a paste
        // that mixes text and emoji inserts nothing.
        if(matcher.find()){
            Util.log("有非法表情字符");
            source = "";
        }
        return source;
    }
}
