/*
 * Keeps the signed-in user's profile, token, bound plates, bill headers, search history and
 * membership in one private SharedPreferences file, and mirrors them in the public fields of a
 * lazily created singleton. init must run first to open the file. After that, each write method
 * commits one value and then calls loadCache, which rereads every field, so the fields always
 * reflect what was last committed. Structured values are stored as Gson JSON and read back through
 * getData for single objects or getDataList for arrays.
 */
package com.jalnefen.charging.model.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnefen.charging.http.Http;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class Me {
    /**
     * These are the preference keys. logout clears most of them but not this key or
     * USER_SEARCH_CHARGING_LIST, so both values survive a sign-out.
     */
    public static final String USER_PROTOCOL_AGREE = "user_protocol_agree";
    public static final String USER_ID = "clb_auto_check_user_id";
    public static final String USER_PHONE = "clb_auto_check_user_phone";
    public static final String USER_ACCOUNT = "clb_auto_check_user_account";
    public static final String USER_NICK = "clb_auto_check_user_nick";
    public static final String USER_AVATAR = "clb_auto_check_user_avatar";
    public static final String USER_INTRO = "clb_auto_check_user_intro";
    public static final String USER_BIND_LICENCE = "clb_auto_check_user_bind_licence";
    public static final String USER_NAME = "clb_auto_check_user_name";
    public static final String USER_TOKEN = "clb_auto_check_user_token";
    public static final String USER_SEARCH_LIST = "user_search_list";
    public static final String USER_SEARCH_CHARGING_LIST = "user_search_charging_list";
    public static final String USER_BILL_HEADER_LIST = "user_bill_header_list";
    public static final String USER_PLUS_MEMBER = "clb_auto_check_user_plus_member";
    public static final Gson GSON = new Gson();
    private static final String USER_CACHE = "clb_auto_check_user";
    private static Me me;
    /**
     * This stays null until init runs. Every instance method reads it, so calling any of them
     * before init throws NullPointerException.
     */
    private static SharedPreferences sp;
    /**
     * The public fields are only a snapshot that loadCache refreshes. Assigning to them directly
     * persists nothing, and the next loadCache overwrites the assignment.
     */
    public String account;
    public String avatar;
    public String id;
    public String intro;
    public List<UserCar> licences;
    public String nick;
    public String phone;
    public String searchList;
    public String searchChargingList;
    public String token;
    public String userName;
    public List<BillHeader> list = new ArrayList<>();
    public String mAgree;
    public PlusMember plusMember;

    /**
     * Synchronized so that concurrent first calls create a single instance. Creating the instance
     * does not read storage, so the fields stay null until loadCache runs.
     */
    public synchronized static Me info() {
        if (me == null) me = new Me();
        return me;
    }

    public static void init(Context context) {
        sp = context.getSharedPreferences(USER_CACHE, Context.MODE_PRIVATE);
    }

    public <T> T getData(String name, Class<T> cls) {
        String json = sp.getString(name, null);
        // A missing key returns null instead of an empty object, so callers must null-check the
        // result.
        if (json == null) return null;
        return Http.GSON.fromJson(json, cls);
    }

    public <T> List<T> getDataList(String name, Class<T> cls) {
        final List<T> list = new ArrayList<>();
        String json = sp.getString(name, null);
        // A missing key yields a new empty list, so callers can iterate without a null check.
        if (json == null) return list;
        // The stored text must be a JSON array; any other JSON makes getAsJsonArray throw
        // IllegalStateException.
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for (JsonElement element : array)
            list.add(Http.GSON.fromJson(element, cls));
        return list;
    }

    /**
     * This rereads every key. Keys that are absent give null for the strings and plusMember and
     * empty lists for licences and list; for example, a stored array of two plates makes licences
     * hold two UserCar entries.
     */
    public void loadCache() {
        id = sp.getString(USER_ID, null);
        account = sp.getString(USER_ACCOUNT, null);
        avatar = sp.getString(USER_AVATAR, null);
        intro = sp.getString(USER_INTRO, null);
        nick = sp.getString(USER_NICK, null);
        phone = sp.getString(USER_PHONE, null);
        userName = sp.getString(USER_NAME, null);
        licences = getDataList(USER_BIND_LICENCE, UserCar.class);
        token = sp.getString(USER_TOKEN, null);
        list = getDataList(USER_BILL_HEADER_LIST, BillHeader.class);
        searchList = sp.getString(USER_SEARCH_LIST, null);
        mAgree = sp.getString(USER_PROTOCOL_AGREE, null);
        searchChargingList = sp.getString(USER_SEARCH_CHARGING_LIST, null);
        plusMember = getData(USER_PLUS_MEMBER, PlusMember.class);
    }

    public void logout() {
        // Putting null removes the key in SharedPreferences. Each key is committed separately and
        // synchronously, so a failure partway leaves the earlier keys already cleared.
        sp.edit().putString(USER_ID, null).commit();
        sp.edit().putString(USER_ACCOUNT, null).commit();
        sp.edit().putString(USER_AVATAR, null).commit();
        sp.edit().putString(USER_INTRO, null).commit();
        sp.edit().putString(USER_NICK, null).commit();
        sp.edit().putString(USER_PHONE, null).commit();
        sp.edit().putString(USER_NAME, null).commit();
        sp.edit().putString(USER_BIND_LICENCE, null).commit();
        sp.edit().putString(USER_TOKEN, null).commit();
        sp.edit().putString(USER_BILL_HEADER_LIST, null).commit();
        sp.edit().putString(USER_SEARCH_LIST, null).commit();
        sp.edit().putString(USER_PLUS_MEMBER, null).commit();
        // Reloading right after clearing resets the profile fields to null and the two lists to
        // empty, while mAgree and searchChargingList keep their stored values.
        loadCache();
    }

    public <T> void setData(String key, T data) {
        // Null is ignored, so this method can never clear a key; use update(key, null) instead.
        if (data == null) return;
        String json = Http.GSON.toJson(data);
        sp.edit().putString(key, json).commit();
        loadCache();
    }

    public <T> void setDataList(String key, List<T> list) {
        if (list == null) return;
        // An empty list is ignored as well. For example, if two plates are stored, calling
        // setDataList with an empty list leaves both plates stored and both in licences.
        if (list.size() <= 0) return;
        String json = Http.GSON.toJson(list);
        sp.edit().putString(key, json).commit();
        loadCache();
    }

    /**
     * Writes the raw string with no JSON encoding, so it suits plain-text keys; for keys read
     * through getData or getDataList the value must already be valid JSON. Passing null removes
     * the key.
     */
    public void update(String key, String data) {
        sp.edit().putString(key, data).commit();
        loadCache();
    }
}
