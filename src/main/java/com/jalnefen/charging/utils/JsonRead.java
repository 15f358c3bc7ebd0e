/*
 * Reads assets/city.json as one UTF-8 string and returns null on any failure.
 */
package com.jalnefen.charging.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.jalnefen.charging.log.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * Description: 读取assets里面的json文件 城市地点数据
 */
public class JsonRead {

    private static String convertStreamToString(InputStream is) {
        Scanner s = null;
        String result = null;
        try {
            // "\\A" matches only the start of input, so next() returns the whole stream; an empty
            // file makes hasNext false and the result null.
            s = new Scanner(is, "UTF-8").useDelimiter("\\A");
            result = s.hasNext() ? s.next() : null;
            is.close();
        } catch (IOException e) {
            LogUtils.e(e.getMessage());
        }
        return result;
    }

    public static String getOriginalFundData(Context context)
    {
        AssetManager manager=context.getAssets();
        try
        {
            InputStream inputStream=manager.open("city.json");
            String content = convertStreamToString(inputStream);
            return content;
        }
        catch (Exception ex)
        {
            // A missing asset or read error is logged and null is returned, so callers must handle
            // null.
            LogUtils.e(ex.getMessage());
        }
        return null;
    }

}
