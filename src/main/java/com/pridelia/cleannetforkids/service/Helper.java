package com.pridelia.cleannetforkids.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.provider.Settings;
import android.text.TextUtils;

import com.pridelia.cleannetforkids.datalocal.DataLocalManager;
import com.pridelia.cleannetforkids.model.DeviceRule;
import com.pridelia.cleannetforkids.model.RuleBody;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Helper {
    private static final String RULE_STATUS_BLOCK = "block";

    /**
     * Applies the language saved by setLocale; does nothing while none is saved.
     */
    public static void loadLocale(Activity activity) {
        String lang = DataLocalManager.getLang();
        if (!TextUtils.isEmpty(lang)) {
            applyLocale(activity, lang);
        }
    }

    public static void setLocale(Activity activity, String lang) {
        DataLocalManager.setLang(lang);
        applyLocale(activity, lang);
    }

    private static void applyLocale(Activity activity, String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Resources resources = activity.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * The IMEI is closed to apps on current Android; ANDROID_ID is the id Android gives an app,
     * the same every time on one phone.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * MIUI sets the system property ro.miui.ui.version.name; other systems leave it empty.
     */
    public static boolean isMiUi() {
        try {
            Object name = Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class).invoke(null, "ro.miui.ui.version.name");
            return !TextUtils.isEmpty((String) name);
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    /**
     * Package names that the stored RuleBody blocks: a rule blocks the app in its extraData when
     * its status is "block". Timers are not read.
     */
    public static List<String> getBlockedApps() {
        List<String> blockedApps = new ArrayList<>();
        RuleBody ruleBody = DataLocalManager.getRuleBody();
        if (ruleBody == null || ruleBody.getRules() == null) {
            return blockedApps;
        }
        for (DeviceRule rule : ruleBody.getRules()) {
            if (RULE_STATUS_BLOCK.equals(rule.getStatus()) && rule.getExtraData() != null) {
                blockedApps.add(rule.getExtraData());
            }
        }
        return blockedApps;
    }
}
