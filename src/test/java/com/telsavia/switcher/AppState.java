/*
 * Support for tests. A snapshot of the statics of AppSettings and AppConfig is taken when this
 * class loads, and reset restores it; reset also empties the app's singleton fields. The other
 * methods each open a SwitcherDao, store or read rules, profiles or the log, and close it again.
 */
package com.telsavia.switcher;

import android.content.Context;

import com.telsavia.switcher.control2.AppConfig;
import com.telsavia.switcher.control2.AppSettings;
import com.telsavia.switcher.model.AddressItem;
import com.telsavia.switcher.model.ManualItem;
import com.telsavia.switcher.service.GpsNetworkProvider;
import com.telsavia.switcher.service.NetworkProvider;
import com.telsavia.switcher.service.SwitcherDao;
import com.telsavia.switcher.service.SwitcherNotifier;
import com.telsavia.switcher.service.UnplugReceiver;
import com.telsavia.switcher.stubs.GeocoderStandIn;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app keeps its state in statics and singletons, which outlive one test's application: each
 * test starts from the values the classes start with.
 */
public final class AppState {
    /**
     * The Tokyo Station coordinates given to each rule made by storeRule.
     */
    public static final double TOKYO_LAT = 35.681236;
    public static final double TOKYO_LNG = 139.767125;

    /**
     * Maps each non-final static field of AppSettings and AppConfig to the value it held when
     * AppState was initialised.
     */
    private static final Map<Field, Object> START = new HashMap<Field, Object>();

    static {
        // The snapshot is taken during AppState's class initialisation, so any static changed
        // before that would be taken as a starting value.
        for (Class<?> c : new Class<?>[]{AppSettings.class, AppConfig.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    // Needed because the fields may be private; without it get and set throw
                    // IllegalAccessException.
                    f.setAccessible(true);
                    try {
                        START.put(f, f.get(null));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    public static void reset() throws Exception {
        for (Map.Entry<Field, Object> e : START.entrySet()) {
            Object v = e.getValue();
            // Only List values are copied, so a test that adds to a restored list leaves the
            // snapshot unchanged. Other values are put back as they were stored.
            e.getKey().set(null, v instanceof List ? new ArrayList((List) v) : v);
        }
        // Singleton fields are set back to null, so the next use builds a new instance for the
        // current test.
        setStatic(SwitcherNotifier.class, "instance", null);
        setStatic(NetworkProvider.class, "instance", null);
        GpsNetworkProvider.releaseInstance();
        setStatic(UnplugReceiver.class, "instance", null);
        GeocoderStandIn.offline = false;
    }

    /**
     * A rule at Tokyo Station, stored through the DAO.
     */
    public static AddressItem storeRule(Context context, String distance, int unit, int inMode, int outMode) {
        // Both inVolume and outVolume start at 5.
        AddressItem item = new AddressItem(5);
        item.name = item.address = "Tokyo Station";
        item.latitude = TOKYO_LAT;
        item.longitude = TOKYO_LNG;
        item.distance = distance;
        item.unit = unit;
        item.inVolumeMode = inMode;
        item.outVolumeMode = outMode;
        SwitcherDao dao = new SwitcherDao(context);
        // The item returned by saveLocation is the one given back, so callers get whatever
        // saveLocation returned.
        AddressItem stored = dao.saveLocation(item);
        dao.close();
        return stored;
    }

    /**
     * A manual profile, stored through the DAO.
     */
    public static ManualItem storeProfile(Context context, String name, int volumeMode) {
        ManualItem item = new ManualItem();
        item.name = name;
        item.volumeMode = volumeMode;
        SwitcherDao dao = new SwitcherDao(context);
        item = dao.saveManual(item);
        dao.close();
        return item;
    }

    public static List<AddressItem> storedRules(Context context) {
        SwitcherDao dao = new SwitcherDao(context);
        List<AddressItem> stored = dao.getLocations();
        dao.close();
        return stored;
    }

    /**
     * The log as LogView shows it.
     */
    public static String storedLog(Context context) {
        SwitcherDao dao = new SwitcherDao(context);
        String text = dao.getLogText();
        dao.close();
        return text;
    }

    /**
     * Throws NoSuchFieldException when the class declares no field of that name.
     */
    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
