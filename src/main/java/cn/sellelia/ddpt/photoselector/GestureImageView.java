package cn.sellelia.ddpt.photoselector;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 显示预览图片的ImageView（Animation/FlingAnimation以它为目标），左右滑动时翻页
 */
public class GestureImageView extends ImageView {
	/** 翻页：step为1(向左滑，下一张)或-1(上一张) */
	public interface OnSwipeListener {
		void onSwipe(int step);
	}

	private OnSwipeListener swipeListener;
	private final GestureDetector detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (swipeListener != null) {
				swipeListener.onSwipe(velocityX < 0 ? 1 : -1);
			}
			return true;
		}
	});

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSwipeListener(OnSwipeListener listener) {
		swipeListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}
}
