package tv.quateza.weiget.redview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

/**
 * A red envelope that flies across its row from fromX to toX. Its row is free again once its tail
 * has left the right edge; at the end of the flight it is done.
 */
public class NormalRed extends FrameLayout {
	private static final long DURATION = 6000;
	private final int fromX;
	private final int toX;
	private int position;
	private OnAnimationEndListener mListener;

	public interface OnAnimationEndListener {
		void clearPosition();

		void animationEnd();
	}

	public NormalRed(Context context, int fromX, int toX) {
		super(context);
		this.fromX = fromX;
		this.toX = toX;
	}

	/**
	 * A slot set and read back by the owner; this class itself never uses it.
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}

	public void setOnAnimationEndListener(OnAnimationEndListener listener) {
		mListener = listener;
	}

	public void send() {
		// The view moves by translationX at a constant speed, covering fromX to toX in 6 s.
		ValueAnimator animator = ValueAnimator.ofFloat(fromX, toX);
		animator.setDuration(DURATION);
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			private boolean cleared;

			public void onAnimationUpdate(ValueAnimator animation) {
				float x = (Float) animation.getAnimatedValue();
				setTranslationX(x);
				// Fires once, when the right edge passes fromX: from 1080 with width 200, at any x
				// below 880. Only a leftward flight gets there.
				if (!cleared && x + getWidth() < fromX) {
					cleared = true;
					if (mListener != null) mListener.clearPosition();
				}
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// This also runs when the animation is cancelled.
				if (mListener != null) mListener.animationEnd();
			}
		});
		animator.start();
	}
}
