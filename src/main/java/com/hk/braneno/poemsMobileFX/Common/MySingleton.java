/*
 * Stores the language, the last account number and a packed settings string in one private
 * SharedPreferences file, and copies them to and from the static fields of Settings. getInstance
 * must run first, because it is the only place the preferences object is loaded. After that, the
 * load and save methods move values between Settings and the file. Each load method that throws
 * writes the current Settings values back to the file.
 */
package com.hk.braneno.poemsMobileFX.Common;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.hk.braneno.poemsMobileFX.Settings;

public class MySingleton {
    private static final String LangKey = "Lang";
    private static final String UserKey = "User";
    private static final String SettingsKey = "Setting";
    private static MySingleton instance = null;
    private static SharedPreferences mSettings;

    protected MySingleton() {
    }

    /**
     * Created lazily and without locking. The preferences file is opened with the context passed
     * on the first call, and contexts passed on later calls are ignored.
     */
    public static MySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new MySingleton();
            mSettings = context.getSharedPreferences("POEMSSettingsPref", Context.MODE_PRIVATE);
        }
        return instance;
    }

    public void saveLanguagePref() {
        try {
            savePref(LangKey, Settings.UserInfo.Language);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A stored "EN" or "GB" is kept, and anything else, including the empty string read on first
     * run, becomes "ZH". If reading throws, for example before getInstance has loaded the file,
     * "ZH" is set and saving it is tried.
     */
    public void getLocaleFromPref() {
        try {
            String lang = getPref(LangKey);
            if (lang.equals("EN") || lang.equals("GB")) {
                Settings.UserInfo.Language = lang;
            } else {
                Settings.UserInfo.Language = "ZH";
            }
        } catch (Exception e) {
            e.printStackTrace();
            Settings.UserInfo.Language = "ZH";//  default
            saveLanguagePref();
        }
    }

    /**
     * The stored form is "key:value;" pairs; "A:1;B:0;" gives A=1 and B=0. An entry without a
     * colon, or a non-number for SavedTranPWD or a price feed server, throws. Entries already
     * applied stay, the trade page is reset to its default and the settings are written back. On
     * first run the stored value is empty, which takes that same path.
     */
    public void getSettingsFromPref() {
        try {
            String settings = getPref(SettingsKey);
            Log.d("POEMSSettings.txt", settings);
            String[] entries = settings.split(";");
            String[] parts;

            for (String entry : entries) {
                // An entry such as "A:" also fails here, because split drops the trailing empty
                // part and leaves no value. In "A:b:c" only "b" is used.
                parts = entry.split(":");
                String key = parts[0];
                String value = parts[1];
                if (key.equals(Constant.SettingsItem.TradePage))
                    Settings.SettingsPage.HKStockTradePage = value;
                if (key.equals(Constant.SettingsItem.ChartDisplay))
                    Settings.SettingsPage.EnableHKStockChart = value;

                if (key.equals(Constant.SettingsItem.GCM_CheckBinding))
                    Settings.UserInfo.Notification.CheckBinding = value;
                if (key.equals(Constant.SettingsItem.FuturesPriceFeedServer))
                    Settings.FuturePriceFeedServer = Integer.parseInt(value);
                if (key.equals(Constant.SettingsItem.ForeignFuturesPriceFeedServer))
                    Settings.ForeignFuturePriceFeedServer = Integer.parseInt(value);
                if (key.equals("SavedTranPWD")) {
                    // Any number other than 1 reads as false.
                    Settings.UserInfo.SavedTranPWD = Integer.valueOf(value) == 1;
                }

            }

        } catch (Exception e) {
            Settings.SettingsPage.HKStockTradePage = Constant.SettingsType.HKTradePage;
            saveSettingsToPref();
        }
    }

    /**
     * Writes all six entries in the form that getSettingsFromPref reads back, so a value that
     * contains ";" or ":" would be split wrongly on the next load.
     */
    public void saveSettingsToPref() {
        try {

            String setting = Constant.SettingsItem.TradePage + ":" + Settings.SettingsPage.HKStockTradePage + ";" +
                    Constant.SettingsItem.ChartDisplay + ":" + Settings.SettingsPage.EnableHKStockChart + ";" +
                    Constant.SettingsItem.GCM_CheckBinding + ":" + Settings.UserInfo.Notification.CheckBinding + ";" +
                    Constant.SettingsItem.FuturesPriceFeedServer + ":" + Settings.FuturePriceFeedServer + ";" +
                    Constant.SettingsItem.ForeignFuturesPriceFeedServer + ":" + Settings.ForeignFuturePriceFeedServer + ";" +
                    "SavedTranPWD" + ":" + (Settings.UserInfo.SavedTranPWD ? "1" : "0") + ";";

            savePref(SettingsKey, setting);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getUserIDFromPref() {
        try {
            // On first run the stored value is the empty string, so both fields become "".
            Settings.UserInfo.Last_Login = Settings.UserInfo.PAcct_no = getPref(UserKey);
        } catch (Exception e) {
            e.printStackTrace();
            saveToUserIDPref();
        }
    }

    public void saveToUserIDPref() {
        try {
            savePref(UserKey, Settings.UserInfo.PAcct_no);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * apply updates the in-memory preferences at once and writes the file in the background.
     */
    private void savePref(String aKey, String aValue) {
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putString(aKey, aValue);
        if (android.os.Build.VERSION.SDK_INT > 9)
            editor.apply();
        else
            editor.apply();
    }

    private String getPref(String aKey) {
        // A missing key reads as the empty string, not null.
        return mSettings.getString(aKey, "");
    }
}
