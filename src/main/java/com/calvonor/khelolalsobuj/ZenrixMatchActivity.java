/*
 * Shows a list of matches of the kind named by the "Type" intent extra, loaded by a POST to
 * "match.php" under a stored base address. A load starts from initializeLogic, from a refresh tap
 * when no load is running, and from onStart when a "Refresh" flag sits in the User preferences.
 * Each load first checks VPN.isVpnActive and, if a VPN is active, shows a message and closes the
 * app's activities instead. A reply of "0" shows the not-found panel; any other reply is parsed by
 * Gson into SafinMatchesListMap and handed to the adapter. The adapter fills each row and wires
 * its buttons, and a one-second Timer rewrites the countdown text of the rows on screen from the
 * same list.
 */
package com.calvonor.khelolalsobuj;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity that lists matches. The shared state is SafinMatchesListMap: the response listener
 * writes it, and the adapter and countdown task read it.
 */
public class ZenrixMatchActivity extends AppCompatActivity {
	
	/**
	 * Runs the countdown set up in initializeLogic; onDestroy cancels it.
	 */
	private Timer _timer = new Timer();
	
	/**
	 * Panels are switched by visibility: only one of loading, not-found and the list is meant to
	 * show at a time.
	 */
	private LinearLayout zenrix_games_bg;
	private LinearLayout tool_match;
	private LinearLayout zenrix_loading_bg;
	private LinearLayout zenrix_not_found_bg;
	private RecyclerView zenrix_matches_view;
	private ImageView ivBack;
	private TextView type_matches_tolbar;
	private ImageView zenrix_refresh;
	private LinearLayout xmp_pw_2nd_bg;
	private TextView xmp_pw;
	private ProgressBar zenrix_pw_pb;
	private TextView zenrix_ntf;
	
	/**
	 * Preferences file that holds the access key, read under a key built from a byte array.
	 */
	private SharedPreferences SAFIN_69X;
	/**
	 * Holds the server base address under the key "Api"; request URLs are this value with
	 * "match.php" appended.
	 */
	private SharedPreferences Api;
	private SharedPreferences Finish;
	private RequestNetwork Safin_Matches;
	private SharedPreferences User;
	private TimerTask T;
	
	private String FORMAT = "";
	/**
	 * Request parameter map, rebuilt from scratch before every request and emptied once the
	 * request has been started.
	 */
	private HashMap<String, Object> Map = new HashMap<>();
	/**
	 * Current match rows, one map per match. Each response with matches replaces it, and the
	 * adapter is built on the same list.
	 */
	private ArrayList<HashMap<String, Object>> SafinMatchesListMap = new ArrayList<>();
	
