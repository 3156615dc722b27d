/*
 * Covers the secondary screens under Robolectric: the search form's tab host, the calendar picker,
 * the accommodation chooser, the call tab and the personal-centre entries. Each test builds the
 * activity, acts on its views and then reads, through the shadow, the result intent it finished
 * with or the intent it started. No real navigation takes place.
 */
package com.renrabex.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.common.Utils;
import com.renrabex.AppTestBase;
import com.renrabex.R;
import com.renrabex.modle.personal.Member;
import com.renrabex.modle.personal.PersonalCenter;
import com.renrabex.modle.personal.PersonalInformationActivity;
import com.renrabex.modle.personal.PersonalTicketsActivity;
import com.renrabex.modle.personal.PersonalTripPlanActivity;
import com.renrabex.view.ticket.OneWayTicket;
import com.renrabex.view.ticket.RoundTripTicket;
import com.renrabex.view.ticket.SearchTicketActivity;

@RunWith(RobolectricTestRunner.class)
public class MissingScreensTest extends AppTestBase {

	@Test
	public void tabSwitchSwapsFragmentAndCallsListener() {
		SearchTicketActivity a = Robolectric.buildActivity(SearchTicketActivity.class).setup().get();
		TabHost host = (TabHost) a.findViewById(android.R.id.tabhost);
		// The one-way tab is the starting tab. After the switch the old fragment stays in the
		// manager but is detached rather than removed.
		assertTrue(a.getFragmentManager().findFragmentById(R.id.realtabcontent) instanceof OneWayTicket);
		host.setCurrentTabByTag("RoundTripTicket");
		assertTrue(a.getFragmentManager().findFragmentById(R.id.realtabcontent) instanceof RoundTripTicket);
		assertTrue(a.getFragmentManager().findFragmentByTag("OneWayTicket").isDetached());
		// getSpecByTag returns a platform TabSpec, which has to be extracted again to reach its
		// shadow and the indicator view it was given.
		ShadowTabHost.ShadowTabSpec round = Shadow.extract(((ShadowTabHost) Shadow.extract(host)).getSpecByTag("RoundTripTicket"));
		TextView roundTitle = (TextView) round.getIndicatorAsView().findViewById(R.id.title);
		assertEquals(a.getResources().getColor(R.color.titleSelectColor), roundTitle.getCurrentTextColor());
	}

	/**
	 * Maps a date to its cell in the calendar grid. Seven cells come first, then the weekday of
	 * the month's 1st counted from Sunday, then the day of the month. For example, if the 1st is a
	 * Wednesday (DAY_OF_WEEK 4), the 10th sits at 7 + 4 - 1 + 10 - 1 = 19.
	 */
	private int dayPosition(Calendar day) {
		Calendar first = (Calendar) day.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		return 7 + first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day.get(Calendar.DAY_OF_MONTH) - 1;
	}

