// Part of the stand-in for the maker's weather SDK: its address store (WeatherSdk.getDataManager/getAddressManager/...).
package com.jndwork.weathersdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.jndwork.weathersdk.events.AddressEvent;
import com.jndwork.weathersdk.events.AddressEventType;
import com.jndwork.weathersdk.models.Address;
import com.jndwork.weathersdk.models.weather.WeatherEntity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The saved places with their last weather, plus the optional current-location place, kept in a
 * private SharedPreferences file (places as JSON, each forecast under its own key). One store
 * serves every WeatherSdk instance of the process. The current-location place, while there is
 * one, comes first in the list. Changes are posted as {@link AddressEvent}s on
 * EventBus.getDefault(). Places handed out are copies; changing them changes nothing here.
 */
public class AddressManager {

    private static final String FILE_NAME = "com.jndwork.weathersdk.addresses";
    private static final String KEY_PLACES = "places";
    private static final String KEY_NEXT_ID = "next_id";
    private static final String KEY_CURRENT_ENABLED = "current_location_enabled";
    private static final String WEATHER_PREFIX = "weather_";
    private static final String DAY_PREFIX = "day_";
    private static final int MAX_DAYS_PER_PLACE = 8;

    private static AddressManager shared;

    private final Context appContext;
    private final SharedPreferences prefs;
    private final List<Address> places = new ArrayList<>();
    private final Map<Long, TreeMap<Long, WeatherEntity>> days = new HashMap<>();
    private long nextId;
    private boolean currentEnabled;

    /** The process's store, opened from the application's private file. */
    public static synchronized AddressManager open(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (shared == null || shared.appContext != app) {
            shared = new AddressManager(app);
        }
        return shared;
    }

    private AddressManager(Context appContext) {
        this.appContext = appContext;
        this.prefs = appContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        load();
    }

    // ---- reading ----

    /** The current-location place (while there is one), then the saved places, in order. */
    public synchronized List<Address> getAddresses() {
        List<Address> copies = new ArrayList<>();
        for (Address place : places) {
            copies.add(new Address(place));
        }
        return copies;
    }

    /**
     * The places the app shows: the current-location place while current location is on, then
     * the saved places.
     */
    public List<Address> getSelectedAddresses() {
        return getAddresses();
    }

    public Address getAddress(long id) {
        return getAddressById(id);
    }

    public synchronized Address getAddressById(long id) {
        Address place = find(id);
        return place != null ? new Address(place) : null;
    }

    /** The current-location place, or null while there is none. */
    public synchronized Address getCurrentAddress() {
        Address place = current();
        return place != null ? new Address(place) : null;
    }

    /** The last weather stored for the place, or null. */
    public synchronized WeatherEntity getWeather(long id) {
        Address place = find(id);
        return place != null ? place.getWeatherEntity() : null;
    }

    /** The hourly forecast stored for the place's day starting at dayTime (Unix seconds), or null. */
    public synchronized WeatherEntity getWeatherEntity(long addressId, long dayTime) {
        TreeMap<Long, WeatherEntity> placeDays = days.get(addressId);
        return placeDays != null ? placeDays.get(dayTime) : null;
    }

    /** Reads the places again from the file; when there are any, posts ADDRESS_LIST_CHANGED. */
    public void refreshAddresses() {
        long firstId;
        synchronized (this) {
            load();
            if (places.isEmpty()) {
                return;
            }
            firstId = places.get(0).getId();
        }
        post(AddressEventType.ADDRESS_LIST_CHANGED, firstId);
    }

    // ---- changing the list ----

    /** Saves a new place (never the current-location one) and gives it an id; posts ADDRESS_LIST_CHANGED. */
    public void addAddress(Address address) {
        long id;
        synchronized (this) {
            id = nextId++;
            address.setId(id);
            Address place = new Address(address);
            place.setIsCurrentAddress(false);
            place.setWeatherEntity(null);
            places.add(place);
            savePlaces();
        }
        post(AddressEventType.ADDRESS_LIST_CHANGED, id);
    }

    /** Removes the place with the given place's id, with its weather; posts DELETE_ADDRESS. */
    public void deleteAddress(Address address) {
        if (address == null || address.getId() == null) {
            return;
        }
        long id = address.getId();
        synchronized (this) {
            Address place = find(id);
            if (place == null) {
                return;
            }
            remove(place);
        }
        post(AddressEventType.DELETE_ADDRESS, id);
    }

    /**
     * Turns current location on. Without a current-location place yet, one is made with no fix
     * (0, 0 and no name) until a location task fills it in. Posts ACTIVE_CURRENT_LOCATION.
     */
    public void enableCurrentLocation() {
        long id;
        synchronized (this) {
            currentEnabled = true;
            Address place = current();
            if (place == null) {
                place = newCurrentPlace();
            }
            id = place.getId();
            savePlaces();
        }
        post(AddressEventType.ACTIVE_CURRENT_LOCATION, id);
    }

    /** Turns current location off and removes its place; posts DISABLE_CURRENT_LOCATION. */
    public void disableCurrentLocation() {
        long id = 0;
        synchronized (this) {
            currentEnabled = false;
            Address place = current();
            if (place != null) {
                id = place.getId();
                remove(place);
            } else {
                savePlaces();
            }
        }
        post(AddressEventType.DISABLE_CURRENT_LOCATION, id);
    }

    // ---- used by the SDK's tasks ----

