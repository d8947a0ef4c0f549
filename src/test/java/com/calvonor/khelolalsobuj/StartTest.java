/*
 * Launches the splash screen and checks that it shows version 1.0, then opens sign-in while the
 * exits counter stays at zero.
 */
package com.calvonor.khelolalsobuj;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest extends AppTest {

	@Test
	public void splashOpensFromTheLauncherPassesTheChecksAndShowsTheInstalledVersion() {
		ZenrixSplashActivity splash = launch();
		assertEquals("1.0", text(splash, R.id.zenrix_app_version));
		next(splash, ZenrixSignInActivity.class);
		assertEquals(0, exits);
	}
}
