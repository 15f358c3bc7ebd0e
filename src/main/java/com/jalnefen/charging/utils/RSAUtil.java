/*
 * Builds the text to sign from request parameters and signs it with an RSA private key read from
 * assets. loadPrivateKey must run first to fill privateKey. createContent and createContentNew
 * copy the parameters into a TreeMap so that join visits the keys in sorted order, and sign turns
 * that text into a SHA256withRSA signature.
 */
package com.jalnefen.charging.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.jalnefen.charging.core.app.MyApplication;
import com.jalnefen.charging.model.BaseModel;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求参数签名（SHA256withRSA）
 * 待签名原文：参数名按字典序排列，空值与 sign 不参与，以 k=v 用 & 连接。
 */
public class RSAUtil {

    private static final String KEY_FILE = "rsa_private_key.pem";
    private static final String SIGN_ALGORITHM = "SHA256withRSA";

    // 非字符串的值（列表、对象、布尔）按 JSON 写入原文，与请求体同一写法
    private static final Gson GSON = BaseModel.buildGson();

    /**
     * Stays null until loadPrivateKey succeeds; sign uses it as is.
     */
    public static PrivateKey privateKey;

    /**
     * 从 assets 读取私钥（PKCS#8 PEM）
     */
    public static void loadPrivateKey() throws Exception {
        StringBuilder builder = new StringBuilder();
        InputStream in = MyApplication.getInstance().getAssets().open(KEY_FILE);
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                // Skips the PEM header and footer lines and joins the rest, trimmed, into one
                // Base64 string.
                if (!line.startsWith("-----")) {
                    builder.append(line.trim());
                }
            }
        } finally {
            in.close();
        }
        byte[] encoded = Base64.decode(builder.toString(), Base64.DEFAULT);
        // The decoded bytes must be a PKCS#8 key; any other format makes generatePrivate throw.
        privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(encoded));
    }

    /**
     * 签名，返回签名的 Base64 文本（无换行）
     */
    public static byte[] sign(String content) throws Exception {
        Signature signature = Signature.getInstance(SIGN_ALGORITHM);
        signature.initSign(privateKey);
        signature.update(content.getBytes(StandardCharsets.UTF_8));
        // The Base64 text is returned as its ASCII bytes, without line breaks.
        return Base64.encode(signature.sign(), Base64.NO_WRAP);
    }

    public static String createContent(Map<String, String> params) {
        // Copying into a TreeMap sorts the keys by String order; a null key makes this copy throw
        // NullPointerException.
        return join(new TreeMap<String, Object>(params));
    }

    public static String createContentNew(Map<String, Object> params) {
        return join(new TreeMap<>(params));
    }

    private static String join(TreeMap<String, Object> sorted) {
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, Object> entry : sorted.entrySet()) {
            Object value = entry.getValue();
            // The sign entry and any null value are left out, wherever they fall in the order.
            if ("sign".equals(entry.getKey()) || value == null) {
                continue;
            }
            String text = value instanceof String ? (String) value : GSON.toJson(sorted(value));
            // Empty strings are skipped too, so a=1, b="" and c=3 give a=1&c=3.
            if (TextUtils.isEmpty(text)) {
                continue;
            }
            if (content.length() > 0) {
                content.append("&");
            }
            content.append(entry.getKey()).append("=").append(text);
        }
        return content.toString();
    }

    /**
     * 嵌套的对象按键排序，保证两端得到同样的 JSON
     */
    private static Object sorted(Object value) {
        // Map keys become Strings through String.valueOf, so 1 and "1" land on the same key and
        // the later one wins.
        if (value instanceof Map) {
            TreeMap<String, Object> map = new TreeMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), sorted(entry.getValue()));
            }
            return map;
        }
        // Lists keep their order; only the maps inside them are re-sorted.
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(sorted(item));
            }
            return list;
        }
        // Other values, plain objects included, pass through unchanged, so Gson decides their
        // field order.
        return value;
    }
}
