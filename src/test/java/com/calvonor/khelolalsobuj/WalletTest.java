package com.calvonor.khelolalsobuj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.chip.Chip;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class WalletTest extends AppTest {

	/** Signs in and opens one of the Profile tab's rows. */
	private <T extends Activity> T fromProfile(String username, String password, int rowId, Class<T> type) {
		ZenrixMainActivity main = signIn(username, password);
		this.<BottomNavigationView>find(main, R.id.zenrix_bottom_navigation).setSelectedItemId(3);
		// Waits until the account answer has filled the balance, so the row is clicked on a loaded
		// tab.
		waitFor(() -> !text(main, R.id.zenrix_balance).isEmpty());
		click(main, rowId);
		return next(main, type);
	}

	@Test
	public void walletShowsTheBalancesAndOpensItsScreensAndLinks() {
		ZenrixWalletActivity wallet = fromProfile("rahim", "rahim123", R.id.zenrix_wallet_bg, ZenrixWalletActivity.class);
		// The total of 800 is the winning 300 plus the deposited 500.
		waitForText(wallet, R.id.current_amount, "BDT 800");
		assertEquals("BDT 300", text(wallet, R.id.w_winning));
		assertEquals("BDT 500", text(wallet, R.id.w_deposited));
		click(wallet, R.id.check_transaction);
		assertEquals(ZenrixHistoryActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
		click(wallet, R.id.linear393);
		assertEquals("Add Money", shadowOf(wallet).getNextStartedActivity().getStringExtra("Type"));
		click(wallet, R.id.linear387);
		assertEquals("Withdraw", shadowOf(wallet).getNextStartedActivity().getStringExtra("Type"));
		// The video link's click listener exists only after the account answer arrives; its
		// address is the wallet_h3 setting that Backend.me returns.
		waitFor(() -> find(wallet, R.id.zenrix_h3).hasOnClickListeners());
		click(wallet, R.id.zenrix_h3);
		assertEquals("https://videos.example/withdraw", shadowOf(wallet).getNextStartedActivity().getDataString());
	}

	@Test
	public void addMoneyNeedsAMethodAndATrxIdThenRecordsTheRequestWithTheStoredAccessKey() {
		ZenrixWalletActivity wallet = fromProfile("rahim", "rahim123", R.id.zenrix_wallet_bg, ZenrixWalletActivity.class);
		click(wallet, R.id.linear393);
		ZenrixMoneyActivity money = next(wallet, ZenrixMoneyActivity.class);
		click(money, R.id.zenrix_verify);
		// Without a chosen method, the screen refuses on its own and shows the toast right away.
		assertEquals("Please select a payment method.", ShadowToast.getTextOfLatestToast());

		// The payment number shown next comes from the account data the app stores under "Nagad
		// Number", so the test waits for that preference first.
		waitFor(() -> context.getSharedPreferences("User", 0).contains("Nagad Number"));
		click(money, R.id.zenrix_am_nagad);
		assertEquals(View.VISIBLE, find(money, R.id.imageview33).getVisibility());
		assertEquals("01911000003", text(money, R.id.xmp_payment_number));
		click(money, R.id.xmp_copy_number);
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("01911000003", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		click(money, R.id.zenrix_verify);
		// A missing TrxID is also refused by the screen itself; the next request only reaches
		// Backend.addMoney once a TrxID is set.
		assertEquals("Fill All The Details", ShadowToast.getTextOfLatestToast());
		this.<TextView>find(money, R.id.zenrix_transaction).setText("NG12345");
		click(money, R.id.zenrix_verify);
		waitForToast("Your request was received. The money is added once the payment is verified.");
		// Backend only records the request, and the screen closes after the success toast.
		assertTrue(money.isFinishing());
	}

	@Test
	public void withdrawChecksItsFieldsAndTheServerRulesThenRecordsAPendingRequest() {
		ZenrixMoneyActivity money = fromProfile("rahim", "rahim123", R.id.zenrix_withdraw_bg, ZenrixMoneyActivity.class);
		assertEquals(View.GONE, find(money, R.id.zenrix_addmoney_bg).getVisibility());
		waitForText(money, R.id.textview22, "* Minimum Withdrawal amount is ৳100");
		// Only the winning balance can be withdrawn: 300 of the 800 total.
		assertEquals("BDT 300", text(money, R.id.withdrawbale_amount));
		click(money, R.id.zenrix_withdraw);
		assertEquals("Please select a payment method", ShadowToast.getTextOfLatestToast());
		click(money, R.id.zenrix_bkash_wd);
		click(money, R.id.zenrix_withdraw);
		assertEquals("Please fill all fields", ShadowToast.getTextOfLatestToast());

		this.<TextView>find(money, R.id.w_bkashMobile).setText("01712345678");
		// Each amount fails a different Backend.withdraw rule: 50 is below the minimum of 100, and
		// 1000 is above the winning balance of 300. The screen stays open after each refusal.
		String[][] refused = {{"50", "The minimum withdrawal is 100 TK"}, {"1000", "Your winning balance is too low for this withdrawal"}};
		for (String[] amount : refused) {
			this.<TextView>find(money, R.id.w_amount).setText(amount[0]);
			click(money, R.id.zenrix_withdraw);
			waitForToast(amount[1]);
			assertFalse(money.isFinishing());
		}
		this.<TextView>find(money, R.id.w_amount).setText("200");
		// The first withdraw attempt gets a plain-text error body; the retry is the one Backend
		// accepts.
		clickWithBrokenAnswer(money, R.id.zenrix_withdraw, "withdraw.php", "Service Unavailable");
		click(money, R.id.zenrix_withdraw);
		waitForToast("Your withdrawal request is pending");
		assertTrue(money.isFinishing());

		ZenrixMoneyActivity again = Robolectric.buildActivity(ZenrixMoneyActivity.class, money.getIntent()).setup().get();
		// A fresh screen shows the winning balance after the request: 300 - 200 = 100.
		waitForText(again, R.id.withdrawbale_amount, "BDT 100");
	}

	@Test
	public void historyChipsListCreditedDepositsMatchEntriesAndWithdrawals() {
		ZenrixWalletActivity wallet = fromProfile("rahim", "rahim123", R.id.zenrix_wallet_bg, ZenrixWalletActivity.class);
		click(wallet, R.id.check_transaction);
		ZenrixHistoryActivity history = next(wallet, ZenrixHistoryActivity.class);
		this.<Chip>find(history, R.id.xmp_addmoney).setChecked(true);
		waitForRows(history, R.id.xmp_add_money_view);
		// Backend.myDeposits lists only deposits marked paid, so this credited 500 is the seeded
		// deposit.
		assertEquals("TK 500", rowText(history, R.id.xmp_add_money_view, 0, R.id.safin_amount));
		assertEquals("TxnID: 9A7B6C5D", rowText(history, R.id.xmp_add_money_view, 0, R.id.safin_mobile));
		assertEquals("+ credited", rowText(history, R.id.xmp_add_money_view, 0, R.id.m_status));

		this.<Chip>find(history, R.id.xmp_matchentry).setChecked(true);
		waitForRows(history, R.id.xmp_match_entry_view);
		// Match entries come from Backend.myMatches, which marks every entry as debited and shows
		// its paid fee of 20.
		assertEquals("- debited", rowText(history, R.id.xmp_match_entry_view, 0, R.id.m_status));
		assertEquals("TK 20", rowText(history, R.id.xmp_match_entry_view, 0, R.id.safin_amount));

		// A null fault on withdraw.php must end in the network toast with the progress panel
		// hidden.
		faults.put("withdraw.php", null);
		this.<Chip>find(history, R.id.xmp_withdrawtransaction).setChecked(true);
		waitForToast("Please check your network or try again.");
		assertEquals(View.GONE, find(history, R.id.xmp_pw_bg).getVisibility());
		faults.remove("withdraw.php");
		// The chip is unchecked and checked again so that its listener fires a new request. With
		// no withdrawals for this user, Backend answers "0" and the not-found panel appears.
		this.<Chip>find(history, R.id.xmp_withdrawtransaction).setChecked(false);
		this.<Chip>find(history, R.id.xmp_withdrawtransaction).setChecked(true);
		waitFor(() -> find(history, R.id.xmp_ntf_bg).getVisibility() == View.VISIBLE);
	}

	@Test
	public void profileShowsTheAccountAndChangesThePassword() {
		ZenrixProfileActivity profile = fromProfile("karim", "karim123", R.id.zenrix_my_profile_bg, ZenrixProfileActivity.class);
		waitForText(profile, R.id.xmp_email, "karim@example.com");
		assertEquals("karim", text(profile, R.id.xmp_username));
		assertEquals("01812345678", text(profile, R.id.xmp_number));

		this.<TextView>find(profile, R.id.xmp_old_password).setText("karim123");
		this.<TextView>find(profile, R.id.xmp_new_password).setText("karim555");
		this.<TextView>find(profile, R.id.xmp_confirm_password).setText("karim556");
		click(profile, R.id.zenrix_change_password);
		// A mismatched confirmation is caught by the screen itself, before any request; its text
		// differs from Backend's own mismatch message.
		assertEquals("New password and confirm password do not match", ShadowToast.getTextOfLatestToast());

		this.<TextView>find(profile, R.id.xmp_confirm_password).setText("karim555");
		this.<TextView>find(profile, R.id.xmp_old_password).setText("not-my-password");
		click(profile, R.id.zenrix_change_password);
		// A wrong current password passes the screen's checks and is refused by
		// Backend.changePassword.
		waitForToast("Your current password is wrong");

		this.<TextView>find(profile, R.id.xmp_old_password).setText("karim123");
		click(profile, R.id.zenrix_change_password);
		// On success, Backend drops the session and the app clears its "Logged" preference. The
		// user lands on sign-in, and only the new password works after that.
		waitFor(() -> !context.getSharedPreferences("User", 0).contains("Logged"));
		next(profile, ZenrixSignInActivity.class);
		signIn("karim", "karim555");
	}

	@Test
	public void topPlayersAreRankedByWinningsWithMedalsForTheFirstThree() {
		ZenrixTopPlayersActivity top = fromProfile("rahim", "rahim123", R.id.zenrix_top_players_bg, ZenrixTopPlayersActivity.class);
		waitForRows(top, R.id.xmp_top_players_view);
		int list = R.id.xmp_top_players_view;
		// Backend.leaderboard sorts users by total_win, highest first, so nadia with 2100 leads.
		assertEquals("nadia", rowText(top, list, 0, R.id.safin_username));
		assertEquals("2100 TK", rowText(top, list, 0, R.id.safin_amount));
		assertEquals("\uD83E\uDD47", rowText(top, list, 0, R.id.safin_position));
		assertEquals("\uD83E\uDD49", rowText(top, list, 2, R.id.safin_position));
		// The first three places show a medal string, and from the fourth place on the rank number
		// is shown.
		assertEquals("4", rowText(top, list, 3, R.id.safin_position));

		// An empty leaderboard answer gives the network error toast on a freshly built screen.
		faults.put("leaderboard.php", "");
		ZenrixTopPlayersActivity empty = Robolectric.buildActivity(ZenrixTopPlayersActivity.class, top.getIntent()).setup().get();
		waitForToast("Network error: null");
		row(empty, list, 0);
	}

	@Test
	public void developerScreenOpensAndBackClosesIt() {
		// The developer screen needs no sign-in or backend data; it opens from an empty intent.
		ZenrixDeveloperActivity developer = Robolectric.buildActivity(ZenrixDeveloperActivity.class, new Intent()).setup().get();
		click(developer, R.id.xmp_back);
		assertTrue(developer.isFinishing());
	}
}
