package com.solbelix.tourneyview;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class Utilities {

	private static final String CLASSTAG = Utilities.class.getSimpleName();

	/**
	 * Returns only the English ordinal suffix for num ("st", "nd", "rd" or "th"), e.g. "nd" for 2
	 * and "th" for 12 or 113. The caller prepends the number.
	 */
	public static String getOrdinalFor(int num) {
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
		String text;
		InputStream in = activity.getResources().openRawResource(rawResId);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			text = out.toString("UTF-8");
		} catch (IOException e) {
			Log.e(CLASSTAG, "Cannot read help text", e);
			return;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// nothing left to do
			}
		}

		new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(text)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
