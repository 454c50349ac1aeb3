// Stand-in for the maker's com.jndwork.weathersdk.models.search.AddressComponent.
package com.jndwork.weathersdk.models.search;

/** One place found by a search, in the geocoding-result shape the callers read. */
public class AddressComponent {

    public String formatted_address;
    public Geometry geometry;

    public AddressComponent(String formattedAddress, double lat, double lng) {
        this.formatted_address = formattedAddress;
        this.geometry = new Geometry();
        this.geometry.location = new LatLng();
        this.geometry.location.lat = lat;
        this.geometry.location.lng = lng;
    }

    public static class Geometry {
        public LatLng location;
    }

    public static class LatLng {
        public double lat;
        public double lng;
    }
}
