// Part of the stand-in for the maker's weather SDK: a table of world places standing in for its geocoding server.
package com.jndwork.weathersdk.network;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Cities with country code, coordinates and time zone. */
public final class WorldPlaces {

    public static final class Place {
        public final String name;
        public final String countryCode;
        public final double lat;
        public final double lng;
        public final String timeZone;

        Place(String name, String countryCode, double lat, double lng, String timeZone) {
            this.name = name;
            this.countryCode = countryCode;
            this.lat = lat;
            this.lng = lng;
            this.timeZone = timeZone;
        }

        /** "Name, Country", the country in the device's language. */
        public String formattedAddress() {
            String country = new Locale("", countryCode).getDisplayCountry();
            return name + ", " + (country.isEmpty() ? countryCode : country);
        }
    }

    private static final Place[] PLACES = {
            new Place("New York", "US", 40.7128, -74.0060, "America/New_York"),
            new Place("Los Angeles", "US", 34.0522, -118.2437, "America/Los_Angeles"),
            new Place("Chicago", "US", 41.8781, -87.6298, "America/Chicago"),
            new Place("Houston", "US", 29.7604, -95.3698, "America/Chicago"),
            new Place("Phoenix", "US", 33.4484, -112.0740, "America/Phoenix"),
            new Place("Miami", "US", 25.7617, -80.1918, "America/New_York"),
            new Place("Seattle", "US", 47.6062, -122.3321, "America/Los_Angeles"),
            new Place("Denver", "US", 39.7392, -104.9903, "America/Denver"),
            new Place("San Francisco", "US", 37.7749, -122.4194, "America/Los_Angeles"),
            new Place("Washington", "US", 38.9072, -77.0369, "America/New_York"),
            new Place("Atlanta", "US", 33.7490, -84.3880, "America/New_York"),
            new Place("Anchorage", "US", 61.2181, -149.9003, "America/Anchorage"),
            new Place("Honolulu", "US", 21.3069, -157.8583, "Pacific/Honolulu"),
            new Place("Toronto", "CA", 43.6532, -79.3832, "America/Toronto"),
            new Place("Montreal", "CA", 45.5017, -73.5673, "America/Toronto"),
            new Place("Vancouver", "CA", 49.2827, -123.1207, "America/Vancouver"),
            new Place("Calgary", "CA", 51.0447, -114.0719, "America/Edmonton"),
            new Place("Mexico City", "MX", 19.4326, -99.1332, "America/Mexico_City"),
            new Place("Havana", "CU", 23.1136, -82.3666, "America/Havana"),
            new Place("Bogota", "CO", 4.7110, -74.0721, "America/Bogota"),
            new Place("Lima", "PE", -12.0464, -77.0428, "America/Lima"),
            new Place("Santiago", "CL", -33.4489, -70.6693, "America/Santiago"),
            new Place("Buenos Aires", "AR", -34.6037, -58.3816, "America/Argentina/Buenos_Aires"),
            new Place("Sao Paulo", "BR", -23.5505, -46.6333, "America/Sao_Paulo"),
            new Place("Rio de Janeiro", "BR", -22.9068, -43.1729, "America/Sao_Paulo"),
            new Place("Manaus", "BR", -3.1190, -60.0217, "America/Manaus"),
            new Place("Caracas", "VE", 10.4806, -66.9036, "America/Caracas"),
            new Place("London", "GB", 51.5074, -0.1278, "Europe/London"),
            new Place("Edinburgh", "GB", 55.9533, -3.1883, "Europe/London"),
            new Place("Dublin", "IE", 53.3498, -6.2603, "Europe/Dublin"),
            new Place("Paris", "FR", 48.8566, 2.3522, "Europe/Paris"),
            new Place("Marseille", "FR", 43.2965, 5.3698, "Europe/Paris"),
            new Place("Madrid", "ES", 40.4168, -3.7038, "Europe/Madrid"),
            new Place("Barcelona", "ES", 41.3851, 2.1734, "Europe/Madrid"),
            new Place("Lisbon", "PT", 38.7223, -9.1393, "Europe/Lisbon"),
            new Place("Rome", "IT", 41.9028, 12.4964, "Europe/Rome"),
            new Place("Milan", "IT", 45.4642, 9.1900, "Europe/Rome"),
            new Place("Berlin", "DE", 52.5200, 13.4050, "Europe/Berlin"),
            new Place("Munich", "DE", 48.1351, 11.5820, "Europe/Berlin"),
            new Place("Hamburg", "DE", 53.5511, 9.9937, "Europe/Berlin"),
            new Place("Amsterdam", "NL", 52.3676, 4.9041, "Europe/Amsterdam"),
            new Place("Brussels", "BE", 50.8503, 4.3517, "Europe/Brussels"),
            new Place("Zurich", "CH", 47.3769, 8.5417, "Europe/Zurich"),
            new Place("Vienna", "AT", 48.2082, 16.3738, "Europe/Vienna"),
            new Place("Prague", "CZ", 50.0755, 14.4378, "Europe/Prague"),
            new Place("Warsaw", "PL", 52.2297, 21.0122, "Europe/Warsaw"),
            new Place("Budapest", "HU", 47.4979, 19.0402, "Europe/Budapest"),
            new Place("Copenhagen", "DK", 55.6761, 12.5683, "Europe/Copenhagen"),
            new Place("Oslo", "NO", 59.9139, 10.7522, "Europe/Oslo"),
            new Place("Stockholm", "SE", 59.3293, 18.0686, "Europe/Stockholm"),
            new Place("Helsinki", "FI", 60.1699, 24.9384, "Europe/Helsinki"),
            new Place("Reykjavik", "IS", 64.1466, -21.9426, "Atlantic/Reykjavik"),
            new Place("Athens", "GR", 37.9838, 23.7275, "Europe/Athens"),
            new Place("Bucharest", "RO", 44.4268, 26.1025, "Europe/Bucharest"),
            new Place("Kyiv", "UA", 50.4501, 30.5234, "Europe/Kiev"),
            new Place("Moscow", "RU", 55.7558, 37.6173, "Europe/Moscow"),
            new Place("Saint Petersburg", "RU", 59.9311, 30.3609, "Europe/Moscow"),
            new Place("Novosibirsk", "RU", 55.0084, 82.9357, "Asia/Novosibirsk"),
            new Place("Istanbul", "TR", 41.0082, 28.9784, "Europe/Istanbul"),
            new Place("Cairo", "EG", 30.0444, 31.2357, "Africa/Cairo"),
            new Place("Casablanca", "MA", 33.5731, -7.5898, "Africa/Casablanca"),
            new Place("Lagos", "NG", 6.5244, 3.3792, "Africa/Lagos"),
            new Place("Accra", "GH", 5.6037, -0.1870, "Africa/Accra"),
            new Place("Nairobi", "KE", -1.2921, 36.8219, "Africa/Nairobi"),
            new Place("Addis Ababa", "ET", 9.0300, 38.7400, "Africa/Addis_Ababa"),
            new Place("Kinshasa", "CD", -4.4419, 15.2663, "Africa/Kinshasa"),
            new Place("Johannesburg", "ZA", -26.2041, 28.0473, "Africa/Johannesburg"),
            new Place("Cape Town", "ZA", -33.9249, 18.4241, "Africa/Johannesburg"),
            new Place("Dubai", "AE", 25.2048, 55.2708, "Asia/Dubai"),
            new Place("Riyadh", "SA", 24.7136, 46.6753, "Asia/Riyadh"),
            new Place("Tehran", "IR", 35.6892, 51.3890, "Asia/Tehran"),
            new Place("Tel Aviv", "IL", 32.0853, 34.7818, "Asia/Jerusalem"),
            new Place("Karachi", "PK", 24.8607, 67.0011, "Asia/Karachi"),
            new Place("Delhi", "IN", 28.7041, 77.1025, "Asia/Kolkata"),
            new Place("Mumbai", "IN", 19.0760, 72.8777, "Asia/Kolkata"),
            new Place("Bangalore", "IN", 12.9716, 77.5946, "Asia/Kolkata"),
            new Place("Kolkata", "IN", 22.5726, 88.3639, "Asia/Kolkata"),
            new Place("Dhaka", "BD", 23.8103, 90.4125, "Asia/Dhaka"),
            new Place("Kathmandu", "NP", 27.7172, 85.3240, "Asia/Kathmandu"),
            new Place("Almaty", "KZ", 43.2220, 76.8512, "Asia/Almaty"),
            new Place("Bangkok", "TH", 13.7563, 100.5018, "Asia/Bangkok"),
            new Place("Hanoi", "VN", 21.0278, 105.8342, "Asia/Ho_Chi_Minh"),
            new Place("Ho Chi Minh City", "VN", 10.8231, 106.6297, "Asia/Ho_Chi_Minh"),
            new Place("Singapore", "SG", 1.3521, 103.8198, "Asia/Singapore"),
            new Place("Kuala Lumpur", "MY", 3.1390, 101.6869, "Asia/Kuala_Lumpur"),
            new Place("Jakarta", "ID", -6.2088, 106.8456, "Asia/Jakarta"),
            new Place("Manila", "PH", 14.5995, 120.9842, "Asia/Manila"),
            new Place("Hong Kong", "HK", 22.3193, 114.1694, "Asia/Hong_Kong"),
            new Place("Beijing", "CN", 39.9042, 116.4074, "Asia/Shanghai"),
            new Place("Shanghai", "CN", 31.2304, 121.4737, "Asia/Shanghai"),
            new Place("Taipei", "TW", 25.0330, 121.5654, "Asia/Taipei"),
            new Place("Seoul", "KR", 37.5665, 126.9780, "Asia/Seoul"),
            new Place("Tokyo", "JP", 35.6762, 139.6503, "Asia/Tokyo"),
            new Place("Ulaanbaatar", "MN", 47.8864, 106.9057, "Asia/Ulaanbaatar"),
            new Place("Vladivostok", "RU", 43.1198, 131.8869, "Asia/Vladivostok"),
            new Place("Sydney", "AU", -33.8688, 151.2093, "Australia/Sydney"),
            new Place("Melbourne", "AU", -37.8136, 144.9631, "Australia/Melbourne"),
            new Place("Perth", "AU", -31.9505, 115.8605, "Australia/Perth"),
            new Place("Brisbane", "AU", -27.4698, 153.0251, "Australia/Brisbane"),
            new Place("Auckland", "NZ", -36.8485, 174.7633, "Pacific/Auckland"),
    };

