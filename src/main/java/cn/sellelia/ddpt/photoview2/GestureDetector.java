/*
 * Contract for detectors that take MotionEvents and report gestures to an OnGestureListener.
 */
package cn.sellelia.ddpt.photoview2;

import android.view.MotionEvent;

public interface GestureDetector {

	boolean isScaling();

	void setOnGestureListener(OnGestureListener listener);

	boolean onTouchEvent(MotionEvent event);

}
