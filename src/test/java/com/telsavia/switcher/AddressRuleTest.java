/*
 * Robolectric tests that drive the address-rule screens the way a user would. Each test builds Top
 * or AddressSetting, fills the form, clicks confirm, and then checks three things: the dialogs
 * that follow, the rows in the list, and the rows stored through SwitcherDao. setUp returns the
 * app's statics to their starting values and turns on the network location provider, so no test
 * sees rules or flags left by another. Together the tests cover saving, refused forms, each
 * geocoding result, filling the address from a location, editing and deleting from a row, and the
 * lite build's limit of one address.
 */
package com.telsavia.switcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.telsavia.switcher.activity.AddressSetting;
import com.telsavia.switcher.activity.SettingList;
import com.telsavia.switcher.activity.Top;
import com.telsavia.switcher.control2.AppSettings;
import com.telsavia.switcher.control2.DistanceUnit;
import com.telsavia.switcher.lite.R;
import com.telsavia.switcher.model.AddressItem;
import com.telsavia.switcher.service.ListenerService;
import com.telsavia.switcher.stubs.GeocoderStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddressRuleTest {
    private Context app;

    @Before
    public void setUp() throws Exception {
        // The app's statics outlive each test's application, so without this reset AppSettings
        // would keep lists and flags, such as addressNameEnabled, from the test before.
        AppState.reset();
        app = RuntimeEnvironment.getApplication();
        // Only the network provider is turned on here; currentAddressFillsTheFieldFromAFix also
        // enables GPS before it simulates its location.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    private AddressSetting openEditorFromTop() {
        // setup() runs Top through create, start and resume, so its tabs exist before tab index 0
        // is used.
        Top top = Robolectric.buildActivity(Top.class).setup().get();
        Ui.addFromTop(top, 0);
        return Ui.next(top, AddressSetting.class);
    }

    @Test
    public void addsARuleFromTopAndListsIt() throws Exception {
        // Opening from Top, rather than building AddressSetting alone, lets the test follow the
        // return to Top after saving.
        AddressSetting editor = openEditorFromTop();
        ((EditText) editor.findViewById(R.id.editTextAddress)).setText("Kyoto Station");
        ((Spinner) editor.findViewById(R.id.spinnerIn)).setSelection(2);
        ((RadioGroup) editor.findViewById(R.id.radioWifiOut)).check(R.id.wifiOutUnuse);
        editor.findViewById(R.id.btnConfirm).performClick();

        // The save_over message must appear before anything else is checked; it shows that the
        // confirm passed validation and geocoding.
        AlertDialog saved = Ui.awaitDialog(null);
        assertEquals(editor.getString(R.string.save_over), shadowOf(saved).getMessage().toString());
        Ui.pressOk(saved);

        Top top = Ui.next(editor, Top.class);
        // Top comes back showing the tab tagged "ADDRESS", the same text as ItemType.ADDRESS's
        // name.
        assertEquals("ADDRESS", top.getTabHost().getCurrentTabTag());
        SettingList list = (SettingList) top.getCurrentActivity();
        ListView rows = (ListView) list.findViewById(R.id.listView);
        View row = rows.getAdapter().getView(0, null, rows);
        // The row shows the geocoded address, not the query "Kyoto Station" that was typed.
        assertEquals("Higashishiokoji, Shimogyo-ku, Kyoto", ((TextView) row.findViewById(R.id.textView)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.imageViewIn).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.imageViewOutWifi).getVisibility());
        // The volume for leaving was never chosen and stays -1, so its icon is hidden, while the
        // Wi-Fi change for leaving has its icon shown.
        assertEquals(View.GONE, row.findViewById(R.id.imageViewOut).getVisibility());

        List<AddressItem> stored = AppState.storedRules(app);
        assertEquals(1, stored.size());
        AddressItem item = stored.get(0);
        // The coordinates come from the geocoded result, not from anything typed into the form.
        assertEquals(34.985849, item.latitude, 1e-6);
        assertEquals(135.758767, item.longitude, 1e-6);
        assertEquals(0, item.unit);
        assertEquals("500", item.distance);
        // Unit 0 is DistanceUnit.METER, so the stored text "500" becomes a radius of 500 metres.
        assertEquals(500, item.radius);
        assertEquals(android.media.AudioManager.RINGER_MODE_VIBRATE, item.inVolumeMode);
        // The wifiOutUnuse radio is stored as Wi-Fi mode 1, which BluetoothIcons' note gives as
        // "off" for Wi-Fi modes as well.
        assertEquals(1, item.outWifi);
    }

    private AddressSetting newEditor() {
        // Built directly, without Top, for tests that only need the form and its dialogs.
        return Robolectric.buildActivity(AddressSetting.class).setup().get();
    }

    private String confirmAndReadMessage(AddressSetting editor) throws Exception {
        editor.findViewById(R.id.btnConfirm).performClick();
        AlertDialog dialog = Ui.awaitDialog(null);
        String message = shadowOf(dialog).getMessage().toString();
        // The dialog is dismissed so that each later confirm in the same test is read from a new
        // dialog.
        dialog.dismiss();
        return message;
    }

    @Test
    public void refusesAFormThatCannotBeSaved() throws Exception {
        AddressSetting editor = newEditor();
        EditText address = (EditText) editor.findViewById(R.id.editTextAddress);
        ((Spinner) editor.findViewById(R.id.spinnerIn)).setSelection(3);

        // An empty address is refused with address_input_error.
        assertTrue(confirmAndReadMessage(editor).contains(editor.getString(R.string.address_input_error)));
        address.setText("Kyoto");
        // The five-letter "Kyoto" is refused with address_input_error1, formatted with 6.
        assertTrue(confirmAndReadMessage(editor).contains(editor.getString(R.string.address_input_error1, 6)));

        ((Spinner) editor.findViewById(R.id.spinnerIn)).setSelection(0);
        address.setText("Kyoto Station");
        // Index 0 of spinnerIn, with nothing chosen for leaving, gives event_type_error even
        // though the address is accepted.
        assertTrue(confirmAndReadMessage(editor).contains(editor.getString(R.string.event_type_error)));

        AppSettings.addressNameEnabled = true;
        // A new editor is built after the flag is set, and it shows the name field; on that screen
        // an empty name is refused.
        editor = newEditor();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.editTextName).getVisibility());
        ((EditText) editor.findViewById(R.id.editTextAddress)).setText("Kyoto Station");
        ((Spinner) editor.findViewById(R.id.spinnerIn)).setSelection(3);
        assertTrue(confirmAndReadMessage(editor).contains(editor.getString(R.string.address_name_input_error)));

        // None of the refused forms reached the stored list.
        assertEquals(0, AppSettings.getAddressCount());
    }

    @Test
    public void handlesEachGeocodingOutcome() throws Exception {
        AddressSetting editor = newEditor();
        EditText address = (EditText) editor.findViewById(R.id.editTextAddress);
        ((Spinner) editor.findViewById(R.id.spinnerIn)).setSelection(3);

        address.setText("Nowhere Street 1");
        // A query with no match gives exactly address_not_found.
        assertEquals(editor.getString(R.string.address_not_found), confirmAndReadMessage(editor));

        GeocoderStandIn.offline = true;
        address.setText("Kyoto Station");
        // While GeocoderStandIn.offline is true, the lookup gives communicating_error instead of a
        // result.
        assertEquals(editor.getString(R.string.communicating_error), confirmAndReadMessage(editor));
        // The flag is turned back in the test itself so that the next lookup succeeds; reset does
        // the same for later tests.
        GeocoderStandIn.offline = false;

        // several places: the user picks the second candidate, which is saved
        address.setText("Sakura-dori");
        editor.findViewById(R.id.btnConfirm).performClick();
        AlertDialog candidates = Ui.awaitDialog(null);
        // "Sakura-dori" yields three candidates, and the choice between them is left to the user.
        assertEquals(3, candidates.getListView().getAdapter().getCount());
        shadowOf(candidates).clickOnItem(1);
        AlertDialog saved = Ui.awaitDialog(candidates);
        assertEquals(editor.getString(R.string.save_over), shadowOf(saved).getMessage().toString());
        // The saved rule is already in AppSettings' in-memory list. Its address and latitude are
        // those of candidate index 1.
        AddressItem item = (AddressItem) AppSettings.getAddresses().get(0);
        assertEquals("8-4 Sakura-dori, Minami-ku, Nagoya", item.address);
        assertEquals(35.129090, item.latitude, 1e-6);
    }

    @Test
    public void currentAddressFillsTheFieldFromAFix() {
        // GPS is enabled here in addition to the network provider turned on in setUp.
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        AddressSetting editor = openEditorFromTop();
        editor.findViewById(R.id.btnCurrAddress).performClick();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(34.9857);
        fix.setLongitude(135.7588);
        // The simulated location lies close to the Kyoto Station coordinates checked in the first
        // test.
        shadowOf(locationManager).simulateLocation(fix);
        // Idling the main looper runs the work queued by the location, so the field is filled
        // before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Higashishiokoji, Shimogyo-ku, Kyoto", ((EditText) editor.findViewById(R.id.editTextAddress)).getText().toString());
    }

    @Test
    public void editsARuleFromItsRowAndDeletesItByLongPress() {
        // A stored rule for entering, with volume mode 0; its mode for leaving is -1, meaning no
        // change.
        AddressItem rule = AppState.storeRule(app, "500", DistanceUnit.METER.getValue(), 0, -1);
        Top top = Robolectric.buildActivity(Top.class).setup().get();
        SettingList list = (SettingList) top.getCurrentActivity();
        ListView rows = (ListView) list.findViewById(R.id.listView);
        // Rows are filled by queued work, and without idling getChildAt(0) may have no row to
        // click.
        shadowOf(Looper.getMainLooper()).idle();
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        AddressSetting editor = Ui.next(list, AddressSetting.class);
        ((Spinner) editor.findViewById(R.id.spinnerIn)).setSelection(2);
        editor.findViewById(R.id.btnConfirm).performClick();
        Ui.pressOk(Ui.latestDialog());
        List<AddressItem> stored = AppState.storedRules(app);
        assertEquals(1, stored.size());
        // The same id after saving shows that the edit replaced the row instead of adding a second
        // one.
        assertEquals(rule.id, stored.get(0).id);
        assertEquals(android.media.AudioManager.RINGER_MODE_VIBRATE, stored.get(0).inVolumeMode);

        list = (SettingList) Ui.next(editor, Top.class).getCurrentActivity();
        rows = (ListView) list.findViewById(R.id.listView);
        shadowOf(Looper.getMainLooper()).idle();
        // Services started earlier are cleared, so the next one read is the one the delete starts.
        shadowOf((Application) app).clearStartedServices();
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0);
        Ui.pressOk(Ui.latestDialog());
        assertEquals(0, AppState.storedRules(app).size());
        // After the delete only footer views remain in the adapter.
        assertEquals(rows.getFooterViewsCount(), rows.getAdapter().getCount());
        Intent restart = shadowOf((Application) app).getNextStartedService();
        assertEquals(ListenerService.class.getName(), restart.getComponent().getClassName());
        // The delete restarts ListenerService with resetAddress set to true.
        assertTrue(restart.getBooleanExtra("resetAddress", false));
    }

    @Test
    public void liteBuildKeepsOneAddress() throws Exception {
        // One rule is stored before Top opens, so adding another meets the lite limit.
        AppState.storeRule(app, "500", DistanceUnit.METER.getValue(), 0, -1);

        Top top = Robolectric.buildActivity(Top.class).setup().get();
        Ui.addFromTop(top, 0);

        AlertDialog onlyOne = Ui.latestDialog();
        assertEquals(top.getString(R.string.only_one_note), shadowOf(onlyOne).getMessage().toString());
        // No activity has started while the only_one_note dialog is still open.
        assertNull(shadowOf((Activity) top).getNextStartedActivity());
        Ui.pressOk(onlyOne);
        // Only after OK does an activity start, with the buy_address string as its data.
        assertEquals(top.getString(R.string.buy_address), shadowOf((Activity) top).getNextStartedActivity().getDataString());
    }
}