    private WorldPlaces() {
    }

    /**
     * Places whose name, or "name, country", contains the query (ignoring case and accents);
     * places whose name starts with it come first. An empty query finds nothing.
     */
    public static List<Place> search(String query) {
        List<Place> first = new ArrayList<>();
        List<Place> rest = new ArrayList<>();
        String q = normalize(query);
        if (q.isEmpty()) {
            return first;
        }
        for (Place place : PLACES) {
            String name = normalize(place.name);
            if (name.startsWith(q)) {
                first.add(place);
            } else if (name.contains(q) || normalize(place.formattedAddress()).contains(q)
                    || normalize(place.name + ", " + place.countryCode).contains(q)) {
                rest.add(place);
            }
        }
        first.addAll(rest);
        return first;
    }

    /** The table place nearest to the coordinates. */
    public static Place nearest(double lat, double lng) {
        Place best = PLACES[0];
        double bestDistance = Double.MAX_VALUE;
        for (Place place : PLACES) {
            double d = distanceKm(lat, lng, place.lat, place.lng);
            if (d < bestDistance) {
                bestDistance = d;
                best = place;
            }
        }
        return best;
    }

    /** Great-circle distance in kilometres. */
    public static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Lower case, accents and repeated spaces removed, trimmed. */
    public static String normalize(String text) {
        if (text == null) {
            return "";
        }
        String decomposed = Normalizer.normalize(text.trim(), Normalizer.Form.NFD);
        return decomposed.replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT).replaceAll("\\s+", " ");
    }
}
