package tv.quateza.event;

/**
 * The camera view's push fails too often.
 */
public interface OnCameraViewListener {
	/**
	 * No error detail is passed; the listener only learns that pushing keeps failing.
	 */
	void onPushError();
}
