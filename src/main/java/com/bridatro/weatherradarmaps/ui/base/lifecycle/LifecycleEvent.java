/*
 * The six lifecycle stages that LifecycleDispatcher maps to view hooks.
 */
package com.bridatro.weatherradarmaps.ui.base.lifecycle;

public enum LifecycleEvent {
    ON_CREATE,
    ON_START,
    ON_RESUME,
    ON_PAUSE,
    ON_STOP,
    ON_DESTROY
}
