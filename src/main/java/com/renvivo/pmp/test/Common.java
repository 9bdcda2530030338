package com.renvivo.pmp.test;

/**
 * Topics Demo subscribes to, in JSON-escaped form as the subscribe message carries them (each
 * "\\\\" here is one backslash on the server side). Demo takes the first topicNumber of them.
 */
public class Common {
	public static final String[] Topic_Subscrib_Names = {
			"\\\\RealTime\\\\SEHKFeed\\\\00005",
			"\\\\RealTime\\\\SEHKFeed\\\\00700",
			"\\\\RealTime\\\\MAINIndex\\\\HSI_INDEX",
			"\\\\RealTime\\\\HKFEFeed\\\\HSIZ6",
			"\\\\RealTime\\\\XATSFeed\\\\AAPL",
			"\\\\RealTime\\\\CME\\\\ESZ6",
			"\\\\RealTime\\\\FXFeed\\\\USDJPY",
			"\\\\RealTime\\\\FXFeed\\\\XAUUSD" };
}
