/*
 * Runs whole booking journeys through the ticket screens using the live request classes. A member
 * is logged in, passengers and contacts are saved through requests, and each screen is built from
 * the intent the previous one started, with results fed back through the shadow by hand. The
 * static helpers book, pick, open and submit chain these steps. The tests then check the on-screen
 * price, the refusals the form shows as toasts, and what the server stored for the member.
 */
package com.renrabex.view.ticket;

import static com.renrabex.view.ticket.SearchJobsTest.day;
import static com.renrabex.view.ticket.SearchJobsTest.listFor;
import static com.renrabex.view.ticket.SearchJobsTest.tabList;
import static com.renrabex.view.ticket.SearchJobsTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.ToggleButton;

import com.net.ticket.AddAddressRequest;
import com.net.ticket.AddPassengerRequest;
import com.net.ticket.MemberTicketRequest;
import com.renrabex.AppTestBase;
import com.renrabex.R;
import com.renrabex.modle.personal.Member;
import com.renrabex.modle.personal.PersonalCenter;
import com.renrabex.modle.ticket.Cabin;
import com.renrabex.modle.ticket.CommonPassenger;
import com.renrabex.modle.ticket.CommonReceipt;
import com.renrabex.modle.ticket.Flight;
import com.renrabex.modle.ticket.TicketOrder;
import com.renrabex.view.LoginActivity;
import com.renrabex.yinlian.TestYinlianActivity;
import com.unionpay.uppay.PayActivity;

@RunWith(RobolectricTestRunner.class)
public class BookingJobsTest extends AppTestBase {
	/**
	 * These are two identity numbers the passenger form accepts. The first test enters a variant
	 * of ID_2 that differs only in its last character, and the form refuses it.
	 */
	static final String ID_1 = "110105199001050012", ID_2 = "11010519491231002X";

	/**
	 * Category 1 saves a passenger identified by an ID number and category 0 a contact identified
	 * by a phone number, matching the passenger and contact pickers used below. The server must
	 * answer success as the string "1".
	 */
	static void save(Member m, int category, String name, String id, String phone) throws Exception {
		CommonPassenger p = new CommonPassenger(0, name, 1, "NI", id, "", phone, "", m.getId(), "", "");
		assertEquals("1", ask(new AddPassengerRequest(m.getSessionId(), m.getId(), category, p)).getString("success"));
	}

	/** The flight's row in the list, its cabin's booking button in the first tab; returns what that opens. */
	static Intent book(Activity list, String flight, String cabin) {
		// The count title only appears once the flight search has answered, so the rows are read
		// after it.
		waitUntil(() -> text(list, R.id.ticketlist_title_number).startsWith("共"));
		ListView lv = (ListView) list.findViewById(R.id.ticketlist_listview);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (((Flight) lv.getAdapter().getItem(i)).code.equals(flight)) {
				// The outbound list reacts to item clicks, while other lists passed here are
				// clicked through the row view itself.
				if (list instanceof TicketListActivity) {
					lv.performItemClick(null, i, i);
				} else {
					lv.getAdapter().getView(i, null, lv).performClick();
				}
			}
		}
		// The cabin screen is built from the intent the flight click started, and only its first
		// tab's cabins are searched.
		Activity more = Robolectric.buildActivity(MoreCabinsActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		ListView one = tabList(more);
		waitUntil(() -> one.getAdapter().getCount() > 0);
		for (int i = 0; i < one.getAdapter().getCount(); i++) {
			if (((Cabin) one.getAdapter().getItem(i)).getCode().equals(cabin)) {
				one.getAdapter().getView(i, null, one).findViewById(R.id.ordering).performClick();
			}
		}
		return shadowOf(more).getNextStartedActivity();
	}

