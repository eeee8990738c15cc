/*
 * Makes radio buttons nested at any depth act as one group. After inflation it walks the view tree
 * once, records a button that starts checked, and gives each button a listener that routes a check
 * to check(id). check unchecks the old button, checks the new one, then tells the listener.
 * Buttons added after inflation are not watched.
 */
package tv.quateza.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose buttons may sit anywhere inside it, not only as its direct children: one
 * button checked at a time.
 */
public class HackyRadioGroup extends LinearLayout {
	/**
	 * View.NO_ID until a button is checked.
	 */
	private int mCheckedId = View.NO_ID;
	/**
	 * True while check sets buttons itself, so their own listeners do not re-enter check.
	 */
	private boolean mChanging;
	private OnCheckedChangeListener mListener;

	public interface OnCheckedChangeListener {
		void onCheckedChanged(HackyRadioGroup group, int checkedId);
	}

	public HackyRadioGroup(Context context) {
		super(context);
	}

	public HackyRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mListener = listener;
	}

	public int getCheckedRadioButtonId() {
		return mCheckedId;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		watch(this);
	}

	private void watch(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof RadioButton) {
				// If several buttons start checked, the last one found in depth-first order is
				// recorded and the others stay checked.
				if (((RadioButton) child).isChecked()) {
					mCheckedId = child.getId();
				}
				((RadioButton) child).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton button, boolean isChecked) {
						// Unchecking fires this listener too; only a check passes on.
						if (isChecked && !mChanging) {
							check(button.getId());
						}
					}
				});
			} else if (child instanceof ViewGroup) {
				watch((ViewGroup) child);
			}
		}
	}

	public void check(int id) {
		// Checking the current id again does nothing and does not notify.
		if (id == mCheckedId) {
			return;
		}
		mChanging = true;
		if (mCheckedId != View.NO_ID) {
			// findViewById searches the whole subtree, which is how nested buttons are found.
			View old = findViewById(mCheckedId);
			if (old instanceof RadioButton) {
				((RadioButton) old).setChecked(false);
			}
		}
		View now = findViewById(id);
		if (now instanceof RadioButton) {
			((RadioButton) now).setChecked(true);
		}
		mChanging = false;
		// Set before notifying, so the listener already reads the new id from
		// getCheckedRadioButtonId.
		mCheckedId = id;
		if (mListener != null) {
			mListener.onCheckedChanged(this, id);
		}
	}
}
