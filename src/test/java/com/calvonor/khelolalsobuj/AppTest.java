package com.calvonor.khelolalsobuj;

import static org.junit.Assert.assertEquals;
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


import java.net.URI;
import java.security.Permission;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Runs the app's own screens against the backend stand-in on the port the build's backend setting names. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/** Stops System.exit, which the app calls to end itself, and counts the calls while a test runs. */
	static int exits;
	static boolean running;
	static {
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				if (running) {
					exits++;
					throw new SecurityException("exit");
				}
			}
		});
	}

	protected Backend backend;
	protected Context context;

	@Before
	public void startBackend() throws Exception {
		context = RuntimeEnvironment.getApplication();
		URI uri = URI.create(context.getString(R.string.backend_url));
		assertTrue("build with -Dbackend.url pointing at this machine", uri.getHost().equals("127.0.0.1"));
		backend = Backend.start(uri.getPort());
		exits = 0;
		running = true;
	}

	@After
	public void stopBackend() {
		running = false;
		backend.stop();
	}

	/** Starts the app from its launcher, as a person does. */
	protected ZenrixSplashActivity launch() {
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertNotNull(intent);
		return (ZenrixSplashActivity) Robolectric.buildActivity(ZenrixSplashActivity.class, intent).setup().get();
	}

	/** Opens the screen that the given one starts, which must be of the given class. */
	protected <T extends Activity> T next(Activity from, Class<T> type) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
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
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of a view in the n-th row of a list. */
	protected String rowText(Activity activity, int list, int n, int id) {
		return ((TextView) row(activity, list, n).findViewById(id)).getText().toString();
	}

	/** The n-th row shown by a list. */
	protected View row(Activity activity, int listId, int n) {
		RecyclerView list = find(activity, listId);
		list.measure(0, 0);
		list.layout(0, 0, 1080, 20000);
		return list.getChildAt(n);
	}
}
