/*
 * Runs the custom-trip form, the ticket and trip-plan lists and the city test screen against the
 * back end, partly through taps and partly through the app's own request classes sent with ask.
 * Orders and plans are created by requests, then a screen is opened and checked row by row through
 * its list adapter. The list screens log each list answer under their class name, and the helpers
 * count those log lines to know when a list has loaded. The client clock is set to the present
 * before each test and moved forward to check how lists split between tabs by age.
 */
package com.renrabex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.common.MLogger;
import com.common.Utils;
import com.net.HttpRequest;
import com.net.personalcenter.MemberTicketCancelRequest;
import com.net.ticket.MemberTicketRequest;
import com.net.ticket.MemberTripRequest;
import com.net.ticket.OrderingTicketRequest;
import com.net.ticket.TripPlanRequest;
import com.renrabex.modle.personal.Member;
import com.renrabex.modle.personal.PersonalCenter;
import com.renrabex.modle.personal.PersonalTicketsActivity;
import com.renrabex.modle.personal.PersonalTripPlanActivity;
import com.renrabex.modle.personal.TicketOrderInfo;
import com.renrabex.modle.ticket.Passenger;
import com.renrabex.modle.ticket.Segment;
import com.renrabex.modle.ticket.TicketOrderInfoParamForApp;
import com.renrabex.view.AccommodationActivity;
import com.renrabex.view.CalendarActivity;
import com.renrabex.view.CateringActivity;
import com.renrabex.view.DrivingArrangementActivity;
import com.renrabex.view.LoginActivity;
import com.renrabex.view.MainActivity;
import com.renrabex.view.TestActivity;
import com.renrabex.view.TripPlanActivity;

