/*
 * Shows a ranked list of players fetched from a server, or closes the app when a VPN is reported
 * active. On creation the activity binds its views, builds a request listener, then calls
 * initializeLogic, which posts stored account values to the "Api" base URL plus "leaderboard.php".
 * The listener parses the reply as a JSON array of objects into Leaderboard and hands that list to
 * the inner adapter. The adapter draws one row per entry, with its rank, username and total_win.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class ZenrixTopPlayersActivity extends AppCompatActivity {
	
	/**
	 * Reusable parameter map for the leaderboard POST; rebuilt before each request and emptied
	 * right after it is handed over.
	 */
	private HashMap<String, Object> Map = new HashMap<>();
	/**
	 * Parsed leaderboard rows, each a map decoded from one JSON object; replaced wholesale on
	 * every successful response.
	 */
	private ArrayList<HashMap<String, Object>> Leaderboard = new ArrayList<>();
	
	private LinearLayout linear10;
	private LinearLayout xmp_top_players_toolbar;
	private LinearLayout linear12;
	private RecyclerView xmp_top_players_view;
	private ImageButton xmp_back;
	private TextView xmp_top_player;
	private TextView textview10;
	private TextView textview11;
	private TextView textview12;
	
	private SharedPreferences Api; 
	private SharedPreferences SAFIN_69X;
	/**
	 * Performs the leaderboard request; its results arrive through the listener below.
	 */
	private RequestNetwork Safin_Leaderboard;
	private RequestNetwork.RequestListener _Safin_Leaderboard_request_listener;
	private SharedPreferences User;
	

	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.zenrix_top_players);
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}
	
	/**
	 * Binds views, opens the three preference files and builds the request helper and listener, so
	 * it must run before initializeLogic uses them.
	 */
	private void initialize(Bundle _savedInstanceState) {
		linear10 = findViewById(R.id.linear10);
		xmp_top_players_toolbar = findViewById(R.id.xmp_top_players_toolbar);
		linear12 = findViewById(R.id.linear12);
		xmp_top_players_view = findViewById(R.id.xmp_top_players_view);
		xmp_back = findViewById(R.id.xmp_back);
		xmp_top_player = findViewById(R.id.xmp_top_player);
		textview10 = findViewById(R.id.textview10);
		textview11 = findViewById(R.id.textview11);
		textview12 = findViewById(R.id.textview12);
		Api = getSharedPreferences("Api", Activity.MODE_PRIVATE);
		SAFIN_69X = getSharedPreferences("SAFIN_69X", Activity.MODE_PRIVATE);
		Safin_Leaderboard = new RequestNetwork(this);
		User = getSharedPreferences("User", Activity.MODE_PRIVATE);
		
		xmp_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				finish();
			}
		});
		
		// Both the parse-failure path and the network-error path show the same message, so the
		// user cannot tell them apart.
		_Safin_Leaderboard_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _tag, String _response, HashMap<String, Object> _responseHeaders) {
				try{
					  Leaderboard.clear();
					  // Gson returns null for an empty body, and requireNonNull turns that into an
					  // exception caught below, as are malformed JSON or a non-array reply.
					  Leaderboard = Objects.requireNonNull(new Gson().fromJson(_response, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType()));
					  xmp_top_players_view.setAdapter(new Xmp_top_players_viewAdapter(Leaderboard));
				}catch(Exception e){
					SketchwareUtil.showMessage(getApplicationContext(), "Network error: null");
				}
			}
			@Override
			public void onErrorResponse(String _tag, String _message) {
				SketchwareUtil.showMessage(getApplicationContext(), "Network error: null");
			}
		};
	}
	
	private void initializeLogic() {
		Zenrix.init(this);
// On an active VPN a message is shown and finishAffinity closes this activity and every activity
// beneath it in the task; no request is made.
if (VPN.isVpnActive(getApplicationContext())) {
	SketchwareUtil.showMessage(getApplicationContext(), new Object() { int t; public String toString() { t = (int)(-1056023335); return new String(new byte[]{(byte)(-202609995 >>> 3), (byte)(-1623030060 >>> 11), (byte)(1089068204 >>> 13), (byte)(2017493933 >>> 10), (byte)(-1290108949 >>> 19), (byte)(1974925132 >>> 12), (byte)(720484791 >>> 10), (byte)(-784898659 >>> 15), (byte)(1179670098 >>> 20), (byte)(-919483436 >>> 15), (byte)(-2071795218 >>> 9), (byte)(1778079445 >>> 24), (byte)(-2226440 >>> 4), (byte)(1567892342 >>> 3), (byte)(-1146026217 >>> 11), (byte)(-1761926335 >>> 11), (byte)(719737653 >>> 12), (byte)(1827333030 >>> 3), (byte)(-805110582 >>> 1), (byte)(-1039296271 >>> 6), (byte)(-512456218 >>> 16), (byte)(1295597972 >>> 2), (byte)(-1756030575 >>> 2), (byte)(-1056023335 >>> 9)});} }.toString());
	finishAffinity();
	}
		else {
			Map = new HashMap<>();
			// The access key is read from SAFIN_69X under a key built at runtime, and it defaults
			// to an empty string when absent.
			Map.put("access_key", SAFIN_69X.getString(new Object() { int t; public String toString() { t = (int)(-1345348007); return new String(new byte[]{(byte)(1096048893 >>> 24), (byte)(-1550261432 >>> 14), (byte)(-1352978746 >>> 1), (byte)(1706261703 >>> 24), (byte)(-1780401772 >>> 7), (byte)(605838583 >>> 6), (byte)(-5553134 >>> 5), (byte)(1524444768 >>> 10), (byte)(-1139991762 >>> 3), (byte)(-1345348007 >>> 6)});} }.toString(), ""));
			Map.put("username", User.getString("Username", ""));
			Map.put("password", User.getString("Password", ""));
			Map.put("device_id", User.getString("Device", ""));
			Safin_Leaderboard.setParams(Map, RequestNetworkController.REQUEST_PARAM);
			// The URL is the stored "Api" value with "leaderboard.php" appended, so the stored
			// value must end with a path separator.
			Safin_Leaderboard.startRequestNetwork(RequestNetworkController.POST, Api.getString("Api", "").concat("leaderboard.php"), "", _Safin_Leaderboard_request_listener);
			Map.clear();
		
		}
		
		}
	
	/**
	 * Back simply closes this screen.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}
	/**
	 * Makes the status bar transparent with dark icons and lets content draw under it, then sets
	 * an opaque near-white navigation bar; both lines use the same window.
	 */
	@Override
	public void onStart() {
		super.onStart();
		Window w = getWindow();
		w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		w.setStatusBarColor(Color.TRANSPARENT);
		w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		Window w2 = getWindow();
		w2.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		w2.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		w2.setNavigationBarColor(0xFFFFFEFF);
	}
	
	public class Xmp_top_players_viewAdapter extends RecyclerView.Adapter<Xmp_top_players_viewAdapter.ViewHolder> {
		
		ArrayList<HashMap<String, Object>> _data;
		
		public Xmp_top_players_viewAdapter(ArrayList<HashMap<String, Object>> _arr) {
			_data = _arr;
		}
		
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup _parent, int _viewType) {
			LayoutInflater _inflater = getLayoutInflater();
			// Inflating with a null parent drops the root's XML layout params, which is why
			// full-width, wrap-height params are set explicitly.
			View _v = _inflater.inflate(R.layout.safin_top_player_list, null);
			RecyclerView.LayoutParams _lp = new RecyclerView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			_v.setLayoutParams(_lp);
			return new ViewHolder(_v);
		}
		
		@Override
		public void onBindViewHolder(ViewHolder _holder, final int _position) {
			View _view = _holder.itemView;
			
			LinearLayout linear16 = _view.findViewById(R.id.linear16);
			LinearLayout linear17 = _view.findViewById(R.id.linear17);
			View view18 = _view.findViewById(R.id.view18);
			TextView safin_position = _view.findViewById(R.id.safin_position);
			TextView safin_username = _view.findViewById(R.id.safin_username);
			TextView safin_amount = _view.findViewById(R.id.safin_amount);
			
			// Ranks are one-based from list order, so the server's ordering is the displayed
			// ranking.
			safin_position.setText(String.valueOf(_position + 1));
			// Each entry must contain both "username" and "total_win", or binding that row throws.
			safin_username.setText(_data.get(_position).get("username").toString());
			// Gson decodes untyped JSON numbers as Double, so a win of 1250 arrives as "1250.0",
			// is cut to the long 1250 and is shown as "1250 TK".
			safin_amount.setText(String.valueOf((long)(Double.parseDouble(_data.get(_position).get("total_win").toString()))).concat(" ".concat("TK")));
			// Ranks 1, 2 and 3 are swapped for gold, silver and bronze medal emoji; once one check
			// matches, the new text no longer equals a digit, so at most one swap happens.
			if (safin_position.getText().toString().equals("1")) {
				safin_position.setText("\uD83E\uDD47");
			}
			if (safin_position.getText().toString().equals("2")) {
				safin_position.setText("\uD83E\uDD48");
			}
			if (safin_position.getText().toString().equals("3")) {
				safin_position.setText("\uD83E\uDD49");
			}
		}
		
		@Override
		public int getItemCount() {
			return _data.size();
		}
		
		/**
		 * Holds only the row view; children are looked up again on every bind.
		 */
		public class ViewHolder extends RecyclerView.ViewHolder {
			public ViewHolder(View v) {
				super(v);
			}
		}
	}
}
