package com.telsavia.switcher.stubs;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * STAND-IN for the geocoding server, which can't be had here: a Robolectric shadow of
 * android.location.Geocoder that looks places up in the small list places.txt beside it (one
 * place a line: name|address|latitude|longitude). Forward lookups return the places whose name or
 * address contains the text; reverse lookups the places nearest the point.
 */
@Implements(Geocoder.class)
public class GeocoderStandIn {
    /**
     * While true every lookup fails as an unreachable server does.
     */
    public static boolean offline = false;

    private static List<Address> places() throws IOException {
        List<Address> list = new ArrayList<Address>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                GeocoderStandIn.class.getResourceAsStream("places.txt"), StandardCharsets.UTF_8));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] f = line.split("\\|");
                if (f.length < 4) continue;
                Address address = new Address(Locale.getDefault());
                address.setFeatureName(f[0]);
                address.setAddressLine(0, f[1]);
                address.setLatitude(Double.parseDouble(f[2]));
                address.setLongitude(Double.parseDouble(f[3]));
                list.add(address);
            }
        } finally {
            reader.close();
        }
        return list;
    }

    private static void checkOnline() throws IOException {
        if (offline) throw new IOException("geocoding service not reachable");
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
        checkOnline();
        String text = locationName.trim().toLowerCase(Locale.ROOT);
        List<Address> found = new ArrayList<Address>();
        for (Address place : places()) {
            if (found.size() < maxResults && (place.getFeatureName().toLowerCase(Locale.ROOT).contains(text)
                    || place.getAddressLine(0).toLowerCase(Locale.ROOT).contains(text))) {
                found.add(place);
            }
        }
        return found;
    }

    @Implementation
    protected List<Address> getFromLocation(final double latitude, final double longitude, int maxResults) throws IOException {
        // Android's Geocoder throws IllegalArgumentException for a latitude outside -90..90 or a
        // longitude outside -180..180. This stub accepts any point.
        checkOnline();
        List<Address> list = places();
        list.sort(Comparator.comparingDouble(a -> distance(a, latitude, longitude)));
        return new ArrayList<Address>(list.subList(0, Math.min(maxResults, list.size())));
    }

    private static float distance(Address a, double latitude, double longitude) {
        float[] result = new float[1];
        Location.distanceBetween(latitude, longitude, a.getLatitude(), a.getLongitude(), result);
        return result[0];
    }
}