/**
 * Custom trip, my tickets, my trip plans and the city test screen, against the back end. With
 * com.common instrumented, the clock Utils.dateDistanceCurrent reads is Robolectric's: it starts
 * at today's real time, and a test can move it on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.common")
public class TripAndOrdersJobsTest extends AppTestBase {

	@Before
	public void clientClockAtNow() {
		// Sets Robolectric's wall clock to the real present, so the client's day matches the day
		// the server stamps on orders and plans.
		SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
	}

	// ---- custom trip ----

	@Test
	public void customTripFromHomeIsStoredWithDetails() throws Exception {
		// AppTestBase's logIn registers and logs in through requests, without the screens.
		Member m = logIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The home screen's trip entry starts the custom-trip form.
		main.findViewById(R.id.tripPlanTv).performClick();
		Activity trip = Robolectric.buildActivity(TripPlanActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		// Values go in the order origin, destination, days, people, email, phone.
		fill(trip, "大连", "三亚", "5", "2", "a@b.cn", "13900000000");
		String day = chooseFirstOfNextMonth(trip);
		// Opens the details section; the choices below are only sent while it is visible.
		trip.findViewById(R.id.detail_img).performClick();
		pick(trip, R.id.tripplan_accommodation, AccommodationActivity.class, R.id.accommodation_confirm,
				R.id.accommodation_place_scenic, R.id.accommodation_environment_comfort, R.id.accommodation_price_middle);
		pick(trip, R.id.tripplan_catering, CateringActivity.class, R.id.catering_confirm, R.id.catering_groupbuy);
		pick(trip, R.id.tripplan_drivingarrangement, DrivingArrangementActivity.class,
				R.id.drivingarrangement_confirm, R.id.drivingarrangement_fornum);
		trip.findViewById(R.id.tripplan_shopping).performClick();
		trip.findViewById(R.id.tripplan_guide).performClick();
		type(trip, R.id.tripplan_amusement, "想去海边");
		trip.findViewById(R.id.confirm_oder_btn).performClick();
		// The toast confirms the server stored the plan.
		waitUntil(() -> "订单生成成功!".equals(ShadowToast.getTextOfLatestToast()));

		// The member has only this one plan, so it is read at index 0.
		JSONObject p = plans(m).getJSONObject(0);
		// Keys and expected values are paired by index; the free text typed as amusement is
		// expected under "service".
		String[] keys = { "startplace", "destination", "startdate", "tripdays", "person_number", "email", "telphone",
				"service", "stay_place", "stay_environment", "stay_price", "foodservice", "carservice", "shopping",
				"guide" };
		String[] sent = { "大连", "三亚", day, "5", "2", "a@b.cn", "13900000000", "想去海边", "景区附近", "舒适型",
				"200-500元", "团购餐饮", "按人数派车", "购物", "导游" };
		for (int i = 0; i < keys.length; i++) {
			assertEquals(keys[i], sent[i], p.getString(keys[i]));
		}
	}

	@Test
	public void customTripChecksFieldsInOrderNeedsLoginAndDropsHiddenDetails() throws Exception {
		Member m = logIn();
		Activity trip = Robolectric.buildActivity(TripPlanActivity.class).setup().get();
		int[] fields = { R.id.tripplan_dptname, R.id.tripplan_arrname, R.id.tripplan_tripday,
				R.id.tripplan_headcount, R.id.tripplan_email, R.id.tripplan_phone };
		String[] values = { "北京", "成都", "3", "1", "x@y.cn", "13800000000" };
		String[] tips = { "出发地不能为空", "目的地不能为空", "行程天数不能为空", "出行人数不能为空", "Email必须要填写",
				"手机号必须要填写" };
		// Confirm is tapped before each field is filled, so each tip names the first empty field
		// and the list of tips gives the order of the checks.
		for (int i = 0; i < fields.length; i++) {
			trip.findViewById(R.id.confirm_oder_btn).performClick();
			assertEquals(tips[i], ShadowToast.getTextOfLatestToast());
			type(trip, fields[i], values[i]);
		}
		// None of the refusals sent a request.
		assertNull(ShadowDialog.getLatestDialog());

		// With every field filled but nobody logged in, confirm opens the login screen instead of
		// sending.
		PersonalCenter.getInstance().clearLogin();
		trip.findViewById(R.id.confirm_oder_btn).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(trip).getNextStartedActivity().getComponent().getClassName());
		assertNull(ShadowDialog.getLatestDialog());

		PersonalCenter.getInstance().setMember(m);
		// Details are chosen and then hidden again at the second tap, so they must be left out of
		// the request.
		trip.findViewById(R.id.detail_img).performClick();
		pick(trip, R.id.tripplan_catering, CateringActivity.class, R.id.catering_confirm, R.id.catering_selfarrangement);
		trip.findViewById(R.id.tripplan_shopping).performClick();
		type(trip, R.id.tripplan_amusement, "想去海边");
		trip.findViewById(R.id.detail_img).performClick();
		assertEquals(View.GONE, trip.findViewById(R.id.detail_info).getVisibility());
		trip.findViewById(R.id.confirm_oder_btn).performClick();
		waitUntil(() -> "订单生成成功!".equals(ShadowToast.getTextOfLatestToast()));

		JSONArray all = plans(m);
		assertEquals(1, all.length());
		JSONObject p = all.getJSONObject(0);
		// No departure date was chosen, so the plan starts today.
		assertEquals(LocalDate.now().toString(), p.getString("startdate"));
		// The choices made while details were open come back empty because they were hidden at
		// submit time.
		for (String key : new String[] { "service", "foodservice", "shopping" }) {
			assertEquals(key, "", p.getString(key));
		}
	}

	// ---- my tickets ----

	@Test
	public void myTicketsShowTheOrderAndCancelIt() throws Exception {
		Member m = logIn();
		// The order is placed by request; the screen must then find it.
		String number = order(m);
		Activity a = openFromPersonalCentre(R.id.personal_center_tickets, PersonalTicketsActivity.class);
		assertEquals(1, list(a).getCount());
		// getView with no recycled row builds a fresh row for the single order.
		View row = list(a).getView(0, null, null);
		assertEquals(number, text(row, R.id.ticket_orderID));
		// The order date is the day the server stamped, today.
		assertEquals(LocalDate.now().toString(), text(row, R.id.ticket_order_data));
		assertEquals("大连", text(row, R.id.ticket_fromCity));
		assertEquals("北京", text(row, R.id.ticket_arriveCity));
		assertEquals("CA954", text(row, R.id.ticket_startoff_airName));
		assertEquals("07:30", text(row, R.id.ticket_startoff_data_time));

		// Deleting cancels on the server and the list reloads without the order.
		row.findViewById(R.id.ticket_order_delete).performClick();
		waitUntil(() -> list(a).getCount() == 0);
		// The server confirms the member has no orders left.
		assertEquals(0, ask(new MemberTicketRequest(m.getMemberId(), m.getSessionId())).getJSONArray("data").length());
	}

	@Test
	public void cancelRefusedOrFailedKeepsTheOrderAndSaysWhy() throws Exception {
		Member m = logIn();
		String number = order(m);
		Activity a = openFromPersonalCentre(R.id.personal_center_tickets, PersonalTicketsActivity.class);
		// cancelled elsewhere while the list is open: the server refuses the second cancel
		assertEquals("1", ask(new MemberTicketCancelRequest(number, m.getSessionId())).getString("success"));
		// The tap on the already cancelled order gets the server's refusal as a toast.
		list(a).getView(0, null, null).findViewById(R.id.ticket_order_delete).performClick();
		waitUntil(() -> "该订单已经取消".equals(ShadowToast.getTextOfLatestToast()));
		// A refused cancel keeps the row.
		assertEquals(1, list(a).getCount());

		// A failed request gets the general error toast and also keeps the row.
		HttpRequest.rootUrl = backend.rootUrl() + "nope/";
		list(a).getView(0, null, null).findViewById(R.id.ticket_order_delete).performClick();
		waitUntil(() -> "服务器异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, list(a).getCount());
	}

	// ---- my trip plans ----

	@Test
	public void myTripPlansShowDaysAndPeopleAndDeleteTip() throws Exception {
		Member m = logIn();
		// Ten days ahead, to tell the start date apart from the creation date shown next to it.
		String start = LocalDate.now().plusDays(10).toString();
		plan(m, start);
		Activity a = openFromPersonalCentre(R.id.personal_center_tripplan, PersonalTripPlanActivity.class);
		assertEquals(1, list(a).getCount());
		View row = list(a).getView(0, null, null);
		assertEquals("大连", text(row, R.id.trip_plan_fromCity));
		assertEquals("三亚", text(row, R.id.trip_plan_toCity));
		// Days and people come from the "5" and "2" passed to plan and are shown with their units.
		assertEquals("5天", text(row, R.id.trip_plan_days));
		assertEquals("2人", text(row, R.id.trip_plan_number));
		assertEquals(start, text(row, R.id.trip_plan_startoff_data));
		assertEquals(LocalDate.now().toString(), text(row, R.id.trip_plan_data));
		row.findViewById(R.id.trip_plan_delete).performClick();
		// Deleting a plan is refused on the device, so the toast is there at once with no wait.
		assertEquals("暂不支持删除行程", ShadowToast.getTextOfLatestToast());
	}

	/** The server stamps orders and plans with today; the client's clock moves one, then four months on. */
	@Test
	public void ordersAndPlansSplitAtThreeMonths() throws Exception {
		Member m = logIn();
		order(m);
		plan(m, LocalDate.now().plusDays(1).toString());
		// After 30 days, less than three months, both lists show the item on the first tab and
		// nothing on TAB_TWO.
		ShadowSystemClock.advanceBy(Duration.ofDays(30));
		for (Class<? extends Activity> screen : Arrays.asList(PersonalTicketsActivity.class, PersonalTripPlanActivity.class)) {
			Activity a = open(screen, null);
			assertEquals(screen.getSimpleName(), 1, list(a).getCount());
			tab(a, "TAB_TWO");
			assertEquals(screen.getSimpleName(), 0, list(a).getCount());
		}
		// Another 70 days makes 100, beyond three months, so the item moves to TAB_TWO.
		ShadowSystemClock.advanceBy(Duration.ofDays(70));
		for (Class<? extends Activity> screen : Arrays.asList(PersonalTicketsActivity.class, PersonalTripPlanActivity.class)) {
			Activity a = open(screen, null);
			assertEquals(screen.getSimpleName(), 0, list(a).getCount());
			tab(a, "TAB_TWO");
			assertEquals(screen.getSimpleName(), 1, list(a).getCount());
		}
	}

	// ---- city test screen ----

	@Test
	public void testActivityLogsCitiesOrTheFailureStatus() {
		Robolectric.buildActivity(TestActivity.class).setup();
		// The screen logs its answer with "[getCities]"; the list must contain 三亚.
		waitUntil(() -> logged("[getCities]"));
		assertTrue(logged("三亚"));
		HttpRequest.rootUrl = backend.rootUrl() + "nope/";
		Robolectric.buildActivity(TestActivity.class).setup();
		// A path the server does not serve gives a 404, logged by the failure callback.
		waitUntil(() -> logged("[onFailure] statusCode:404"));
	}

	// ---- helpers ----

	private static boolean logged(String part) {
		// Scans every line logged under the TestActivity tag for the text.
		return ShadowLog.getLogsForTag("TestActivity").stream().anyMatch(l -> l.msg.contains(part));
	}

	/** Books one seat on CA954 大连-北京 in three days; returns the order number. */
	private static String order(Member m) throws Exception {
		// The default route is 大连 to 北京 on CA954.
		return order(m, "PEK", "CA954");
	}

	/** Books one seat from 大连 on the flight in three days; returns the order number. */
	private static String order(Member m, String arr, String flight) throws Exception {
		// One segment from DLC in fare class "Y"; the caller picks the arrival airport and the
		// flight.
		Segment s = new Segment();
		s.dpt = "DLC";
		s.arr = arr;
		s.airLine = flight;
		s.code = "Y";
		Passenger x = new Passenger();
		x.setName("张三");
		// The same 18-digit ID number CommonRulesTest accepts as valid.
		x.setCertificateNumber("11010519491231002X");
		TicketOrderInfoParamForApp p = new TicketOrderInfoParamForApp();
		p.setSessionId(m.getSessionId());
		p.setMemberId(m.getMemberId());
		p.setTripType("1");
		// Departs three days after today.
		p.setDptDate(LocalDate.now().plusDays(3).toString());
		p.setAdultNumber("1");
		p.setSegments(Arrays.asList(s));
		p.setPassengers(Arrays.asList(x));
		JSONObject r = ask(new OrderingTicketRequest(p));
		// The whole answer is the message, so a refusal shows what the server said.
		assertEquals(r.toString(), "1", r.getString("success"));
		// The order number is read from the answer's data.
		return r.getJSONObject("data").getString("orderNumber");
	}

	private static void plan(Member m, String start) throws Exception {
		// Origin 大连, destination 三亚, 5 days, 2 people; the member's id identifies the owner and
		// the blank strings are the optional services.
		JSONObject r = ask(new TripPlanRequest("三亚", "大连", start, "5", "2", "", "a@b.cn", "13900000000",
				m.getId().toString(), "", "", "", "", "", "", "", "", "", "", m.getSessionId()));
		assertEquals(r.toString(), "1", r.getString("success"));
	}

	private static JSONArray plans(Member m) throws Exception {
		// The member's plans as the server holds them.
		return ask(new MemberTripRequest(m.getId().toString(), m.getSessionId())).getJSONArray("data");
	}

	private static void fill(Activity trip, String... values) {
		int[] fields = { R.id.tripplan_dptname, R.id.tripplan_arrname, R.id.tripplan_tripday,
				R.id.tripplan_headcount, R.id.tripplan_email, R.id.tripplan_phone };
		// Needs at least six values, in field order; extra values are ignored.
		for (int i = 0; i < fields.length; i++) {
			type(trip, fields[i], values[i]);
		}
	}

	/** Runs the screen a trip-plan entry starts, ticks the choices there and hands its answer back. */
	private static void pick(Activity trip, int entry, Class<? extends Activity> screen, int confirm, int... choices) {
		// Each detail entry starts its own picker screen, which is built here from the started
		// intent.
		trip.findViewById(entry).performClick();
		Intent started = shadowOf(trip).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		Activity picker = Robolectric.buildActivity(screen, started).setup().get();
		for (int c : choices) {
			((CompoundButton) picker.findViewById(c)).setChecked(true);
		}
		picker.findViewById(confirm).performClick();
		// Robolectric does not pass a finished screen's result back, so the picker's result code
		// and intent are handed to the form by hand.
		shadowOf(trip).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Picks the first of next month in the calendar the departure date opens. */
	private static String chooseFirstOfNextMonth(Activity trip) {
		trip.findViewById(R.id.tripplan_dptdate).performClick();
		Intent started = shadowOf(trip).getNextStartedActivity();
		assertEquals(CalendarActivity.class.getName(), started.getComponent().getClassName());
		Activity calendar = Robolectric.buildActivity(CalendarActivity.class, started).setup().get();
		// The calendar opens on the current month; one tap shows the next.
		calendar.findViewById(R.id.btn_next_month).performClick();
		Calendar first = Calendar.getInstance();
		// Day 1 is set before the month is added, so the result is always the first of next month.
		first.set(Calendar.DAY_OF_MONTH, 1);
		first.add(Calendar.MONTH, 1);
		GridView grid = (GridView) calendar.findViewById(R.id.calendar);
		// Assumes seven cells precede the days and weeks start on Sunday, for example a first day
		// on a Wednesday (DAY_OF_WEEK 4) gives cell 7 + 4 - 1 = 10.
		grid.performItemClick(null, 7 + first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY, 0);
		// The calendar's result goes back to the form by hand, which then shows the date.
		shadowOf(trip).receiveResult(started, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
		// Formatted with Utils.sdf, the same format the form shows and sends.
		String day = Utils.sdf.format(first.getTime());
		assertEquals(day, ((TextView) trip.findViewById(R.id.tripplan_dptdate)).getText().toString());
		return day;
	}

	private static Activity openFromPersonalCentre(int entry, Class<? extends Activity> screen) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Switches the home screen to the personal-centre tab before tapping its entry.
		main.findViewById(R.id.personal_centerTv).performClick();
		main.findViewById(entry).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// Goes through open below, so the list has loaded when this returns.
		return open(screen, next);
	}

	/** Opens a list screen and waits for both answers it asks for (first tab's listener, onStart). */
	private static Activity open(Class<? extends Activity> screen, Intent intent) {
		MLogger.init(RuntimeEnvironment.getApplication());
		// Counted before start, because the screen's answers are logged under its class name for
		// every instance.
		int before = answers(screen);
		Activity a = Robolectric.buildActivity(screen, intent).setup().get();
		// Exactly two new answers, the first tab's and onStart's, mean the list is loaded.
		waitUntil(() -> answers(screen) == before + 2);
		// Every loading dialog shown so far must be closed again.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d.isShowing());
		}
		return a;
	}

	private static void tab(Activity a, String tag) {
		// A tab switch asks for its list once, so one new answer marks it loaded.
		int before = answers(a.getClass());
		((TabHost) a.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
		waitUntil(() -> answers(a.getClass()) == before + 1);
	}

	/** The list answers a screen has had: it logs each as "[Member…Request]" with the data. */
	private static int answers(Class<?> screen) {
		// Counts every line under the screen's class-name tag that starts with "[Member".
		return (int) ShadowLog.getLogsForTag(screen.getSimpleName()).stream().filter(l -> l.msg.startsWith("[Member")).count();
	}

	private static ListAdapter list(Activity a) {
		// Both list screens show their rows in the same list view.
		return ((ListView) a.findViewById(R.id.personal_listview)).getAdapter();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void customTripFailureClosesTheDialogAndSaysSo() throws Exception {
		logIn();
		Activity trip = Robolectric.buildActivity(TripPlanActivity.class).setup().get();
		fill(trip, "大连", "三亚", "5", "2", "a@b.cn", "13900000000");
		// Changed after the form is filled, so only the submit request fails.
		HttpRequest.rootUrl = backend.rootUrl() + "nope/";
		trip.findViewById(R.id.confirm_oder_btn).performClick();
		waitUntil(() -> "服务器异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		// The dialog shown while sending is closed again after the failure.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Back on a screen left on its second tab, the list reloads that tab, not the first. */
	@Test
	public void listsReloadTheShownTabOnReturn() throws Exception {
		Member m = logIn();
		order(m);
		plan(m, LocalDate.now().plusDays(1).toString());
		// 100 days on, both the order and the plan are on TAB_TWO, and the first tab is empty.
		ShadowSystemClock.advanceBy(Duration.ofDays(100));
		MLogger.init(RuntimeEnvironment.getApplication());
		for (Class<? extends Activity> screen : Arrays.asList(PersonalTicketsActivity.class, PersonalTripPlanActivity.class)) {
			int before = answers(screen);
			ActivityController<? extends Activity> c = Robolectric.buildActivity(screen).setup();
			// Start asks twice, for the first tab and in onStart.
			waitUntil(() -> answers(screen) == before + 2);
			tab(c.get(), "TAB_TWO");
			// The old item is on the second tab.
			assertEquals(screen.getSimpleName(), 1, list(c.get()).getCount());
			int shown = answers(screen);
			c.pause().stop().restart().resume(); // restart() runs onStart
			// The return triggers one new answer.
			waitUntil(() -> answers(screen) == shown + 1);
			// Still one row: the reload was for TAB_TWO, since the first tab would show none.
			assertEquals(screen.getSimpleName(), 1, list(c.get()).getCount());
		}
	}

	/** The lists travel to the tabs inside the app only: broadcasts name it, receivers are not exported. */
	@Test
	public void listBroadcastsStayInsideTheApp() throws Exception {
		logIn();
		for (Class<? extends Activity> screen : Arrays.asList(PersonalTicketsActivity.class, PersonalTripPlanActivity.class)) {
			// Opening each screen and switching tabs sends the list broadcasts checked next.
			tab(open(screen, null), "TAB_TWO");
		}
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		for (Intent i : app.getBroadcastIntents()) {
			// Every broadcast the app sent names the package "com.renrabex".
			assertEquals(i.getAction(), "com.renrabex", i.getPackage());
		}
		for (ShadowApplication.Wrapper w : app.getRegisteredReceivers()) {
			// Every receiver the app registered carries RECEIVER_NOT_EXPORTED.
			assertTrue(w.intentFilter.getAction(0), (w.flags & Context.RECEIVER_NOT_EXPORTED) != 0);
		}
	}

	/** A row shows its flight's arrival date (the next day after midnight) and the paid mark of its own order only. */
	@Test
	public void orderRowsShowArrivalDateAndOnlyTheirOwnPaidMark() throws Exception {
		Member m = logIn();
		order(m);
		order(m, "CTU", "CA4192"); // 21:05 - 00:45, listed first
		Activity a = open(PersonalTicketsActivity.class, null);
		String day = LocalDate.now().plusDays(3).toString();
		// Position 1 is the CA954 order, which arrives on its departure day at 08:45.
		View row = list(a).getView(1, null, null);
		assertEquals(day, text(row, R.id.ticket_startoff_data));
		assertEquals(day, text(row, R.id.ticket_arrive_data));
		assertEquals("08:45", text(row, R.id.ticket_arrive_data_time));
		// the stand-in takes no payment: the overnight order is marked paid here
		((TicketOrderInfo) list(a).getItem(0)).setPayNo("1");
		// The row is reused as convertView, so each field must be set again rather than left from
		// the row before.
		row = list(a).getView(0, row, null);
		// The overnight flight departs three days ahead and arrives after midnight, so its arrival
		// date is four days ahead.
		assertEquals(LocalDate.now().plusDays(4).toString(), text(row, R.id.ticket_arrive_data));
		// The item marked paid shows its paid image.
		assertNotNull(((ImageView) row.findViewById(R.id.personal_ticket_play)).getDrawable());
		// Reusing the same row for the unpaid order must clear the image.
		row = list(a).getView(1, row, null);
		assertNull(((ImageView) row.findViewById(R.id.personal_ticket_play)).getDrawable());
	}
}