	@Test
	public void calendarReturnsChosenDateAndRefusesPastDays() {
		Activity a = Robolectric.buildActivity(CalendarActivity.class).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.calendar);
		Calendar today = Calendar.getInstance();
		// This check runs only when yesterday falls in the same month, since on the 1st the
		// previous day is not in the grid shown. Clicking a past day must leave the picker open.
		if (today.get(Calendar.DAY_OF_MONTH) > 1) {
			Calendar yesterday = (Calendar) today.clone();
			yesterday.add(Calendar.DATE, -1);
			grid.performItemClick(null, dayPosition(yesterday), 0);
			assertFalse(a.isFinishing());
		}
		String month = ((TextView) a.findViewById(R.id.Top_Date)).getText().toString();
		// Going back from the current month must leave the title unchanged, so earlier months
		// cannot be reached.
		a.findViewById(R.id.btn_pre_month).performClick();
		assertEquals(month, ((TextView) a.findViewById(R.id.Top_Date)).getText().toString());
		grid.performItemClick(null, dayPosition(today), 0);
		assertTrue(a.isFinishing());
		assertEquals(Utils.sdf.format(today.getTime()), shadowOf(a).getResultIntent().getStringExtra("date"));
	}

	@Test
	public void calendarShowsPricesAndTakesBroadcastUpdates() {
		String today = Utils.sdf.format(Calendar.getInstance().getTime());
		HashMap<String, String> prices = new HashMap<String, String>();
		prices.put(today, "560");
		// Prices are keyed by the date string formatted with Utils.sdf, the same format the picker
		// returns, so today's cell must show the matching price.
		Intent start = new Intent().putExtra("needPrice", true).putExtra("datePrice", prices);
		Activity a = Robolectric.buildActivity(CalendarActivity.class, start).setup().get();
		ListAdapter adapter = ((GridView) a.findViewById(R.id.calendar)).getAdapter();
		int pos = dayPosition(Calendar.getInstance());
		assertTrue(((TextView) adapter.getView(pos, null, null)).getText().toString().contains("￥560"));
		prices.put(today, "480");
		a.sendBroadcast(new Intent("com.calendar.price").putExtra("datePrice", prices));
		// Idling the main looper delivers the broadcast; after that the adapter must render the
		// new price in the same cell.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((TextView) adapter.getView(pos, null, null)).getText().toString().contains("￥480"));
	}

	@Test
	public void accommodationReturnsTheThreeChoices() {
		Activity a = Robolectric.buildActivity(AccommodationActivity.class).setup().get();
		((RadioButton) a.findViewById(R.id.accommodation_place_scenic)).setChecked(true);
		((RadioButton) a.findViewById(R.id.accommodation_price_high)).setChecked(true);
		// Only the place and price groups are set, so the environment extra carries whatever the
		// screen has preselected in its third group.
		a.findViewById(R.id.accommodation_confirm).performClick();
		Intent result = shadowOf(a).getResultIntent();
		assertEquals("景区附近", result.getStringExtra("stay_place"));
		assertEquals("经济型", result.getStringExtra("stay_environment"));
		assertEquals("500元以上", result.getStringExtra("stay_price"));
	}

	@Test
	public void callButtonOpensDialerOnServiceNumber() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		((TabHost) a.findViewById(android.R.id.tabhost)).setCurrentTabByTag("call");
		assertEquals(CallFragment.SERVICE_NUMBER, ((TextView) a.findViewById(R.id.call_number)).getText().toString());
		a.findViewById(R.id.call_btn).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		// The button opens the dialer with the number filled in rather than placing the call.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + CallFragment.SERVICE_NUMBER, dial.getDataString());
	}

	@Test
	public void personalCentreRoutesByLogin() {
		// PersonalCenter is a shared singleton, so any login left by another test is cleared
		// before starting logged out.
		PersonalCenter.getInstance().clearLogin();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = c.get();
		a.findViewById(R.id.personal_centerTv).performClick();
		assertEquals("未登录", ((TextView) a.findViewById(R.id.personal_center_name)).getText().toString());
		a.findViewById(R.id.personal_center_tickets).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		Member m = new Member();
		m.setNickname("小明");
		PersonalCenter.getInstance().setMember(m);
		// The member is set after the view was built, so this pause and resume cycle is what
		// brings the new nickname onto the screen.
		c.pause().resume();
		assertEquals("小明", ((TextView) a.findViewById(R.id.personal_center_name)).getText().toString());
		int[] entries = { R.id.personal_center_info, R.id.personal_center_tickets, R.id.personal_center_tripplan };
		Class<?>[] screens = { PersonalInformationActivity.class, PersonalTicketsActivity.class,
				PersonalTripPlanActivity.class };
		for (int i = 0; i < entries.length; i++) {
			// Each click starts one activity and getNextStartedActivity consumes it, so the
			// entries and screens arrays must stay in the same order.
			a.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
