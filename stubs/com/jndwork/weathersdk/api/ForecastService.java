// Part of the stand-in for the maker's weather SDK: computes forecasts from the request, standing in for its server.
package com.jndwork.weathersdk.api;

import com.jndwork.weathersdk.network.WorldPlaces;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Computes a forecast: a climate from latitude and season, a daily cycle from the local solar
 * time, and weather systems as smooth waves that travel eastward, so nearby places and nearby
 * hours get similar weather and the same place and hour always get the same values. Sunrise,
 * sunset, sun height and moon phase follow from date and place. Units: °F, mph, hPa, inches per
 * hour, fractions 0..1, Unix seconds; the time zone is a zone name.
 */
public final class ForecastService {

    private static final double J2000 = 2451545.0;
    private static final double UNIX_EPOCH_JD = 2440587.5;
    private static final double DAY_MS = 86400000.0;
    private static final double[] WAVE_PERIOD_DAYS = {2.9, 4.7, 7.3};
    private static final double[] WAVE_K_LNG = {0.11, 0.07, 0.045};
    private static final double[] WAVE_K_LAT = {0.08, 0.05, 0.03};
    private static final double[] WAVE_WEIGHT = {1.0, 0.8, 0.6};

    private ForecastService() {
    }

    /** The forecast at {@code nowMs}: currently, 48 hourly and 8 daily data points. */
    public static JSONObject forecast(double lat, double lng, long nowMs) throws JSONException {
        String zoneName = timeZoneName(lat, lng);
        TimeZone zone = TimeZone.getTimeZone(zoneName);
        JSONObject json = new JSONObject();
        json.put("latitude", lat);
        json.put("longitude", lng);
        json.put("timezone", zoneName);
        json.put("currently", new Conditions(lat, lng, nowMs).toJson(nowMs / 1000L));

        Calendar hour = Calendar.getInstance(zone);
        hour.setTimeInMillis(nowMs);
        hour.set(Calendar.MINUTE, 0);
        hour.set(Calendar.SECOND, 0);
        hour.set(Calendar.MILLISECOND, 0);
        JSONArray hours = new JSONArray();
        for (int i = 0; i < 48; i++) {
            long t = hour.getTimeInMillis() + i * 3600000L;
            hours.put(new Conditions(lat, lng, t).toJson(t / 1000L));
        }
        json.put("hourly", new JSONObject().put("data", hours));

        Calendar day = startOfDay(zone, nowMs);
        JSONArray days = new JSONArray();
        for (int i = 0; i < 8; i++) {
            days.put(dayPoint(lat, lng, zone, day));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        json.put("daily", new JSONObject().put("data", days));
        return json;
    }

    /**
     * The hourly forecast of the local day that starts at {@code dayTime} (Unix seconds, as a
     * daily data point gives it), with that day's daily point.
     */
    public static JSONObject day(double lat, double lng, long dayTime) throws JSONException {
        String zoneName = timeZoneName(lat, lng);
        TimeZone zone = TimeZone.getTimeZone(zoneName);
        Calendar day = startOfDay(zone, dayTime * 1000L);
        Calendar next = (Calendar) day.clone();
        next.add(Calendar.DAY_OF_MONTH, 1);
        JSONArray hours = new JSONArray();
        for (long t = day.getTimeInMillis(); t < next.getTimeInMillis(); t += 3600000L) {
            hours.put(new Conditions(lat, lng, t).toJson(t / 1000L));
        }
        JSONObject json = new JSONObject();
        json.put("latitude", lat);
        json.put("longitude", lng);
        json.put("timezone", zoneName);
        json.put("hourly", new JSONObject().put("data", hours));
        json.put("daily", new JSONObject().put("data", new JSONArray().put(dayPoint(lat, lng, zone, day))));
        json.put("isHourlyByTime", true);
        return json;
    }

    /**
     * The zone of the nearest table place when it is within 1500 km, else the whole-hour zone of
     * the longitude ("Etc/GMT-3" is UTC+3).
     */
    static String timeZoneName(double lat, double lng) {
        WorldPlaces.Place place = WorldPlaces.nearest(lat, lng);
        if (WorldPlaces.distanceKm(lat, lng, place.lat, place.lng) <= 1500) {
            return place.timeZone;
        }
        int hours = (int) Math.round(lng / 15.0);
        if (hours == 0) {
            return "Etc/GMT";
        }
        return hours > 0 ? "Etc/GMT-" + hours : "Etc/GMT+" + (-hours);
    }

    private static Calendar startOfDay(TimeZone zone, long millis) {
        Calendar day = Calendar.getInstance(zone);
        day.setTimeInMillis(millis);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    private static JSONObject dayPoint(double lat, double lng, TimeZone zone, Calendar day) throws JSONException {
        long start = day.getTimeInMillis();
        Calendar nextDay = (Calendar) day.clone();
        nextDay.add(Calendar.DAY_OF_MONTH, 1);
        long end = nextDay.getTimeInMillis();

        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        double apparentMax = -Double.MAX_VALUE;
        double cloud = 0, humidity = 0, pressure = 0, dew = 0, ozone = 0, wind = 0, intensity = 0;
        double daytimeCloud = 0;
        int daytimeHours = 0;
        double uv = 0;
        Conditions wettest = null;
        Conditions noon = null;
        int n = 0;
        for (long t = start; t < end; t += 3600000L) {
            Conditions c = new Conditions(lat, lng, t);
            min = Math.min(min, c.tempF);
            max = Math.max(max, c.tempF);
            apparentMax = Math.max(apparentMax, c.apparentF);
            cloud += c.cloudCover;
            humidity += c.humidity;
            pressure += c.pressure;
            dew += c.dewPointF;
            ozone += c.ozone;
            wind += c.windMph;
            intensity += c.precipIntensity;
            uv = Math.max(uv, c.uvIndex);
            if (c.sunUp) {
                daytimeCloud += c.cloudCover;
                daytimeHours++;
            }
            if (wettest == null || c.precipProbability > wettest.precipProbability) {
                wettest = c;
            }
            if (n == 12 || noon == null) {
                noon = c;
            }
            n++;
        }
        cloud /= n;
        intensity /= n;
        double meanWind = wind / n;
        double dayCloud = daytimeHours > 0 ? daytimeCloud / daytimeHours : cloud;

        String icon;
        String summary;
        if (wettest.precipProbability >= 0.5) {
            icon = wettest.precipType;
            summary = precipWords(intensity, wettest.precipType) + " throughout the day.";
        } else if (meanWind >= 20) {
            icon = "wind";
            summary = "Windy throughout the day.";
        } else if (dayCloud >= 0.75) {
            icon = "cloudy";
            summary = "Mostly cloudy throughout the day.";
        } else if (dayCloud >= 0.4) {
            icon = "partly-cloudy-day";
            summary = "Partly cloudy throughout the day.";
        } else {
            icon = "clear-day";
            summary = "Clear throughout the day.";
        }
        summary = summary.substring(0, 1).toUpperCase() + summary.substring(1);

        long[] sun = sunriseSunset(lat, lng, day, start, end);
        JSONObject json = new JSONObject();
        json.put("time", start / 1000L);
        json.put("summary", summary);
        json.put("icon", icon);
        json.put("sunriseTime", sun[0]);
        json.put("sunsetTime", sun[1]);
        json.put("moonPhase", round(moonPhase(start + (end - start) / 2), 2));
        json.put("precipIntensity", round(intensity, 4));
        json.put("precipProbability", round(wettest.precipProbability, 2));
        json.put("precipType", wettest.precipType);
        json.put("temperatureMin", round(min, 2));
        json.put("temperatureMax", round(max, 2));
        json.put("apparentTemperatureMax", round(apparentMax, 2));
        json.put("dewPoint", round(dew / n, 2));
        json.put("humidity", round(humidity / n, 2));
        json.put("pressure", round(pressure / n, 1));
        json.put("windSpeed", round(meanWind, 2));
        json.put("windBearing", noon.windBearing);
        json.put("cloudCover", round(cloud, 2));
        json.put("uvIndex", Math.round(uv));
        json.put("ozone", round(ozone / n, 1));
        return json;
    }

    private static String precipWords(double intensity, String type) {
        String word = "sleet".equals(type) ? "sleet" : "snow".equals(type) ? "snow" : "rain";
        if (intensity < 0.02) {
            return "light " + word;
        }
        if (intensity < 0.1) {
            return word;
        }
        return "heavy " + word;
    }

    /** The weather at one place and instant. */
    private static final class Conditions {
        final double tempF;
        final double apparentF;
        final double dewPointF;
        final double humidity;
        final double cloudCover;
        final double precipProbability;
        final double precipIntensity;
        final String precipType;
        final double windMph;
        final int windBearing;
        final double pressure;
        final double ozone;
        final double uvIndex;
        final boolean sunUp;

        Conditions(double lat, double lng, long millis) {
            double days = millis / DAY_MS;
            double jd = days + UNIX_EPOCH_JD;
            double absLat = Math.abs(lat);

            // Season: warmest around 20 July in the north, around 20 January in the south.
            double yearDays = (jd - J2000) % 365.2422;
            double season = Math.cos(2 * Math.PI * (yearDays - 200) / 365.2422) * Math.signum(lat);
            double meanC = 26 - 0.0065 * lat * lat + 0.17 * absLat * season + 3 * wave(0, lat, lng, days);

            cloudCover = clamp(0.45 + 0.65 * wave(1, lat, lng, days) + 0.15 * wave(2, lat, lng, days), 0, 1);

            // Daily cycle: coolest near dawn, warmest around 15:00 solar time; wider when clear.
            double solarHour = ((millis / 3600000.0) + lng / 15.0) % 24;
            if (solarHour < 0) {
                solarHour += 24;
            }
            double daily = Math.cos(2 * Math.PI * (solarHour - 15) / 24);
            double halfRange = (2 + 3 * (1 - cloudCover)) * (0.4 + 0.6 * Math.cos(Math.toRadians(lat)));
            double tempC = meanC + halfRange * daily;
            tempF = tempC * 9 / 5 + 32;

            humidity = clamp(0.5 + 0.35 * cloudCover - 0.15 * daily + 0.1 * wave(3, lat, lng, days), 0.1, 1.0);
            // Magnus formula
            double gamma = Math.log(humidity) + 17.62 * tempC / (243.12 + tempC);
            double dewC = 243.12 * gamma / (17.62 - gamma);
            dewPointF = dewC * 9 / 5 + 32;

            precipProbability = clamp((cloudCover - 0.6) / 0.35, 0, 1);
            precipIntensity = precipProbability > 0.25
                    ? Math.max(0, 0.005 + 0.1 * Math.pow(precipProbability - 0.25, 2) * (1 + 0.5 * wave(4, lat, lng, days)))
                    : 0;
            precipType = tempF <= 32 ? "snow" : tempF <= 35 ? "sleet" : "rain";

            windMph = 4 + 6 * (1 + wave(5, lat, lng, days)) + 5 * cloudCover;
            // Trade winds from the east in the tropics, westerlies beyond.
            double baseBearing = absLat < 30 ? (lat >= 0 ? 60 : 120) : 250;
            windBearing = (int) ((baseBearing + 70 * wave(6, lat, lng, days) + 360) % 360);
            pressure = 1013 + 14 * wave(7, lat, lng, days) - 8 * (cloudCover - 0.5);
            ozone = 270 + 0.9 * absLat + 20 * wave(8, lat, lng, days);

            double elevation = sunElevation(lat, lng, jd);
            sunUp = elevation > 0;
            uvIndex = sunUp ? Math.round(12.5 * Math.pow(Math.sin(Math.toRadians(elevation)), 2.5) * (1 - 0.6 * cloudCover)) : 0;

            apparentF = apparentTemperature(tempF, windMph, humidity);
        }

        JSONObject toJson(long time) throws JSONException {
            String icon;
            String summary;
            if (precipIntensity >= 0.002) {
                icon = precipType;
                String words = precipWords(precipIntensity, precipType);
                summary = words.substring(0, 1).toUpperCase() + words.substring(1);
            } else if (humidity >= 0.95 && windMph < 5) {
                icon = "fog";
                summary = "Foggy";
            } else if (windMph >= 20) {
                icon = "wind";
                summary = "Windy";
            } else if (cloudCover >= 0.75) {
                icon = "cloudy";
                summary = cloudCover >= 0.9 ? "Overcast" : "Mostly Cloudy";
            } else if (cloudCover >= 0.4) {
                icon = sunUp ? "partly-cloudy-day" : "partly-cloudy-night";
                summary = "Partly Cloudy";
            } else {
                icon = sunUp ? "clear-day" : "clear-night";
                summary = "Clear";
            }
            JSONObject json = new JSONObject();
            json.put("time", time);
            json.put("summary", summary);
            json.put("icon", icon);
            json.put("precipIntensity", round(precipIntensity, 4));
            json.put("precipProbability", round(precipProbability, 2));
            json.put("precipType", precipType);
            json.put("temperature", round(tempF, 2));
            json.put("apparentTemperature", round(apparentF, 2));
            json.put("dewPoint", round(dewPointF, 2));
            json.put("humidity", round(humidity, 2));
            json.put("pressure", round(pressure, 1));
            json.put("windSpeed", round(windMph, 2));
            json.put("windBearing", windBearing);
            json.put("cloudCover", round(cloudCover, 2));
            json.put("uvIndex", (long) uvIndex);
            json.put("ozone", round(ozone, 1));
            return json;
        }
    }

    /** A smooth value in -1..1 from eastward-moving waves; {@code v} picks the quantity. */
    private static double wave(int v, double lat, double lng, double days) {
        double sum = 0;
        double weights = 0;
        for (int k = 0; k < WAVE_PERIOD_DAYS.length; k++) {
            sum += WAVE_WEIGHT[k] * Math.sin(2 * Math.PI * days / WAVE_PERIOD_DAYS[k]
                    - WAVE_K_LNG[k] * lng - WAVE_K_LAT[k] * lat + 1.7 * v + 2.1 * k);
            weights += WAVE_WEIGHT[k];
        }
        return sum / weights;
    }

    /** Wind chill at or below 50 °F, heat index at or above 80 °F, else the temperature. */
    private static double apparentTemperature(double tempF, double windMph, double humidity) {
        if (tempF <= 50 && windMph > 3) {
            double v = Math.pow(windMph, 0.16);
            return 35.74 + 0.6215 * tempF - 35.75 * v + 0.4275 * tempF * v;
        }
        if (tempF >= 80) {
            double r = humidity * 100;
            double t = tempF;
            return -42.379 + 2.04901523 * t + 10.14333127 * r - 0.22475541 * t * r - 0.00683783 * t * t
                    - 0.05481717 * r * r + 0.00122874 * t * t * r + 0.00085282 * t * r * r - 0.00000199 * t * t * r * r;
        }
        return tempF;
    }

    /** Height of the sun above the horizon in degrees (low-precision solar position). */
    private static double sunElevation(double lat, double lng, double jd) {
        double d = jd - J2000;
        double g = Math.toRadians(357.529 + 0.98560028 * d);
        double q = 280.459 + 0.98564736 * d;
        double l = Math.toRadians(q + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g));
        double e = Math.toRadians(23.439 - 0.00000036 * d);
        double ra = Math.atan2(Math.cos(e) * Math.sin(l), Math.cos(l));
        double dec = Math.asin(Math.sin(e) * Math.sin(l));
        double gmst = 280.46061837 + 360.98564736629 * d;
        double h = Math.toRadians(gmst + lng) - ra;
        double phi = Math.toRadians(lat);
        double sinAlt = Math.sin(phi) * Math.sin(dec) + Math.cos(phi) * Math.cos(dec) * Math.cos(h);
        return Math.toDegrees(Math.asin(sinAlt));
    }

    /**
     * Sunrise and sunset (Unix seconds) of the local calendar day, by the sunrise equation. With
     * midnight sun they are the day's start and end; in polar night both are solar noon.
     */
    private static long[] sunriseSunset(double lat, double lng, Calendar day, long startMs, long endMs) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        double n = utc.getTimeInMillis() / DAY_MS + UNIX_EPOCH_JD + 0.5 - J2000;
        double jStar = n + 0.0009 - lng / 360.0;
        double m = Math.toRadians((357.5291 + 0.98560028 * jStar) % 360);
        double c = 1.9148 * Math.sin(m) + 0.0200 * Math.sin(2 * m) + 0.0003 * Math.sin(3 * m);
        double lambda = Math.toRadians((Math.toDegrees(m) + c + 180 + 102.9372) % 360);
        double transit = J2000 + jStar + 0.0053 * Math.sin(m) - 0.0069 * Math.sin(2 * lambda);
        double sinDec = Math.sin(lambda) * Math.sin(Math.toRadians(23.4397));
        double cosDec = Math.cos(Math.asin(sinDec));
        double phi = Math.toRadians(lat);
        double cosW = (Math.sin(Math.toRadians(-0.833)) - Math.sin(phi) * sinDec) / (Math.cos(phi) * cosDec);
        if (cosW < -1) {
            return new long[]{startMs / 1000L, endMs / 1000L - 1};
        }
        if (cosW > 1) {
            long noon = julianToUnix(transit);
            return new long[]{noon, noon};
        }
        double w = Math.toDegrees(Math.acos(cosW));
        return new long[]{julianToUnix(transit - w / 360.0), julianToUnix(transit + w / 360.0)};
    }

    private static long julianToUnix(double jd) {
        return Math.round((jd - UNIX_EPOCH_JD) * 86400.0);
    }

    /** 0 new moon, 0.5 full moon; from the mean synodic month since the new moon of 6 Jan 2000. */
    private static double moonPhase(long millis) {
        double jd = millis / DAY_MS + UNIX_EPOCH_JD;
        double phase = ((jd - 2451550.1) / 29.530588853) % 1.0;
        return phase < 0 ? phase + 1 : phase;
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    private static double round(double value, int decimals) {
        double f = Math.pow(10, decimals);
        return Math.round(value * f) / f;
    }
}
