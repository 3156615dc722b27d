package com.renrabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.net.IHttpRequest;
import com.net.personalcenter.GetSessionIdRequest;
import com.net.personalcenter.LoginRequest;
import com.net.personalcenter.RegistRequest;
import com.renrabex.modle.personal.Member;

import com.loopj.android.http.AsyncHttpClient;
import com.net.HttpRequest;
import com.net.MyAsyncHttpClient;
import com.renrabex.modle.personal.PersonalCenter;
import com.renrabex.modle.ticket.Flight;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import backend.TravelBackend;

/**
 * Base of tests that talk to the back-end stand-in (subclasses carry
 * {@code @RunWith(RobolectricTestRunner.class)}): it starts the server once and points the app at
 * it before each test, with no one logged in and no flight chosen.
 */
public abstract class AppTestBase {
	protected TravelBackend backend;
	private final List<Runnable> sent = new ArrayList<Runnable>();

	/**
	 * async-http 1.4.4 holds a response handler only weakly while its answer waits for the paused
	 * main looper, so a GC there would drop the answer: the requests the app sends are kept here.
	 */
	@Before
	public void useBackend() throws Exception {
		Field client = MyAsyncHttpClient.class.getDeclaredField("asyncHttpClient");
		client.setAccessible(true);
		((AsyncHttpClient) client.get(MyAsyncHttpClient.getInstance())).setThreadPool(new ThreadPoolExecutor(0, 64, 10,
				TimeUnit.SECONDS, new SynchronousQueue<Runnable>()) {
			@Override
			public Future<?> submit(Runnable request) {
				sent.add(request);
				return super.submit(request);
			}
		});
		backend = TravelBackend.start();
		HttpRequest.rootUrl = backend.rootUrl();
		PersonalCenter.getInstance().clearLogin();
		PersonalCenter.getInstance().clearFlight();
		Flight.oderBy(0);
	}

	/** Sends a request through the app's own class and returns the back end's answer. */
	protected static JSONObject ask(IHttpRequest request) {
		JSONObject[] box = new JSONObject[1];
		request.sendRequest(RuntimeEnvironment.getApplication(), new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers, JSONObject json) {
				box[0] = json;
			}
		});
		waitUntil(() -> box[0] != null);
		return box[0];
	}

	/** Registers a new member and logs in on the back end, keeping the answer as LoginActivity does. */
	protected Member logIn() throws Exception {
		String sessionId = ask(new GetSessionIdRequest()).getString("data");
		String phone = String.format("13%09d", new Random().nextInt(1000000000));
		JSONObject r = ask(new RegistRequest(phone, "abc123", backend.captchaOf(sessionId), sessionId));
		assertEquals(r.toString(), "1", r.getString("success"));
		PersonalCenter.getInstance().setMember(new Gson().fromJson(ask(new LoginRequest(phone, "abc123")).getString("data"), Member.class));
		return PersonalCenter.getInstance().getMember();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Runs what is due on the main looper (async-http's callbacks, broadcasts). */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Idles the main looper until the condition holds, for about 30 s at most. It counts rounds
	 * rather than reading the clock, which Robolectric keeps paused.
	 */
	protected static void waitUntil(BooleanSupplier condition) {
		for (int i = 0; i < 1500; i++) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
		}
		fail("条件在30秒内没有成立");
	}
}
