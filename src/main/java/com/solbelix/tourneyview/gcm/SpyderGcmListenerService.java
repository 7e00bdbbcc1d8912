/*
 * Opens SpyderMainActivity when one of these tournament notifications is tapped.
 */
package com.solbelix.tourneyview.gcm;

import com.solbelix.tourneyview.activities.SpyderMainActivity;

public class SpyderGcmListenerService extends BaseGcmListenerService {
	
	@Override
	protected Class<?> getTargetClass() {
		return SpyderMainActivity.class;
	}
	
}
