/*
 * Landscape bracket view that adds no behaviour to its parent: its constructors call Initialize,
 * which only defers to the parent, onDraw draws only what the parent draws, and the resume, pause
 * and stop hooks do nothing.
 */
package com.solbelix.tourneyview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class SpyderTourneyBracketDrawViewLandscape extends
		TourneyBracketDrawViewLandscape {

	public SpyderTourneyBracketDrawViewLandscape(Context context, AttributeSet attrs) {
		super(context, attrs);
		Initialize(context);
	}

	public SpyderTourneyBracketDrawViewLandscape(Context context) {
		super(context);
		Initialize(context);
	}

	@Override
	protected void Initialize(Context context) {
		super.Initialize(context);

	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
