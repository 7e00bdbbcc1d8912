package com.solbelix.tourneyview;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import java.util.List;
import java.util.Scanner;

public class Utilities {

	/**
	 * Returns only the English ordinal suffix for num ("st", "nd", "rd" or "th"), e.g. "nd" for 2
	 * and "th" for 12 or 113. The caller prepends the number.
	 */
	public static String getOrdinalFor(int num) {
		// Keeping the last two digits catches the teens: 111 gives 11 and so "th", while 121 gives
		// 21 and so "st". Negative numbers give negative remainders and so always "th".
		int lastTwo = num % 100;
		if (lastTwo >= 11 && lastTwo <= 13) {
			return "th";
		}
		switch (num % 10) {
		case 1:
			return "st";
		case 2:
			return "nd";
		case 3:
			return "rd";
		default:
			return "th";
		}
	}

	/** Joins the strings for display, e.g. "254, 971, 3476". */
	public static String stringFromStringList(List<String> list) {
		return TextUtils.join(", ", list);
	}

	/** Shows the UTF-8 text of a raw resource in a dialog with the given title and an OK button. */
	public static void showHelpDialog(Activity activity, int rawResId, String title) {
		Scanner scanner = new Scanner(activity.getResources().openRawResource(rawResId), "UTF-8");
		// "\\A" matches only at the start of input, so next() returns the whole resource as one
		// token. An empty resource makes next() throw.
		String text = scanner.useDelimiter("\\A").next();
		scanner.close();

		new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(text)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
