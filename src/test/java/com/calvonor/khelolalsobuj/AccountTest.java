/*
 * Drives the splash, sign-in, sign-up and password-reset screens end to end against the local
 * backend that AppTest starts. Each test begins with launch(), lets requests finish through
 * waitFor, and checks toasts, view text, started intents and the User preferences. user() reads
 * the same preferences file the screens write the session to.
 */
package com.calvonor.khelolalsobuj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.content.SharedPreferences;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

	private SharedPreferences user() {
		return context.getSharedPreferences("User", 0);
	}

	@Test
	public void splashWithAStoredSessionOpensMain() {
		// A "Logged" key is enough for the splash to skip sign-in.
		user().edit().putString("Logged", "").commit();
		ZenrixSplashActivity splash = launch();
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		assertEquals(ZenrixMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aNewerServerVersionShowsTheUpdateScreenAndAForeignDownloadIsDeleted() {
		// The backend reports version 1.1, which the splash treats as newer, so it shows update
		// details instead of moving on.
		backend.setting("app_version", "1.1");
		ZenrixSplashActivity splash = launch();
		waitFor(() -> find(splash, R.id.zenrix_splash_bg).getVisibility() == View.GONE);
		assertEquals("New Version: V1.1", text(splash, R.id.version));
		assertEquals("Updated on: 2026-08-01", text(splash, R.id.u_date));
		assertEquals("Faster match lists and a new leaderboard.", text(splash, R.id.whatsnew));
		// No screen is started while the update details are shown.
		assertNull(shadowOf(splash).getNextStartedActivity());

		File downloads = new File(Environment.getExternalStorageDirectory(), "Download");
		downloads.mkdirs();
		click(splash, R.id.updateButton);
		waitForToast("Download Error: invalid package");
		// The downloaded file is rejected as an invalid package and must not be left in the
		// Download folder.
		assertFalse(new File(downloads, "Khelo_Lalsobuj.apk").exists());
	}

	@Test
	public void aBannedDeviceGetsTheServerMessageAndTheAppEnds() {
		// Gives the device an id that the backend's data lists as banned.
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "banned-device-001");
		ZenrixSplashActivity splash = launch();
		waitForToast("This device is banned. Contact support.");
		assertTrue(splash.isFinishing());
		// Exactly one System.exit call, counted by the security manager in AppTest.
		assertEquals(1, exits);
	}

	@Test
	public void signInChecksTheFieldsAndThePasswordThenStoresTheSession() {
		ZenrixSignInActivity signIn = next(launch(), ZenrixSignInActivity.class);
		click(signIn, R.id.zenrix_si);
		assertEquals("Please fill in all fields", ShadowToast.getTextOfLatestToast());

		this.<TextView>find(signIn, R.id.zenrix_username).setText("rahim");
		this.<TextView>find(signIn, R.id.zenrix_password).setText("wrong");
		click(signIn, R.id.zenrix_si);
		waitForToast("Wrong username or password");
		// A failed sign-in must not leave a session behind.
		assertFalse(user().contains("Logged"));

		ZenrixMainActivity main = signIn("rahim", "rahim123");
		assertEquals("rahim", user().getString("Username", ""));
		String session = user().getString("Password", "");
		// The stored Password is a value issued by the server, non-empty and different from the
		// typed password.
		assertFalse(session.isEmpty() || session.contains("rahim123"));
		assertTrue(user().contains("Device") && user().contains("Logged"));
		assertFalse(main.isFinishing());
	}

	@Test
	public void signUpCreatesAnAccountThatSignsInAndRefusesATakenUsername() {
		ZenrixSignInActivity signIn = next(launch(), ZenrixSignInActivity.class);
		click(signIn, R.id.zenrix_ianur);
		ZenrixSignUpActivity signUp = next(signIn, ZenrixSignUpActivity.class);
		this.<TextView>find(signUp, R.id.zenrix_username).setText("rahim");
		// Only the username is filled, so the empty-field toast appears before any request is
		// sent.
		click(signUp, R.id.zenrix_su);
		assertEquals("Please fill in all fields", ShadowToast.getTextOfLatestToast());

		this.<TextView>find(signUp, R.id.zenrix_email).setText("tanvir@example.com");
		this.<TextView>find(signUp, R.id.zenrix_number).setText("01555555555");
		this.<TextView>find(signUp, R.id.zenrix_password).setText("tanvir123");
		click(signUp, R.id.zenrix_su);
		// "rahim" already exists in the backend, so the first full submission is refused.
		waitForToast("This username is already taken");

		this.<TextView>find(signUp, R.id.zenrix_username).setText("tanvir");
		click(signUp, R.id.zenrix_su);
		next(signUp, ZenrixMainActivity.class);
		assertEquals("tanvir", user().getString("Username", ""));

		// Clears the session so that signIn goes through the sign-in screen again and proves the
		// new password works.
		user().edit().clear().commit();
		signIn("tanvir", "tanvir123");
		assertEquals("tanvir", user().getString("Username", ""));
	}

	@Test
	public void passwordResetRefusesAWrongCodeAndSetsTheNewPassword() {
		ZenrixSignInActivity signIn = next(launch(), ZenrixSignInActivity.class);
		click(signIn, R.id.zenrix_fyp);
		ZenrixForgotActivity forgot = next(signIn, ZenrixForgotActivity.class);
		assertEquals(View.GONE, find(forgot, R.id.zenrix_verify_otp_layout).getVisibility());
		find(forgot, R.id.zenrix_email).requestFocus();
		// Focusing the email field opens the system account chooser filtered to Google accounts.
		assertEquals(AccountManager.newChooseAccountIntent(null, null, new String[] {"com.google"}, false, null, null, null, null).getComponent(),
				shadowOf(forgot).getNextStartedActivityForResult().intent.getComponent());

		this.<TextView>find(forgot, R.id.zenrix_email).setText("nobody@example.com");
		click(forgot, R.id.zenrix_send_otp);
		waitForToast("No account uses this email");
		// After an unknown email the send button stays available for another try.
		assertEquals(View.VISIBLE, find(forgot, R.id.zenrix_send_otp).getVisibility());

		this.<TextView>find(forgot, R.id.zenrix_email).setText("karim@example.com");
		click(forgot, R.id.zenrix_send_otp);
		waitFor(() -> find(forgot, R.id.zenrix_verify_otp_layout).getVisibility() == View.VISIBLE);
		// The latest backend log line is the outgoing mail, and its last four characters are the
		// code.
		String mail = backend.log().get(backend.log().size() - 1);
		String code = mail.substring(mail.length() - 4);
		assertTrue(mail.startsWith("mail to karim@example.com"));

		// Builds a code that always differs from the real one. For example, "0417" gives 418 and
		// then "0418", and "9999" gives 10000 % 10000 = 0 and then "0000".
		String wrong = String.valueOf((Integer.parseInt(code) + 1) % 10000);
		typeCode(forgot, String.format("%04d", Integer.parseInt(wrong)));
		click(forgot, R.id.zenrix_verify_otp);
		waitForToast("Wrong code");
		assertEquals(View.VISIBLE, find(forgot, R.id.zenrix_verify_otp).getVisibility());

		typeCode(forgot, code);
		click(forgot, R.id.zenrix_verify_otp);
		// The right code reveals the account's username before a new password is accepted.
		waitForText(forgot, R.id.username_, "UserName: karim");
		this.<TextView>find(forgot, R.id.zenrix_new_password).setText("karim999");
		click(forgot, R.id.btn_save);
		waitFor(() -> find(forgot, R.id.zenrix_success).getVisibility() == View.VISIBLE);
		click(forgot, R.id.zenrix_done);
		assertTrue(forgot.isFinishing());

		ZenrixSignInActivity again = next(launch(), ZenrixSignInActivity.class);
		this.<TextView>find(again, R.id.zenrix_username).setText("karim");
		this.<TextView>find(again, R.id.zenrix_password).setText("karim123");
		click(again, R.id.zenrix_si);
		// The old password must now fail, and the new one must sign in.
		waitForToast("Wrong username or password");
		signIn("karim", "karim999");
	}

	/**
	 * Puts one character of the code in each of the four boxes, so the code needs at least four
	 * characters.
	 */
	private void typeCode(ZenrixForgotActivity forgot, String code) {
		int[] boxes = {R.id.first_code, R.id.second_code, R.id.third_code, R.id.fourth_code};
		for (int i = 0; i < 4; i++) {
			this.<TextView>find(forgot, boxes[i]).setText(code.substring(i, i + 1));
		}
	}
}
