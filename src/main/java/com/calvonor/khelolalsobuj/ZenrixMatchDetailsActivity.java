/*
 * Shows the details of one match and its joiners. On start it checks for an active VPN; if none is
 * found, it posts the stored access key, credentials, device id and the match id from the
 * launching intent to joiners.php under the stored API base. The response listener parses the JSON
 * reply into a map, fills the title, rules, entry type, version, map, fee, prize, per-kill and
 * time views, and gives the player list to a RecyclerView adapter that numbers each joiner. A
 * failed request shows one message at once and a second one 1.5 seconds later through a shared
 * Timer, which onDestroy cancels.
 */
package com.calvonor.khelolalsobuj;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class ZenrixMatchDetailsActivity extends AppCompatActivity {

	/**
	 * Shared by every delayed error message; after onDestroy cancels it, any further schedule call
	 * would throw IllegalStateException.
	 */
	private Timer _timer = new Timer();
	
	private HashMap<String, Object> Map = new HashMap<>();
	/**
	 * Gson turns JSON numbers into Double, so numeric fields arrive as values like 50.0 and are
	 * parsed again before display.
	 */
	private HashMap<String, Object> Response = new HashMap<>();
	/**
	 * Rows that back the joiners list; each row needs a "name" key for onBindViewHolder.
	 */
	private ArrayList<HashMap<String, Object>> Details = new ArrayList<>();
	
	private NestedScrollView vscroll6;
	private LinearLayout zenrix_pw_bg;
	private LinearLayout linear96;
	private LinearLayout tool_match;
	private LinearLayout informationtool;
	private LinearLayout linear114;
	private ImageView ivBack;
	private TextView type_matches_tolbar;
	private LinearLayout linear97;
	private LinearLayout linear107;
	private LinearLayout linear111;
	private View view112;
	private TextView textview66;
	private TextView zenrix_rules;
	private View view113;
	private TextView reg_part;
	private TextView xmp_title;
	private LinearLayout linear98;
	private LinearLayout linear102;
	private LinearLayout linear105;
	private CardView cardview41;
	private CardView cardview42;
	private CardView cardview43;
	private LinearLayout linear99;
	private TextView textview56;
	private TextView xmp_entry_type_value;
	private LinearLayout linear100;
	private TextView textview57;
	private TextView xmp_version_value;
	private LinearLayout linear101;
	private TextView textview58;
	private TextView xmp_map_value;
	private CardView cardview44;
	private CardView cardview45;
	private LinearLayout linear103;
	private TextView textview59;
	private TextView xmp_match_type_value;
	private LinearLayout linear104;
	private TextView textview60;
	private TextView zenrix_entry_fee_value;
	private CardView cardview46;
	private LinearLayout linear106;
	private TextView textview61;
	private TextView xmp_time_dat;
	private TextView textview62;
	private LinearLayout linear108;
	private CardView cardview47;
	private CardView cardview48;
	private LinearLayout linear109;
	private TextView textview63;
	private TextView xmp_winning_prize_value;
	private LinearLayout linear110;
	private TextView textview64;
	private TextView xmp_per_kill;
	private TextView textview65;
	private RecyclerView zenrix_joiners_view;
	private TextView zenrix_pw;
	private ProgressBar xmp_pw_pb;
	
	/**
	 * SAFIN_69X supplies the access key, Api supplies the base URL, and User supplies the
	 * username, password and device id sent with the request.
	 */
	private SharedPreferences SAFIN_69X;
	private SharedPreferences Api;
	private RequestNetwork Safin_Details;
	private SharedPreferences User;
	/**
	 * Created anew on each error response, because a TimerTask can be scheduled only once.
	 */
	private TimerTask T;

	private RequestNetwork.RequestListener _Safin_Details_request_listener;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		// The layout must be set before initialize looks up views, or every findViewById would
		// return null.
		setContentView(R.layout.zenrix_match_details);
		initialize(_savedInstanceState);
		// Firebase is set up before initializeLogic, which may start the network request.
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		vscroll6 = findViewById(R.id.vscroll6);
		zenrix_pw_bg = findViewById(R.id.zenrix_pw_bg);
		linear96 = findViewById(R.id.linear96);
		tool_match = findViewById(R.id.tool_match);
		informationtool = findViewById(R.id.informationtool);
		linear114 = findViewById(R.id.linear114);
		ivBack = findViewById(R.id.ivBack);
		type_matches_tolbar = findViewById(R.id.type_matches_tolbar);
		linear97 = findViewById(R.id.linear97);
		linear107 = findViewById(R.id.linear107);
		linear111 = findViewById(R.id.linear111);
		view112 = findViewById(R.id.view112);
		textview66 = findViewById(R.id.textview66);
		zenrix_rules = findViewById(R.id.zenrix_rules);
		view113 = findViewById(R.id.view113);
		reg_part = findViewById(R.id.reg_part);
		xmp_title = findViewById(R.id.xmp_title);
		linear98 = findViewById(R.id.linear98);
		linear102 = findViewById(R.id.linear102);
		linear105 = findViewById(R.id.linear105);
		cardview41 = findViewById(R.id.cardview41);
		cardview42 = findViewById(R.id.cardview42);
		cardview43 = findViewById(R.id.cardview43);
		linear99 = findViewById(R.id.linear99);
		textview56 = findViewById(R.id.textview56);
		xmp_entry_type_value = findViewById(R.id.xmp_entry_type_value);
		linear100 = findViewById(R.id.linear100);
		textview57 = findViewById(R.id.textview57);
		xmp_version_value = findViewById(R.id.xmp_version_value);
		linear101 = findViewById(R.id.linear101);
		textview58 = findViewById(R.id.textview58);
		xmp_map_value = findViewById(R.id.xmp_map_value);
		cardview44 = findViewById(R.id.cardview44);
		cardview45 = findViewById(R.id.cardview45);
		linear103 = findViewById(R.id.linear103);
		textview59 = findViewById(R.id.textview59);
		xmp_match_type_value = findViewById(R.id.xmp_match_type_value);
		linear104 = findViewById(R.id.linear104);
		textview60 = findViewById(R.id.textview60);
		zenrix_entry_fee_value = findViewById(R.id.zenrix_entry_fee_value);
		cardview46 = findViewById(R.id.cardview46);
		linear106 = findViewById(R.id.linear106);
		textview61 = findViewById(R.id.textview61);
		xmp_time_dat = findViewById(R.id.xmp_time_dat);
		textview62 = findViewById(R.id.textview62);
		linear108 = findViewById(R.id.linear108);
		cardview47 = findViewById(R.id.cardview47);
		cardview48 = findViewById(R.id.cardview48);
		linear109 = findViewById(R.id.linear109);
		textview63 = findViewById(R.id.textview63);
		xmp_winning_prize_value = findViewById(R.id.xmp_winning_prize_value);
		linear110 = findViewById(R.id.linear110);
		textview64 = findViewById(R.id.textview64);
		xmp_per_kill = findViewById(R.id.xmp_per_kill);
		textview65 = findViewById(R.id.textview65);
		zenrix_joiners_view = findViewById(R.id.zenrix_joiners_view);
		zenrix_pw = findViewById(R.id.zenrix_pw);
		xmp_pw_pb = findViewById(R.id.xmp_pw_pb);
		SAFIN_69X = getSharedPreferences("SAFIN_69X", Activity.MODE_PRIVATE);
		Api = getSharedPreferences("Api", Activity.MODE_PRIVATE);
		Safin_Details = new RequestNetwork(this);
		User = getSharedPreferences("User", Activity.MODE_PRIVATE);
		
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				finish();
			}
		});
		
		// The callbacks write straight into the views found in initialize, so the listener must be
		// built after those lookups.
		_Safin_Details_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _tag, String _response, HashMap<String, Object> _responseHeaders) {
				try {
					// Both fields are replaced wholesale below, so the clears only matter if
					// parsing fails partway.
					Response.clear();
					Details.clear();
					
					// Panels switch before parsing, so a malformed reply still shows the details
					// panel, with only the fields set before the failure filled in.
					zenrix_pw_bg.setVisibility(View.GONE);
					informationtool.setVisibility(View.VISIBLE);
					
					Response = new Gson().fromJson(_response, new TypeToken<HashMap<String, Object>>(){}.getType());
					
					// A missing key makes get return null and toString throw, which the catch
					// below turns into the "Error" message and leaves later fields unset.
					zenrix_rules.setText(Response.get("rules").toString());
					
					xmp_title.setText(Response.get("title").toString());
					xmp_entry_type_value.setText(Response.get("entry_type").toString());
					xmp_version_value.setText(Response.get("version").toString());
					xmp_map_value.setText(Response.get("map").toString());
					
					// The fee is compared as a number, so "0", 0.0 and "0.00" all give Free, while
					// 20.0 gives Paid.
					if (Double.parseDouble(Response.get("entry_fee").toString()) == 0) {
						xmp_match_type_value.setText("Free");
					} else {
						xmp_match_type_value.setText("Paid");
					}
					
					// The long cast drops any fraction: a fee of 25.75 shows as "25 TK", and 50.0
					// shows as "50 TK".
					zenrix_entry_fee_value.setText(String.valueOf((long)(Double.parseDouble(Response.get("entry_fee").toString()))).concat(" ".concat("TK")));
					xmp_winning_prize_value.setText(String.valueOf((long)(Double.parseDouble(Response.get("total_prize").toString()))).concat(" ".concat("TK")));
					xmp_per_kill.setText(String.valueOf((long)(Double.parseDouble(Response.get("per_kill").toString()))).concat(" ".concat("TK")));
					xmp_time_dat.setText(Response.get("time").toString());
					
					// When the reply holds "0" here, no adapter is attached and the joiners list
					// stays empty.
					if (!Response.get("players").toString().equals("0")) {
						// The players arrive as JSON text in a string, or as a JSON array.
						Details = new Gson().fromJson(Response.get("players") instanceof String ? Response.get("players").toString() : new Gson().toJson(Response.get("players")), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
						// A new adapter is attached on each successful response rather than
						// updating an existing one.
						zenrix_joiners_view.setAdapter(new Zenrix_joiners_viewAdapter(Details));
					}
					
				} catch(Exception e) {
					// Any failure in parsing or filling the views, including a missing key or a
					// non-numeric fee, lands here.
					SketchwareUtil.showMessage(getApplicationContext(), "Error");
				}
			}
			
			@Override
			public void onErrorResponse(String _tag, String _message) {
				// First message appears at once; the task below adds a second one after 1500 ms.
				SketchwareUtil.showMessage(getApplicationContext(), "Failed to load participants. Check your connection.");
				T = new TimerTask() {
					@Override
					public void run() {
						// Timer tasks run on the Timer's own thread, so the toast is posted back
						// to the UI thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								SketchwareUtil.showMessage(getApplicationContext(), "Failed to load rules. Check your connection.");
							}
						});
					}
				};
				// Skips scheduling once the activity is destroyed, since the Timer has been
				// cancelled by then.
				if (!isDestroyed()) {
					_timer.schedule(T, 1500);
				}
			}
		};
	}
	
	private void initializeLogic() {

		Zenrix.init(this);

		// commit writes the empty Refresh value synchronously before anything else runs.
		User.edit().putString("Refresh", "").commit();
		// With a VPN active, finishAffinity closes this activity and those below it in the task,
		// so no request is sent.
		if (VPN.isVpnActive(getApplicationContext())) {
			// Message text is assembled from shifted integers at runtime
			SketchwareUtil.showMessage(getApplicationContext(), new Object(){
				int seed;
				public String toString() {
					seed = -1056023335;
					return new String(new byte[]{(byte)(-202609995>>>3),(byte)(-1623030060>>>11),(byte)(1089068204>>>13),(byte)(2017493933>>>10),(byte)(-1290108949>>>19),(byte)(1974925132>>>12),(byte)(720484791>>>10),(byte)(-784898659>>>15),(byte)(1179670098>>>20),(byte)(-919483436>>>15),(byte)(-2071795218>>>9),(byte)(1778079445>>>24),(byte)(-2226440>>>4),(byte)(1567892342>>>3),(byte)(-1146026217>>>11),(byte)(-1761926335>>>11),(byte)(719737653>>>12),(byte)(1827333030>>>3),(byte)(-805110582>>>1),(byte)(-1039296271>>>6),(byte)(-512456218>>>16),(byte)(1295597972>>>2),(byte)(-1756030575>>>2),(byte)(-1056023335>>>9)});
				}
			}.toString());
			finishAffinity();
		}
		else {
			// A fresh map is built on each run and emptied again once the request has been
			// started.
			Map = new HashMap<>();
			// Preference key is assembled from shifted integers at runtime
			Map.put("access_key", SAFIN_69X.getString(new Object(){
				int seed;
				public String toString() {
					seed = -1345348007;
					return new String(new byte[]{(byte)(1096048893>>>24),(byte)(-1550261432>>>14),(byte)(-1352978746>>>1),(byte)(1706261703>>>24),(byte)(-1780401772>>>7),(byte)(605838583>>>6),(byte)(-5553134>>>5),(byte)(1524444768>>>10),(byte)(-1139991762>>>3),(byte)(-1345348007>>>6)});
				}
			}.toString(), ""));
			Map.put("type", "match_details");
			Map.put("username", User.getString("Username", ""));
			Map.put("password", User.getString("Password", ""));
			Map.put("device_id", User.getString("Device", ""));
			// The match id comes from the "Id" intent extra; it is null if the caller did not
			// supply one.
			Map.put("id", ZenrixMatchDetailsActivity.this.getIntent().getStringExtra("Id"));
			// REQUEST_PARAM makes the map go out as request parameters rather than as a body.
			Safin_Details.setParams(Map, RequestNetworkController.REQUEST_PARAM);
			// The endpoint is the stored base URL with "joiners.php" appended; the reply goes to
			// the listener built in initialize.
			Safin_Details.startRequestNetwork("POST", Api.getString("Api", "").concat("joiners.php"), "", _Safin_Details_request_listener);
			Map.clear();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back closes only this screen, the same as the ivBack button.
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops any pending delayed message and ends the Timer's thread.
		_timer.cancel();
	}
	@Override
	public void onStart() {
		super.onStart();
		Window w = getWindow();
		// Translucent status must be cleared and bar backgrounds drawn for setStatusBarColor to
		// take effect.
		w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		w.setStatusBarColor(Color.parseColor("#FEF7FF"));
		// The light status bar flag draws dark icons so they stay readable on the near-white bar
		// colour.
		w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		// getWindow returns the same Window again; this block only adds the navigation bar colour,
		// an opaque ARGB value.
		Window w1 = getWindow();
		w1.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		w1.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		w1.setNavigationBarColor(0xFFFFFEFF);
		
	}
	/**
	 * Binds one row per joiner, numbered by list position.
	 */
	public class Zenrix_joiners_viewAdapter extends RecyclerView.Adapter<Zenrix_joiners_viewAdapter.ViewHolder> {
		
		ArrayList<HashMap<String, Object>> _data;
		
		public Zenrix_joiners_viewAdapter(ArrayList<HashMap<String, Object>> _arr) {
			_data = _arr;
		}
		
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup _parent, int _viewType) {
			LayoutInflater _inflater = getLayoutInflater();
			// The view is inflated without a parent, so the row layout params are set by hand to
			// fill the list width.
			View _v = _inflater.inflate(R.layout.safin_participant, null);
			RecyclerView.LayoutParams _lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			_v.setLayoutParams(_lp);
			return new ViewHolder(_v);
		}
		
		@Override
		public void onBindViewHolder(ViewHolder _holder, final int _position) {
			View _view = _holder.itemView;
			
			final LinearLayout linear4 = _view.findViewById(R.id.linear4);
			final LinearLayout linear5 = _view.findViewById(R.id.linear5);
			final View view6 = _view.findViewById(R.id.view6);
			final TextView safin_position = _view.findViewById(R.id.safin_position);
			final TextView safin_name = _view.findViewById(R.id.safin_name);
			// Position is zero-based, so the first row shows "1" and the tenth shows "10".
			safin_position.setText(String.valueOf(_position + 1));
			// A row without "name" throws here during binding, outside the listener's catch.
			safin_name.setText(_data.get(_position).get("name").toString());
		}
		
		@Override
		public int getItemCount() {
			// The count follows the list passed in; an empty list shows no rows.
			return _data.size();
		}
		
		/**
		 * The holder keeps no view references, so onBindViewHolder looks them up again on each
		 * bind.
		 */
		public class ViewHolder extends RecyclerView.ViewHolder {
			public ViewHolder(View v) {
				super(v);
			}
		}
	}
}