	/**
	 * One Intent reused for both the join and the details screens; each click sets its target
	 * class and "Id" extra again before starting.
	 */
	private Intent I = new Intent();
	/**
	 * Assigned in initialize, so initialize must run before any request is started.
	 */
	private RequestNetwork.RequestListener _Safin_Matches_request_listener;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.zenrix_match);
		// Must come before initializeLogic, which uses the views and starts a request with the
		// listener set up here.
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		zenrix_games_bg = findViewById(R.id.zenrix_games_bg);
		tool_match = findViewById(R.id.tool_match);
		zenrix_loading_bg = findViewById(R.id.zenrix_loading_bg);
		zenrix_not_found_bg = findViewById(R.id.zenrix_not_found_bg);
		zenrix_matches_view = findViewById(R.id.zenrix_matches_view);
		ivBack = findViewById(R.id.ivBack);
		type_matches_tolbar = findViewById(R.id.type_matches_tolbar);
		zenrix_refresh = findViewById(R.id.zenrix_refresh);
		xmp_pw_2nd_bg = findViewById(R.id.xmp_pw_2nd_bg);
		xmp_pw = findViewById(R.id.xmp_pw);
		zenrix_pw_pb = findViewById(R.id.zenrix_pw_pb);
		zenrix_ntf = findViewById(R.id.zenrix_ntf);
		SAFIN_69X = getSharedPreferences("SAFIN_69X", Activity.MODE_PRIVATE);
		Api = getSharedPreferences("Api", Activity.MODE_PRIVATE);
		Finish = getSharedPreferences("Finish", Activity.MODE_PRIVATE);
		Safin_Matches = new RequestNetwork(this);
		User = getSharedPreferences("User", Activity.MODE_PRIVATE);
		
		// Back arrow closes only this screen.
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				finish();
			}
		});
		
		zenrix_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Taps are ignored while the loading panel is visible, so a second request is not
				// started until the first reply or error hides it.
				if (zenrix_loading_bg.getVisibility() == View.GONE) {
					// With a VPN active the screen shows a message and closes instead of loading.
					if (VPN.isVpnActive(getApplicationContext())) {
						SketchwareUtil.showMessage(getApplicationContext(), new Object() {
							int t;
							
							public String toString() {
								t = -1056023335;
								return new String(new byte[]{(byte) (-202609995>>> 3), (byte) (-1623030060>>> 11), (byte) (1089068204>>> 13), (byte) (2017493933>>> 10), (byte) (-1290108949>>> 19), (byte) (1974925132>>> 12), (byte) (720484791>>> 10), (byte) (-784898659>>> 15), (byte) (1179670098>>> 20), (byte) (-919483436>>> 15), (byte) (-2071795218>>> 9), (byte) (1778079445>>> 24), (byte) (-2226440>>> 4), (byte) (1567892342>>> 3), (byte) (-1146026217>>> 11), (byte) (-1761926335>>> 11), (byte) (719737653>>> 12), (byte) (1827333030>>> 3), (byte) (-805110582>>> 1), (byte) (-1039296271>>> 6), (byte) (-512456218>>> 16), (byte) (1295597972>>> 2), (byte) (-1756030575>>> 2), (byte) (-1056023335>>> 9)});
							}
						}.toString());
						// Closes this activity and all activities beneath it in the same task.
						finishAffinity();
					}
					else {
						// Shows only the loading panel until the reply arrives.
						zenrix_loading_bg.setVisibility(View.VISIBLE);
						zenrix_not_found_bg.setVisibility(View.GONE);
						zenrix_matches_view.setVisibility(View.GONE);
						Map = new HashMap<>();
						// The access key is read under a key built from a byte array, and defaults
						// to an empty string when the preference is absent.
						Map.put("access_key", SAFIN_69X.getString(new Object() {
							int t;
							
							public String toString() {
								t = -1345348007;
								return new String(new byte[]{(byte) (1096048893>>> 24), (byte) (-1550261432>>> 14), (byte) (-1352978746>>> 1), (byte) (1706261703>>> 24), (byte) (-1780401772>>> 7), (byte) (605838583>>> 6), (byte) (-5553134>>> 5), (byte) (1524444768>>> 10), (byte) (-1139991762>>> 3), (byte) (-1345348007>>> 6)});
							}
						}.toString(), ""));
						Map.put("type", "match");
						// Sends the same "Type" extra that titles the toolbar, so the server
						// returns matches of that kind only.
						Map.put("match_type", getIntent().getStringExtra("Type"));
						// Stored login values, each sent as an empty string when not saved.
						Map.put("username", User.getString("Username", ""));
						Map.put("password", User.getString("Password", ""));
						Map.put("device_id", User.getString("Device", ""));
						Safin_Matches.setParams(Map, RequestNetworkController.REQUEST_PARAM);
						// No separator is added before "match.php", so the stored base address
						// must already end with one; with no base stored the URL is just
						// "match.php".
						Safin_Matches.startRequestNetwork("POST", Api.getString("Api", "").concat("match.php"), "", _Safin_Matches_request_listener);
						Map.clear();
					}
				}
			}
		});
		
		// Turns the reply into the list, or shows the not-found panel or an error message. It only
		// ever hides the loading panel, never shows it.
		_Safin_Matches_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _tag, String _response, HashMap<String, Object> _responseHeaders) {
				try {
					// Empties the list the current adapter holds before the reply is read.
					SafinMatchesListMap.clear();
					// The literal reply "0" means no matches of this type.
					if (!_response.equals("0")) {
						// Gson turns JSON numbers into Double in these maps, which is why the
						// adapter parses every numeric field as a double. A blank reply gives null
						// and fails requireNonNull, and a non-array reply throws, and both end in
						// the catch below.
						SafinMatchesListMap = Objects.requireNonNull(new Gson().fromJson(_response, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType()));
						// A new adapter is made for every reply rather than the old one being
						// updated.
						zenrix_matches_view.setAdapter(new Zenrix_matches_viewAdapter(SafinMatchesListMap));
						zenrix_loading_bg.setVisibility(View.GONE);
						zenrix_not_found_bg.setVisibility(View.GONE);
						zenrix_matches_view.setVisibility(View.VISIBLE);
					}
					else {
						zenrix_loading_bg.setVisibility(View.GONE);
						zenrix_not_found_bg.setVisibility(View.VISIBLE);
						zenrix_matches_view.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					zenrix_loading_bg.setVisibility(View.GONE);
					SketchwareUtil.showMessage(getApplicationContext(), "Please check your network or try again.");
				}
			}

			@Override
			public void onErrorResponse(String _tag, String _message) {
				// Same handling as a failed parse: hide the loading panel and ask the user to
				// retry.
				zenrix_loading_bg.setVisibility(View.GONE);
				SketchwareUtil.showMessage(getApplicationContext(), "Please check your network or try again.");
			}
		};
	}
	
	private void initializeLogic() {
		Zenrix.init(this);
		// Toolbar shows the match kind passed in by the caller.
		type_matches_tolbar.setText(getIntent().getStringExtra("Type"));
		zenrix_matches_view.setHasFixedSize(true);
		// Shared by every tick of the countdown task. Timer strings must follow this pattern and
		// are read in the device's default time zone.
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
		// Refreshes the countdown of every visible row once per second
		TimerTask updateTask = new TimerTask() {
			@Override
			public void run() {
				// The Timer runs on its own thread, so view changes are posted to the UI thread.
				ZenrixMatchActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							// Only rows attached to the RecyclerView are updated; rows scrolled
							// out get fresh text when they are bound again.
							int childCount = zenrix_matches_view.getChildCount();
							long currentTime = System.currentTimeMillis(); 
							for (int i = 0; i < childCount; i++) {
								View view = zenrix_matches_view.getChildAt(i);
								// Position is -1 for a row that is being removed, and the list may
								// have been replaced with fewer items since the row was bound, so
								// both are skipped.
								int position = zenrix_matches_view.getChildAdapterPosition(view);
								if (position < 0 || position >= SafinMatchesListMap.size()) continue;
								// Rows whose match has no timer value are left as the adapter
								// bound them.
								if (SafinMatchesListMap.get(position).containsKey("timer") && SafinMatchesListMap.get(position).get("timer") != null) {
									TextView timerTextView = view.findViewById(R.id.xmp_timer);
									ImageView timerImageView = view.findViewById(R.id.xmp_timer_img);
									TextView startInTextView = view.findViewById(R.id.xmp_start_in);
									String endTimeStr = SafinMatchesListMap.get(position).get("timer").toString();
									// A timer string that fails to parse throws into the catch
									// below, which also skips the remaining rows for this tick.
									long remainingTimeMillis = sdf.parse(endTimeStr).getTime() - currentTime;
									// Example: 90061000 ms left gives 1 day, 1 hour, 1 minute and
									// 1 second, shown as "01d 01h:01m:01s"; 125000 ms gives
									// "02m:05s", since days and hours are both zero.
									if (remainingTimeMillis > 0) {
										long days = remainingTimeMillis / (24 * 60 * 60 * 1000);
										long hours = (remainingTimeMillis / (60 * 60 * 1000)) % 24;
										long minutes = (remainingTimeMillis / (60 * 1000)) % 60;
										long seconds = (remainingTimeMillis / 1000) % 60;
										StringBuilder timeBuilder = new StringBuilder();
										if (days > 0) {
											timeBuilder.append(String.format(Locale.US, "%02d", days)).append("d ");
										}
										// Hours appear whenever days do, so a gap of exactly one
										// day reads "01d 00h:00m:00s".
										if (days > 0 || hours > 0) {
											timeBuilder.append(String.format(Locale.US, "%02d", hours)).append("h:");
										}
										timeBuilder.append(String.format(Locale.US, "%02d", minutes)).append("m:");
										timeBuilder.append(String.format(Locale.US, "%02d", seconds)).append("s");
										// Null checks allow a row layout that lacks some of these
										// views.
										if (timerTextView != null) {
											timerTextView.setText(timeBuilder.toString()); 
										}
										if (timerImageView != null) {
											timerImageView.setVisibility(View.VISIBLE);
										}
										if (startInTextView != null) {
											startInTextView.setVisibility(View.VISIBLE);
										}
									}
									else {
										// Zero or negative time left means the start time has
										// passed.
										if (timerTextView != null) {
											timerTextView.setText("Match Started");
										}
										if (timerImageView != null) {
											timerImageView.setVisibility(View.VISIBLE);
										}
										if (startInTextView != null) {
											startInTextView.setVisibility(View.VISIBLE);
										}
									}
								}
							}
						} catch (Exception e) {

						}
					}
				});
			}
		};
		// Starts immediately and repeats every 1000 ms until onDestroy cancels the Timer.
		_timer.scheduleAtFixedRate(updateTask, 0, 1000);
		
		FORMAT = "yyyy-MM-dd HH:mm:ss";
		// Same VPN check and request as the refresh button, but without switching the panels
		// first.
		if (VPN.isVpnActive(getApplicationContext())) {
			SketchwareUtil.showMessage(getApplicationContext(), new Object() {
				int t;
				
				public String toString() {
					t = -1056023335;
					return new String(new byte[]{(byte) (-202609995>>> 3), (byte) (-1623030060>>> 11), (byte) (1089068204>>> 13), (byte) (2017493933>>> 10), (byte) (-1290108949>>> 19), (byte) (1974925132>>> 12), (byte) (720484791>>> 10), (byte) (-784898659>>> 15), (byte) (1179670098>>> 20), (byte) (-919483436>>> 15), (byte) (-2071795218>>> 9), (byte) (1778079445>>> 24), (byte) (-2226440>>> 4), (byte) (1567892342>>> 3), (byte) (-1146026217>>> 11), (byte) (-1761926335>>> 11), (byte) (719737653>>> 12), (byte) (1827333030>>> 3), (byte) (-805110582>>> 1), (byte) (-1039296271>>> 6), (byte) (-512456218>>> 16), (byte) (1295597972>>> 2), (byte) (-1756030575>>> 2), (byte) (-1056023335>>> 9)});
				}
			}.toString());
			finishAffinity();
		}
		else {
			// Parameters match the refresh request field for field.
			Map = new HashMap<>();
			Map.put("access_key", SAFIN_69X.getString(new Object() {
				int t;
				
				public String toString() {
					t = -1345348007;
					return new String(new byte[]{(byte) (1096048893>>> 24), (byte) (-1550261432>>> 14), (byte) (-1352978746>>> 1), (byte) (1706261703>>> 24), (byte) (-1780401772>>> 7), (byte) (605838583>>> 6), (byte) (-5553134>>> 5), (byte) (1524444768>>> 10), (byte) (-1139991762>>> 3), (byte) (-1345348007>>> 6)});
				}
			}.toString(), ""));
			Map.put("type", "match");
			Map.put("match_type", getIntent().getStringExtra("Type"));
			Map.put("username", User.getString("Username", ""));
			Map.put("password", User.getString("Password", ""));
			Map.put("device_id", User.getString("Device", ""));
			Safin_Matches.setParams(Map, RequestNetworkController.REQUEST_PARAM);
			Safin_Matches.startRequestNetwork("POST", Api.getString("Api", "").concat("match.php"), "", _Safin_Matches_request_listener);
			Map.clear();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Closes only this screen, the same as the back arrow.
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops the countdown task, so it no longer touches this activity's views once
		// it is destroyed.
		_timer.cancel();
	}
	
	/**
	 * Binds one match map to each row and sets the join button, room details, prize details and
	 * card click actions from its fields.
	 */
	public class Zenrix_matches_viewAdapter extends RecyclerView.Adapter<Zenrix_matches_viewAdapter.ViewHolder> {
		
		/**
		 * The list given at construction; each reply builds a new adapter on the current
		 * SafinMatchesListMap.
		 */
		ArrayList<HashMap<String, Object>> _data;
		
		public Zenrix_matches_viewAdapter(ArrayList<HashMap<String, Object>> _arr) {
			_data = _arr;
		}
		
		@Override
		public Zenrix_matches_viewAdapter.ViewHolder onCreateViewHolder(ViewGroup _viewGroup, int _viewType) {
			// Inflated with no parent, so the row layout params are set by hand: full width,
			// height wrapping the content.
			View _view = getLayoutInflater().inflate(R.layout.safin_matches, null);
			RecyclerView.LayoutParams _lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			_view.setLayoutParams(_lp);
			return new ViewHolder(_view);
		}
		
		@Override
		public void onBindViewHolder(ViewHolder _holder, final int _position) {
			View _view = _holder.itemView;
			
			final CardView safin_games_card = _view.findViewById(R.id.safin_games_card);
			final TextView safin_game_id = _view.findViewById(R.id.safin_game_id);
			final LinearLayout safin_game_bg = _view.findViewById(R.id.safin_game_bg);
			final LinearLayout safin_1st_d_bg = _view.findViewById(R.id.safin_1st_d_bg);
			final LinearLayout safin_2nd_d_bg = _view.findViewById(R.id.safin_2nd_d_bg);
			final LinearLayout safin_3rd_d_bg = _view.findViewById(R.id.safin_3rd_d_bg);
			final LinearLayout sain_4th_d_bg = _view.findViewById(R.id.sain_4th_d_bg);
			final LinearLayout layoutbro = _view.findViewById(R.id.layoutbro);
			final LinearLayout safin_timer_bg = _view.findViewById(R.id.safin_timer_bg);
			final ImageView safin_mode_img = _view.findViewById(R.id.safin_mode_img);
			final LinearLayout safin_d1_bg = _view.findViewById(R.id.safin_d1_bg);
			final TextView safin_title = _view.findViewById(R.id.safin_title);
			final TextView safin_time = _view.findViewById(R.id.safin_time);
			final LinearLayout safin_win_prize_bg = _view.findViewById(R.id.safin_win_prize_bg);
			final LinearLayout safin_entry_type_bg = _view.findViewById(R.id.safin_entry_type_bg);
			final LinearLayout safin_entry_fee_bg = _view.findViewById(R.id.safin_entry_fee_bg);
			final TextView safin_win_prize = _view.findViewById(R.id.safin_win_prize);
			final LinearLayout safin_win_prize_value_bg = _view.findViewById(R.id.safin_win_prize_value_bg);
			final TextView safin_win_prize_value = _view.findViewById(R.id.safin_win_prize_value);
			final TextView safin_entry_type = _view.findViewById(R.id.safin_entry_type);
			final LinearLayout safin_entry_type_value_bg = _view.findViewById(R.id.safin_entry_type_value_bg);
			final TextView safin_entry_type_value = _view.findViewById(R.id.safin_entry_type_value);
			final TextView safin_entry_fee = _view.findViewById(R.id.safin_entry_fee);
			final LinearLayout safin_entry_fee_value_bg = _view.findViewById(R.id.safin_entry_fee_value_bg);
			final TextView safin_entry_fee_value = _view.findViewById(R.id.safin_entry_fee_value);
			final LinearLayout safin_per_kill_bg = _view.findViewById(R.id.safin_per_kill_bg);
			final LinearLayout safin_map_bg = _view.findViewById(R.id.safin_map_bg);
			final LinearLayout safin_version_bg = _view.findViewById(R.id.safin_version_bg);
			final TextView safin_per_kill = _view.findViewById(R.id.safin_per_kill);
			final LinearLayout safin_per_kill_value_bg = _view.findViewById(R.id.safin_per_kill_value_bg);
			final TextView safin_per_kill_value = _view.findViewById(R.id.safin_per_kill_value);
			final TextView safin_map = _view.findViewById(R.id.safin_map);
			final LinearLayout safin_map_value_bg = _view.findViewById(R.id.safin_map_value_bg);
			final TextView safin_map_value = _view.findViewById(R.id.safin_map_value);
			final TextView safin_version = _view.findViewById(R.id.safin_version);
			final LinearLayout safin_version_value_bg = _view.findViewById(R.id.safin_version_value_bg);
			final TextView safin_version_value = _view.findViewById(R.id.safin_version_value);
			final LinearLayout safin_progress_bg = _view.findViewById(R.id.safin_progress_bg);
			final MaterialButton join_button = _view.findViewById(R.id.join_button);
			final ProgressBar safin_progress = _view.findViewById(R.id.safin_progress);
			final LinearLayout safin_progress_2nd_bg = _view.findViewById(R.id.safin_progress_2nd_bg);
			final TextView spots = _view.findViewById(R.id.spots);
			final TextView playercount = _view.findViewById(R.id.playercount);
			final LinearLayout safin_room_details_bg = _view.findViewById(R.id.safin_room_details_bg);
			final LinearLayout safin_total_prize_details_bg = _view.findViewById(R.id.safin_total_prize_details_bg);
			final ImageView imageview5 = _view.findViewById(R.id.imageview5);
			final TextView textview9 = _view.findViewById(R.id.textview9);
			final ImageView imageview6 = _view.findViewById(R.id.imageview6);
			final ImageView imageview7 = _view.findViewById(R.id.imageview7);
			final TextView safin_total_prize_details = _view.findViewById(R.id.safin_total_prize_details);
			final ImageView imageview8 = _view.findViewById(R.id.imageview8);
			final LinearLayout linear34 = _view.findViewById(R.id.linear34);
			final ImageView xmp_timer_img = _view.findViewById(R.id.xmp_timer_img);
			final TextView xmp_start_in = _view.findViewById(R.id.xmp_start_in);
			final TextView timer_id = _view.findViewById(R.id.timer_id);
			final TextView xmp_timer = _view.findViewById(R.id.xmp_timer);

			// White rounded backgrounds with an 8 px corner radius and a 3 px blue border on the
			// two detail buttons.
			_RippleRound(safin_room_details_bg, "#FFFFFF", "#FFFFFF", 8, 3, "#1976D2");
			_RippleRound(safin_total_prize_details_bg, "#FFFFFF", "#FFFFFF", 8, 3, "#1976D2");
			// Example: an id that Gson read as 12.0 becomes the long 12 and is shown as "#12".
			safin_game_id.setText("#".concat(String.valueOf((long)(Double.parseDouble(_data.get(_position).get("id").toString())))));
			safin_title.setText(_data.get(_position).get("title").toString());
			safin_time.setText(_data.get(_position).get("time").toString());
			// Money fields are cut to whole numbers by the long cast: 500.0 shows "500 TK" and
			// 49.9 shows "49 TK".
			safin_win_prize_value.setText(String.valueOf((long)(Double.parseDouble(_data.get(_position).get("total_prize").toString()))).concat(" ".concat("TK")));
			safin_entry_type_value.setText(_data.get(_position).get("entry_type").toString());
			safin_entry_fee_value.setText(String.valueOf((long)(Double.parseDouble(_data.get(_position).get("entry_fee").toString()))).concat(" ".concat("TK")));
			safin_per_kill_value.setText(String.valueOf((long)(Double.parseDouble(_data.get(_position).get("per_kill").toString()))).concat(" ".concat("TK")));
			safin_map_value.setText(_data.get(_position).get("map").toString());
			safin_version_value.setText(_data.get(_position).get("version").toString());
			// Progress bar spans total seats and fills with the joined count; both are cut to int.
			safin_progress.setMax((int)Double.parseDouble(_data.get(_position).get("total_player").toString()));
			safin_progress.setProgress((int)Double.parseDouble(_data.get(_position).get("total_joiner").toString()));
			// Shown as joined over total, for example "37/48".
			playercount.setText(String.valueOf((long)(Double.parseDouble(_data.get(_position).get("total_joiner").toString()))).concat("/".concat(String.valueOf((long)(Double.parseDouble(_data.get(_position).get("total_player").toString()))))));
			// Joined equal to or above the total counts as full, so the spots text never goes
			// negative; 48 seats with 50 joined reads "Only 0 spots are left".
			if (Double.parseDouble(_data.get(_position).get("total_player").toString()) == Double.parseDouble(_data.get(_position).get("total_joiner").toString()) || Double.parseDouble(_data.get(_position).get("total_player").toString()) < Double.parseDouble(_data.get(_position).get("total_joiner").toString())) {
				spots.setText("Only 0 spots are left");
			}
			else {
				// Example: 48 seats and 37 joined gives "Only 11 spots are left".
				spots.setText("Only ".concat(String.valueOf((long)(Double.parseDouble(_data.get(_position).get("total_player").toString()) - Double.parseDouble(_data.get(_position).get("total_joiner").toString()))).concat(" spots are left")));
			}
			// A timer that fails to parse hides the icon and label but leaves the timer text as it
			// was.
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
				// Reads the timer from SafinMatchesListMap, the same list this adapter was built
				// on, so the bound text agrees with what the countdown task will write.
				if (SafinMatchesListMap.get(_position).containsKey("timer") && SafinMatchesListMap.get(_position).get("timer") != null) {
					Date endTime = sdf.parse(SafinMatchesListMap.get(_position).get("timer").toString());
					Date currentTime = new Date();
					// after() is strict, so a start time equal to now takes the else branch and
					// shows "00m:00s" until the next tick writes "Match Started".
					if (currentTime.after(endTime)) { 
						xmp_timer.setText("Match Started");
						xmp_timer_img.setVisibility(View.VISIBLE);
						xmp_start_in.setVisibility(View.VISIBLE);
					}
					else {
						// Same day, hour, minute and second breakdown as the countdown task, so
						// the first frame matches its output.
						long remainingTimeMillis = endTime.getTime() - currentTime.getTime();
						long days = remainingTimeMillis / (24 * 60 * 60 * 1000);
						long hours = (remainingTimeMillis / (60 * 60 * 1000)) % 24;
						long minutes = (remainingTimeMillis / (60 * 1000)) % 60;
						long seconds = (remainingTimeMillis / 1000) % 60;
						StringBuilder timeBuilder = new StringBuilder();
						if (days > 0) {
							timeBuilder.append(String.format(java.util.Locale.US, "%02d", days)).append("d ");
						}
						if (days > 0 || hours > 0) {
							timeBuilder.append(String.format(java.util.Locale.US, "%02d", hours)).append("h:");
						}
						timeBuilder.append(String.format(java.util.Locale.US, "%02d", minutes)).append("m:");
						timeBuilder.append(String.format(java.util.Locale.US, "%02d", seconds)).append("s");
						xmp_timer.setText(timeBuilder.toString());
						xmp_timer_img.setVisibility(View.VISIBLE);
						xmp_start_in.setVisibility(View.VISIBLE);
					}
				}
				else {
					// Matches without a timer hide the countdown entirely.
					xmp_timer.setText("");
					xmp_timer_img.setVisibility(View.GONE);
					xmp_start_in.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				xmp_timer_img.setVisibility(View.GONE);
				xmp_start_in.setVisibility(View.GONE);
			}
			// Compared as text, so both a JSON true and the string "true" count as joined.
			if (_data.get(_position).get("join_status").toString().equals("true")) {
				join_button.setText("Joined");
				join_button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View _view) {
						
					}
				});
				safin_room_details_bg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View _view) {
						// Room details show only when both the room id and the password are
						// non-empty; the text is "Room ID: " plus the id, a line break, then
						// "Password: " plus the password.
						if (!_data.get(_position).get("room_id").toString().isEmpty() && !_data.get(_position).get("room_password").toString().isEmpty())  {
							_SafinDetails("ROOM DETAILS", _data.get(_position).get("title").toString(),"Room ID:".concat(" ".concat(_data.get(_position).get("room_id").toString().concat("\n".concat("Password:".concat(" ".concat(_data.get(_position).get("room_password").toString())))))));
						}
						else {
							SketchwareUtil.showMessage(getApplicationContext(), "Room details not available");
						}
					}
				});
			}
			else {
				// Closed registration is matched by the exact text "Closed".
				if (_data.get(_position).get("registration").toString().equals("Closed")) {
					join_button.setText("Registration Closed");
					join_button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View _view) {
							
						}
					});
				}
				else {
					// Uses the same full test as the spots text, so "Match Full" and "Only 0 spots
					// are left" always appear together.
					if (Double.parseDouble(_data.get(_position).get("total_player").toString()) == Double.parseDouble(_data.get(_position).get("total_joiner").toString()) || Double.parseDouble(_data.get(_position).get("total_player").toString()) < Double.parseDouble(_data.get(_position).get("total_joiner").toString())) {
						join_button.setText("Match Full");
						join_button.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View _view) {
								
							}
						});
					}
					else {
						join_button.setText("Join");
						join_button.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View _view) {
								// The id is passed as its raw text, so a numeric id arrives as,
								// for example, "12.0" rather than the "12" shown on the row.
								I.setClass(getApplicationContext(), ZenrixJoinActivity.class);
								I.putExtra("Id", _data.get(_position).get("id").toString());
								startActivity(I);
							}
						});
					}
				}
				// Matches the user has not joined never show room details.
				safin_room_details_bg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View _view) {
						SketchwareUtil.showMessage(getApplicationContext(), "Room details not available");
					}
				});
			}
			// Prize details open for every row, joined or not.
			safin_total_prize_details_bg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					_SafinDetails("TOTAL WINPRIZE", _data.get(_position).get("title").toString(), _data.get(_position).get("prize_details").toString());
				}
			});
			// Tapping the card opens the match details screen for this id.
			safin_games_card.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					I.setClass(getApplicationContext(), ZenrixMatchDetailsActivity.class);
					I.putExtra("Id", _data.get(_position).get("id").toString());
					startActivity(I);
				}
			});
			// Requires the "Type" extra to be present, since equals is called on it. A type
			// outside this chain keeps whatever image the row already had.
			if (getIntent().getStringExtra("Type").equals("Battle Royale")) {
				safin_mode_img.setImageResource(R.drawable.xmp_mode2_img);
			}
			else {
				if (getIntent().getStringExtra("Type").equals("Clash Squad")) {
					safin_mode_img.setImageResource(R.drawable.xmp_mode3_img);
				}
				else {
					if (getIntent().getStringExtra("Type").equals("Lone Wolf")) {
						safin_mode_img.setImageResource(R.drawable.xmp_mode4_img);
					}
					else {
						if (getIntent().getStringExtra("Type").equals("CS 2 VS 2")) {
							safin_mode_img.setImageResource(R.drawable.xmp_mode1_img);
						}
						else {
							if (getIntent().getStringExtra("Type").equals("BR Survival")) {
								safin_mode_img.setImageResource(R.drawable.xmp_ff_5_bg);
							}
							else {
								if (getIntent().getStringExtra("Type").equals("Free")) {
									safin_mode_img.setImageResource(R.drawable.xmp_ff_6_bg);
								}
							}
						}
					}
				}
			}
		}
		
		@Override
		public int getItemCount() {
			// One row per match map.
			return _data.size();
		}
		
		/**
		 * Holds no view references, so onBindViewHolder looks each view up on every bind.
		 */
		public class ViewHolder extends RecyclerView.ViewHolder {
			public ViewHolder(View v) {
				super(v);
			}
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Clear status bar with dark icons, and content drawn behind it.
		Window window = getWindow();
		window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(Color.TRANSPARENT);
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		Window window2 = getWindow();
		window2.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window2.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		// Fixed navigation bar color; ARGB 0xFFFFFEFF is fully opaque.
		window2.setNavigationBarColor(0xFFFFFEFF);
		// The "Refresh" flag asks for a reload when this screen comes back into view; it is
		// removed first, so each flag triggers only one reload.
		if (User.contains("Refresh")) {
			// commit writes synchronously, so the flag is gone before the request starts.
			User.edit().remove("Refresh").commit();
			// Same VPN check, panel switch and request as the refresh button.
			if (VPN.isVpnActive(getApplicationContext())) {
				SketchwareUtil.showMessage(getApplicationContext(), new Object() {
					int t;
					
					public String toString() {
						t = -1056023335;
						return new String(new byte[]{(byte) (-202609995>>> 3), (byte) (-1623030060>>> 11), (byte) (1089068204>>> 13), (byte) (2017493933>>> 10), (byte) (-1290108949>>> 19), (byte) (1974925132>>> 12), (byte) (720484791>>> 10), (byte) (-784898659>>> 15), (byte) (1179670098>>> 20), (byte) (-919483436>>> 15), (byte) (-2071795218>>> 9), (byte) (1778079445>>> 24), (byte) (-2226440>>> 4), (byte) (1567892342>>> 3), (byte) (-1146026217>>> 11), (byte) (-1761926335>>> 11), (byte) (719737653>>> 12), (byte) (1827333030>>> 3), (byte) (-805110582>>> 1), (byte) (-1039296271>>> 6), (byte) (-512456218>>> 16), (byte) (1295597972>>> 2), (byte) (-1756030575>>> 2), (byte) (-1056023335>>> 9)});
					}
				}.toString());
				finishAffinity();
			}
			else {
				zenrix_loading_bg.setVisibility(View.VISIBLE);
				zenrix_not_found_bg.setVisibility(View.GONE);
				zenrix_matches_view.setVisibility(View.GONE);
				Map = new HashMap<>();
				Map.put("access_key", SAFIN_69X.getString(new Object() {
					int t;
					
					public String toString() {
						t = -1345348007;
						return new String(new byte[]{(byte) (1096048893>>> 24), (byte) (-1550261432>>> 14), (byte) (-1352978746>>> 1), (byte) (1706261703>>> 24), (byte) (-1780401772>>> 7), (byte) (605838583>>> 6), (byte) (-5553134>>> 5), (byte) (1524444768>>> 10), (byte) (-1139991762>>> 3), (byte) (-1345348007>>> 6)});
					}
				}.toString(), ""));
				Map.put("type", "match");
				Map.put("match_type", getIntent().getStringExtra("Type"));
				Map.put("username", User.getString("Username", ""));
				Map.put("password", User.getString("Password", ""));
				Map.put("device_id", User.getString("Device", ""));
				Safin_Matches.setParams(Map, RequestNetworkController.REQUEST_PARAM);
				Safin_Matches.startRequestNetwork("POST", Api.getString("Api", "").concat("match.php"), "", _Safin_Matches_request_listener);
				Map.clear();
			}
		}
	}
	
	/**
	 * Sets a rounded background of _color1 with corner radius _round and a border _stroke pixels
	 * wide in _strokeColor, wrapped in a ripple of _color2 on touch.
	 */
	public void _RippleRound(final View _view, final String _color1, final String _color2, final double _round, final double _stroke, final String _strokeColor) {
		GradientDrawable GG = new GradientDrawable();
		
		GG.setColor(Color.parseColor(_color1));
		GG.setCornerRadius((float)_round);
		// The hash is stripped and added back, so "1976D2" and "#1976D2" both parse.
		GG.setStroke((int)_stroke, Color.parseColor("#" + _strokeColor.replace("#", "")));
		// A single empty state set matches every state, so the ripple color is the same whatever
		// the view's state.
		android.graphics.drawable.RippleDrawable RE = new android.graphics.drawable.RippleDrawable(
				new android.content.res.ColorStateList(
						new int[][] {new int[] {}},
						new int[] {Color.parseColor(_color2)}
				), GG, null);
		_view.setBackground(RE);
	}
	
	
	/**
	 * Opens a bottom sheet with a heading, the match title and a block of text; it is used for
	 * both room details and prize details.
	 */
	public void _SafinDetails(final String _title, final String _title_2, final String _details) {
		final BottomSheetDialog Sheet = new BottomSheetDialog(ZenrixMatchActivity.this);
		View view = getLayoutInflater().inflate(R.layout.safin_details, null);
		Sheet.setContentView(view);
		// Material's sheet container gets a transparent background with no tint, so the inflated
		// layout's own background shows.
		View designBottomSheet = Sheet.findViewById(R.id.design_bottom_sheet);
		designBottomSheet.setBackgroundResource(android.R.color.transparent);
		designBottomSheet.setBackgroundTintList(null);
		// The close button is the only control added here that dismisses the sheet.
		view.findViewById(R.id.safin_close).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				Sheet.dismiss();
			}
		});
		TextView safin_title = view.findViewById(R.id.safin_title);
		TextView safin_title_2 = view.findViewById(R.id.safin_title_2);
		TextView safin_description = view.findViewById(R.id.safin_description);
		safin_title.setText(_title);
		safin_title_2.setText(_title_2);
		safin_description.setText(_details);
		Sheet.show();
	}
}
