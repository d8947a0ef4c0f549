/*
 * Tests the main screen after sign-in: the play tab's match counts, notice, welcome popup, sliders
 * and mode cards, the my-matches and results lists, the profile rows, logout, and a session the
 * server rejects. Faults put into AppTest's faults map check that a broken notice answer is
 * reported and that a dropped slider request is retried after a pause. Each test signs in through
 * the real screens first.
 */
package com.calvonor.khelolalsobuj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.chip.Chip;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MainTest extends AppTest {

	/**
	 * Passes the number as a menu item id, not as a position.
	 */
	private void tab(ZenrixMainActivity main, int item) {
		this.<BottomNavigationView>find(main, R.id.zenrix_bottom_navigation).setSelectedItemId(item);
	}

	@Test
	public void playTabShowsCountsSlidersNoticeAndOpensModesAndSupport() {
		ZenrixMainActivity main = signIn("rahim", "rahim123");
		// Waiting on the first count ensures the counts request has completed before the others
		// are read.
		waitForText(main, R.id.zenrix_mode1_found, "4 matches found");
		assertEquals("0 matches found", text(main, R.id.zenrix_mode3_found));
		assertEquals("1 matches found", text(main, R.id.zenrix_mode5_found));
		assertEquals("1 matches found", text(main, R.id.xmp_mode6_found));
		waitForText(main, R.id.zenrix_notice, "Weekend Battle Royale tournament: double prizes!");

		// The welcome popup arrives through its own request, so the test waits until it is
		// showing.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Welcome back, Rahim! Your last prize is in your wallet.",
				((TextView) notice.findViewById(R.id.safin_notice_text)).getText().toString());
		notice.findViewById(R.id.safin_okay_button).performClick();
		assertFalse(notice.isShowing());

		ViewPager sliders = find(main, R.id.ViewPage);
		// The backend serves two sliders.
		waitFor(() -> sliders.getAdapter() != null && sliders.getAdapter().getCount() == 2);
		assertEquals(View.VISIBLE, find(main, R.id.RecyclerView).getVisibility());
		// The pager moves to the second slider without any input.
		waitFor(() -> sliders.getCurrentItem() == 1);

		click(main, R.id.zenrix_mode5_card);
		Intent mode = shadowOf(main).getNextStartedActivity();
		assertEquals(ZenrixMatchActivity.class.getName(), mode.getComponent().getClassName());
		// Each mode card names its mode in the "Type" extra.
		assertEquals("BR Survival", mode.getStringExtra("Type"));

		click(main, R.id.zenrix_fab);
		// The floating button opens the support chat link as the intent's data.
		assertEquals("https://support.example/chat", shadowOf(main).getNextStartedActivity().getDataString());

		destroy(main);
		int shown = sliders.getCurrentItem();
		// Once the screen is destroyed, the slider must stop advancing for the next 3.5 seconds.
		pass(3500);
		assertEquals(shown, sliders.getCurrentItem());
	}

	@Test
	public void aBrokenNoticeIsReportedAndALostSliderRequestIsRetriedAfterAPause() {
		// An empty body makes the notice request fail parsing; null drops the slider connection.
		faults.put("notice.php", "");
		faults.put("sliders.php", null);
		ZenrixMainActivity main = signIn("rahim", "rahim123");
		waitForToast("Error fetching data");
		pass(1500);
		// Retries are spaced out, so fewer than five slider requests arrive within 1.5 seconds.
		assertTrue(requests.get("sliders.php") < 5);

		// Once the connection works again, a later retry fills the pager.
		faults.remove("sliders.php");
		ViewPager sliders = find(main, R.id.ViewPage);
		waitFor(() -> sliders.getAdapter() != null && sliders.getAdapter().getCount() == 2);
	}

	@Test
	public void myMatchesTabListsJoinedMatchesOrTheEmptyPanel() {
		ZenrixMainActivity main = signIn("rahim", "rahim123");
		tab(main, 1);
		waitForRows(main, R.id.zenrix_my_matches_view);
		View row = row(main, R.id.zenrix_my_matches_view, 0);
		assertEquals("Battle Royale Sunday Cup", ((TextView) row.findViewById(R.id.m_title)).getText().toString());
		// Rows show the match number with "#", the fee as "TK n", and the prize as "Won Amount: n
		// TK".
		assertEquals("#90", ((TextView) row.findViewById(R.id.m_matchno)).getText().toString());
		assertEquals("TK 20", ((TextView) row.findViewById(R.id.m_amountpaid)).getText().toString());
		assertEquals("Won Amount: 560 TK", ((TextView) row.findViewById(R.id.m_wonamount)).getText().toString());

		// Clears the session so the next signIn shows an account with no joined matches.
		context.getSharedPreferences("User", 0).edit().clear().commit();
		ZenrixMainActivity empty = signIn("sumi", "sumi123");
		tab(empty, 1);
		waitFor(() -> find(empty, R.id.FoundView1).getVisibility() == View.VISIBLE);
		// The empty panel replaces the loading view; both are never left showing together.
		assertEquals(View.GONE, find(empty, R.id.LoadingView1).getVisibility());
	}

	@Test
	public void resultsTabListsFinishedMatchesOfAModeAndOpensTheResult() {
		ZenrixMainActivity main = signIn("rahim", "rahim123");
		tab(main, 2);
		// The second mode has no finished matches, so the empty panel appears.
		this.<Chip>find(main, R.id.xmp_cr2).setChecked(true);
		waitFor(() -> find(main, R.id.FoundView2).getVisibility() == View.VISIBLE);

		this.<Chip>find(main, R.id.xmp_cr1).setChecked(true);
		waitForRows(main, R.id.zenrix_result_view);
		View row = row(main, R.id.zenrix_result_view, 0);
		assertEquals("#90", ((TextView) row.findViewById(R.id.safin_game_id)).getText().toString());
		row.findViewById(R.id.safin_games_card).performClick();
		Intent result = shadowOf(main).getNextStartedActivity();
		assertEquals(ZenrixResultActivity.class.getName(), result.getComponent().getClassName());
		// Numbers pass to the result screen as strings in the extras.
		assertEquals("90", result.getStringExtra("Id"));
		assertEquals("Battle Royale Sunday Cup", result.getStringExtra("Title"));
		assertEquals("500", result.getStringExtra("Win Prize"));
	}

	@Test
	public void profileTabShowsTheAccountAndItsRowsOpenTheirScreens() {
		ZenrixMainActivity main = signIn("rahim", "rahim123");
		tab(main, 3);
		waitForText(main, R.id.zenrix_balance, "BDT 800");
		assertEquals("rahim", text(main, R.id.zenrix_username));
		assertEquals("12", text(main, R.id.zenrix_match_played));
		assertEquals("1250", text(main, R.id.zenrix_won_amount));

		int[] rows = {R.id.zenrix_wallet_bg, R.id.zenrix_withdraw_bg, R.id.zenrix_my_profile_bg, R.id.zenrix_top_players_bg};
		// Screens are listed in the same order as rows; the withdraw row also sets "Type".
		Class<?>[] screens = {ZenrixWalletActivity.class, ZenrixMoneyActivity.class, ZenrixProfileActivity.class, ZenrixTopPlayersActivity.class};
		for (int i = 0; i < rows.length; i++) {
			click(main, rows[i]);
			Intent opened = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), opened.getComponent().getClassName());
			if (i == 1) {
				assertEquals("Withdraw", opened.getStringExtra("Type"));
			}
		}
	}

	@Test
	public void logoutAsksThenClearsTheSessionButKeepsTheToken() {
		ZenrixMainActivity main = signIn("rahim", "rahim123");
		SharedPreferences user = context.getSharedPreferences("User", 0);
		// A push token set before logout must survive it.
		user.edit().putString("fcm", "token-1").commit();
		tab(main, 3);
		waitForText(main, R.id.zenrix_balance, "BDT 800");
		click(main, R.id.zenrix_logout);
		// The positive button confirms the logout dialog.
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> !user.contains("Username"));
		assertEquals("token-1", user.getString("fcm", ""));
		assertFalse(user.contains("Logged"));
		next(main, ZenrixSignInActivity.class);
	}

	@Test
	public void anUnreadableSessionAnswerSignsOut() {
		ZenrixMainActivity main = signIn("rahim", "rahim123");
		// Changes the stored password so that the server rejects the session when the profile tab
		// loads.
		context.getSharedPreferences("User", 0).edit().putString("Password", "changed-elsewhere").commit();
		tab(main, 3);
		waitForToast("Session Expired.");
		assertTrue(main.isFinishing());
		assertFalse(context.getSharedPreferences("User", 0).contains("Logged"));
	}
}
