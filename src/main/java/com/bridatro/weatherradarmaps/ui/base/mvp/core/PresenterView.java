/*
 * Marker type for anything a presenter can attach to as its view.
 */
package com.bridatro.weatherradarmaps.ui.base.mvp.core;

public interface PresenterView {

}
