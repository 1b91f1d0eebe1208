/*
 * Tests switching by location end to end under Robolectric. A rule is stored through AppState and
 * loaded into AppSettings, whose fields are static. The "ADDRESS" broadcast then goes to
 * GetLocationBroadCast, a simulated fix is handed to the shadow LocationManager, and the main
 * looper is idled so the location callback runs. Results are read back from the ringer mode, the
 * stored log, posted notifications and the stored rules. Each test begins with AppState.reset()
 * and a NORMAL ringer, so one test's static settings and switches cannot carry into the next.
 */
package com.telsavia.switcher;

import static com.telsavia.switcher.AppState.TOKYO_LAT;
import static com.telsavia.switcher.AppState.TOKYO_LNG;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Looper;

import com.telsavia.switcher.control2.AppMode;
import com.telsavia.switcher.control2.AppSettings;
import com.telsavia.switcher.control2.DistanceUnit;
import com.telsavia.switcher.control2.SwitchHelper;
import com.telsavia.switcher.lite.R;
import com.telsavia.switcher.model.AddressItem;
import com.telsavia.switcher.service.GetLocationBroadCast;
import com.telsavia.switcher.service.ListenerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationCheckTest {
    private Application app;
    private LocationManager locationManager;
    private AudioManager audio;

    @Before
    public void setUp() throws Exception {
        // Reset comes first, before anything reads settings, so the static AppSettings state a
        // previous test left behind is cleared.
        AppState.reset();
        app = RuntimeEnvironment.getApplication();
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are enabled so the code under test can request either one; checkAt feeds
        // fixes from NETWORK or from GPS depending on the case.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Every "no switch" assertion compares against NORMAL, so the ringer must start there for
        // a change to show.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
    }

    /**
     * The alarm's broadcast, then a fix from the given provider at the given place.
     */
    private void checkAt(String provider, double latitude, double longitude) {
        // The action is the same "ADDRESS" that theAlarmSwitchesThePhoneOnArrival reads from the
        // scheduled alarm, so this stands in for the alarm firing.
        new GetLocationBroadCast().onReceive(app, new Intent("ADDRESS"));
        Location fix = new Location(provider);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // The fix is stamped with the current time, so it is as recent as the check that consumes
        // it.
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);
        // The fix is delivered through the main looper; idling runs it before the caller asserts
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theAlarmSwitchesThePhoneOnArrival() {
        // The fourth argument is the mode applied on arrival and the fifth the mode applied on
        // leaving; -1 leaves that side unset. This rule vibrates on arrival within 500 m and does
        // nothing on leaving.
        AppState.storeRule(app, "500", DistanceUnit.METER.getValue(), AudioManager.RINGER_MODE_VIBRATE, -1);
        // Loads the stored rule into AppSettings, where the broadcast reads it.
        SwitchHelper.loadSettings(app);
        AppSettings.addressNameEnabled = true;

        // Creating ListenerService is enough to schedule the repeating check alarm read below.
        Robolectric.buildService(ListenerService.class).create();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        // With no interval preference stored the repeat is five minutes: 5 × 60000 = 300000 ms.
        assertEquals(5 * 60000, alarm.getIntervalMs());
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("ADDRESS", broadcast.getAction());

        // The alarm's own saved intent is delivered, not a new one, so the test proves that what
        // was scheduled is what the receiver acts on.
        new GetLocationBroadCast().onReceive(app, broadcast);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        // 0.001 degrees of latitude is about 111 m north of the rule's point, well inside the 500
        // m radius.
        fix.setLatitude(TOKYO_LAT + 0.001);
        fix.setLongitude(TOKYO_LNG);
        shadowOf(locationManager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        String label = app.getString(R.string.volume_mode_manner);
        // Because addressNameEnabled is set, the log line names the place in brackets and uses the
        // vibrate label.
        assertTrue(AppState.storedLog(app).contains(app.getString(R.string.changed_by_addrss, "[Tokyo Station]", label)));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification is posted on switching, and the first one carries the icon used for
        // vibrate.
        assertEquals(R.drawable.mana, shadowOf(nm).getAllNotifications().get(0).icon);
    }

    @Test
    public void leavingSettingsApplyOnlyAfterAFixInside() {
        // Nothing on arrival and SILENT on leaving, to show that leaving only counts after the
        // phone was inside.
        AddressItem rule = AppState.storeRule(app, "500", DistanceUnit.METER.getValue(), -1, AudioManager.RINGER_MODE_SILENT);
        SwitchHelper.loadSettings(app);

        // never inside yet: leaving does nothing
        checkAt(LocationManager.NETWORK_PROVIDER, TOKYO_LAT + 0.1, TOKYO_LNG);
        // 0.1 degrees of latitude is about 11 km away, far outside the radius, and the rule was
        // never entered, so nothing changes.
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        // Inside the radius but with an unset arrival side: the ringer stays NORMAL while the
        // rule's stored isInForOut flips to 1, marking it as entered.
        checkAt(LocationManager.NETWORK_PROVIDER, TOKYO_LAT, TOKYO_LNG);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(1, AppState.storedRules(app).get(0).isInForOut);

        // The same far fix as before now applies SILENT, because isInForOut was set by the fix
        // inside.
        checkAt(LocationManager.NETWORK_PROVIDER, TOKYO_LAT + 0.1, TOKYO_LNG);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
    }

    @Test
    public void noSwitchOutsideTheRadiusInIgnoreWindowsOrOutsideAuto() {
        AppState.storeRule(app, "500", DistanceUnit.METER.getValue(), AudioManager.RINGER_MODE_VIBRATE, -1);
        SwitchHelper.loadSettings(app);

        // 0.01 degrees is about 1.1 km, more than 500 m, so no switch.
        checkAt(LocationManager.NETWORK_PROVIDER, TOKYO_LAT + 0.01, TOKYO_LNG);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        // a window from five minutes ago round past midnight to ten minutes ago holds now with a
        // margin on each side
        Calendar now = Calendar.getInstance();
        // A full day of minutes is added so that subtracting 5 or 10 never goes negative. At
        // 00:03, for example, minute = 3 + 1440 = 1443, the start becomes 1438 → 23:58 and the end
        // 1433 → 23:53, a window that wraps past midnight and covers now.
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) + 24 * 60;
        AppSettings.ignoreStartHour2 = (minute - 5) / 60 % 24;
        AppSettings.ignoreStartMinute2 = (minute - 5) % 60;
        AppSettings.ignoreEndHour2 = (minute - 10) / 60 % 24;
        AppSettings.ignoreEndMinute2 = (minute - 10) % 60;
        checkAt(LocationManager.NETWORK_PROVIDER, TOKYO_LAT, TOKYO_LNG);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        // Start is set equal to end, collapsing this window before the cases below.
        AppSettings.ignoreStartHour2 = AppSettings.ignoreEndHour2;
        AppSettings.ignoreStartMinute2 = AppSettings.ignoreEndMinute2;

        // GPS first with a recent fix far from every rule: no fetch
        AppSettings.gpsPriority = true;
        Location far = new Location(LocationManager.GPS_PROVIDER);
        far.setLatitude(TOKYO_LAT + 1);
        far.setLongitude(TOKYO_LNG);
        // lastLocation and lastLocationTime are static fields the check reads. Here they hold a
        // fix one degree (about 111 km) north, stamped now.
        AppSettings.lastLocation = far;
        AppSettings.lastLocationTime = Calendar.getInstance();
        checkAt(LocationManager.GPS_PROVIDER, TOKYO_LAT, TOKYO_LNG);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        // Turned off again so the pause case below takes the network path.
        AppSettings.gpsPriority = false;

        AppSettings.setMode(AppMode.PAUSE, null);
        checkAt(LocationManager.NETWORK_PROVIDER, TOKYO_LAT, TOKYO_LNG);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        // In PAUSE no fix replaces the stored one, so the very same Location object remains.
        assertSame(far, AppSettings.lastLocation);
    }

    @Test
    public void radiusFollowsTheUnit() {
        // Radius "3" in three units; no loadSettings call is made before getAddresses reads them
        // back in insertion order.
        AppState.storeRule(app, "3", DistanceUnit.KM.getValue(), 0, -1);
        AppState.storeRule(app, "3", DistanceUnit.MILE.getValue(), 0, -1);
        AppState.storeRule(app, "3", DistanceUnit.NAUTICAL_MILE.getValue(), 0, -1);
        List<AddressItem> rules = AppSettings.getAddresses();
        // Radii are held in whole meters: 3 km = 3000, 3 mi = 3 × 1609.344 = 4828.03 → 4828, and 3
        // nautical miles = 3 × 1852 = 5556.
        assertEquals(3000, rules.get(0).radius);
        assertEquals(4828, rules.get(1).radius);
        assertEquals(5556, rules.get(2).radius);
    }
}