	/** Opens a saved list from the order form, lets first run, ticks count rows and hands them back. */
	static void pick(Activity order, int entry, Class<? extends Activity> screen, int count, Consumer<Activity> first) {
		order.findViewById(entry).performClick();
		Intent open = shadowOf(order).getNextStartedActivity();
		Activity pick = Robolectric.buildActivity(screen, open).setup().get();
		ListView lv = (ListView) pick.findViewById(R.id.passengerLv);
		if (first != null) {
			// first runs before the wait so it can add a new entry, which the count then includes.
			first.accept(pick);
		}
		waitUntil(() -> lv.getAdapter().getCount() == count);
		// The wait requires the list to hold exactly count rows, so every row gets ticked.
		for (int i = 0; i < count; i++) {
			lv.getAdapter().getView(i, null, lv).findViewById(R.id.passengerCb).performClick();
		}
		pick.findViewById(R.id.confirm).performClick();
		// The result is delivered against the same intent that was started, so the order form
		// receives it as the answer to its own request.
		shadowOf(order).receiveResult(open, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
	}

	/** Starts screen from the opener's last start, lets fill run, and feeds its result back. */
	static void open(Activity opener, Class<? extends Activity> screen, Consumer<Activity> fill) {
		// Relies on the opener having just started screen; that pending intent is the one consumed
		// here.
		Intent open = shadowOf(opener).getNextStartedActivity();
		Activity a = Robolectric.buildActivity(screen, open).setup().get();
		fill.accept(a);
		// fill is expected to end the screen, for example by confirming, and the wait holds until
		// it finishes so that a result exists.
		waitUntil(a::isFinishing);
		shadowOf(opener).receiveResult(open, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Picks the saved passenger and contact, agrees to the declaration and submits the order. */
	static Intent submit(Activity order) {
		// Each picker must list exactly one saved entry, so callers save one passenger and one
		// contact first.
		pick(order, R.id.addPassengerBtn, AddPassengerActivity.class, 1, null);
		pick(order, R.id.addContector, AddContactorActivity.class, 1, null);
		((CheckBox) order.findViewById(R.id.declarationCB)).setChecked(true);
		order.findViewById(R.id.payBtn).performClick();
		// The pay screen may be started after a delay, so the next start is awaited before it is
		// taken.
		waitUntil(() -> shadowOf(order).peekNextStartedActivity() != null);
		Intent pay = shadowOf(order).getNextStartedActivity();
		assertEquals(TestYinlianActivity.class.getName(), pay.getComponent().getClassName());
		return pay;
	}

	@Test
	public void oneWayOrderChecksItsFormAndIsStoredAtTheServersPrice() throws Exception {
		Member m = logIn();
		save(m, 1, "李雷", ID_1, "");
		Activity list = Robolectric.buildActivity(TicketListActivity.class, listFor("大连", "上海", day(5))).setup().get();
		Activity o = Robolectric.buildActivity(OrderingTicketActivity.class, book(list, "MU5634", "Y")).setup().get();
		assertEquals("￥1450.0", text(o, R.id.price));// 1340 + 50 + 60
		// With no passenger chosen, both pay and insurance are refused, each with its own tip.
		o.findViewById(R.id.payBtn).performClick();
		assertEquals(o.getString(R.string.onpay_error_tip), toast());
		o.findViewById(R.id.relative_ticketInsurance).performClick();
		assertEquals(o.getString(R.string.passenger_is_null_error_tip), toast());

		// The picker starts with the one saved passenger. Adding another through the fill form
		// makes two rows, and both are ticked.
		pick(o, R.id.addPassengerBtn, AddPassengerActivity.class, 2, add -> {
			add.findViewById(R.id.addTv).performClick();
			open(add, FillPassengerActivity.class, fill -> {
				type(fill, R.id.nameEt, "韩梅梅");
				// This number differs from ID_2 only in its last character and is refused;
				// entering ID_2 instead lets okBtn finish the form.
				type(fill, R.id.enterNumEt, "110105194912310021");
				fill.findViewById(R.id.okBtn).performClick();
				assertEquals(fill.getString(R.string.idCardTips), toast());
				type(fill, R.id.enterNumEt, ID_2);
				fill.findViewById(R.id.okBtn).performClick();
			});
		});
		assertEquals("共2人", text(o, R.id.totalPeople));
		// Two passengers at 1450 each give 2900.
		assertEquals("￥2900.0", text(o, R.id.price));
		o.findViewById(R.id.payBtn).performClick();
		// Pay is still refused while no contact is chosen.
		assertEquals(o.getString(R.string.onpay_error_tip), toast());

		pick(o, R.id.addContector, AddContactorActivity.class, 1, add -> {
			add.findViewById(R.id.addTv).performClick();
			open(add, FillContactorActivity.class, fill -> {
				type(fill, R.id.nameEt, "李雷");
				// Submitting without a phone number raises the phone tip before the second
				// attempt.
				fill.findViewById(R.id.okBtn).performClick();
				assertEquals(fill.getString(R.string.tel_tips), toast());
				type(fill, R.id.enterNumEt, "13912345678");
				fill.findViewById(R.id.okBtn).performClick();
			});
		});
		o.findViewById(R.id.payBtn).performClick();
		// Once passengers and a contact are set, the next thing pay checks is the ticked
		// declaration.
		assertEquals(o.getString(R.string.onpay_error_declaration_tip), toast());
		((CheckBox) o.findViewById(R.id.declarationCB)).setChecked(true);

		o.findViewById(R.id.relative_ticketInsurance).performClick();
		open(o, InsuranceActivity.class, ins -> {
			((ToggleButton) ins.findViewById(R.id.insurance_tb)).setChecked(true);
			ListView lv = (ListView) ins.findViewById(R.id.passengerLv);
			assertEquals(2, lv.getAdapter().getCount());
			// Only the second of the two passengers is insured, so one policy at 20 is charged:
			// 2900 + 20 = 2920.
			lv.getAdapter().getView(1, null, lv).findViewById(R.id.passengerCb).performClick();
			assertEquals("￥20.0", text(ins, R.id.insurance_money_tv));
			ins.findViewById(R.id.confirm).performClick();
		});
		assertEquals("航空意外险 ￥20 x 1份", text(o, R.id.ticketInsuranceInfo));
		assertEquals("￥2920.0", text(o, R.id.price));

		o.findViewById(R.id.mailType).performClick();
		// The mail choice is refused until the mailing switch is on.
		assertEquals(o.getString(R.string.onpay_error_mail_tip), toast());
		((ToggleButton) o.findViewById(R.id.switchBtn)).setChecked(true);
		o.findViewById(R.id.mailType).performClick();
		open(o, MailTypeActivity.class, mail -> {
			mail.findViewById(R.id.mail_noteRb).performClick();
			mail.findViewById(R.id.confirm).performClick();
		});
		// The mail note option adds another 20: 2920 + 20 = 2940.
		assertEquals("￥2940.0", text(o, R.id.price));
		assertEquals("含保险：￥20.0, 快递费：￥20.0", text(o, R.id.additionalMoney));
		o.findViewById(R.id.payBtn).performClick();
		// With mailing on, pay now needs a delivery address.
		assertEquals(o.getString(R.string.onpay_error_mail_address_error_tip), toast());

		o.findViewById(R.id.relative_address).performClick();
		open(o, ReceiveAddressActivity.class, addresses -> {
			addresses.findViewById(R.id.addTv).performClick();
			open(addresses, FillAddressActivity.class, fill -> {
				type(fill, R.id.nameEt, "李雷");
				type(fill, R.id.phoneEt, "13912345678");
				// A blank address is refused, and a single space counts as blank.
				type(fill, R.id.addressEt, " ");
				fill.findViewById(R.id.okBtn).performClick();
				assertEquals(fill.getString(R.string.address_tips), toast());
				type(fill, R.id.addressEt, "大连市中山路1号");
				fill.findViewById(R.id.okBtn).performClick();
			});
			ListView lv = (ListView) addresses.findViewById(R.id.addressLv);
			// The new address appears in the list after the fill form returns, and it must be
			// selected before confirming.
			waitUntil(() -> lv.getAdapter().getCount() == 1);
			lv.performItemClick(null, 0, 0);
			addresses.findViewById(R.id.confirm).performClick();
		});
		assertEquals("李雷\n13912345678\n大连市中山路1号", text(o, R.id.receiveAddressInfo));

		o.findViewById(R.id.payBtn).performClick();
		waitUntil(() -> shadowOf(o).peekNextStartedActivity() != null);
		Intent pay = shadowOf(o).getNextStartedActivity();
		TicketOrder order = pay.getParcelableExtra("ticketOrder");
		assertEquals("2940", order.fareTotal);// 服务器自己算的金额
		// The amount passed to payment is the stored total scaled by 100: 2940 × 100 = 294000.
		assertEquals(294000, pay.getIntExtra("total_price_money", 0));
		JSONArray mine = ask(new MemberTicketRequest(m.getMemberId(), m.getSessionId())).getJSONArray("data");
		// The member's first stored order is this one, with both passengers counted as adults.
		assertEquals(order.orderNumber, mine.getJSONObject(0).getString("orderNumber"));
		assertEquals("2", mine.getJSONObject(0).getString("adultNumber"));
	}

	@Test
	public void roundTripBooksOutboundThenReturnWithBothLegsPriced() throws Exception {
		Member m = logIn();
		// submit needs exactly one saved passenger and one saved contact.
		save(m, 1, "李雷", ID_1, "");
		save(m, 0, "李雷", "", "13912345678");
		Activity form = Robolectric.buildActivity(SearchTicketActivity.class).setup().get();
		((TabHost) form.findViewById(android.R.id.tabhost)).setCurrentTabByTag("RoundTripTicket");
		// The round-trip form starts with dates equal to day(1) and day(3); the return date is
		// then changed to day(4).
		assertEquals(day(1), text(form, R.id.startingDate_tv));
		assertEquals(day(3), text(form, R.id.endingDate_tv));
		form.findViewById(R.id.fromCity).performClick();
		Intent from = shadowOf(form).getNextStartedActivity();
		// The form tells the two city results apart by result codes 1 and 2, not by RESULT_OK.
		shadowOf(form).receiveResult(from, 1, new Intent().putExtra("CITY", "大连"));
		form.findViewById(R.id.toCity).performClick();
		Intent to = shadowOf(form).getNextStartedActivity();
		shadowOf(form).receiveResult(to, 2, new Intent().putExtra("CITY", "北京"));
		form.findViewById(R.id.endingDate_linear).performClick();
		Intent end = shadowOf(form).getNextStartedActivity();
		shadowOf(form).receiveResult(end, Activity.RESULT_OK, new Intent().putExtra("date", day(4)));
		form.findViewById(R.id.searchBtn).performClick();
		Intent go = shadowOf(form).getNextStartedActivity();
		assertTrue(go.getBooleanExtra("isRoundTrip", false));
		// Searching sets the shared PersonalCenter round type to 0.
		assertEquals(0, PersonalCenter.getInstance().getRound_type());

		Activity list = Robolectric.buildActivity(TicketListActivity.class, go).setup().get();
		assertEquals(View.VISIBLE, list.findViewById(R.id.ticketlist_gototv).getVisibility());
		Intent back = book(list, "CA954", "Y");
		// Booking an outbound cabin opens the return list instead of the order form, with the
		// cities swapped and the return date passed on.
		assertEquals(TicketBackListActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("北京", back.getStringExtra("fromCity"));
		assertEquals("大连", back.getStringExtra("arrCity"));
		assertEquals(day(4), back.getStringExtra("date"));

		Activity backList = Robolectric.buildActivity(TicketBackListActivity.class, back).setup().get();
		assertEquals("去程：07:30周水子机场-08:45首都机场(CA954)", text(backList, R.id.round_start_info));
		waitUntil(() -> text(backList, R.id.ticketlist_title_number).equals("共2个航班"));// 同一航空公司
		Intent order = book(backList, "CA953", "Y");
		// The return flight reaches the order form under the Back_Flight key.
		assertEquals("CA953", ((Flight) order.getParcelableExtra("Back_Flight")).code);

		Activity o = Robolectric.buildActivity(OrderingTicketActivity.class, order).setup().get();
		assertEquals(View.VISIBLE, o.findViewById(R.id.ordering_back_linear).getVisibility());
		assertEquals("中国国航CA953", text(o, R.id.airName_back));
		assertEquals("￥2080.0", text(o, R.id.price));// 2 × (960 + 50 + 30)
		Intent pay = submit(o);
		assertEquals("2080", ((TicketOrder) pay.getParcelableExtra("ticketOrder")).fareTotal);
		JSONObject stored = ask(new MemberTicketRequest(m.getMemberId(), m.getSessionId())).getJSONArray("data").getJSONObject(0);
		// The stored order is marked as a round trip, with both flight numbers joined by a slash.
		assertEquals("R", stored.getString("flightType"));
		assertEquals("CA954/CA953", stored.getString("flightNumber"));
	}

	@Test
	public void paymentHandsTheServersNumberToUnionPayAndTheOrderStaysUnpaid() throws Exception {
		Member m = logIn();
		save(m, 1, "李雷", ID_1, "");
		save(m, 0, "李雷", "", "13912345678");
		Activity list = Robolectric.buildActivity(TicketListActivity.class, listFor("大连", "杭州", day(6))).setup().get();
		Activity o = Robolectric.buildActivity(OrderingTicketActivity.class, book(list, "CA1702", "Y")).setup().get();
		Intent payIntent = submit(o);

		Activity y = Robolectric.buildActivity(TestYinlianActivity.class, payIntent).setup().get();
		waitUntil(() -> shadowOf(y).peekNextStartedActivity() != null);
		// The pay screen starts the payment plugin with a 21-digit transaction number.
		Intent plugin = shadowOf(y).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), plugin.getComponent().getClassName());
		assertTrue(plugin.getStringExtra("tn").matches("\\d{21}"));
		Activity pay = Robolectric.buildActivity(PayActivity.class, plugin).setup().get();
		// The plugin's own result, produced under Robolectric, is handed back and read as a
		// cancellation.
		shadowOf(y).receiveResult(plugin, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		assertEquals("您取消了支付", toast());
		assertTrue(y.isFinishing());
		JSONObject stored = ask(new MemberTicketRequest(m.getMemberId(), m.getSessionId())).getJSONArray("data").getJSONObject(0);
		// A cancelled payment leaves the stored order unpaid.
		assertEquals("待支付", stored.getString("orderStatus"));

		Activity wrong = Robolectric.buildActivity(TestYinlianActivity.class,
				new Intent(payIntent).putExtra("total_price_money", 100)).setup().get();
		waitUntil(wrong::isFinishing);
		assertEquals("支付金额与订单金额不符", toast());
		assertNull(shadowOf(wrong).getNextStartedActivity());
	}

	/** Ticks the first of two rows, binds its view again to the second, ticks that and hands the ticked back under key. */
	static ArrayList<CommonPassenger> tickInReusedRow(Activity pick, String key) {
		ListView lv = (ListView) pick.findViewById(R.id.passengerLv);
		waitUntil(() -> lv.getAdapter().getCount() == 2);
		View row = lv.getAdapter().getView(0, null, lv);
		row.findViewById(R.id.passengerCb).performClick();
		// Passing row 0's view as the convertView for row 1 checks that the adapter resets the box
		// from the data instead of keeping row 0's tick.
		CheckBox reused = (CheckBox) lv.getAdapter().getView(1, row, lv).findViewById(R.id.passengerCb);
		assertFalse(reused.isChecked());
		reused.performClick();
		pick.findViewById(R.id.confirm).performClick();
		// Both rows must come back ticked, which proves the second tick landed on the second entry
		// and not on the first.
		return shadowOf(pick).getResultIntent().getParcelableArrayListExtra(key);
	}

	@Test
	public void reusedRowsShowAndActOnWhatTheyNowHold() throws Exception {
		Member m = logIn();
		save(m, 1, "李雷", ID_1, "");
		save(m, 1, "韩梅梅", ID_2, "");
		save(m, 0, "李雷", "", "13912345678");
		save(m, 0, "韩梅梅", "", "13912345679");
		ArrayList<CommonPassenger> people = tickInReusedRow(Robolectric.buildActivity(AddPassengerActivity.class).setup().get(), "Passngers");
		assertEquals(2, people.size());
		assertEquals(2, tickInReusedRow(Robolectric.buildActivity(AddContactorActivity.class).setup().get(), "Contactor").size());

		Activity ins = Robolectric.buildActivity(InsuranceActivity.class, new Intent().putParcelableArrayListExtra("passengers", people)).setup().get();
		ToggleButton on = (ToggleButton) ins.findViewById(R.id.insurance_tb);
		on.setChecked(true);
		ListView lv = (ListView) ins.findViewById(R.id.passengerLv);
		View row = lv.getAdapter().getView(0, null, lv);
		row.findViewById(R.id.passengerCb).performClick();
		// Turning insurance off and on clears earlier ticks. Ticking row 0 again through the
		// reused view must then count once, giving 20 for one policy.
		on.setChecked(false);
		on.setChecked(true);// 重新选择
		lv.getAdapter().getView(0, row, lv).findViewById(R.id.passengerCb).performClick();
		assertEquals("￥20.0", text(ins, R.id.insurance_money_tv));

		Activity list = Robolectric.buildActivity(TicketListActivity.class, listFor("大连", "上海", day(5))).setup().get();
		waitUntil(() -> text(list, R.id.ticketlist_title_number).startsWith("共"));
		((ListView) list.findViewById(R.id.ticketlist_listview)).performItemClick(null, 0, 0);// MU5634
		Activity more = Robolectric.buildActivity(MoreCabinsActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		ListView one = tabList(more);
		waitUntil(() -> one.getAdapter().getCount() == 5);// Y B M Q W
		View first = one.getAdapter().getView(0, null, one);
		// Row 4, drawn into row 0's view, must order its own cabin, W, not Y.
		one.getAdapter().getView(4, first, one).findViewById(R.id.ordering).performClick();
		assertEquals("W", ((Cabin) shadowOf(more).getNextStartedActivity().getParcelableExtra("Cabin")).getCode());
		((TabHost) more.findViewById(android.R.id.tabhost)).setCurrentTabByTag("TAB_TWO");
		// Advancing the looper by 500 ms comes before the second tab's list is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		ListView two = tabList(more);
		assertEquals(2, two.getAdapter().getCount());// F A
		// The same check on the second tab: row 1, drawn into row 0's view, must order A.
		two.getAdapter().getView(1, two.getAdapter().getView(0, null, two), two).findViewById(R.id.ordering).performClick();
		assertEquals("A", ((Cabin) shadowOf(more).getNextStartedActivity().getParcelableExtra("Cabin")).getCode());
	}

	@Test
	public void orderFormKeepsTheChosenFeesCountedAndAsksToLogInAtPay() throws Exception {
		Member m = logIn();
		save(m, 1, "李雷", ID_1, "");
		save(m, 1, "韩梅梅", ID_2, "");
		save(m, 0, "李雷", "", "13912345678");
		Activity list = Robolectric.buildActivity(TicketListActivity.class, listFor("大连", "上海", day(5))).setup().get();
		Activity o = Robolectric.buildActivity(OrderingTicketActivity.class, book(list, "MU5634", "Y")).setup().get();
		ToggleButton mailing = (ToggleButton) o.findViewById(R.id.switchBtn);
		mailing.setChecked(true);
		o.findViewById(R.id.mailType).performClick();
		open(o, MailTypeActivity.class, mail -> {
			mail.findViewById(R.id.mail_noteRb).performClick();
			mail.findViewById(R.id.confirm).performClick();
		});
		pick(o, R.id.addPassengerBtn, AddPassengerActivity.class, 2, null);
		assertEquals("￥2920.0", text(o, R.id.price));// 2 × 1450 + 快递费 20
		mailing.setChecked(false);
		// Switching mailing off and on again keeps the chosen mail fee counted, so the price stays
		// the same.
		mailing.setChecked(true);
		assertEquals("￥2920.0", text(o, R.id.price));

		o.findViewById(R.id.relative_ticketInsurance).performClick();
		open(o, InsuranceActivity.class, ins -> {
			((ToggleButton) ins.findViewById(R.id.insurance_tb)).setChecked(true);
			ListView lv = (ListView) ins.findViewById(R.id.passengerLv);
			lv.getAdapter().getView(0, null, lv).findViewById(R.id.passengerCb).performClick();
			ins.findViewById(R.id.confirm).performClick();
		});
		// Insuring one of the two passengers adds 20: 2920 + 20 = 2940.
		assertEquals("￥2940.0", text(o, R.id.price));
		pick(o, R.id.addPassengerBtn, AddPassengerActivity.class, 2, null);// 新的乘机人名单，未投保
		assertEquals("", text(o, R.id.ticketInsuranceInfo));
		assertEquals("￥2920.0", text(o, R.id.price));

		pick(o, R.id.addContector, AddContactorActivity.class, 1, null);
		((CheckBox) o.findViewById(R.id.declarationCB)).setChecked(true);
		// Login is cleared only after the form is filled, so pay itself must check the session and
		// send the user to login.
		PersonalCenter.getInstance().clearLogin();
		o.findViewById(R.id.payBtn).performClick();
		assertEquals(o.getString(R.string.common_no_login_tip), toast());
		assertEquals(LoginActivity.class.getName(), shadowOf(o).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pickersHoldUpWhenTheSessionIsGoneOrNothingIsChecked() throws Exception {
		Member m = logIn();
		save(m, 1, "李雷", ID_1, "");
		save(m, 0, "李雷", "", "13912345678");
		CommonReceipt address = new CommonReceipt();
		address.setReceipt_name("李雷");
		address.setReceipt_phone("13912345678");
		address.setReceipt_address("大连市中山路1号");
		// The address is saved directly through the request, so the address screen has one row to
		// show.
		ask(new AddAddressRequest(address, m.getSessionId(), m.getId()));
		Activity addresses = Robolectric.buildActivity(ReceiveAddressActivity.class).setup().get();
		waitUntil(() -> ((ListView) addresses.findViewById(R.id.addressLv)).getAdapter().getCount() == 1);
		addresses.findViewById(R.id.confirm).performClick();// 未选地址
		// Confirming with nothing selected still closes the screen but sets no result intent.
		assertTrue(addresses.isFinishing());
		assertNull(shadowOf(addresses).getResultIntent());

		Activity people = Robolectric.buildActivity(AddPassengerActivity.class).setup().get();
		Activity contacts = Robolectric.buildActivity(AddContactorActivity.class).setup().get();
		// The session is replaced only after both pickers were built, so their first load used the
		// valid session.
		m.setSessionId("expired");
		PersonalCenter.getInstance().setMember(m);
		for (Activity a : new Activity[] { people, contacts }) {
			ListView lv = (ListView) a.findViewById(R.id.passengerLv);
			// Waits until the saved entry is laid out as a child view, not just held by the
			// adapter.
			waitUntil(() -> lv.getChildCount() == 1);
			a.findViewById(R.id.addTv).performClick();
			// Cancelling the add form makes the picker load again, and with the expired session
			// that load yields no rows.
			shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
			waitUntil(() -> lv.getAdapter().getCount() == 0);
			// Idling lets the list lay out again, so its children match the now empty adapter.
			idle();
			assertEquals(0, lv.getChildCount());
		}
	}
}
