/*
 * Callbacks for changes to the view's position, scale and touch point.
 */
package cn.sellelia.ddpt.photoselector;

public interface GestureImageViewListener {
	// 当视图移动的时候
	public void onPosition(float x, float y);

	// 当视图被缩放的时候
	public void onScale(float scale);

	// 当视图被触摸的时候
	public void onTouch(float x, float y);
}
