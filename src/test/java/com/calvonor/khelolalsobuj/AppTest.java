package com.calvonor.khelolalsobuj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/**
 * Runs the app's own screens against the backend stand-in, reached through a front on the port the build's
 * backend setting names; the front can answer an endpoint as a broken server or a lost network does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/** Stops System.exit, which the app calls to end itself, and counts the calls while a test runs. */
	static int exits;
	/**
	 * Set only while a test runs, so exits from outside a test pass through.
	 */
	static boolean running;
	static {
		// An empty checkPermission allows everything; only exit is intercepted.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				if (running) {
					exits++;
					// Throwing is what stops the exit; the app's call ends with this exception
					// instead.
					throw new SecurityException("exit");
				}
			}
		});
	}

	protected Backend backend;
	protected Context context;
	/** Endpoints that answer with the given body instead of the stand-in's; null drops the connection. */
	protected final Map<String, String> faults = Collections.synchronizedMap(new HashMap<>());
	/** How many requests reached each endpoint. */
	protected final Map<String, Integer> requests = new ConcurrentHashMap<>();
	private final Map<Activity, ActivityController<?>> controllers = new IdentityHashMap<>();
	private HttpServer front;
	private int port;

	@Before
	public void startBackend() throws Exception {
		context = RuntimeEnvironment.getApplication();
		URI uri = URI.create(context.getString(R.string.backend_url));
		// The backend URL is fixed at build time and must point to this machine.
		assertTrue("build with -Dbackend.url pointing at this machine", uri.getHost().equals("127.0.0.1"));
		port = uri.getPort();
		// The backend listens on the next port, so the front on the app's port sees every request
		// first.
		backend = Backend.start(port + 1);
		front = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		front.createContext("/", this::forward);
		front.start();
		exits = 0;
		// exits and running are static, so they are reset for each test.
		running = true;
	}

	@After
	public void stopBackend() {
		// Cleared first, so that exits after the test are no longer blocked.
		running = false;
		front.stop(0);
		backend.stop();
	}

	private void forward(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		// Faults and counts are keyed by the last path segment, so "/api/auth.php" becomes
		// "auth.php".
		String endpoint = path.substring(path.lastIndexOf('/') + 1);
		requests.merge(endpoint, 1, Integer::sum);
		byte[] body;
		// containsKey is needed because a null value means dropping the connection.
		if (faults.containsKey(endpoint)) {
			String fault = faults.get(endpoint);
			if (fault == null) {
				// Closing without sending headers makes the client's call fail, which reaches
				// onFailure.
				exchange.close();
				return;
			}
			body = fault.getBytes(StandardCharsets.UTF_8);
		} else {
			// Forwards the request body as a POST; the backend's status code is not passed on.
			HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + (port + 1) + path).openConnection();
			connection.setDoOutput(true);
			connection.getOutputStream().write(exchange.getRequestBody().readAllBytes());
			body = connection.getInputStream().readAllBytes();
		}
		// For HttpServer, -1 means no body and 0 would mean chunked, so an empty fault is sent as
		// -1.
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	/** Starts the app from its launcher, as a person does. */
	protected ZenrixSplashActivity launch() {
		// Cleared so that next() sees only screens started after this launch.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertNotNull(intent);
		return (ZenrixSplashActivity) Robolectric.buildActivity(ZenrixSplashActivity.class, intent).setup().get();
	}

	/** Opens the screen that the given one starts, which must be of the given class. */
	protected <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity consumes the intent, so each started screen can be opened only
		// once.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		// Kept so that destroy() can drive the same controller through its lifecycle.
		controllers.put(controller.get(), controller);
		return controller.get();
	}

	/** Closes a screen that next() opened, as the system does when the user leaves it for good. */
	protected void destroy(Activity activity) {
		controllers.get(activity).pause().stop().destroy();
		// Idling runs the work that the lifecycle calls post.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the UI thread run for the given time. */
	protected void pass(long millis) {
		long end = System.currentTimeMillis() + millis;
		waitFor(() -> System.currentTimeMillis() >= end);
	}

	/** Signs in through the splash and the sign-in screen, and returns Main. */
	protected ZenrixMainActivity signIn(String username, String password) {
		ZenrixSignInActivity signIn = next(launch(), ZenrixSignInActivity.class);
		this.<TextView>find(signIn, R.id.zenrix_username).setText(username);
		this.<TextView>find(signIn, R.id.zenrix_password).setText(password);
		click(signIn, R.id.zenrix_si);
		return next(signIn, ZenrixMainActivity.class);
	}

	/** Lets the UI thread run until the condition holds, while the requests go over the network. */
	protected void waitFor(BooleanSupplier condition) {
		// Gives up after 10 s. The sleep lets the network threads answer, and idle() then runs
		// what they posted to the UI thread.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Clicks while the endpoint answers with a broken body: the screen reports it and closes its progress dialog. */
	protected void clickWithBrokenAnswer(Activity activity, int id, String endpoint, String body) {
		faults.put(endpoint, body);
		click(activity, id);
		waitForToast("Please check your network or try again.");
		// The progress dialog must be closed as well as the toast shown.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		faults.remove(endpoint);
	}

	protected void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected void waitForText(Activity activity, int id, String text) {
		waitFor(() -> text.equals(text(activity, id)));
	}

	protected void waitForRows(Activity activity, int id) {
		waitFor(() -> find(activity, id).getVisibility() == View.VISIBLE && ((RecyclerView) find(activity, id)).getChildCount() > 0);
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T find(Activity activity, int id) {
		T view = (T) activity.findViewById(id);
		assertNotNull(view);
		return view;
	}

	protected String text(Activity activity, int id) {
		return this.<TextView>find(activity, id).getText().toString();
	}

	protected void click(Activity activity, int id) {
		assertTrue(find(activity, id).performClick());
		// Idling runs whatever the click posted to the UI thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of a view in the n-th row of a list. */
	protected String rowText(Activity activity, int list, int n, int id) {
		return ((TextView) row(activity, list, n).findViewById(id)).getText().toString();
	}

	/** The n-th row shown by a list. */
	protected View row(Activity activity, int listId, int n) {
		RecyclerView list = find(activity, listId);
		// Measures and lays out the list by hand so it creates its rows; the large height lets
		// many rows fit.
		list.measure(0, 0);
		list.layout(0, 0, 1080, 20000);
		return list.getChildAt(n);
	}
}
