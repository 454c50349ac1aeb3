/*
 * Receives lock screen button clicks with a flag; only Done passes false.
 */
package com.bridatro.weatherradarmaps.ui.lockscreen;

import android.view.View;

public interface OnLockItemClickListener {
    void onLockItemClick(View view, boolean isCloseKeyguard);
}
