/*
 * Checks two ways the ticket and member models travel through the app: Android parcelling and Gson
 * parsing. The first test packs three models into one Intent, writes the whole Intent to a Parcel
 * and reads it back, so each model's own write and read order is exercised. The second parses JSON
 * that uses the server's key names directly into the model classes.
 */
package com.renrabex.modle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Parcel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrabex.modle.personal.Member;
import com.renrabex.modle.ticket.AirSimpleName;
import com.renrabex.modle.ticket.CommonPassenger;
import com.renrabex.modle.ticket.CommonReceipt;
import com.renrabex.modle.ticket.Flight;
import com.renrabex.modle.ticket.TicketCityInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

	@Test
	public void parcelablesSurviveIntentExtras() {
		CommonReceipt receipt = new CommonReceipt();
		receipt.setReceipt_name("张三");
		receipt.setReceipt_phone("13800000000");
		receipt.setReceipt_address("大连市中山区人民路1号");
		AirSimpleName air = new AirSimpleName();
		air.airname = "南方航空";
		Flight flight = new Flight();
		flight.code = "CZ6501";
		flight.airsimplename = air;
		CommonPassenger passenger = new CommonPassenger();
		passenger.name = "李雷";

		Intent intent = new Intent();
		intent.putExtra("selectedAddress", receipt);
		intent.putExtra("Flight", flight);
		intent.putExtra("passenger", passenger);
		// Writing the Intent to a Parcel and rebuilding it makes every extra go through its
		// CREATOR; without this round trip the extras could be read back without ever being
		// parcelled.
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		// The position must go back to zero after writing, or createFromParcel would start reading
		// past the data just written.
		parcel.setDataPosition(0);
		Intent back = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();

		CommonReceipt r = back.getParcelableExtra("selectedAddress");
		assertEquals("张三", r.receipt_name);
		assertEquals("13800000000", r.receipt_phone);
		assertEquals("大连市中山区人民路1号", r.receipt_address);
		Flight f = back.getParcelableExtra("Flight");
		assertEquals("CZ6501", f.code);
		assertEquals("南方航空", f.airsimplename.airname);
		// planemodel and user_id were never assigned, so they must survive the round trip as null
		// rather than as empty strings.
		assertNull(f.planemodel);
		CommonPassenger p = back.getParcelableExtra("passenger");
		assertEquals("李雷", p.name);
		assertNull(p.user_id);
	}

	@Test
	public void gsonFillsModelsFromServerKeys() {
		Gson gson = new Gson();
		// Each JSON key matches a Member field name, so Gson fills the fields by reflection; id
		// arrives as a JSON number and is read back as an Integer.
		Member m = gson.fromJson("{\"id\":7,\"memberId\":\"M0007\",\"name\":\"张三\",\"nickname\":\"小张\","
				+ "\"phone\":\"13800000000\",\"email\":\"zs@example.com\",\"qq\":\"10001\",\"address\":\"大连\","
				+ "\"password\":\"abc123\",\"sessionId\":\"s-1\"}", Member.class);
		assertEquals(Integer.valueOf(7), m.getId());
		assertEquals("M0007", m.getMemberId());
		assertEquals("张三", m.getName());
		assertEquals("小张", m.getNickname());
		assertEquals("13800000000", m.getPhone());
		assertEquals("zs@example.com", m.getEmail());
		assertEquals("10001", m.getQq());
		assertEquals("大连", m.getAddress());
		assertEquals("abc123", m.getPassword());
		assertEquals("s-1", m.getSessionId());

		// The anonymous TypeToken subclass keeps the List element type at runtime, so Gson builds
		// TicketCityInfo objects instead of generic maps.
		List<TicketCityInfo> cities = gson.fromJson("[{\"name\":\"北京\",\"pinyin\":\"beijing\",\"shortpy\":\"bj\"}]",
				new TypeToken<List<TicketCityInfo>>() {}.getType());
		assertEquals("北京", cities.get(0).getName());
		assertEquals("beijing", cities.get(0).pinyin);
		assertEquals("bj", cities.get(0).shortpy);

		List<CommonReceipt> receipts = gson.fromJson("[{\"receipt_name\":\"李四\",\"receipt_phone\":\"13900000000\","
				+ "\"receipt_address\":\"沈阳\"}]", new TypeToken<List<CommonReceipt>>() {}.getType());
		assertEquals("李四", receipts.get(0).getReceipt_name());
		assertEquals("13900000000", receipts.get(0).getReceipt_phone());
		assertEquals("沈阳", receipts.get(0).getReceipt_address());
	}
}
