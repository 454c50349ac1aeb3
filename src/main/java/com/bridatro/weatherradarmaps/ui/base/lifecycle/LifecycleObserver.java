/*
 * Contract for objects that receive a creation callback from a lifecycle source.
 */
package com.bridatro.weatherradarmaps.ui.base.lifecycle;

public interface LifecycleObserver {

    void onCreate();

}
