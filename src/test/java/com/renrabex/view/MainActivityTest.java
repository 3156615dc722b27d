package com.renrabex.view;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.widget.TabHost;

import com.renrabex.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void startsOnHomeTab() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		TabHost host = (TabHost) a.findViewById(android.R.id.tabhost);
		assertEquals("first", host.getCurrentTabTag());
		assertNotNull(a.getFragmentManager().findFragmentByTag("first").getView().findViewById(R.id.ticketSearchTv));
	}
}
