/*
 * Lets a user pick an entry type, enter player names and join one match, switching between a form,
 * a confirmation panel and a success panel on one screen. On start, initializeLogic posts a
 * "join_match_details" request for the match Id passed in the launching Intent. The details
 * listener fills the header, shows the entry-type chips the match allows, and wires those chips to
 * set EntryType and show the matching name fields. The join button checks the visible names and
 * moves them to the confirmation panel, and confirm_and_pay calls _XmpJoin, whose listener shows
 * the result and schedules a return to ZenrixMainActivity. _Loading drives one shared
 * ProgressDialog, and the Map field is rebuilt for each request.
 */
package com.calvonor.khelolalsobuj;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class ZenrixJoinActivity extends AppCompatActivity {
	
	/**
	 * The only timer, used for the delayed return after a successful join; onDestroy cancels it so
	 * a pending task does not start an activity once this one is destroyed.
	 */
	private Timer _timer = new Timer();
	
	/**
	 * Set only by the chip listeners, to "Solo", "Duo" or "Squad"; it stays empty until a chip is
	 * checked, and the join button then shows a prompt instead of the confirmation panel.
	 */
	private String EntryType = "";
	/**
	 * Request parameters; each request replaces it with a new HashMap, fills it, starts the
	 * request and then clears it.
	 */
	private HashMap<String, Object> Map = new HashMap<>();
	/**
	 * Parsed details response; the chip listeners read its "entry_fee" again every time a chip is
	 * checked.
	 */
	private HashMap<String, Object> GetDetails = new HashMap<>();
	/**
	 * Parsed join response, read only inside the join listener.
	 */
	private HashMap<String, Object> JoinStatus = new HashMap<>();
	
	private ImageView ivBack;
	private LinearLayout BG;
	private LinearLayout JoinView;
	private LinearLayout xmp_loading_bg;
	private LinearLayout xmp_join_success_bg;
	private CardView card_details_join;
	private LinearLayout Bg10;
	private Button zenrix_join;
	private LinearLayout linear7;
	private TextView xmp_title;
	private TextView xmp_dat;
	private LinearLayout linear8;
	private View view9;
	private TextView textview2;
	private ChipGroup zenrix_chip_bg;
	private LinearLayout edit_layout;
	private LinearLayout confirm_layout_view;
	private TextView win_join;
	private TextView entryfee_join;
	private Chip xmp_chip_1;
	private Chip xmp_chip_2;
	private Chip xmp_chip_3;
	private EditText player_1;
	private EditText player_2;
	private EditText player_3;
	private EditText player_4;
	private LinearLayout linear10;
	private View view11;
	private LinearLayout linear12;
	private TextView confirm_player1;
	private TextView confirm_player2;
	private TextView confirm_player3;
	private TextView confirm_player4;
	private Button id_edit_players;
	private Button confirm_and_pay;
	private LinearLayout xmp_pw_2nd_bg;
	private TextView xmp_pw;
	private ProgressBar xmp_pw_pb;
	private CardView cardview1;
	private LinearLayout linear6;
	private ImageView imageview3;
	private TextView textview4;
	private TextView xmp_join_success_title;
	private TextView xmp_join_success_time;
	private LinearLayout linear13;
	private View view8;
	private LinearLayout linear14;
	private TextView xmp_join_success_win_prize;
	private TextView xmp_join_entry_fee;
	private LinearLayout linear9;
	private View view10;
	private TextView textview5;
	private CardView cardview2;
	private Button done_button;
	private TextView textview3;
	private TextView textview6;
	private TextView textview7;
	private TextView textview8;
	private LinearLayout xmp_join_group;
	private ImageView imageview4;
	private TextView textview9;
	
	/**
	 * SAFIN_69X supplies the access key value, User holds the login fields, "Refresh" and the
	 * optional "Group" link, and Api holds the base URL that "join.php" is appended to.
	 */
	private SharedPreferences SAFIN_69X;
	private RequestNetwork Safin_Join;
	private SharedPreferences User;
	private SharedPreferences Api;
	private RequestNetwork Safin_Details;
	/**
	 * Shared navigation intent, given ZenrixMainActivity as its target by both the done button and
	 * the timer task.
	 */
	private Intent I = new Intent();
	/**
	 * Holds the most recently scheduled delayed-return task.
	 */
	private TimerTask T;
	/**
	 * Created lazily by _Loading and reused for every later show and hide.
	 */
	private ProgressDialog prog;
	
	private RequestNetwork.RequestListener _Safin_Join_request_listener;
	private RequestNetwork.RequestListener _Safin_Details_request_listener;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		// The layout must be set before initialize looks up views, and initialize must run before
		// initializeLogic, because initializeLogic passes _Safin_Details_request_listener, which
		// initialize creates, to the details request.
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.zenrix_join);
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}
	
	/**
	 * Binds the views, opens the three preference files, creates the two RequestNetwork clients
	 * and assigns every click handler and both response listeners; it sends no request itself.
	 */
	private void initialize(Bundle _savedInstanceState) {
		ivBack = findViewById(R.id.ivBack);
		BG = findViewById(R.id.BG);
		JoinView = findViewById(R.id.JoinView);
		xmp_loading_bg = findViewById(R.id.xmp_loading_bg);
		xmp_join_success_bg = findViewById(R.id.xmp_join_success_bg);
		card_details_join = findViewById(R.id.card_details_join);
		Bg10 = findViewById(R.id.Bg10);
		zenrix_join = findViewById(R.id.zenrix_join);
		linear7 = findViewById(R.id.linear7);
		xmp_title = findViewById(R.id.xmp_title);
		xmp_dat = findViewById(R.id.xmp_dat);
		linear8 = findViewById(R.id.linear8);
		view9 = findViewById(R.id.view9);
		textview2 = findViewById(R.id.textview2);
		zenrix_chip_bg = findViewById(R.id.zenrix_chip_bg);
		edit_layout = findViewById(R.id.edit_layout);
		confirm_layout_view = findViewById(R.id.confirm_layout_view);
		win_join = findViewById(R.id.win_join);
		entryfee_join = findViewById(R.id.entryfee_join);
		xmp_chip_1 = findViewById(R.id.xmp_chip_1);
		xmp_chip_2 = findViewById(R.id.xmp_chip_2);
		xmp_chip_3 = findViewById(R.id.xmp_chip_3);
		player_1 = findViewById(R.id.player_1);
		player_2 = findViewById(R.id.player_2);
		player_3 = findViewById(R.id.player_3);
		player_4 = findViewById(R.id.player_4);
		linear10 = findViewById(R.id.linear10);
		view11 = findViewById(R.id.view11);
		linear12 = findViewById(R.id.linear12);
		confirm_player1 = findViewById(R.id.confirm_player1);
		confirm_player2 = findViewById(R.id.confirm_player2);
		confirm_player3 = findViewById(R.id.confirm_player3);
		confirm_player4 = findViewById(R.id.confirm_player4);
		id_edit_players = findViewById(R.id.id_edit_players);
		confirm_and_pay = findViewById(R.id.confirm_and_pay);
		xmp_pw_2nd_bg = findViewById(R.id.xmp_pw_2nd_bg);
		xmp_pw = findViewById(R.id.xmp_pw);
		xmp_pw_pb = findViewById(R.id.xmp_pw_pb);
		cardview1 = findViewById(R.id.cardview1);
		linear6 = findViewById(R.id.linear6);
		imageview3 = findViewById(R.id.imageview3);
		textview4 = findViewById(R.id.textview4);
		xmp_join_success_title = findViewById(R.id.xmp_join_success_title);
		xmp_join_success_time = findViewById(R.id.xmp_join_success_time);
		linear13 = findViewById(R.id.linear13);
		view8 = findViewById(R.id.view8);
		linear14 = findViewById(R.id.linear14);
		xmp_join_success_win_prize = findViewById(R.id.xmp_join_success_win_prize);
		xmp_join_entry_fee = findViewById(R.id.xmp_join_entry_fee);
		linear9 = findViewById(R.id.linear9);
		view10 = findViewById(R.id.view10);
		textview5 = findViewById(R.id.textview5);
		cardview2 = findViewById(R.id.cardview2);
		done_button = findViewById(R.id.done_button);
		textview3 = findViewById(R.id.textview3);
		textview6 = findViewById(R.id.textview6);
		textview7 = findViewById(R.id.textview7);
		textview8 = findViewById(R.id.textview8);
		xmp_join_group = findViewById(R.id.xmp_join_group);
		imageview4 = findViewById(R.id.imageview4);
		textview9 = findViewById(R.id.textview9);
		SAFIN_69X = getSharedPreferences("SAFIN_69X", Activity.MODE_PRIVATE);
		Api = getSharedPreferences("Api", Activity.MODE_PRIVATE);
		User = getSharedPreferences("User", Activity.MODE_PRIVATE);
		Safin_Join = new RequestNetwork(this);
		Safin_Details = new RequestNetwork(this);
		
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				ZenrixJoinActivity.this.finish();
			}
		});
		
		zenrix_join.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Only the fields for the chosen EntryType are checked, top to bottom, stopping at
				// the first empty one. For example, Duo with player_1 filled and player_2 empty
				// marks only player_2 and stays on the form. A name made only of spaces is not
				// empty, so it passes.
				if (EntryType.equals("Solo")) {
					if (player_1.getText().toString().isEmpty()) {
						player_1.setError("This field is required");
					} else {
						// Each confirm line is "Player N: " followed by the typed name; lines for
						// unused slots are hidden, and the chips, fields and join button give way
						// to the confirmation panel.
						confirm_player1.setText("Player 1:".concat(" ".concat(player_1.getText().toString())));
						confirm_player1.setVisibility(View.VISIBLE);
						confirm_player2.setVisibility(View.GONE);
						confirm_player3.setVisibility(View.GONE);
						confirm_player4.setVisibility(View.GONE);
						zenrix_chip_bg.setVisibility(View.GONE);
						edit_layout.setVisibility(View.GONE);
						zenrix_join.setVisibility(View.GONE);
						confirm_layout_view.setVisibility(View.VISIBLE);
					}
				} else {
					if (EntryType.equals("Duo")) {
						if (player_1.getText().toString().isEmpty()) {
							player_1.setError("This field is required");
						} else {
							if (player_2.getText().toString().isEmpty()) {
								player_2.setError("This field is required");
							} else {
								confirm_player1.setText("Player 1:".concat(" ".concat(player_1.getText().toString())));
								confirm_player2.setText("Player 2:".concat(" ".concat(player_2.getText().toString())));
								confirm_player1.setVisibility(View.VISIBLE);
								confirm_player2.setVisibility(View.VISIBLE);
								confirm_player3.setVisibility(View.GONE);
								confirm_player4.setVisibility(View.GONE);
								zenrix_chip_bg.setVisibility(View.GONE);
								edit_layout.setVisibility(View.GONE);
								zenrix_join.setVisibility(View.GONE);
								confirm_layout_view.setVisibility(View.VISIBLE);
							}
						}
					} else {
						if (EntryType.equals("Squad")) {
							if (player_1.getText().toString().isEmpty()) {
								player_1.setError("This field is required");
							} else {
								if (player_2.getText().toString().isEmpty()) {
									player_2.setError("This field is required");
								} else {
									if (player_3.getText().toString().isEmpty()) {
										player_3.setError("This field is required");
									} else {
										if (player_4.getText().toString().isEmpty()) {
											player_4.setError("This field is required");
										} else {
											confirm_player1.setText("Player 1:".concat(" ".concat(player_1.getText().toString())));
											confirm_player2.setText("Player 2:".concat(" ".concat(player_2.getText().toString())));
											confirm_player3.setText("Player 3:".concat(" ".concat(player_3.getText().toString())));
											confirm_player4.setText("Player 4:".concat(" ".concat(player_4.getText().toString())));
											confirm_player1.setVisibility(View.VISIBLE);
											confirm_player2.setVisibility(View.VISIBLE);
											confirm_player3.setVisibility(View.VISIBLE);
											confirm_player4.setVisibility(View.VISIBLE);
											zenrix_chip_bg.setVisibility(View.GONE);
											edit_layout.setVisibility(View.GONE);
											zenrix_join.setVisibility(View.GONE);
											confirm_layout_view.setVisibility(View.VISIBLE);
										}
									}
								}
							}
						}
						else {
							// Reached when no chip has been checked, so EntryType is still empty.
							SketchwareUtil.showMessage(getApplicationContext(), "Please select Solo, Duo or Squad");
						}
					}
				}
			}
		});
		
		id_edit_players.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Returns to the form without clearing anything, so the typed names and the
				// checked chip remain.
				confirm_layout_view.setVisibility(View.GONE);
				zenrix_chip_bg.setVisibility(View.VISIBLE);
				edit_layout.setVisibility(View.VISIBLE);
				zenrix_join.setVisibility(View.VISIBLE);
			}
		});
		
		confirm_and_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// The loader is shown before the type is checked; the join listener hides it, or
				// _XmpJoin hides it on its VPN branch. Solo maps to code 1, Duo to 2 and Squad to
				// 3, although Squad sends four names.
				_Loading(true, "Confirming your joining...");
				if (EntryType.equals("Solo")) {
					_XmpJoin(1);
				} else {
					if (EntryType.equals("Duo")) {
						_XmpJoin(2);
					} else {
						if (EntryType.equals("Squad")) {
							_XmpJoin(3);
						}
					}
				}
			}
		});
		
		done_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Starts ZenrixMainActivity without finishing this activity.
				I.setClass(getApplicationContext(), ZenrixMainActivity.class);
				startActivity(I);
			}
		});
		
		xmp_join_group.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (User.contains("Group") && User.getString("Group", "").contains("https://")) {
					Intent I = new Intent(Intent.ACTION_VIEW);
					I.setData(Uri.parse(User.getString("Group", "")));
					startActivity(I);
				}
			}
		});
		
		_Safin_Join_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _tag, String _response, HashMap<String, Object> _responseHeaders) {
				try {
					JoinStatus.clear();
					// Gson turns JSON numbers into Double values and JSON strings into String
					// values, so every field below is read through toString.
					JoinStatus = new Gson().fromJson(_response, new TypeToken<HashMap<String, Object>>(){}.getType());
					// Hiding the dialog here covers both the success and the failure branch; the
					// catch below hides it when parsing throws before this line.
					_Loading(false, "");
					// If "status" is missing, get returns null and toString throws, which lands in
					// the catch and shows the network message rather than the server's text.
					if (JoinStatus.get("status").toString().equals("success")) {
						xmp_join_success_title.setText(JoinStatus.get("title").toString());
						xmp_join_success_time.setText(JoinStatus.get("time").toString());
						// A prize of 500 arrives as Double 500.0; toString gives "500.0",
						// parseDouble and the long cast give 500, so the text reads "Total Win
						// Prize: 500TK". A fractional amount such as 99.9 is cut to 99.
						xmp_join_success_win_prize.setText("Total Win Prize:".concat(" ".concat(String.valueOf((long)(Double.parseDouble(JoinStatus.get("total_prize").toString()))).concat("TK"))));
						xmp_join_entry_fee.setText("Paid:".concat(" ".concat(String.valueOf((long)(Double.parseDouble(JoinStatus.get("paid").toString()))).concat("TK"))));
						// The success panel lists the names the server returns, not the edit
						// fields, and its layout follows the response's entry_type instead of the
						// local EntryType.
						if (JoinStatus.get("entry_type").toString().equals("Solo")) {
							textview3.setText("Player 1:".concat(" ".concat(JoinStatus.get("name1").toString())));
							textview6.setVisibility(View.GONE);
							textview7.setVisibility(View.GONE);
							textview8.setVisibility(View.GONE);
						} else {
							if (JoinStatus.get("entry_type").toString().equals("Duo")) {
								textview3.setText("Player 1:".concat(" ".concat(JoinStatus.get("name1").toString())));
								textview6.setText("Player 2:".concat(" ".concat(JoinStatus.get("name2").toString())));
								textview7.setVisibility(View.GONE);
								textview8.setVisibility(View.GONE);
							} else {
								if (JoinStatus.get("entry_type").toString().equals("Squad")) {
									textview3.setText("Player 1:".concat(" ".concat(JoinStatus.get("name1").toString())));
									textview6.setText("Player 2:".concat(" ".concat(JoinStatus.get("name2").toString())));
									textview7.setText("Player 3:".concat(" ".concat(JoinStatus.get("name3").toString())));
									textview8.setText("Player 4:".concat(" ".concat(JoinStatus.get("name4").toString())));
								}
							}
						}
						// Hides the back arrow along with the loading and form panels, leaving
						// only the success panel; the hardware back key still finishes the
						// activity.
						ivBack.setVisibility(View.INVISIBLE);
						xmp_loading_bg.setVisibility(View.GONE);
						JoinView.setVisibility(View.GONE);
						xmp_join_success_bg.setVisibility(View.VISIBLE);
						SketchwareUtil.showMessage(getApplicationContext(), JoinStatus.get("message").toString());
						// Timer runs its tasks on a background thread, so the task posts the
						// navigation to the UI thread with runOnUiThread. It fires 9000 ms after
						// scheduling, even if the done button was pressed first, unless onDestroy
						// has cancelled the timer.
						T = new TimerTask() {
							@Override
							public void run() {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										I.setClass(getApplicationContext(), ZenrixMainActivity.class);
										startActivity(I);
									}
								});
							}
						};
						_timer.schedule(T, 9000);
					} else {
						// Any status other than "success" shows the server's message and leaves
						// the confirmation panel up, so the user can edit or retry.
						SketchwareUtil.showMessage(getApplicationContext(), JoinStatus.get("message").toString());
					}
				} catch (Exception e) {
					// Reached on unparsable JSON, a missing key or a non-numeric amount; all of
					// these show the same network message.
					_Loading(false, "");
					SketchwareUtil.showMessage(getApplicationContext(), "Please check your network or try again.");
				}
			}
			
			@Override
			public void onErrorResponse(String _tag, String _message) {
				// On a transport failure the dialog is dismissed; _Loading ignores the message
				// whenever it hides.
				_Loading(false, "Confirming your joining...");
				SketchwareUtil.showMessage(getApplicationContext(), "Please check your network or try again.");
			}
		};
		
		_Safin_Details_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _tag, String _response, HashMap<String, Object> _responseHeaders) {
				try {
					GetDetails.clear();
					// Replaces the details map; later chip clicks read entry_fee from this new
					// object.
					GetDetails = new Gson().fromJson(_response, new TypeToken<HashMap<String, Object>>(){}.getType());
					xmp_title.setText(GetDetails.get("title").toString());
					xmp_dat.setText(GetDetails.get("time").toString());
					// Same truncation as the success panel: a total_prize of 1000.0 shows "Win
					// Prize: 1000TK".
					win_join.setText("Win Prize:".concat(" ".concat(String.valueOf((long)(Double.parseDouble(GetDetails.get("total_prize").toString()))).concat("TK"))));
					// Shows the single entry fee until a chip is checked, when the chip listener
					// rewrites it with the multiplier for that type.
					entryfee_join.setText("Entry Fee:".concat(" ".concat(String.valueOf((long)(Double.parseDouble(GetDetails.get("entry_fee").toString()))).concat("TK"))));
					// Solo shows only chip 1, Duo shows chips 1 and 2, Squad shows all three; any
					// other entry_type leaves the chips as the layout defined them.
					if (GetDetails.get("entry_type").toString().equals("Solo")) {
						xmp_chip_1.setVisibility(View.VISIBLE);
						xmp_chip_2.setVisibility(View.GONE);
						xmp_chip_3.setVisibility(View.GONE);
					} else {
						if (GetDetails.get("entry_type").toString().equals("Duo")) {
							xmp_chip_1.setVisibility(View.VISIBLE);
							xmp_chip_2.setVisibility(View.VISIBLE);
							xmp_chip_3.setVisibility(View.GONE);
						} else {
							if (GetDetails.get("entry_type").toString().equals("Squad")) {
								xmp_chip_1.setVisibility(View.VISIBLE);
								xmp_chip_2.setVisibility(View.VISIBLE);
								xmp_chip_3.setVisibility(View.VISIBLE);
							}
						}
					}
					// Unchecks every chip so the user must make a choice; any listener this fires
					// ignores the unchecked state, and EntryType stays empty until a chip is
					// checked.
					zenrix_chip_bg.clearCheck();
					xmp_chip_1.setText("Solo");
					xmp_chip_2.setText("Duo");
					xmp_chip_3.setText("Squad");
					xmp_chip_1.setOnCheckedChangeListener((buttonView, isChecked) -> {
						if (isChecked) {
							// The fee multipliers are 1, 2 and 4 for chips 1, 2 and 3. With an
							// entry_fee of 20, Duo shows "40TK" and Squad "80TK". The
							// multiplication happens before the long cast, so 12.5 shows 12 for
							// Solo but 25 for Duo.
							entryfee_join.setText("Entry Fee:".concat(" ".concat(String.valueOf((long)(Double.parseDouble(GetDetails.get("entry_fee").toString()) * 1)).concat("TK"))));
							EntryType = "Solo";
							// Each chip listener acts only when its chip becomes checked, so the
							// last checked chip decides EntryType and the visible fields. Hidden
							// fields keep any text typed earlier.
							player_1.setVisibility(View.VISIBLE);
							player_2.setVisibility(View.GONE);
							player_3.setVisibility(View.GONE);
							player_4.setVisibility(View.GONE);
						}
					});
					
					xmp_chip_2.setOnCheckedChangeListener((buttonView, isChecked) -> {
						if (isChecked) {
							entryfee_join.setText("Entry Fee:".concat(" ".concat(String.valueOf((long)(Double.parseDouble(GetDetails.get("entry_fee").toString()) * 2)).concat("TK"))));
							EntryType = "Duo";
							player_1.setVisibility(View.VISIBLE);
							player_2.setVisibility(View.VISIBLE);
							player_3.setVisibility(View.GONE);
							player_4.setVisibility(View.GONE);
						}
					});
					
					xmp_chip_3.setOnCheckedChangeListener((buttonView, isChecked) -> {
						if (isChecked) {
							entryfee_join.setText("Entry Fee:".concat(" ".concat(String.valueOf((long)(Double.parseDouble(GetDetails.get("entry_fee").toString()) * 4)).concat("TK"))));
							EntryType = "Squad";
							player_1.setVisibility(View.VISIBLE);
							player_2.setVisibility(View.VISIBLE);
							player_3.setVisibility(View.VISIBLE);
							player_4.setVisibility(View.VISIBLE);
						}
					});
					
					// The form appears only after a details response parses fully; on any failure
					// the loading panel stays up and only a message is shown.
					JoinView.setVisibility(View.VISIBLE);
					xmp_join_success_bg.setVisibility(View.GONE);
					xmp_loading_bg.setVisibility(View.GONE);
				} catch (Exception e) {
					// Covers a missing key, a null value or a fee that parseDouble rejects.
					SketchwareUtil.showMessage(getApplicationContext(), "Error JSON Response");
				}
			}
			
			@Override
			public void onErrorResponse(String _tag, String _message) {
				// No retry is made, so the screen stays on the loading panel.
				SketchwareUtil.showMessage(getApplicationContext(), "Network Error");
			}
		};
	}
	
	private void initializeLogic() {
		// The rest of the screen does not depend on this call's result.
		Zenrix.init(ZenrixJoinActivity.this);
		// commit writes "Refresh" as an empty string synchronously, before any request starts.
		User.edit().putString("Refresh", "").commit();
		// When VPN.isVpnActive reports true, a message is shown and finishAffinity closes this
		// activity and those below it in the task, so no details request is sent.
		if (VPN.isVpnActive(getApplicationContext())) {
			SketchwareUtil.showMessage(getApplicationContext(), new Object() {
				int t;
				public String toString() {
					// Fills a 24-byte buffer, each byte being the low 8 bits of a constant shifted
					// right without sign, and turns it into a String with the platform default
					// charset.
					byte[] buf = new byte[24];
					t = -202609995;
					buf[0] = (byte)(t >>> 3);
					t = -1623030060;
					buf[1] = (byte)(t >>> 11);
					t = 1089068204;
					buf[2] = (byte)(t >>> 13);
					t = 2017493933;
					buf[3] = (byte)(t >>> 10);
					t = -1290108949;
					buf[4] = (byte)(t >>> 19);
					t = 1974925132;
					buf[5] = (byte)(t >>> 12);
					t = 720484791;
					buf[6] = (byte)(t >>> 10);
					t = -784898659;
					buf[7] = (byte)(t >>> 15);
					t = 1179670098;
					buf[8] = (byte)(t >>> 20);
					t = -919483436;
					buf[9] = (byte)(t >>> 15);
					t = -2071795218;
					buf[10] = (byte)(t >>> 9);
					t = 1778079445;
					buf[11] = (byte)(t >>> 24);
					t = -2226440;
					buf[12] = (byte)(t >>> 4);
					t = 1567892342;
					buf[13] = (byte)(t >>> 3);
					t = -1146026217;
					buf[14] = (byte)(t >>> 11);
					t = -1761926335;
					buf[15] = (byte)(t >>> 11);
					t = 719737653;
					buf[16] = (byte)(t >>> 12);
					t = 1827333030;
					buf[17] = (byte)(t >>> 3);
					t = -805110582;
					buf[18] = (byte)(t >>> 1);
					t = -1039296271;
					buf[19] = (byte)(t >>> 6);
					t = -512456218;
					buf[20] = (byte)(t >>> 16);
					t = 1295597972;
					buf[21] = (byte)(t >>> 2);
					t = -1756030575;
					buf[22] = (byte)(t >>> 2);
					t = -1056023335;
					buf[23] = (byte)(t >>> 9);
					return new String(buf);
				}
			}
			.toString());
			finishAffinity();
		} else {
			Map = new HashMap<>();
			// A 10-byte buffer built the same way gives the preference key whose value in
			// SAFIN_69X is sent as "access_key"; if that key is absent, "" is sent.
			Map.put("access_key", SAFIN_69X.getString(new Object() {
				int t;
				public String toString() {
					byte[] buf = new byte[10];
					t = 1096048893;
					buf[0] = (byte)(t >>> 24);
					t = -1550261432;
					buf[1] = (byte)(t >>> 14);
					t = -1352978746;
					buf[2] = (byte)(t >>> 1);
					t = 1706261703;
					buf[3] = (byte)(t >>> 24);
					t = -1780401772;
					buf[4] = (byte)(t >>> 7);
					t = 605838583;
					buf[5] = (byte)(t >>> 6);
					t = -5553134;
					buf[6] = (byte)(t >>> 5);
					t = 1524444768;
					buf[7] = (byte)(t >>> 10);
					t = -1139991762;
					buf[8] = (byte)(t >>> 3);
					t = -1345348007;
					buf[9] = (byte)(t >>> 6);
					return new String(buf);
				}
			}
			.toString(), ""));
			Map.put("action", "join_match_details");
			Map.put("username", User.getString("Username", ""));
			Map.put("password", User.getString("Password", ""));
			Map.put("device_id", User.getString("Device", ""));
			// The "Id" extra from the launching intent; getStringExtra returns null if the extra
			// is absent.
			Map.put("id", ZenrixJoinActivity.this.getIntent().getStringExtra("Id"));
			Safin_Details.setParams(Map, RequestNetworkController.REQUEST_PARAM);
			// Both requests go to the same "join.php" under the stored base URL and are told apart
			// by the "action" parameter.
			Safin_Details.startRequestNetwork("POST", Api.getString("Api", "").concat("join.php"), "", _Safin_Details_request_listener);
			Map.clear();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Once cancelled, the timer runs no pending task, and Timer rejects any later schedule
		// call.
		_timer.cancel();
	}

	@Override
	public void onBackPressed() {
		// Finishes directly, and this also works on the success panel, where the back arrow is
		// hidden.
		finish();
	}
	@Override
	public void onStart() {
		// Runs on every start, so the window styling is reapplied after returning from another
		// activity.
		super.onStart();
		{
			android.view.Window w = getWindow();
			w.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			w.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			w.setStatusBarColor(Color.TRANSPARENT);
			// Lets the layout extend under the status bar, makes the bar transparent and its icons
			// dark. setDefaultNightMode forces light mode for the whole app, not only this screen.
			w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
		}
		{
			android.view.Window w = getWindow();
			w.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			w.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// The navigation bar colour is set separately here; the status-bar flags are set again
			// and are unchanged.
			w.setNavigationBarColor(0xFFFFFEFF);
		}
	}
	/**
	 * The code is compared as a double: 1 sends a solo join, 2 a duo join, 3 a squad join; any
	 * other value sends no request. Each branch rebuilds Map with the access key, "action" "join",
	 * a lowercase "type", the names, the stored credentials and the "match_id" from the launching
	 * intent.
	 */
	public void _XmpJoin(final double _players) {
		// Same VPN check as at start, repeated here so that a join is not sent if one became
		// active after the screen opened.
		if (VPN.isVpnActive(getApplicationContext())) {
			SketchwareUtil.showMessage(getApplicationContext(), new Object() {
				int t;
				public String toString() {
					byte[] buf = new byte[24];
					t = -202609995;
					buf[0] = (byte)(t >>> 3);
					t = -1623030060;
					buf[1] = (byte)(t >>> 11);
					t = 1089068204;
					buf[2] = (byte)(t >>> 13);
					t = 2017493933;
					buf[3] = (byte)(t >>> 10);
					t = -1290108949;
					buf[4] = (byte)(t >>> 19);
					t = 1974925132;
					buf[5] = (byte)(t >>> 12);
					t = 720484791;
					buf[6] = (byte)(t >>> 10);
					t = -784898659;
					buf[7] = (byte)(t >>> 15);
					t = 1179670098;
					buf[8] = (byte)(t >>> 20);
					t = -919483436;
					buf[9] = (byte)(t >>> 15);
					t = -2071795218;
					buf[10] = (byte)(t >>> 9);
					t = 1778079445;
					buf[11] = (byte)(t >>> 24);
					t = -2226440;
					buf[12] = (byte)(t >>> 4);
					t = 1567892342;
					buf[13] = (byte)(t >>> 3);
					t = -1146026217;
					buf[14] = (byte)(t >>> 11);
					t = -1761926335;
					buf[15] = (byte)(t >>> 11);
					t = 719737653;
					buf[16] = (byte)(t >>> 12);
					t = 1827333030;
					buf[17] = (byte)(t >>> 3);
					t = -805110582;
					buf[18] = (byte)(t >>> 1);
					t = -1039296271;
					buf[19] = (byte)(t >>> 6);
					t = -512456218;
					buf[20] = (byte)(t >>> 16);
					t = 1295597972;
					buf[21] = (byte)(t >>> 2);
					t = -1756030575;
					buf[22] = (byte)(t >>> 2);
					t = -1056023335;
					buf[23] = (byte)(t >>> 9);
					return new String(buf);
				}
			}
			.toString());
			// The dialog shown by confirm_and_pay is dismissed before finishAffinity closes the
			// task.
			_Loading(false, "");
			finishAffinity();
		} else {
			if (_players == 1) {
				Map = new HashMap<>();
				Map.put("access_key", SAFIN_69X.getString(new Object() {
					int t;
					public String toString() {
						byte[] buf = new byte[10];
						t = 1096048893;
						buf[0] = (byte)(t >>> 24);
						t = -1550261432;
						buf[1] = (byte)(t >>> 14);
						t = -1352978746;
						buf[2] = (byte)(t >>> 1);
						t = 1706261703;
						buf[3] = (byte)(t >>> 24);
						t = -1780401772;
						buf[4] = (byte)(t >>> 7);
						t = 605838583;
						buf[5] = (byte)(t >>> 6);
						t = -5553134;
						buf[6] = (byte)(t >>> 5);
						t = 1524444768;
						buf[7] = (byte)(t >>> 10);
						t = -1139991762;
						buf[8] = (byte)(t >>> 3);
						t = -1345348007;
						buf[9] = (byte)(t >>> 6);
						return new String(buf);
					}
				}
				.toString(), ""));
				// Solo sends one name under "name".
				Map.put("action", "join");
				Map.put("type", "solo");
				Map.put("name", player_1.getText().toString());
				Map.put("username", User.getString("Username", ""));
				Map.put("password", User.getString("Password", ""));
				Map.put("device_id", User.getString("Device", ""));
				Map.put("match_id", ZenrixJoinActivity.this.getIntent().getStringExtra("Id"));
				Safin_Join.setParams(Map, RequestNetworkController.REQUEST_PARAM);
				Safin_Join.startRequestNetwork("POST", Api.getString("Api", "").concat("join.php"), "", _Safin_Join_request_listener);
				Map.clear();
			}
			if (_players == 2) {
				Map = new HashMap<>();
				Map.put("access_key", SAFIN_69X.getString(new Object() {
					int t;
					public String toString() {
						byte[] buf = new byte[10];
						t = 1096048893;
						buf[0] = (byte)(t >>> 24);
						t = -1550261432;
						buf[1] = (byte)(t >>> 14);
						t = -1352978746;
						buf[2] = (byte)(t >>> 1);
						t = 1706261703;
						buf[3] = (byte)(t >>> 24);
						t = -1780401772;
						buf[4] = (byte)(t >>> 7);
						t = 605838583;
						buf[5] = (byte)(t >>> 6);
						t = -5553134;
						buf[6] = (byte)(t >>> 5);
						t = 1524444768;
						buf[7] = (byte)(t >>> 10);
						t = -1139991762;
						buf[8] = (byte)(t >>> 3);
						t = -1345348007;
						buf[9] = (byte)(t >>> 6);
						return new String(buf);
					}
				}
				.toString(), ""));
				// Duo sends "name" and "name2", read from player_1 and player_2.
				Map.put("action", "join");
				Map.put("type", "duo");
				Map.put("name", player_1.getText().toString());
				Map.put("name2", player_2.getText().toString());
				Map.put("username", User.getString("Username", ""));
				Map.put("password", User.getString("Password", ""));
				Map.put("device_id", User.getString("Device", ""));
				Map.put("match_id", ZenrixJoinActivity.this.getIntent().getStringExtra("Id"));
				Safin_Join.setParams(Map, RequestNetworkController.REQUEST_PARAM);
				Safin_Join.startRequestNetwork("POST", Api.getString("Api", "").concat("join.php"), "", _Safin_Join_request_listener);
				Map.clear();
			}
			if (_players == 3) {
				Map = new HashMap<>();
				Map.put("access_key", SAFIN_69X.getString(new Object() {
					int t;
					public String toString() {
						byte[] buf = new byte[10];
						t = 1096048893;
						buf[0] = (byte)(t >>> 24);
						t = -1550261432;
						buf[1] = (byte)(t >>> 14);
						t = -1352978746;
						buf[2] = (byte)(t >>> 1);
						t = 1706261703;
						buf[3] = (byte)(t >>> 24);
						t = -1780401772;
						buf[4] = (byte)(t >>> 7);
						t = 605838583;
						buf[5] = (byte)(t >>> 6);
						t = -5553134;
						buf[6] = (byte)(t >>> 5);
						t = 1524444768;
						buf[7] = (byte)(t >>> 10);
						t = -1139991762;
						buf[8] = (byte)(t >>> 3);
						t = -1345348007;
						buf[9] = (byte)(t >>> 6);
						return new String(buf);
					}
				}
				.toString(), ""));
				Map.put("action", "join");
				// Squad sends "name" plus "name2" to "name4", so all four fields must already be
				// filled, as the join button requires.
				Map.put("type", "squad");
				Map.put("name", player_1.getText().toString());
				Map.put("name2", player_2.getText().toString());
				Map.put("name3", player_3.getText().toString());
				Map.put("name4", player_4.getText().toString());
				Map.put("username", User.getString("Username", ""));
				Map.put("password", User.getString("Password", ""));
				Map.put("device_id", User.getString("Device", ""));
				Map.put("match_id", ZenrixJoinActivity.this.getIntent().getStringExtra("Id"));
				Safin_Join.setParams(Map, RequestNetworkController.REQUEST_PARAM);
				Safin_Join.startRequestNetwork("POST", Api.getString("Api", "").concat("join.php"), "", _Safin_Join_request_listener);
				Map.clear();
			}
		}
	}
	
	
	/**
	 * Showing creates the dialog once as indeterminate and not cancellable, so back and outside
	 * taps cannot dismiss it during a request; later calls only change the message. Hiding
	 * dismisses it only if it was created, and ignores _msg.
	 */
	public void _Loading(final boolean _show, final String _msg) {
		if (_show) {
			if (prog == null) {
				prog = new ProgressDialog(ZenrixJoinActivity.this);
				prog.setMax(100);
				prog.setIndeterminate(true);
				prog.setCancelable(false);
				prog.setCanceledOnTouchOutside(false);
			}
			prog.setMessage(_msg);
			prog.show();
			
			try {
				// Tint the dialog's built-in spinner
				int progId = getResources().getIdentifier("progress", "id", "android");
				ProgressBar progBar = prog.findViewById(progId);
				if (progBar != null) {
					// SRC_IN paints the spinner drawable in the given colour; any failure during
					// the lookup leaves the default colour, since the catch is empty.
					progBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#147368"), PorterDuff.Mode.SRC_IN);
				}
			} catch (Exception ignored) {
			}
		} else {
			if (prog != null) {
				prog.dismiss();
			}
		}
	}
}
