/*
 * Drives MainActivity's four-tab home screen under Robolectric. The tab tags and their fragment
 * classes are parallel arrays indexed by tab position, and the tests check which fragment fills
 * the content area after each switch and after the activity is recreated.
 */
package com.renrabex.view;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.app.Fragment;
import android.widget.TabHost;
import android.widget.TextView;

import com.renrabex.AppTestBase;
import com.renrabex.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {
	static final String[] TAGS = { "first", "specialTicket", "call", "personalCenter" };
	static final Class<?>[] FRAGMENTS = { FirstFragment.class, SpecialTicketFragment.class,
			CallFragment.class, PersonalCenterFragment.class };

	@Test
	public void startsOnHomeAndEachTabShowsItsFragment() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		TabHost host = (TabHost) a.findViewById(android.R.id.tabhost);
		assertEquals("first", host.getCurrentTabTag());
		assertEquals(4, host.getTabWidget().getTabCount());
		int[] entries = { R.id.ticketSearchTv, R.id.tripPlanTv, R.id.loginTv, R.id.special_ticketTv,
				R.id.personal_centerTv };
		for (int id : entries) {
			assertTrue(((TextView) a.findViewById(id)).getText().length() > 0);
		}
		// Walks from the last tab down to the first, so every click leaves the current tab: it
		// starts on "first" and ends back on it.
		for (int i = TAGS.length - 1; i >= 0; i--) {
			host.getTabWidget().getChildTabViewAt(i).performClick();
			assertEquals(TAGS[i], host.getCurrentTabTag());
			Fragment shown = a.getFragmentManager().findFragmentById(R.id.realtabcontent);
			assertTrue(FRAGMENTS[i].isInstance(shown));
			for (String other : TAGS) {
				Fragment f = a.getFragmentManager().findFragmentByTag(other);
				// At most one tab fragment may be attached; any other tag was either never created
				// or was detached by the switch.
				assertTrue(f == shown || f == null || f.isDetached());
			}
		}
		// The home entries hand the special-ticket and personal-centre tabs to the host.
		a.findViewById(R.id.special_ticketTv).performClick();
		assertEquals("specialTicket", host.getCurrentTabTag());
	}

	@Test
	public void recreatedActivityKeepsItsTab() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		((TabHost) c.get().findViewById(android.R.id.tabhost)).setCurrentTabByTag("call");
		// recreate() tears down the activity and rebuilds it from its saved state, so the tab must
		// come back from that state rather than reset to the home tab.
		c.recreate();
		assertEquals("call", ((TabHost) c.get().findViewById(android.R.id.tabhost)).getCurrentTabTag());
		assertTrue(c.get().getFragmentManager().findFragmentById(R.id.realtabcontent) instanceof CallFragment);
	}
}
