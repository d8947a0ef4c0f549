package com.calvonor.khelolalsobuj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.chip.Chip;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MatchTest extends AppTest {

	/**
	 * Clicks a mode card on the main screen and returns the match list it starts; the card id
	 * picks the mode, so mode1 gives the Battle Royale list.
	 */
	private ZenrixMatchActivity matches(ZenrixMainActivity main, int card) {
		click(main, card);
		ZenrixMatchActivity list = next(main, ZenrixMatchActivity.class);
		return list;
	}

	/**
	 * Clicks one view inside row n of a list. The always-true waitFor runs after the click, before
	 * callers assert on the toast, dialog or started activity the click produced.
	 */
	private void clickRow(Activity activity, int list, int n, int id) {
		row(activity, list, n).findViewById(id).performClick();
		waitFor(() -> true);
	}

	@Test
	public void matchListShowsRowsWithTheirStateAndDetailSheets() {
		ZenrixMainActivity main = signIn("rahim", "rahim123");
		ZenrixMatchActivity list = matches(main, R.id.zenrix_mode1_card);
		assertEquals("Battle Royale", text(list, R.id.type_matches_tolbar));
		waitForRows(list, R.id.zenrix_matches_view);
		int view = R.id.zenrix_matches_view;
		// Row 0 is match 101. Amounts reach the row through Backend.text, so a whole fee reads
		// "20" rather than "20.0" before the screen adds " TK".
		assertEquals("#101", rowText(list, view, 0, R.id.safin_game_id));
		assertEquals("Battle Royale Evening Solo", rowText(list, view, 0, R.id.safin_title));
		assertEquals("500 TK", rowText(list, view, 0, R.id.safin_win_prize_value));
		assertEquals("20 TK", rowText(list, view, 0, R.id.safin_entry_fee_value));
		assertEquals("10 TK", rowText(list, view, 0, R.id.safin_per_kill_value));
		assertEquals("Bermuda", rowText(list, view, 0, R.id.safin_map_value));
		// The count is joiners over total_player: one entered name out of 48 places, which leaves
		// 48 - 1 = 47 spots, as the next line checks.
		assertEquals("1/48", rowText(list, view, 0, R.id.playercount));
		assertEquals("Only 47 spots are left", rowText(list, view, 0, R.id.spots));
		// The countdown reads like "3d 04h:05m:06s": a day count of any length, then two-digit
		// hours, minutes and seconds.
		assertTrue(rowText(list, view, 0, R.id.xmp_timer).matches("\\d+d \\d\\dh:\\d\\dm:\\d\\ds"));
		assertEquals("Join", rowText(list, view, 0, R.id.join_button));
		// Rows 2 and 3 cover the other join states: a match with registration closed, and a full
		// match whose spot count has dropped to 0.
		assertEquals("Registration Closed", rowText(list, view, 2, R.id.join_button));
		assertEquals("Match Full", rowText(list, view, 3, R.id.join_button));
		assertEquals("Only 0 spots are left", rowText(list, view, 3, R.id.spots));

		// Before the user has joined, the room details row gives only a toast. The joined case,
		// with ID and password, is checked at the end of
		// joinPaysTheFeeAndTheMatchThenListsTheUserAsJoined.
		clickRow(list, view, 0, R.id.safin_room_details_bg);
		assertEquals("Room details not available", ShadowToast.getTextOfLatestToast());
		clickRow(list, view, 0, R.id.safin_total_prize_details_bg);
		BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
		assertEquals("TOTAL WINPRIZE", ((TextView) sheet.findViewById(R.id.safin_title)).getText().toString());
		// The prize breakdown adds up to the row's win prize: 250 + 150 + 100 = 500.
		assertEquals("1st: 250 TK\n2nd: 150 TK\n3rd: 100 TK", ((TextView) sheet.findViewById(R.id.safin_description)).getText().toString());

		clickRow(list, view, 0, R.id.join_button);
		Intent join = shadowOf(list).getNextStartedActivity();
		assertEquals(ZenrixJoinActivity.class.getName(), join.getComponent().getClassName());
		// The join screen gets the bare match id "101", without the "#" the row shows.
		assertEquals("101", join.getStringExtra("Id"));

		click(list, R.id.zenrix_refresh);
		waitForRows(list, view);

		// After destroy, the countdown text must stay the same across 1.5 s, so the timer has
		// stopped together with the activity.
		destroy(list);
		String countdown = rowText(list, view, 0, R.id.xmp_timer);
		pass(1500);
		assertEquals(countdown, rowText(list, view, 0, R.id.xmp_timer));
	}

	@Test
	public void aLostOrEmptyMatchListAnswerIsReportedAndRefreshTriesAgain() {
		ZenrixMainActivity main = signIn("rahim", "rahim123");
		// Waits for the main screen's count first, because Backend answers that count on match.php
		// too; faulting match.php earlier would break the count instead of the list.
		waitForText(main, R.id.zenrix_mode1_found, "4 matches found");
		// A null fault gives the list a lost answer: the network toast must appear and the loading
		// panel must be hidden again.
		faults.put("match.php", null);
		ZenrixMatchActivity list = matches(main, R.id.zenrix_mode1_card);
		waitForToast("Please check your network or try again.");
		assertEquals(View.GONE, find(list, R.id.zenrix_loading_bg).getVisibility());

		faults.put("match.php", "");
		// The same toast text was already shown, so the toast record is cleared first; otherwise
		// waitForToast could pass on the old toast.
		ShadowToast.reset();
		click(list, R.id.zenrix_refresh);
		waitForToast("Please check your network or try again.");
		row(list, R.id.zenrix_matches_view, 0);

		// With the fault removed, a refresh must load the rows, so the screen can recover after
		// both failure kinds.
		faults.remove("match.php");
		click(list, R.id.zenrix_refresh);
		waitForRows(list, R.id.zenrix_matches_view);
	}

	@Test
	public void aModeWithoutMatchesShowsTheEmptyPanel() {
		ZenrixMatchActivity list = matches(signIn("rahim", "rahim123"), R.id.zenrix_mode3_card);
		// The third mode's list comes back with no matches, so the not-found panel replaces the
		// loading panel.
		waitFor(() -> find(list, R.id.zenrix_not_found_bg).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, find(list, R.id.zenrix_loading_bg).getVisibility());
	}

	@Test
	public void brSurvivalRowsGetTheirOwnIcon() {
		ZenrixMatchActivity list = matches(signIn("rahim", "rahim123"), R.id.zenrix_mode5_card);
		waitForRows(list, R.id.zenrix_matches_view);
		ImageView icon = row(list, R.id.zenrix_matches_view, 0).findViewById(R.id.safin_mode_img);
		// BR Survival rows are checked by the drawable resource the row icon was created from, not
		// only by its text.
		assertEquals(R.drawable.xmp_ff_5_bg, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void matchDetailsShowRulesInfoAndParticipants() {
		ZenrixMatchActivity list = matches(signIn("rahim", "rahim123"), R.id.zenrix_mode1_card);
		waitForRows(list, R.id.zenrix_matches_view);
		// Tapping the row card opens the details screen for that match.
		clickRow(list, R.id.zenrix_matches_view, 0, R.id.safin_games_card);
		ZenrixMatchDetailsActivity details = next(list, ZenrixMatchDetailsActivity.class);
		waitForText(details, R.id.xmp_title, "Battle Royale Evening Solo");
		assertEquals("No emulators. No teaming. Join the room 10 minutes early.", text(details, R.id.zenrix_rules));
		assertEquals("Solo", text(details, R.id.xmp_entry_type_value));
		assertEquals("Paid", text(details, R.id.xmp_match_type_value));
		assertEquals("20 TK", text(details, R.id.zenrix_entry_fee_value));
		assertEquals("500 TK", text(details, R.id.xmp_winning_prize_value));
		assertEquals("10 TK", text(details, R.id.xmp_per_kill));
		assertEquals("2030-01-01 21:00", text(details, R.id.xmp_time_dat));
		waitForRows(details, R.id.zenrix_joiners_view);
		// The joiners list is filled from the names in the match's entries; the first is NadiaFF.
		assertEquals("NadiaFF", ((TextView) row(details, R.id.zenrix_joiners_view, 0).findViewById(R.id.safin_name)).getText().toString());

		// Backend.matchDetails sends "players" as a JSON-encoded string ("0" when empty). This
		// fault sends a real JSON array instead, so the screen must read both forms.
		faults.put("joiners.php", "{\"rules\":\"r\",\"title\":\"t\",\"entry_type\":\"Solo\",\"version\":\"v\",\"map\":\"m\","
				+ "\"entry_fee\":\"0\",\"total_prize\":\"0\",\"per_kill\":\"0\",\"time\":\"x\",\"players\":[{\"name\":\"Nadia FF\"}]}");
		// A fresh details activity, built from the same intent, fetches the faulted answer.
		ZenrixMatchDetailsActivity array = Robolectric.buildActivity(ZenrixMatchDetailsActivity.class, details.getIntent()).setup().get();
		waitForRows(array, R.id.zenrix_joiners_view);
		assertEquals("Nadia FF", rowText(array, R.id.zenrix_joiners_view, 0, R.id.safin_name));
	}

	@Test
	public void joinPaysTheFeeAndTheMatchThenListsTheUserAsJoined() {
		ZenrixMainActivity main = signIn("rahim", "rahim123");
		ZenrixMatchActivity list = matches(main, R.id.zenrix_mode1_card);
		waitForRows(list, R.id.zenrix_matches_view);
		clickRow(list, R.id.zenrix_matches_view, 0, R.id.join_button);
		ZenrixJoinActivity join = next(list, ZenrixJoinActivity.class);
		waitForText(join, R.id.xmp_title, "Battle Royale Evening Solo");
		// Row 0 is a Solo match, so only the first entry chip is offered. Backend.join refuses any
		// entry kind larger than the match's entry_type.
		assertEquals("Win Prize: 500TK", text(join, R.id.win_join));
		assertEquals(View.VISIBLE, find(join, R.id.xmp_chip_1).getVisibility());
		assertEquals(View.GONE, find(join, R.id.xmp_chip_2).getVisibility());
		this.<Chip>find(join, R.id.xmp_chip_1).setChecked(true);
		// Solo means one player, so the fee is 20 × 1 = 20.
		assertEquals("Entry Fee: 20TK", text(join, R.id.entryfee_join));

		// Joining with an empty player name stops on the field error before anything is sent.
		click(join, R.id.zenrix_join);
		assertEquals("This field is required", this.<EditText>find(join, R.id.player_1).getError().toString());
		this.<EditText>find(join, R.id.player_1).setText("RahimFF");
		click(join, R.id.zenrix_join);
		assertEquals(View.VISIBLE, find(join, R.id.confirm_layout_view).getVisibility());
		assertEquals("Player 1: RahimFF", text(join, R.id.confirm_player1));
		// Edit players returns from the confirm view to the edit layout. The second join click
		// moves back to confirm so that confirm_and_pay can be clicked.
		click(join, R.id.id_edit_players);
		assertEquals(View.VISIBLE, find(join, R.id.edit_layout).getVisibility());
		click(join, R.id.zenrix_join);
		click(join, R.id.confirm_and_pay);
		waitFor(() -> find(join, R.id.xmp_join_success_bg).getVisibility() == View.VISIBLE);
		assertEquals("Player 1: RahimFF", text(join, R.id.textview3));
		assertEquals("Paid: 20TK", text(join, R.id.xmp_join_entry_fee));

		click(join, R.id.done_button);
		ZenrixMainActivity back = next(join, ZenrixMainActivity.class);
		this.<BottomNavigationView>find(back, R.id.zenrix_bottom_navigation).setSelectedItemId(3);
		// The Profile tab's balance drops from 800 to 780. Backend.join takes the 20 TK fee from
		// the deposit balance first (500 to 480), leaving the winning balance of 300 untouched.
		waitForText(back, R.id.zenrix_balance, "BDT 780");

		// A fresh list built from the old intent reloads the rows, where join_status is now true
		// for this user.
		ZenrixMatchActivity again = Robolectric.buildActivity(ZenrixMatchActivity.class, list.getIntent()).setup().get();
		waitForRows(again, R.id.zenrix_matches_view);
		assertEquals("Joined", rowText(again, R.id.zenrix_matches_view, 0, R.id.join_button));
		clickRow(again, R.id.zenrix_matches_view, 0, R.id.safin_room_details_bg);
		BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
		// Once joined, the room sheet shows the match's room_id and room_password.
		assertEquals("Room ID: 884512\nPassword: br101", ((TextView) sheet.findViewById(R.id.safin_description)).getText().toString());
	}

	@Test
	public void aBalanceTooLowForASquadIsRefused() {
		ZenrixMatchActivity list = matches(signIn("karim", "karim123"), R.id.zenrix_mode1_card);
		waitForRows(list, R.id.zenrix_matches_view);
		// Row 1 is the match that offers the squad chip. Karim's balance is below its squad fee.
		clickRow(list, R.id.zenrix_matches_view, 1, R.id.join_button);
		ZenrixJoinActivity join = next(list, ZenrixJoinActivity.class);
		waitFor(() -> find(join, R.id.xmp_chip_3).getVisibility() == View.VISIBLE);
		this.<Chip>find(join, R.id.xmp_chip_3).setChecked(true);
		// Squad means four players: Backend.join multiplies the per-player entry fee by 4, and the
		// screen shows the same 120 total.
		assertEquals("Entry Fee: 120TK", text(join, R.id.entryfee_join));
		int[] players = {R.id.player_1, R.id.player_2, R.id.player_3, R.id.player_4};
		for (int i = 0; i < 4; i++) {
			this.<EditText>find(join, players[i]).setText("Karim " + i);
		}
		click(join, R.id.zenrix_join);
		// The first pay attempt gets an HTML body instead of JSON. Only the second click reaches
		// Backend's balance check and its "Insufficient balance" message.
		clickWithBrokenAnswer(join, R.id.confirm_and_pay, "join.php", "<html>busy</html>");
		click(join, R.id.confirm_and_pay);
		waitForToast("Insufficient balance: you need 120 TK to join");
		// A refused join must not show the success panel.
		assertEquals(View.GONE, find(join, R.id.xmp_join_success_bg).getVisibility());
	}

	@Test
	public void resultShowsTheMatchWinnersAndFullResults() {
		ZenrixMainActivity main = signIn("rahim", "rahim123");
		// Item 2 of the bottom navigation is the results tab, and the chip selects the first
		// mode's finished matches.
		this.<BottomNavigationView>find(main, R.id.zenrix_bottom_navigation).setSelectedItemId(2);
		this.<Chip>find(main, R.id.xmp_cr1).setChecked(true);
		waitForRows(main, R.id.zenrix_result_view);
		clickRow(main, R.id.zenrix_result_view, 0, R.id.safin_games_card);
		ZenrixResultActivity result = next(main, ZenrixResultActivity.class);
		assertEquals("Battle Royale Sunday Cup", text(result, R.id.xmp_title));
		assertEquals("Organised on 2026-07-26 21:00", text(result, R.id.xmp_time));
		assertEquals("500 TK", text(result, R.id.zenrix_win_prize_value));
		assertEquals("20 TK", text(result, R.id.zenrix_entry_fee_value));
		waitForRows(result, R.id.result_Recycler);
		// Backend.result ranks entries by winnings, then by kills, both descending; "booyah" holds
		// only the first ranked entry and "all" holds every entry.
		assertEquals("Rahim Pro", rowText(result, R.id.winner_Recycler, 0, R.id.safin_name));
		assertEquals("Nadia FF", rowText(result, R.id.result_Recycler, 1, R.id.safin_name));
		assertEquals(2, this.<androidx.recyclerview.widget.RecyclerView>find(result, R.id.result_Recycler).getAdapter().getItemCount());

		String row = "{\"name\":\"Rahim Pro\",\"total_kill\":\"5\",\"winning\":\"300\"}";
		// As with the details screen, Backend sends "booyah" and "all" as JSON-encoded strings.
		// This fault gives real arrays, which the result screen must also read.
		faults.put("joiners.php", "{\"booyah\":[" + row + "],\"all\":[" + row + "]}");
		ZenrixResultActivity array = Robolectric.buildActivity(ZenrixResultActivity.class, result.getIntent()).setup().get();
		waitForRows(array, R.id.result_Recycler);
		assertEquals("Rahim Pro", rowText(array, R.id.winner_Recycler, 0, R.id.safin_name));
	}
}
