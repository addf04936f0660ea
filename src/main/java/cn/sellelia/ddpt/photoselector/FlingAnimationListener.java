/*
 * FlingAnimation calls these on each step with the offset, and when its velocity drops under the
 * threshold.
 */
package cn.sellelia.ddpt.photoselector;

public interface FlingAnimationListener {

	// 当移动发生的时候
	public void onMove(float moveX, float moveY);

	// 当动画结束的时候
	public void onComplete();
}
