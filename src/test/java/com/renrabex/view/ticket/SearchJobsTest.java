/*
 * Robolectric tests drive the flight-ticket screens from the outside: the one-way search form with
 * its city picker, located city, swap, date and same-city alert; the ticket list's sorting, day
 * stepping and calendar; the ScreenActivity filter; the cabin tabs; and the special-fare list.
 * Each test builds an activity from an Intent, clicks its views, and then hands any result back
 * itself with receiveResult, since Robolectric only records the next started Intent and does not
 * start that activity. The static helpers share this pattern, and waitUntil guards every read of
 * text or adapters that fill in later.
 */
package com.renrabex.view.ticket;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.SearchView;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.common.Utils;
import com.renrabex.AppTestBase;
import com.renrabex.R;
import com.renrabex.modle.personal.PersonalCenter;
import com.renrabex.modle.ticket.Flight;
import com.renrabex.view.LoginActivity;
import com.renrabex.view.MainActivity;
import com.renrabex.view.ScreenActivity;

@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest extends AppTestBase {

	/**
	 * Formats the date fromToday days after now with Utils.sdf, the same formatter whose output
	 * the screens are compared against; Calendar.add rolls over month and year ends, so day(1) on
	 * the last day of a month is the first of the next.
	 */
	static String day(int fromToday) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, fromToday);
		return Utils.sdf.format(c.getTime());
	}

	/**
	 * Throws ClassCastException if the id is not a TextView and NullPointerException if the view
	 * is absent, which fails the calling test.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void oneWayFormPicksCitiesSwapsDateAndOpensList() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(38.91);
		fix.setLongitude(121.6);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Address dalian = new Address(Locale.CHINA);
		dalian.setLocality("大连市");
		shadowOf(SDKInitializer.getGeocoder()).setFromLocation(Arrays.asList(dalian));

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.ticketSearchTv).performClick();
		// The form is built from the Intent the main screen's click recorded, so it receives
		// exactly the extras that screen sends.
		Activity form = Robolectric.buildActivity(SearchTicketActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

		form.findViewById(R.id.fromCity).performClick();
		Intent pick = shadowOf(form).getNextStartedActivity();
		assertEquals(1, pick.getIntExtra("requestCode", 0));
		Activity picker = Robolectric.buildActivity(SearchCityActivity.class, pick).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.cityListView);
		// Filtering is checked only after the full list of 10 cities has loaded.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		SearchView search = (SearchView) picker.findViewById(R.id.search_view);
		// Queries match pinyin initials and Chinese text: "sh" leaves two rows, "XA" puts 西安
		// first, an empty query restores all 10, and 青 leaves one.
		search.setQuery("sh", false);
		assertEquals(2, list.getAdapter().getCount());// shanghai, shenzhen
		search.setQuery("XA", false);
		assertEquals("西安", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
		search.setQuery("", false);
		assertEquals(10, list.getAdapter().getCount());
		search.setQuery("青", false);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		// The original pick Intent is passed back so the form sees the request code it sent with
		// the picker's result.
		shadowOf(form).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("青岛", text(form, R.id.fromCityTv));

		form.findViewById(R.id.toCity).performClick();
		pick = shadowOf(form).getNextStartedActivity();
		assertEquals(2, pick.getIntExtra("requestCode", 0));
		picker = Robolectric.buildActivity(SearchCityActivity.class, pick).setup().get();
		TextView located = (TextView) picker.findViewById(R.id.selfLoct);
		waitUntil(() -> "大连".equals(located.getText().toString()));
		located.performClick();
		shadowOf(form).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("大连", text(form, R.id.toCityTv));

		// Swapping exchanges the two city fields, so 青岛→大连 becomes 大连→青岛.
		form.findViewById(R.id.exchangeCity).performClick();
		assertEquals("大连", text(form, R.id.fromCityTv));
		assertEquals("青岛", text(form, R.id.toCityTv));

		// The date defaults to tomorrow; the date screen's result extra "date" replaces it with
		// day(3).
		assertEquals(day(1), text(form, R.id.nextDate));
		form.findViewById(R.id.dateLl).performClick();
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("date", day(3)));
		assertEquals(day(3), text(form, R.id.nextDate));

		form.findViewById(R.id.searchBtn).performClick();
		Intent found = shadowOf(form).getNextStartedActivity();
		// filterEquals ignores extras, so the next assertion checks them separately; isRoundTrip
		// is read with default true, so a missing extra would show as "true" and fail.
		assertTrue(listFor("大连", "青岛", day(3)).filterEquals(found));
		assertEquals("大连青岛" + day(3) + false, found.getStringExtra("fromCity") + found.getStringExtra("arrCity")
				+ found.getStringExtra("date") + found.getBooleanExtra("isRoundTrip", true));

		((TextView) form.findViewById(R.id.toCityTv)).setText("大连");
		// With equal cities the search starts no activity and shows an alert with the same-city
		// message instead.
		form.findViewById(R.id.searchBtn).performClick();
		assertNull(shadowOf(form).getNextStartedActivity());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("出发到达城市不能相同", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/**
	 * Used both as the expected Intent from the form and as the launch Intent for list screens in
	 * the other tests.
	 */
	static Intent listFor(String from, String to, String date) {
		return new Intent(RuntimeEnvironment.getApplication(), TicketListActivity.class).putExtra("fromCity", from)
				.putExtra("arrCity", to).putExtra("date", date).putExtra("isRoundTrip", false);
	}

	/** The rows' flight numbers, or their prices when prices is true. */
	static String rows(Activity list, boolean prices) {
		// Joins the adapter's Flight items with single spaces, e.g. "CA954 CA1626 MU5612"; an
		// empty list gives "", and a non-Flight item throws ClassCastException.
		ListAdapter adapter = ((ListView) list.findViewById(R.id.ticketlist_listview)).getAdapter();
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			Flight f = (Flight) adapter.getItem(i);
			s.append(i == 0 ? "" : " ").append(prices ? f.price : f.code);
		}
		return s.toString();
	}

	@Test
	public void ticketListSortsBothWaysAndMovesDays() {
		// The controller is kept so the activity can be paused and resumed after the calendar
		// result.
		ActivityController<TicketListActivity> c = Robolectric.buildActivity(TicketListActivity.class, listFor("大连", "北京", day(0))).setup();
		Activity a = c.get();
		waitUntil(() -> text(a, R.id.ticketlist_title_number).equals("共3个航班"));
		assertEquals("大连-北京", text(a, R.id.ticketlist_title_from2));
		// The first load is ordered by lowest price, so CA954 at ¥510 comes first.
		assertEquals("CA954 CA1626 MU5612", rows(a, false));// 最低价在前
		ListView lv = (ListView) a.findViewById(R.id.ticketlist_listview);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("国航CA954|738", ((TextView) row.findViewById(R.id.ticket_item_airname_code)).getText().toString());
		assertEquals("4.5折", ((TextView) row.findViewById(R.id.ticket_item_discount)).getText().toString());
		assertEquals("¥510", ((TextView) row.findViewById(R.id.ticket_item_price)).getText().toString());
		// Each sort button toggles: price first gives 660 510 510 (dearest first), time then gives
		// early to late, time again late to early, and price again cheapest first.
		a.findViewById(R.id.ticketlist_price).performClick();
		assertEquals("660 510 510", rows(a, true));
		a.findViewById(R.id.ticketlist_time).performClick();
		assertEquals("CA954 MU5612 CA1626", rows(a, false));
		a.findViewById(R.id.ticketlist_time).performClick();
		assertEquals("CA1626 MU5612 CA954", rows(a, false));
		a.findViewById(R.id.ticketlist_price).performClick();
		assertEquals("510 510 660", rows(a, true));

		TextView before = (TextView) a.findViewById(R.id.ticketlist_beforeday);
		TextView next = (TextView) a.findViewById(R.id.ticketlist_nextday);
		// On today there is no earlier day, so the previous-day button stays disabled; the
		// next-day label waits for tomorrow's lowest fare, ¥430.
		assertFalse(before.isEnabled());
		waitUntil(() -> next.getText().toString().equals("后一天\n¥430"));
		a.findViewById(R.id.ticketlist_time).performClick();
		next.performClick();
		waitUntil(() -> before.isEnabled());
		assertEquals(day(1), text(a, R.id.ticketlist_today));
		// After the step, the previous-day label shows the fare for the day just left.
		assertEquals("前一天\n¥430", before.getText().toString());
		assertEquals("CA954 MU5612 CA1626", rows(a, false));// 换天后仍按时间排
		a.findViewById(R.id.ticketlist_time).performClick();
		assertEquals("CA1626 MU5612 CA954", rows(a, false));

		a.findViewById(R.id.ticketlist_calendar).performClick();
		Intent cal = shadowOf(a).getNextStartedActivity();
		// The calendar is asked to show prices and receives a date-to-price map; today's entry
		// matches the ¥430 shown on the previous-day label.
		assertTrue(cal.getBooleanExtra("needPrice", false));
		assertEquals("430", ((Map<?, ?>) cal.getSerializableExtra("datePrice")).get(day(0)));
		shadowOf(a).receiveResult(cal, Activity.RESULT_OK, new Intent().putExtra("date", day(0)));
		// Pause and resume cycle the activity as when returning from the calendar; the list then
		// returns to today with the previous-day button disabled again.
		c.pause().resume();
		waitUntil(() -> !before.isEnabled() && text(a, R.id.ticketlist_today).equals(day(0)));
	}

	static void choose(Activity screen, String option) {
		// Clicks the first button in condition_body whose text equals option exactly and fails the
		// test if none does; every child is cast to RadioButton.
		RadioGroup body = (RadioGroup) screen.findViewById(R.id.condition_body);
		for (int i = 0; i < body.getChildCount(); i++) {
			RadioButton b = (RadioButton) body.getChildAt(i);
			if (b.getText().toString().equals(option)) {
				b.performClick();
				return;
			}
		}
		fail("没有选项：" + option);
	}

	/** Opens ScreenActivity from the list, lets pick run on it, and hands its answer back. */
	static void screen(Activity list, Consumer<Activity> pick) {
		// The pick callback must end with confirm or cancel, since the screen is asserted to be
		// finishing before its result is handed to the list.
		list.findViewById(R.id.ticketlist_screen).performClick();
		Intent open = shadowOf(list).getNextStartedActivity();
		Activity s = Robolectric.buildActivity(ScreenActivity.class, open).setup().get();
		pick.accept(s);
		assertTrue(s.isFinishing());
		shadowOf(list).receiveResult(open, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
	}

	@Test
	public void screenFiltersByTimeAirlineAndClassAndCleans() {
		Activity a = Robolectric.buildActivity(TicketListActivity.class, listFor("大连", "北京", day(2))).setup().get();
		waitUntil(() -> text(a, R.id.ticketlist_title_number).equals("共3个航班"));
		// Morning plus 中国国航 leaves only CA954 of the three flights.
		screen(a, x -> {
			choose(x, "上午(06:00-12:00)");
			x.findViewById(R.id.condition_plan).performClick();
			choose(x, "中国国航");
			assertEquals("上午", text(x, R.id.condition_time_txt));
			assertEquals("中国国航", text(x, R.id.condition_plan_txt));
			x.findViewById(R.id.screen_confirm).performClick();
		});
		assertEquals("共1个航班", text(a, R.id.ticketlist_title_number));
		assertEquals("CA954", rows(a, false));

		screen(a, x -> {
			// Filters chosen earlier stay set when the screen is reopened, so afternoon together
			// with 中国国航 matches nothing.
			choose(x, "下午(13:00-18:00)");// 仍带着中国国航
			x.findViewById(R.id.screen_confirm).performClick();
		});
		assertEquals("共0个航班", text(a, R.id.ticketlist_title_number));

		// Clean hides the airline label, but cancel discards both the clean and the seat choice,
		// so the list stays at 0.
		screen(a, x -> {
			x.findViewById(R.id.screen_clean).performClick();
			assertEquals(View.INVISIBLE, x.findViewById(R.id.condition_plan_txt).getVisibility());
			x.findViewById(R.id.condition_seat).performClick();
			choose(x, "高端经济舱");
			x.findViewById(R.id.screen_cancel).performClick();
		});
		assertEquals("共0个航班", text(a, R.id.ticketlist_title_number));

		// Clean followed by confirm drops all conditions and brings back all 3 flights.
		screen(a, x -> {
			x.findViewById(R.id.screen_clean).performClick();
			x.findViewById(R.id.screen_confirm).performClick();
		});
		assertEquals("共3个航班", text(a, R.id.ticketlist_title_number));
		screen(a, x -> {
			x.findViewById(R.id.condition_seat).performClick();
			// A higher cabin class matches nothing, since each flight's lowest cabin is economy.
			choose(x, "高端经济舱");// 最低舱位都是经济舱
			x.findViewById(R.id.screen_confirm).performClick();
		});
		assertEquals("共0个航班", text(a, R.id.ticketlist_title_number));
	}

	@Test
	public void filterKeepsTheChosenOrder() {
		Activity a = Robolectric.buildActivity(TicketListActivity.class, listFor("大连", "北京", day(2))).setup().get();
		waitUntil(() -> text(a, R.id.ticketlist_title_number).equals("共3个航班"));
		a.findViewById(R.id.ticketlist_time).performClick();
		// Confirming with every condition unset keeps the time order, and the time toggle still
		// reverses it afterwards.
		screen(a, x -> x.findViewById(R.id.screen_confirm).performClick());// 全部不限
		assertEquals("CA954 MU5612 CA1626", rows(a, false));
		a.findViewById(R.id.ticketlist_time).performClick();
		assertEquals("CA1626 MU5612 CA954", rows(a, false));

		((ListView) a.findViewById(R.id.ticketlist_listview)).performItemClick(null, 2, 2);// 去程CA954
		Activity b = Robolectric.buildActivity(TicketBackListActivity.class, listFor("北京", "大连", day(4))).setup().get();
		waitUntil(() -> text(b, R.id.ticketlist_title_number).equals("共2个航班"));
		b.findViewById(R.id.ticketlist_time).performClick();
		// Two time clicks give late to early before filtering, and the filter keeps that order.
		b.findViewById(R.id.ticketlist_time).performClick();// 晚到早
		screen(b, x -> x.findViewById(R.id.screen_confirm).performClick());
		assertEquals("CA1625 CA953", rows(b, false));
		b.findViewById(R.id.ticketlist_time).performClick();
		assertEquals("CA953 CA1625", rows(b, false));
	}

	/** The back end lists flights by departure; CA1518 leaves 上海 at 06:00, dearest of the day. */
	@Test
	public void listsSortTheirFirstLoadKeepBoundaryDeparturesAndOpenTheRowShown() {
		Activity a = Robolectric.buildActivity(TicketListActivity.class, listFor("上海", "北京", day(3))).setup().get();
		waitUntil(() -> text(a, R.id.ticketlist_title_number).equals("共3个航班"));
		// The first load is sorted cheapest first, so CA1518, first by departure but the dearest,
		// ends last.
		assertEquals("CA1502 MU5137 CA1518", rows(a, false));
		screen(a, x -> {
			choose(x, "上午(06:00-12:00)");
			x.findViewById(R.id.screen_confirm).performClick();
		});
		// The morning range includes its 06:00 start, so CA1518 stays.
		assertEquals("CA1502 CA1518", rows(a, false));

		Activity go = Robolectric.buildActivity(TicketListActivity.class, listFor("北京", "上海", day(1))).setup().get();
		waitUntil(() -> text(go, R.id.ticketlist_title_number).equals("共2个航班"));
		((ListView) go.findViewById(R.id.ticketlist_listview)).performItemClick(null, 0, 0);// 去程CA1501
		Activity b = Robolectric.buildActivity(TicketBackListActivity.class, listFor("上海", "北京", day(3))).setup().get();
		waitUntil(() -> text(b, R.id.ticketlist_title_number).equals("共2个航班"));
		assertEquals("CA1502 CA1518", rows(b, false));
		screen(b, x -> {
			choose(x, "上午(06:00-12:00)");
			x.findViewById(R.id.screen_confirm).performClick();
		});
		// The return list keeps CA1518 under the same morning filter.
		assertEquals("CA1502 CA1518", rows(b, false));
		ListView lv = (ListView) b.findViewById(R.id.ticketlist_listview);
		View row = lv.getAdapter().getView(0, null, lv);
		// Rebinding the recycled row to position 1 checks that a click chooses the flight bound
		// last, not the one bound first.
		lv.getAdapter().getView(1, row, lv);// 滚动后这一行改显示CA1518
		row.performClick();
		assertEquals("CA1518", PersonalCenter.getInstance().getBack_Flight().code);
	}

	static ListView tabList(Activity a) {
		// The tab content fragment's root view is the ListView; this uses the platform
		// FragmentManager.
		return (ListView) a.getFragmentManager().findFragmentById(R.id.realtabcontent).getView();
	}

	@Test
	public void moreCabinsSplitClassesShowRuleAndAskForLogin() {
		Activity list = Robolectric.buildActivity(TicketListActivity.class, listFor("大连", "北京", day(2))).setup().get();
		waitUntil(() -> text(list, R.id.ticketlist_title_number).equals("共3个航班"));
		ListView lv = (ListView) list.findViewById(R.id.ticketlist_listview);
		// Clicking row 0, CA954, stores it as the outbound flight and starts the cabins screen.
		lv.performItemClick(null, 0, 0);
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals("CA954", PersonalCenter.getInstance().getGoto_Flight().code);
		Activity m = Robolectric.buildActivity(MoreCabinsActivity.class, open).setup().get();
		assertEquals("周水子机场", text(m, R.id.fromAirport));
		assertEquals("约1小时15分", text(m, R.id.times));
		assertEquals("机建+燃油：￥50+30", text(m, R.id.tax));
		assertEquals("中国国航CA954", text(m, R.id.airName));

		ListView one = tabList(m);
		// The first tab waits for its six economy cabins; row 5 is the cheapest at ¥430, 4.5折.
		waitUntil(() -> one.getAdapter().getCount() == 6);// C Y B M Q W
		View w = one.getAdapter().getView(5, null, one);
		assertEquals("￥430", ((TextView) w.findViewById(R.id.price)).getText().toString());
		assertEquals("经济舱4.5折", ((TextView) w.findViewById(R.id.onSale)).getText().toString());

		((TabHost) m.findViewById(android.R.id.tabhost)).setCurrentTabByTag("TAB_TWO");
		// Idling the main looper lets the tab switch and its fragment settle before the second
		// list is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		ListView two = tabList(m);
		assertEquals(1, two.getAdapter().getCount());
		View f = two.getAdapter().getView(0, null, two);
		assertEquals("￥2400", ((TextView) f.findViewById(R.id.price)).getText().toString());
		assertEquals("头等舱全价", ((TextView) f.findViewById(R.id.onSale)).getText().toString());

		// The rule link opens ModifyDetailsActivity, which shows the cabin's refund rule text.
		f.findViewById(R.id.rule).performClick();
		Intent rule = shadowOf(m).getNextStartedActivity();
		Activity details = Robolectric.buildActivity(ModifyDetailsActivity.class, rule).setup().get();
		assertEquals("起飞前免费退票；起飞后退票收取票面价10%的退票费。", text(details, R.id.details));

		// Ordering without a login shows the no-login toast and starts LoginActivity.
		f.findViewById(R.id.ordering).performClick();
		assertEquals(m.getString(R.string.common_no_login_tip), ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void specialTicketsListCheapFaresAndOpenTheirRoute() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.special_ticketTv).performClick();
		ListView lv = (ListView) main.findViewById(R.id.special_listview);
		// The special list waits for eight routes from 大连.
		waitUntil(() -> lv.getAdapter().getCount() == 8);// 大连出发的八条航线
		assertEquals("大连", text(main, R.id.special_ticket_hot));
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("大连-青岛", ((TextView) row.findViewById(R.id.special_item_from_to)).getText().toString());
		assertEquals("4.5折", ((TextView) row.findViewById(R.id.special_item_discount)).getText().toString());
		assertEquals("¥400", ((TextView) row.findViewById(R.id.special_item_price)).getText().toString());
		String date = ((TextView) row.findViewById(R.id.special_item_date)).getText().toString();
		// Comparing as strings assumes Utils.sdf output sorts the same way as the dates; the date
		// must fall from tomorrow to a week ahead.
		assertTrue(date.compareTo(day(1)) >= 0 && date.compareTo(day(7)) <= 0);

		row.performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(TicketListActivity.class.getName(), open.getComponent().getClassName());
		Activity list = Robolectric.buildActivity(TicketListActivity.class, open).setup().get();
		// The row opens a list for its route and date, here with one flight.
		waitUntil(() -> text(list, R.id.ticketlist_title_number).equals("共1个航班"));
		assertEquals("大连-青岛", text(list, R.id.ticketlist_title_from2));
		assertEquals(date, text(list, R.id.ticketlist_today));

		// The recycled row, rebound to the second route, must open that route rather than the
		// first.
		lv.getAdapter().getView(1, row, lv);// 滚动后这一行改显示第二条
		row.performClick();
		open = shadowOf(main).getNextStartedActivity();
		assertEquals(((TextView) row.findViewById(R.id.special_item_from_to)).getText().toString(),
				open.getStringExtra("fromCity") + "-" + open.getStringExtra("arrCity"));
	}

	@Test
	public void specialTicketsShowTheRowsReadBeforeABadEntry() {
		// A single stubbed answer puts a null after one valid entry; the list still shows the one
		// row read before the null.
		backend.answerOnce("searchSpeicalTicketForApp.json", "{\"success\":\"1\",\"data\":[{\"fromcity\":\"大连\","
				+ "\"arrcity\":\"青岛\",\"date\":\"" + day(1) + "\",\"lowZk\":\"0.45\",\"price\":\"400\"},null]}");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.special_ticketTv).performClick();
		ListView lv = (ListView) main.findViewById(R.id.special_listview);
		waitUntil(() -> lv.getCount() == 1);
	}
}
