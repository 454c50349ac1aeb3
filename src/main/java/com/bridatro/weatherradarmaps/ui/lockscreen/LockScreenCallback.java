/*
 * Hooks the lock screen pager calls for unlock and touch events.
 */
package com.bridatro.weatherradarmaps.ui.lockscreen;

public interface LockScreenCallback {
    void onUnlock();

    void onListTouched();

    void onUnlockBarTouched();
}
