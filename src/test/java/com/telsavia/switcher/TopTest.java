/*
 * Checks that launching Top sets up its tab screen as expected: three tabs, with the ADDRESS tab
 * open and its hosted activity given ItemType.ADDRESS, and the listener service started.
 */
package com.telsavia.switcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.telsavia.switcher.activity.Top;
import com.telsavia.switcher.control2.ItemType;
import com.telsavia.switcher.service.ListenerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopTest {
    @Before
    public void setUp() throws Exception {
        // Runs before each test so that shared static state left by an earlier test does not
        // change what Top shows.
        AppState.reset();
    }

    @Test
    public void startsWithTheThreeListsTheAddressListShowingAndTheListener() {
        Top top = Robolectric.buildActivity(Top.class).setup().get();
        assertEquals(3, top.getTabHost().getTabWidget().getTabCount());
        assertEquals("ADDRESS", top.getTabHost().getCurrentTabTag());
        assertEquals(ItemType.ADDRESS, top.getCurrentActivity().getIntent().getSerializableExtra("settingType"));
        // getNextStartedService takes the oldest service start the shadow recorded, so the
        // listener must be the first service Top starts during setup.
        assertEquals(ListenerService.class.getName(), shadowOf((Activity) top).getNextStartedService().getComponent().getClassName());
    }
}
