/*
 * Keeps the app's language, user id, a packed settings string and a trade button color in one
 * private SharedPreferences file, copying values between it and static fields on AppGlobals.
 * getInstance has to run before any other method, because each of them goes through the static
 * prefs it opens. When reading or parsing throws, the load methods set defaults and write them
 * back.
 */
package com.hk.braneno.poemsMobileFX.Common;

import android.content.Context;
import android.content.SharedPreferences;

import com.hk.braneno.poemsMobileFX.AppGlobals;

public class SettingsStore {

	public static SettingsStore instance;
	public static SharedPreferences prefs;

	/**
	 * Only the first call creates the instance and opens the preferences in private mode; the
	 * context passed to later calls is ignored.
	 */
	public static SettingsStore getInstance(Context context) {
		if (instance == null) {
			instance = new SettingsStore();
			prefs = context.getSharedPreferences("POEMSSettingsPref", Context.MODE_PRIVATE);
		}
		return instance;
	}

	public void loadLanguage() {
		try {
			String lang = getString("Lang");
			// Any stored value other than EN or GB, including the empty string returned for a
			// missing key, falls back to ZH.
			if (!lang.equals("EN") && !lang.equals("GB")) {
				AppGlobals.AppState.versionCode = "ZH";
			} else {
				AppGlobals.AppState.versionCode = lang;
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppGlobals.AppState.versionCode = "ZH";
			saveLanguage();
		}

	}

	/**
	 * A missing key reads as an empty string rather than null.
	 */
	public final String getString(String key) {
		return prefs.getString(key, "");
	}

	public void loadSettings() {

		final String STR_EQUAL = ":";

		try {
			String settings = getString("Setting");
			// Settings are stored as key:value pairs, each ended by a semicolon; String.split
			// drops the trailing empty piece, so the final separator adds no entry.
			String[] entries = settings.split(";");
			String[] parts = null;

			for (int nCtr = 0; nCtr < entries.length; nCtr++) {
				parts = entries[nCtr].split(STR_EQUAL);
				String key = parts[0];
				// An entry without a colon, such as the single empty entry from a missing setting,
				// makes parts[1] throw, so a first launch lands in the catch block and writes
				// defaults.
				String val = parts[1];

				if (key.equals(AppConstants.ServiceNames.tradePage))
					AppGlobals.NavConstants.defaultTabId = val;
				if (key.equals(AppConstants.ServiceNames.hkStockChartDisplay))
					AppGlobals.NavConstants.tabTrade = val;
				if (key.equals(AppConstants.ServiceNames.gcmCheckBinding))
					AppGlobals.AppState.SymbolInfo.typeCode = val;
				// Only the value 1 sets hasNetwork true. A non-numeric value throws, and fields
				// assigned from earlier entries keep their new values.
				if (key.equals("SavedTranPWD"))
					AppGlobals.AppState.hasNetwork = ((Integer.parseInt(val) != 1) ? false : true);

			}

		} catch (Exception e) {
			// Set default values
			AppGlobals.NavConstants.defaultTabId = AppConstants.HkPageNames.hkTradePage;
			saveSettings();
		}

	}

	public String getTradeBtnColor() {
		// Returns GR until setTradeBtnColor has stored a color.
		return prefs.getString("TradeBtnColor", "GR");
	}

	public void loadUser() {
		try {
			AppGlobals.AppState.poemsId = getString("User");
			AppGlobals.AppState.noteText = AppGlobals.AppState.poemsId;
		} catch (Exception ex) {
			ex.printStackTrace();
			saveUser();
		}
	}

	public void saveLanguage() {
		try {
			putString("Lang", AppGlobals.AppState.versionCode);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void putString(String key, String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		// apply updates the in-memory preferences at once and writes to disk in the background.
		editor.apply();
	}

	public void saveSettings() {

		String setting;

		try {
			// Writes six entries in the format loadSettings splits, with hasNetwork as 1 or 0;
			// loadSettings applies only entries whose key matches one of its four checks.
			setting = AppConstants.ServiceNames.tradePage
					+ ":"
					+ AppGlobals.NavConstants.defaultTabId
					+ ";"
					+ AppConstants.ServiceNames.hkStockChartDisplay
					+ ":"
					+ AppGlobals.NavConstants.tabTrade
					+ ";"
					+ AppConstants.ServiceNames.gcmCheckBinding
					+ ":"
					+ AppGlobals.AppState.SymbolInfo.typeCode
					+ ";"
					+ AppConstants.ServiceNames.futuresPriceFeedServer
					+ ":"
					+ AppGlobals.displayMode
					+ ";"
					+ AppConstants.ServiceNames.foreignFuturesPriceFeedServer
					+ ":"
					+ AppGlobals.refreshMode
					+ ";"
					+
					"SavedTranPWD" + ":" + (AppGlobals.AppState.hasNetwork ? "1" : "0") + ";";

			putString("Setting", setting);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public void saveUser() {
		try {
			putString("User", AppGlobals.AppState.poemsId);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void setTradeBtnColor(String color) {
		putString("TradeBtnColor", color);
	}
}
