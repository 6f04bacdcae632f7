/*
 * Keeps the app's local settings (account email, password, ids, token, language, timestamps, a
 * service status and one rule set) in a key-value store wrapped by MySharedPreferences, behind
 * static getters and setters. Every accessor goes through the one shared instance, and only init
 * attaches a store to it, so init(Context) has to run before any get or set. Each setting has its
 * own key constant. A RuleBody is saved as one Gson JSON string and rebuilt from that string on
 * read. Longs and booleans use the store's typed put and get calls, and strings use the string
 * ones.
 */
package com.pridelia.cleannetforkids.datalocal;

import android.annotation.SuppressLint;
import android.content.Context;

import com.pridelia.cleannetforkids.model.RuleBody;
import com.google.gson.Gson;

public class DataLocalManager {

    /**
     * Key of the single entry that holds the whole RuleBody as JSON.
     */
    private static final String PREF_OBJECT_RULE_BODY = "PREF_OBJECT_RULE_BODY";
    /**
     * The instance keeps a store built from a Context in a static field; the annotation turns off
     * lint's check for that.
     */
    @SuppressLint("StaticFieldLeak")
    private static DataLocalManager instance;
    /**
     * Stays null until init runs, because getInstance alone never sets it.
     */
    private MySharedPreferences mySharedPreferences;
    /**
     * Each key's text equals its constant name, so no two settings share an entry.
     */
    private static final String PREF_EMAIL = "PREF_EMAIL";
    private static final String PREF_SERVICE_STATUS = "PREF_SERVICE_STATUS";
    private static final String PREF_BUILD_MODEL = "PREF_BUILD_MODEL";
    private static final String PREF_PASSWORD = "PREF_PASSWORD";
    private static final String PREF_USER_ID = "PREF_USER_ID";
    private static final String PREF_DEVICE_ID = "PREF_DEVICE_ID";
    private static final String PREF_USER_TOKEN = "PREF_USER_TOKEN";
    private static final String PREF_CHILD_ID = "PREF_CHILD_ID";
    private static final String PREF_CHECK = "PREF_CHECK";
    private static final String PREF_LAST_TIME_PUSH = "PREF_LAST_TIME_PUSH";
    private static final String PREF_LANG = "PREF_LANG";
    private static final String PREF_LAST_TIME_LOGIN = "PREF_LAST_TIME_LOGIN";


    /**
     * Replaces any earlier instance with a new one bound to a new store for the given context.
     * Calling init again drops the previous store.
     */
    public static void init(Context mContext) {
        instance = new DataLocalManager();
        instance.mySharedPreferences = new MySharedPreferences(mContext);
    }

    /**
     * Creates the instance lazily but gives it no store, so the static accessors still depend on
     * an earlier init.
     */
    public static DataLocalManager getInstance() {
        if (instance == null) {
            instance = new DataLocalManager();
        }
        return instance;
    }

    /**
     * Serializes the whole rule set, nested DeviceRule list included, using RuleBody's serialized
     * names. A later call overwrites the stored string.
     */
    public static void setRuleBody(RuleBody ruleBody) {
        Gson gson = new Gson();
        String strJsonRuleBody = gson.toJson(ruleBody);
        DataLocalManager.getInstance().mySharedPreferences.putStringValue(PREF_OBJECT_RULE_BODY, strJsonRuleBody);
    }

    public static RuleBody getRuleBody() {
        String strJsonRuleBody = DataLocalManager.getInstance().mySharedPreferences.getStringValue(PREF_OBJECT_RULE_BODY);
        Gson gson = new Gson();
        // If the stored string is null, Gson returns null rather than an empty RuleBody.
        return gson.fromJson(strJsonRuleBody,RuleBody.class);
    }

    public static void setEmail(String Email) {
        DataLocalManager.getInstance().mySharedPreferences.putStringValue(PREF_EMAIL, Email);
    }
    public static String getEmail() {
        return DataLocalManager.getInstance().mySharedPreferences.getStringValue(PREF_EMAIL);
    }

    public static void setId(String Id) {
        DataLocalManager.getInstance().mySharedPreferences.putStringValue(PREF_USER_ID, Id);
    }
    public static String getId() {
        return DataLocalManager.getInstance().mySharedPreferences.getStringValue(PREF_USER_ID);
    }

    public static void setPassword(String Password) {
        DataLocalManager.getInstance().mySharedPreferences.putStringValue(PREF_PASSWORD, Password);
    }
    public static String getPassword() {
        return DataLocalManager.getInstance().mySharedPreferences.getStringValue(PREF_PASSWORD);
    }

    public static void setToken(String token) {
        DataLocalManager.getInstance().mySharedPreferences.putStringValue(PREF_USER_TOKEN, token);
    }
    public static String getToken() {
        return DataLocalManager.getInstance().mySharedPreferences.getStringValue(PREF_USER_TOKEN);
    }

    public static void setChildId(String ChildId) {
        DataLocalManager.getInstance().mySharedPreferences.putStringValue(PREF_CHILD_ID, ChildId);
    }
    public static String getChildId() {
        return DataLocalManager.getInstance().mySharedPreferences.getStringValue(PREF_CHILD_ID);
    }

    public static void setCheck(boolean check) {
        DataLocalManager.getInstance().mySharedPreferences.putBooleanValue(PREF_CHECK, check);
    }
    public static boolean getCheck() {
        return DataLocalManager.getInstance().mySharedPreferences.getBooleanValue(PREF_CHECK);
    }

    public static long getTimePush() {
        return DataLocalManager.getInstance().mySharedPreferences.getLongValue(PREF_LAST_TIME_PUSH);
    }
    /**
     * Writes the same PREF_LAST_TIME_PUSH entry that getTimePush reads, even though the two names
     * differ.
     */
    public static void setTimePushData(long TimePushData) {
         DataLocalManager.getInstance().mySharedPreferences.putLongValue(PREF_LAST_TIME_PUSH, TimePushData);
    }


    public static String getLang() {
        return DataLocalManager.getInstance().mySharedPreferences.getStringValue(PREF_LANG);
    }
    public static void setLang(String Lang) {
        DataLocalManager.getInstance().mySharedPreferences.putStringValue(PREF_LANG, Lang);
    }

    public static long getLastTimeLogin() {
        return DataLocalManager.getInstance().mySharedPreferences.getLongValue(PREF_LAST_TIME_LOGIN);
    }
    public static void setLastTimeLogin(Long time) {
         DataLocalManager.getInstance().mySharedPreferences.putLongValue(PREF_LAST_TIME_LOGIN, time);
    }
    public static String getBuildModel() {
        return DataLocalManager.getInstance().mySharedPreferences.getStringValue(PREF_BUILD_MODEL);
    }
    public static void setBuildModel(String model) {
        DataLocalManager.getInstance().mySharedPreferences.putStringValue(PREF_BUILD_MODEL, model);
    }

    /**
     * The status is kept as a long, not a boolean, and goes through the long accessors in both
     * directions.
     */
    public static long getServiceStatus() {
        return DataLocalManager.getInstance().mySharedPreferences.getLongValue(PREF_SERVICE_STATUS);
    }
    public static void setServiceStatus(Long val) {
        DataLocalManager.getInstance().mySharedPreferences.putLongValue(PREF_SERVICE_STATUS, val);
    }


}