    /**
     * Sets the current-location place to a new fix, making the place when there is none yet
     * (ADDRESS_LIST_CHANGED) or updating it (CURRENT_LOCATION_DATA_CHANGED, only if it changed).
     *
     * @return a copy of the place, or null while current location is turned off
     */
    public Address updateCurrentPlace(double lat, double lng, String name, String countryCode) {
        AddressEventType type = null;
        Address copy;
        synchronized (this) {
            if (!currentEnabled) {
                return null;
            }
            Address place = current();
            if (place == null) {
                place = newCurrentPlace();
                type = AddressEventType.ADDRESS_LIST_CHANGED;
            } else if (place.getLatitude() != lat || place.getLongitude() != lng
                    || !name.equals(place.getAddressName()) || !countryCode.equals(place.getCountry_code())) {
                type = AddressEventType.CURRENT_LOCATION_DATA_CHANGED;
            }
            place.setLatitude(lat);
            place.setLongitude(lng);
            place.setAddressName(name);
            place.setCountry_code(countryCode);
            savePlaces();
            copy = new Address(place);
        }
        if (type != null) {
            post(type, copy.getId());
        }
        return copy;
    }

    /** Stores a forecast as the place's weather; posts WEATHER_DATA_CHANGED. False when there is no such place. */
    public boolean storeWeather(long id, WeatherEntity weather) {
        synchronized (this) {
            Address place = find(id);
            if (place == null) {
                return false;
            }
            place.setWeatherEntity(weather);
            prefs.edit().putString(WEATHER_PREFIX + id, weather.toJson()).apply();
        }
        post(AddressEventType.WEATHER_DATA_CHANGED, id);
        return true;
    }

    /** Stores the hourly forecast of one day of the place (the latest days are kept). False when there is no such place. */
    public synchronized boolean storeDayWeather(long id, long dayTime, WeatherEntity weather) {
        if (find(id) == null) {
            return false;
        }
        TreeMap<Long, WeatherEntity> placeDays = days.get(id);
        if (placeDays == null) {
            placeDays = new TreeMap<>();
            days.put(id, placeDays);
        }
        placeDays.put(dayTime, weather);
        SharedPreferences.Editor editor = prefs.edit().putString(DAY_PREFIX + id + "_" + dayTime, weather.toJson());
        while (placeDays.size() > MAX_DAYS_PER_PLACE) {
            long oldest = placeDays.firstKey();
            placeDays.remove(oldest);
            editor.remove(DAY_PREFIX + id + "_" + oldest);
        }
        editor.apply();
        return true;
    }

    // ---- inside ----

    private Address find(long id) {
        for (Address place : places) {
            if (place.getId() != null && place.getId() == id) {
                return place;
            }
        }
        return null;
    }

    private Address current() {
        for (Address place : places) {
            if (place.getIsCurrentAddress()) {
                return place;
            }
        }
        return null;
    }

    private Address newCurrentPlace() {
        Address place = new Address();
        place.setId(nextId++);
        place.setIsCurrentAddress(true);
        places.add(0, place);
        return place;
    }

    private void remove(Address place) {
        long id = place.getId();
        places.remove(place);
        SharedPreferences.Editor editor = prefs.edit().remove(WEATHER_PREFIX + id);
        TreeMap<Long, WeatherEntity> placeDays = days.remove(id);
        if (placeDays != null) {
            for (Long dayTime : placeDays.keySet()) {
                editor.remove(DAY_PREFIX + id + "_" + dayTime);
            }
        }
        editor.apply();
        savePlaces();
    }

    private void savePlaces() {
        JSONArray array = new JSONArray();
        try {
            for (Address place : places) {
                array.put(place.toJson());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        prefs.edit()
                .putString(KEY_PLACES, array.toString())
                .putLong(KEY_NEXT_ID, nextId)
                .putBoolean(KEY_CURRENT_ENABLED, currentEnabled)
                .apply();
    }

    private void load() {
        places.clear();
        days.clear();
        nextId = prefs.getLong(KEY_NEXT_ID, 1L);
        currentEnabled = prefs.getBoolean(KEY_CURRENT_ENABLED, true);
        try {
            JSONArray array = new JSONArray(prefs.getString(KEY_PLACES, "[]"));
            for (int i = 0; i < array.length(); i++) {
                Address place = Address.fromJson(array.getJSONObject(i));
                String weather = prefs.getString(WEATHER_PREFIX + place.getId(), null);
                if (weather != null) {
                    place.setWeatherEntity(WeatherEntity.fromJson(new JSONObject(weather)));
                }
                places.add(place);
            }
            for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
                String key = entry.getKey();
                if (!key.startsWith(DAY_PREFIX) || !(entry.getValue() instanceof String)) {
                    continue;
                }
                String[] parts = key.substring(DAY_PREFIX.length()).split("_");
                long id = Long.parseLong(parts[0]);
                TreeMap<Long, WeatherEntity> placeDays = days.get(id);
                if (placeDays == null) {
                    placeDays = new TreeMap<>();
                    days.put(id, placeDays);
                }
                placeDays.put(Long.parseLong(parts[1]), WeatherEntity.fromJson(new JSONObject((String) entry.getValue())));
            }
        } catch (JSONException e) {
            throw new IllegalStateException("Unreadable address store", e);
        }
    }

    private static void post(AddressEventType type, long id) {
        AddressEvent event = new AddressEvent(type);
        event.id = id;
        EventBus.getDefault().post(event);
    }
}
