/*
 * Wraps one EventSettings constant that cannot be changed after construction, plus an
 * isFromNavigation flag that starts false and may be set later.
 */
package com.bridatro.weatherradarmaps.models.eventbus;

public class MessageEventSettings {

    public final EventSettings event;
    private boolean isFromNavigation;

    public MessageEventSettings(EventSettings event) {
        this.event = event;
    }

    public boolean isFromNavigation() {
        return isFromNavigation;
    }

    public void setFromNavigation(boolean fromNavigation) {
        isFromNavigation = fromNavigation;
    }
}
