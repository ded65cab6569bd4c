/*
 * Classifies flings into four swipe directions for one listener. The activity forwards each touch
 * event to onTouchEvent, the wrapped GestureDetector calls back into onFling on this same object,
 * and onFling picks the axis with the longer travel, checks distance and speed on that axis and
 * reports the direction.
 */
package com.dalvodex.bibleverses;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns flings into swipes for its listener: 1 up, 2 down, 3 left, 4 right. A fling counts when it
 * travels far and fast enough along its main axis.
 */
public class SimpleGestureFilter extends GestureDetector.SimpleOnGestureListener {

	public final static int SWIPE_UP = 1;
	public final static int SWIPE_DOWN = 2;
	public final static int SWIPE_LEFT = 3;
	public final static int SWIPE_RIGHT = 4;

	private final static int SWIPE_MIN_DISTANCE = 100;
	private final static int SWIPE_MIN_VELOCITY = 100;

	private GestureDetector detector;
	private SimpleGestureListener listener;

	public SimpleGestureFilter(Activity context, SimpleGestureListener sgl) {
		// Passing this routes the detector's gesture callbacks, onFling among them, back to this
		// object.
		this.detector = new GestureDetector(context, this);
		this.listener = sgl;
	}

	public boolean onTouchEvent(MotionEvent event) {
		return this.detector.onTouchEvent(event);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Without a first event there is no start point to measure the travel from.
		if (e1 == null) {
			return false;
		}
		float xDistance = e2.getX() - e1.getX();
		float yDistance = e2.getY() - e1.getY();

		// Ties go to the vertical branch: dx 150 and dy -150 give a swipe up.
		if (Math.abs(xDistance) > Math.abs(yDistance)) {
			// Both limits are per axis: a fling 200 px left at 80 px/s fails on speed.
			if (Math.abs(xDistance) < SWIPE_MIN_DISTANCE || Math.abs(velocityX) < SWIPE_MIN_VELOCITY) {
				return false;
			}
			// Negative x travel means the finger moved left, so dx -200 reports SWIPE_LEFT.
			this.listener.onSwipe(xDistance < 0 ? SWIPE_LEFT : SWIPE_RIGHT);
		} else {
			if (Math.abs(yDistance) < SWIPE_MIN_DISTANCE || Math.abs(velocityY) < SWIPE_MIN_VELOCITY) {
				return false;
			}
			this.listener.onSwipe(yDistance < 0 ? SWIPE_UP : SWIPE_DOWN);
		}
		// True marks the fling as handled; rejected flings return false.
		return true;
	}

	public static interface SimpleGestureListener {
		void onSwipe(int direction);
	}
}
