package com.hk.braneno.poemsMobileFX.Common;

import android.content.Context;
import android.content.SharedPreferences;

import com.hk.braneno.poemsMobileFX.AppConfig;

public class SettingsStore {

	public static SettingsStore instance;
	public static SharedPreferences prefs;

	/**
	 * Only the first call creates the instance and opens the preferences in private mode (0); the
	 * context passed to later calls is ignored.
	 */
	public static SettingsStore getInstance(Context context) {
		if (instance == null) {
			instance = new SettingsStore();
			prefs = context.getSharedPreferences("POEMSSettingsPref", 0);
		}
		return instance;
	}

	public void loadLanguage() {
		try {
			String stemp = getString("Lang");
			// Any stored value other than EN or GB, including the empty default of a first run,
			// selects ZH.
			if (!stemp.equals("EN") && !stemp.equals("GB")) {
				AppConfig.Global.Language = "ZH";
			} else {
				AppConfig.Global.Language = stemp;
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppConfig.Global.Language = "ZH";
			saveLanguage();
		}

	}

	public final String getString(String key) {
		return prefs.getString(key, "");
	}

	public void loadSettings() {

		final String STR_EQUAL = ":";

		try {
			String sTemp = getString("Setting");
			// Entries look like "key:value;". An empty setting gives one empty entry whose
			// parts[1] throws, so a first run ends in the catch and saves defaults.
			String[] arrCloudLogin = sTemp.split(";");
			String[] parts = null;

			for (int nCtr = 0; nCtr < arrCloudLogin.length; nCtr++) {
				parts = arrCloudLogin[nCtr].split(STR_EQUAL);
				String key = parts[0];
				String val = parts[1];

				if (key.equals(Constants.ServiceNames.tradePage))
					AppConfig.NavConstants.defaultTabId = val;
				if (key.equals(Constants.ServiceNames.hkStockChartDisplay))
					AppConfig.NavConstants.tabTrade = val;
				if (key.equals(Constants.ServiceNames.gcmCheckBinding))
					AppConfig.Global.SymbolInfo.typeCode = val;
				// Only "1" gives true; a non-numeric value throws and leads to the reset below.
				if (key.equals("SavedTranPWD"))
					AppConfig.Global.hasNetwork = ((Integer.parseInt(val) != 1) ? false : true);

			}

		} catch (Exception e) {
			// Set default values
			AppConfig.NavConstants.defaultTabId = Constants.HkPageNames.hkTradePage;
			// Only defaultTabId is reset; fields read before the failing entry keep their values.
			saveSettings();
		}

	}

	public String getTradeBtnColor() {
		return prefs.getString("TradeBtnColor", "GR");
	}

	public void loadUser() {
		try {
			AppConfig.Global.memoText = getString("User");
			AppConfig.Global.noteText = AppConfig.Global.memoText;
		} catch (Exception ex) {
			ex.printStackTrace();
			saveUser();
		}
	}

	public void saveLanguage() {
		try {
			putString("Lang", AppConfig.Global.Language);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * apply() updates the in-memory preferences at once and writes to disk asynchronously.
	 */
	public final void putString(String key, String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.apply();
	}

	public void saveSettings() {

		String sTemp;

		try {
			// Values must not contain ':' or ';', which loadSettings splits on. Six keys are
			// written but only four are read back.
			sTemp = Constants.ServiceNames.tradePage
					+ ":"
					+ AppConfig.NavConstants.defaultTabId
					+ ";"
					+ Constants.ServiceNames.hkStockChartDisplay
					+ ":"
					+ AppConfig.NavConstants.tabTrade
					+ ";"
					+ Constants.ServiceNames.gcmCheckBinding
					+ ":"
					+ AppConfig.Global.SymbolInfo.typeCode
					+ ";"
					+ Constants.ServiceNames.futuresPriceFeedServer
					+ ":"
					+ AppConfig.displayMode
					+ ";"
					+ Constants.ServiceNames.foreignFuturesPriceFeedServer
					+ ":"
					+ AppConfig.refreshMode
					+ ";"
					+
					"SavedTranPWD" + ":" + (AppConfig.Global.hasNetwork ? "1" : "0") + ";";

			putString("Setting", sTemp);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public void saveUser() {
		try {
			putString("User", AppConfig.Global.memoText);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void setTradeBtnColor(String color) {
		putString("TradeBtnColor", color);
	}
}
