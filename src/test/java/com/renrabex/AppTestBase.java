package com.renrabex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.net.HttpRequest;
import com.net.MyAsyncHttpClient;
import com.renrabex.modle.personal.PersonalCenter;
import com.renrabex.modle.ticket.Flight;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;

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
