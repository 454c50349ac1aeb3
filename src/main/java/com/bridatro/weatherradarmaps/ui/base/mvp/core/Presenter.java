/*
 * Minimal presenter contract: receive a context once, then release resources on destroy.
 */
package com.bridatro.weatherradarmaps.ui.base.mvp.core;

import android.content.Context;

public interface Presenter {

    void init(Context context);

    void destroy();

}
