// Stand-in for the maker's com.jndwork.weathersdk.models.Address.
package com.jndwork.weathersdk.models;

import com.jndwork.weathersdk.models.weather.WeatherEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A saved place, or the current-location place, with its last weather. The id is given by the
 * address store when the place is added.
 */
public class Address {

    private Long id;
    private String addressName = "";
    private double latitude;
    private double longitude;
    private String country_code = "";
    private boolean isCurrentAddress;
    private WeatherEntity weatherEntity;

    public Address() {
    }

    /** A shallow copy (the weather entity is shared; entities are not changed once made). */
    public Address(Address other) {
        this.id = other.id;
        this.addressName = other.addressName;
        this.latitude = other.latitude;
        this.longitude = other.longitude;
        this.country_code = other.country_code;
        this.isCurrentAddress = other.isCurrentAddress;
        this.weatherEntity = other.weatherEntity;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /** Upper-case ISO 3166 alpha-2 code of the place's country, or "" when unknown. */
    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String countryCode) {
        this.country_code = countryCode;
    }

    public boolean getIsCurrentAddress() {
        return isCurrentAddress;
    }

    public boolean isCurrentAddress() {
        return isCurrentAddress;
    }

    public void setIsCurrentAddress(boolean isCurrentAddress) {
        this.isCurrentAddress = isCurrentAddress;
    }

    /** The last weather fetched for this place, or null. */
    public WeatherEntity getWeatherEntity() {
        return weatherEntity;
    }

    public void setWeatherEntity(WeatherEntity weatherEntity) {
        this.weatherEntity = weatherEntity;
    }

    /** The stored form (without weather, which the store keeps beside it). */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("address_name", addressName);
        json.put("latitude", latitude);
        json.put("longitude", longitude);
        json.put("country_code", country_code);
        json.put("is_current_address", isCurrentAddress);
        return json;
    }

    public static Address fromJson(JSONObject json) {
        Address address = new Address();
        address.id = json.optLong("id");
        address.addressName = json.optString("address_name", "");
        address.latitude = json.optDouble("latitude", 0);
        address.longitude = json.optDouble("longitude", 0);
        address.country_code = json.optString("country_code", "");
        address.isCurrentAddress = json.optBoolean("is_current_address", false);
        return address;
    }
}
