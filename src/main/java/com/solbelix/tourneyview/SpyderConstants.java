/*
 * Holds this build's app-level constants: the log tag, the GCM sender ID and registration base
 * URL, the patch number for the one-time data clear, a debug flag that turns ads off, and ad test
 * device IDs. getTestDeviceIds builds a fresh list on each call, so a caller can change it without
 * touching other callers.
 */
package com.solbelix.tourneyview;

import java.util.ArrayList;
import java.util.List;

public class SpyderConstants extends Constants {
	
	final static public String LOGTAG = "FrcSpyder";
	final static public String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
	final static public String GCM_REGISTER_BASE_URL = "https://api.bracketview.example/api/";

	/**
	 * TourneyViewApp.onCreate hands this number to PatchTracker, which makes the 2017 data wipe
	 * run once per install.
	 */
	final static public @AppConstants.PatchNum_t  int     PATCH_CLEAR_DATA_FOR_2017 = 5;

	final static public boolean DEBUG_DISABLE_ADS = false;

	final static public String ADMOB_TEST_DEVICE_1 = "4322722E2C654EDCE03A86A47D49D0C4";
    final static public String ADMOB_TEST_DEVICE_2 = "3744ECA0FDCC6AE94729DA920E4AEF15";
	final static public String ADMOB_TEST_DEVICE_3 = "BCEDFCF8C9C3339D54A3A2276D4BEF29"; // TilePro 8.0 in Portrait
    final static public String ADMOB_TEST_DEVICE_4 = "BD6AAC46B684C16241351DFB3310529F"; // TilePro 8.0 in Landscape
	final static public String ADMOB_TEST_DEVICE_5 = "8C438FA45D07509123802A346A738B2E";

	/**
	 * Returns six IDs in a fixed order: one written inline, then test devices 1 to 5.
	 */
	public static List<String> getTestDeviceIds() {
		List<String> deviceIds = new ArrayList<String>();
		deviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
		deviceIds.add(SpyderConstants.ADMOB_TEST_DEVICE_1);
		deviceIds.add(SpyderConstants.ADMOB_TEST_DEVICE_2);
		deviceIds.add(SpyderConstants.ADMOB_TEST_DEVICE_3);
		deviceIds.add(SpyderConstants.ADMOB_TEST_DEVICE_4);
		deviceIds.add(SpyderConstants.ADMOB_TEST_DEVICE_5);
		return deviceIds;
	}
}
