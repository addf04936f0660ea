/*
 * A decaying fling. Each update moves by velocity times elapsed seconds, then shrinks both
 * velocities by factor until both are at most threshold.
 */
package cn.sellelia.ddpt.photoselector;

//用于处理滑动视图的动画
public class FlingAnimation implements Animation {
	private float velocityX;
	private float velocityY;
	private float factor = 0.95f;
	private float threshold = 10.0f; // 一旦速度低于这个值 它会被取走
	private FlingAnimationListener listener;

	@Override
	public boolean update(GestureImageView view, long deltaTime) {
		float deltaMove = deltaTime / 1000.0f;

		float moveX = velocityX * deltaMove;
		float moveY = velocityY * deltaMove;

		// The decay happens after the move is computed, so the first step uses the full velocity.
		// With factor 0.95, a starting velocity of 1000 takes 90 updates to fall to 10
		// (1000×0.95^90 ≈ 9.9).
		velocityX *= factor;
		velocityY *= factor;

		boolean complete = Math.abs(velocityX) <= threshold && Math.abs(velocityY) <= threshold;

		if (listener != null) {
			listener.onMove(moveX, moveY);
			if (complete) {
				listener.onComplete();
			}
		}

		// Returning false means the motion is done. onComplete fires on that same step, and only
		// when a listener is set.
		return !complete;
	}
	
	public void setVelocityX(float velocityX) {
		this.velocityX = velocityX;
	}
	
	public void setVelocityY(float velocityY) {
		this.velocityY = velocityY;
	}
	
	public void setFactor(float factor) {
		this.factor = factor;
	}
	
	public void setListener(FlingAnimationListener listener) {
		this.listener = listener;
	}
}
