/*
 * Callbacks a gesture detector fires for drags, flings and pinch scaling around a focus point.
 */
package cn.sellelia.ddpt.photoview2;

public interface OnGestureListener {

	void onDrag(float dx, float dy);

	void onFling(float startX, float startY, float velocityX, float velocityY);

	void onScale(float scaleFactor, float focusX, float focusY);
}
