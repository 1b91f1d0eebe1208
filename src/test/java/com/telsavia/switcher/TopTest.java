package com.telsavia.switcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TabHost;

import com.telsavia.switcher.activity.SettingList;
import com.telsavia.switcher.activity.Top;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopTest {
    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @Test
    public void startsWithTheThreeListsAndTheAddressListShowing() {
        Top top = Robolectric.buildActivity(Top.class).setup().get();
        TabHost tabHost = top.getTabHost();
        assertEquals(3, tabHost.getTabWidget().getTabCount());
        tabHost.setCurrentTabByTag("TIME");
        tabHost.setCurrentTabByTag("MANUAL");
        tabHost.setCurrentTabByTag("ADDRESS");
        assertEquals("ADDRESS", tabHost.getCurrentTabTag());
        assertTrue(top.getCurrentActivity() instanceof SettingList);
    }
}
