package com.calvonor.khelolalsobuj;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

public class StartTest extends AppTest {

	@Test
	public void splashOpensFromTheLauncherPassesTheChecksAndShowsTheInstalledVersion() {
		ZenrixSplashActivity splash = launch();
		assertEquals("1.0", text(splash, R.id.zenrix_app_version));
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		next(splash, ZenrixSignInActivity.class);
		assertEquals(0, exits);
	}
}
