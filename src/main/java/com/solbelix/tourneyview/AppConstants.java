package com.solbelix.tourneyview;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * SOURCE retention drops both markers at compile time, so nothing checks them at runtime.
 */
public class AppConstants {

	/** Marks an int that is a PatchTracker patch number. */
	@Retention(RetentionPolicy.SOURCE)
	public @interface PatchNum_t {
	}

	/** Marks an int that is a context menu group id. */
	@Retention(RetentionPolicy.SOURCE)
	public @interface ContextMenuGroupId_t {
	}
}
