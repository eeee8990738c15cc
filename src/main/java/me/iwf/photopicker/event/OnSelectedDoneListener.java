/*
 * Declares one no-argument callback, OnSelectedDone, that listeners implement.
 */
package me.iwf.photopicker.event;

public interface OnSelectedDoneListener {
    void OnSelectedDone();
}
