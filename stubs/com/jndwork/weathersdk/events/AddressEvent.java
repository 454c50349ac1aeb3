// Stand-in for the maker's com.jndwork.weathersdk.events.AddressEvent.
package com.jndwork.weathersdk.events;

/** Posted on EventBus.getDefault() when the list of places or a place's data changes. */
public class AddressEvent {

    public AddressEventType type;
    /** The place concerned, 0 when none. */
    public long id;

    public AddressEvent(AddressEventType type) {
        this.type = type;
    }
}
