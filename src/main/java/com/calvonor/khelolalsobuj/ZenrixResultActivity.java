/*
 * Shows the result of one match: header details come from the launching intent, and two ranked
 * player lists come from a POST request whose JSON reply is parsed with Gson. onCreate binds views
 * and preferences in initialize, then initializeLogic fills the header, shows a blocking progress
 * dialog and either quits on an active VPN or sends the request. The listener built in initialize
 * dismisses the dialog, parses the reply into Winners and Participants, and hands each list to its
 * own adapter. Both adapters inflate the same row layout and bind it the same way.
 */
package com.calvonor.khelolalsobuj;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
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

public class ZenrixResultActivity extends AppCompatActivity {
	
	/**
	 * Request parameters for the results call. initializeLogic replaces this with a fresh map
	 * before filling it, so no keys from an earlier call carry over.
	 */
	private HashMap<String, Object> Map = new HashMap<>();
	/**
	 * Whole parsed reply. The listener replaces it with the map Gson builds, and the "booyah" and
	 * "all" entries are read from that map.
	 */
	private HashMap<String, Object> Response = new HashMap<>();
	private ArrayList<HashMap<String, Object>> Result = new ArrayList<>();
	/**
	 * Winners feeds winner_Recycler and Participants feeds result_Recycler. Each holds maps with
	 * "name", "total_kill" and "winning" entries, which the adapters read.
	 */
	private ArrayList<HashMap<String, Object>> Winners = new ArrayList<>();
	private ArrayList<HashMap<String, Object>> Participants = new ArrayList<>();
	
	private NestedScrollView vscroll4;
	private LinearLayout linear52;
	private LinearLayout tool_match;
	private LinearLayout linear53;
	private ImageView ivBack;
	private TextView type_matches_tolbar;
	private CardView cardview13;
	private CardView cardview14;
	private CardView cardview15;
	private CardView cardview16;
	private LinearLayout linear54;
	private TextView xmp_title;
	private TextView xmp_time;
	private LinearLayout linear55;
	private LinearLayout linear56;
	private LinearLayout linear57;
	private TextView zenrix_win_prize;
	private TextView zenrix_per_kill;
	private TextView zenrix_entry_fee;
	private LinearLayout linear58;
	private LinearLayout linear59;
	private LinearLayout linear60;
	private TextView zenrix_win_prize_value;
	private TextView zenrix_per_kill_value;
	private TextView zenrix_entry_fee_value;
	private LinearLayout linear61;
	private LinearLayout linear62;
	private LinearLayout linear63;
	private RecyclerView winner_Recycler;
	private TextView textview43;
	private LinearLayout linear64;
	private TextView textview44;
	private TextView textview45;
	private TextView textview46;
	private TextView textview47;
	private LinearLayout linear65;
	private LinearLayout linear66;
	private RecyclerView result_Recycler;
	private LinearLayout linear67;
	private LinearLayout linear68;
	private TextView textview48;
	private TextView textview49;
	private TextView textview50;
	private TextView textview51;
	private TextView textview52;
	
	/**
	 * User supplies the Username, Password and Device values sent with the request. Api supplies
	 * the base URL, and SAFIN_69X supplies the access key.
	 */
	private SharedPreferences User;
	private SharedPreferences Api;
	/**
	 * Created on the first _Loading(true) call and reused afterwards, so only one dialog exists
	 * for this activity.
	 */
	private ProgressDialog prog;
	/**
	 * Sends the POST. Its reply goes to _Safin_Result_request_listener, which is assigned in
	 * initialize before initializeLogic starts the request.
	 */
	private RequestNetwork Safin_Result;
	private RequestNetwork.RequestListener _Safin_Result_request_listener;
	private SharedPreferences SAFIN_69X;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		// The layout must be set before initialize, because every findViewById there reads from
		// it.
		setContentView(R.layout.zenrix_result);
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		// Runs after initialize because it uses the bound views, the preferences and the request
		// listener.
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		vscroll4 = findViewById(R.id.vscroll4);
		linear52 = findViewById(R.id.linear52);
		tool_match = findViewById(R.id.tool_match);
		linear53 = findViewById(R.id.linear53);
		ivBack = findViewById(R.id.ivBack);
		type_matches_tolbar = findViewById(R.id.type_matches_tolbar);
		cardview13 = findViewById(R.id.cardview13);
		cardview14 = findViewById(R.id.cardview14);
		cardview15 = findViewById(R.id.cardview15);
		cardview16 = findViewById(R.id.cardview16);
		linear54 = findViewById(R.id.linear54);
		xmp_title = findViewById(R.id.xmp_title);
		xmp_time = findViewById(R.id.xmp_time);
		linear55 = findViewById(R.id.linear55);
		linear56 = findViewById(R.id.linear56);
		linear57 = findViewById(R.id.linear57);
		zenrix_win_prize = findViewById(R.id.zenrix_win_prize);
		zenrix_per_kill = findViewById(R.id.zenrix_per_kill);
		zenrix_entry_fee = findViewById(R.id.zenrix_entry_fee);
		linear58 = findViewById(R.id.linear58);
		linear59 = findViewById(R.id.linear59);
		linear60 = findViewById(R.id.linear60);
		zenrix_win_prize_value = findViewById(R.id.zenrix_win_prize_value);
		zenrix_per_kill_value = findViewById(R.id.zenrix_per_kill_value);
		zenrix_entry_fee_value = findViewById(R.id.zenrix_entry_fee_value);
		linear61 = findViewById(R.id.linear61);
		linear62 = findViewById(R.id.linear62);
		linear63 = findViewById(R.id.linear63);
		winner_Recycler = findViewById(R.id.winner_Recycler);
		textview43 = findViewById(R.id.textview43);
		linear64 = findViewById(R.id.linear64);
		textview44 = findViewById(R.id.textview44);
		textview45 = findViewById(R.id.textview45);
		textview46 = findViewById(R.id.textview46);
		textview47 = findViewById(R.id.textview47);
		linear65 = findViewById(R.id.linear65);
		linear66 = findViewById(R.id.linear66);
		result_Recycler = findViewById(R.id.result_Recycler);
		linear67 = findViewById(R.id.linear67);
		linear68 = findViewById(R.id.linear68);
		textview48 = findViewById(R.id.textview48);
		textview49 = findViewById(R.id.textview49);
		textview50 = findViewById(R.id.textview50);
		textview51 = findViewById(R.id.textview51);
		textview52 = findViewById(R.id.textview52);
		// Opened in private mode under fixed names, so other screens that use the same names read
		// and write the same stored values.
		Api = getSharedPreferences("Api", Activity.MODE_PRIVATE);
		SAFIN_69X = getSharedPreferences("SAFIN_69X", Activity.MODE_PRIVATE);
		Safin_Result = new RequestNetwork(this);
		User = getSharedPreferences("User", Activity.MODE_PRIVATE);
		
		// The toolbar back icon closes only this activity, the same as the system back press.
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				finish();
			}
		});
		
		_Safin_Result_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _tag, String _response, HashMap<String, Object> _responseHeaders) {
				try{
				// Response, Winners and Participants are cleared, but the parse below replaces them
				// with new objects, so the adapters built here always hold the freshly parsed lists.
				Response.clear();
				Winners.clear();
				Participants.clear();
				// The dialog is dismissed before any parsing, so it closes even when parsing
				// fails. A reply of exactly "0" leaves both lists empty and sets no adapters, so
				// the screen shows no rows and no message.
				_Loading(false,"Please Wait...");if(!_response.equals("0")){
				Response = new Gson().fromJson(_response,new TypeToken<HashMap<String,Object>>(){}.getType());
				// Response.get("booyah") must be present: a missing key makes toString() throw,
				// and the catch below turns that into the generic error toast. The value, JSON text
				// in a string or a JSON array, is parsed again as a list of maps.
				Winners = new Gson().fromJson(Response.get("booyah") instanceof String ? Response.get("booyah").toString() : new Gson().toJson(Response.get("booyah")),new TypeToken<ArrayList<HashMap<String,Object>>>(){}.getType());
				// The "all" entry is decoded the same way as "booyah". For example, a JSON array
				// value is first turned back into JSON text by toJson and then read as a list of
				// maps.
				Participants = new Gson().fromJson(Response.get("all") instanceof String ? Response.get("all").toString() : new Gson().toJson(Response.get("all")),new TypeToken<ArrayList<HashMap<String,Object>>>(){}.getType());
				
				// Winners fills the upper list and Participants the lower list. Both use the same row
				// layout and binding, so only the data differs.
				winner_Recycler.setAdapter(new Winner_RecyclerAdapter(Winners));
				result_Recycler.setAdapter(new Result_RecyclerAdapter(Participants));    
				}
				}catch(Exception e){
				// Any exception thrown while parsing or building the adapters ends here. The lists
				// keep whatever state they had reached, and only a toast is shown.
				SketchwareUtil.showMessage(getApplicationContext(), "Error fetching results");
				}
			}
			
			@Override
			public void onErrorResponse(String _tag, String _message) {
				// A network-level failure dismisses the dialog and shows the same toast as a parse
				// failure, so the user cannot tell the two apart.
				_Loading(false,"Please Wait...");SketchwareUtil.showMessage(getApplicationContext(), "Error fetching results");
			}
		};
	}
	
	private void initializeLogic() {
		// The header is filled from intent extras. "Time", "Win Prize", "Per Kill" and "Entry Fee"
		// must all be present: concat and parseDouble throw on null, and that would crash
		// onCreate.
		xmp_title.setText(getIntent().getStringExtra("Title"));
		xmp_time.setText("Organised on".concat(" ".concat(getIntent().getStringExtra("Time"))));
		// Each amount is parsed as a double and cast to long, which drops the fraction. For
		// example, "150.0" becomes "150 TK" and "12.7" becomes "12 TK".
		zenrix_win_prize_value.setText(String.valueOf((long)(Double.parseDouble(getIntent().getStringExtra("Win Prize")))).concat(" ".concat("TK")));
		zenrix_per_kill_value.setText(String.valueOf((long)(Double.parseDouble(getIntent().getStringExtra("Per Kill")))).concat(" ".concat("TK")));
		zenrix_entry_fee_value.setText(String.valueOf((long)(Double.parseDouble(getIntent().getStringExtra("Entry Fee")))).concat(" ".concat("TK")));
		// The dialog is shown before the VPN check. With a VPN active, the dialog is dismissed and
		// finishAffinity closes this activity and the ones below it in the task, so the request is
		// never sent.
		_Loading(true,"Please Wait...");if(VPN.isVpnActive(getApplicationContext())){
		// The toast text is built at runtime by the inline object's toString, which fills a
		// 24-byte buffer from shifted ints and turns it into a String.
		SketchwareUtil.showMessage(getApplicationContext(), new Object() { int t;public String toString() { byte[] buf = new byte[24];t = -202609995; buf[0] = (byte) (t >>> 3);t = -1623030060; buf[1] = (byte) (t >>> 11);t = 1089068204; buf[2] = (byte) (t >>> 13);t = 2017493933; buf[3] = (byte) (t >>> 10);t = -1290108949; buf[4] = (byte) (t >>> 19);t = 1974925132; buf[5] = (byte) (t >>> 12);t = 720484791; buf[6] = (byte) (t >>> 10);t = -784898659; buf[7] = (byte) (t >>> 15);t = 1179670098; buf[8] = (byte) (t >>> 20);t = -919483436; buf[9] = (byte) (t >>> 15);t = -2071795218; buf[10] = (byte) (t >>> 9);t = 1778079445; buf[11] = (byte) (t >>> 24);t = -2226440; buf[12] = (byte) (t >>> 4);t = 1567892342; buf[13] = (byte) (t >>> 3);t = -1146026217; buf[14] = (byte) (t >>> 11);t = -1761926335; buf[15] = (byte) (t >>> 11);t = 719737653; buf[16] = (byte) (t >>> 12);t = 1827333030; buf[17] = (byte) (t >>> 3);t = -805110582; buf[18] = (byte) (t >>> 1);t = -1039296271; buf[19] = (byte) (t >>> 6);t = -512456218; buf[20] = (byte) (t >>> 16);t = 1295597972; buf[21] = (byte) (t >>> 2);t = -1756030575; buf[22] = (byte) (t >>> 2);t = -1056023335; buf[23] = (byte) (t >>> 9);return new String(buf);}}.toString());
		_Loading(false,"Please Wait...");
		finishAffinity();
		}
		else {
		// This branch runs only when no VPN is reported. Each parameter below falls back to an
		// empty string when its preference is missing.
		Map = new HashMap<>();
		// The preference key is built at runtime the same way as the VPN message, from a 10-byte
		// buffer. An unset key sends an empty access_key.
		Map.put("access_key", SAFIN_69X.getString(new Object() { int t;public String toString() { byte[] buf = new byte[10];t = 1096048893; buf[0] = (byte) (t >>> 24);t = -1550261432; buf[1] = (byte) (t >>> 14);t = -1352978746; buf[2] = (byte) (t >>> 1);t = 1706261703; buf[3] = (byte) (t >>> 24);t = -1780401772; buf[4] = (byte) (t >>> 7);t = 605838583; buf[5] = (byte) (t >>> 6);t = -5553134; buf[6] = (byte) (t >>> 5);t = 1524444768; buf[7] = (byte) (t >>> 10);t = -1139991762; buf[8] = (byte) (t >>> 3);t = -1345348007; buf[9] = (byte) (t >>> 6);return new String(buf);}}.toString(), ""));
		// The fixed "type" value tells joiners.php to answer with result data. "id" is the match
		// id from the intent.
		Map.put("type", "result");
		Map.put("username", User.getString("Username", ""));
		Map.put("password", User.getString("Password", ""));
		Map.put("device_id", User.getString("Device", ""));
		Map.put("id", getIntent().getStringExtra("Id"));
		Safin_Result.setParams(Map, RequestNetworkController.REQUEST_PARAM);
		// The URL is the stored base with "joiners.php" appended. If no base is stored, the URL is
		// just "joiners.php".
		Safin_Result.startRequestNetwork(RequestNetworkController.POST, Api.getString("Api", "").concat("joiners.php"), "", _Safin_Result_request_listener);
		Map.clear();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back closes only this screen. It does not cancel the request in flight, whose listener
		// may still fire afterwards.
		finish();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Window window = getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(Color.TRANSPARENT);
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR); 
	}
	
	/**
	 * Shows or hides the shared dialog. Showing creates it once as indeterminate and
	 * non-cancellable, then updates its message and shows it again. Hiding dismisses it only if it
	 * exists, so a false call before any true call does nothing.
	 */
	public void _Loading(final boolean _show, final String _text) {
		if (_show) {
			if (prog == null) {
				prog = new ProgressDialog(this);
				prog.setMax(100);
				prog.setIndeterminate(true);
				prog.setCancelable(false);
				prog.setCanceledOnTouchOutside(false);
			}
			prog.setMessage(_text);
			prog.show();
			
			try {
				// Looks up the framework's own "progress" view id so the dialog's spinner can be
				// tinted. Any failure in the lookup or the tint is swallowed, and the dialog then
				// keeps its default colour.
				int progressId = getResources().getIdentifier("progress", "id", "android");
				ProgressBar progressBar = prog.findViewById(progressId);
				
				if (progressBar != null) {
					// SRC_IN keeps the spinner's shape and alpha but replaces its colour with the
					// given teal.
					progressBar.getIndeterminateDrawable().setColorFilter(
					Color.parseColor("#147368"), PorterDuff.Mode.SRC_IN);
				}
			} catch (Exception e) {
			}
		}
		else {
			if (prog != null) {
				prog.dismiss();
			}
		}
	}
	
	
	/**
	 * Binds the Participants list to result_Recycler. It keeps a reference to the list passed in
	 * and does not copy it.
	 */
	public class Result_RecyclerAdapter extends RecyclerView.Adapter<Result_RecyclerAdapter.ViewHolder> {
		
		ArrayList<HashMap<String, Object>> _data;
		
		public Result_RecyclerAdapter(ArrayList<HashMap<String, Object>> _arr) {
			_data = _arr;
		}
		
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup _parent, int _viewType) {
			LayoutInflater _inflater = getLayoutInflater();
			// The row is inflated with no parent, so any layout params from its XML root are lost.
			// The next lines set full width and wrapped height instead.
			View _v = _inflater.inflate(R.layout.safin_result_view, null);
			RecyclerView.LayoutParams _lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			_v.setLayoutParams(_lp);
			return new ViewHolder(_v);
		}
		
		@Override
		public void onBindViewHolder(ViewHolder _holder, final int _position) {
			View _view = _holder.itemView;
			
			final LinearLayout linear9 = _view.findViewById(R.id.linear9);
			final View view14 = _view.findViewById(R.id.view14);
			final LinearLayout linear10 = _view.findViewById(R.id.linear10);
			final LinearLayout linear11 = _view.findViewById(R.id.linear11);
			final LinearLayout linear12 = _view.findViewById(R.id.linear12);
			final LinearLayout linear13 = _view.findViewById(R.id.linear13);
			final TextView result_sno = _view.findViewById(R.id.result_sno);
			final TextView safin_name = _view.findViewById(R.id.safin_name);
			final TextView result_kill = _view.findViewById(R.id.result_kill);
			final TextView result_winning = _view.findViewById(R.id.result_winning);
			
			// The rank shown is position plus one, so the first row reads "1". It follows list
			// order, not any field in the data.
			result_sno.setText(String.valueOf(_position + 1));
			// Each map must hold a non-null "name", "total_kill" and "winning", or binding throws
			// a NullPointerException.
			safin_name.setText(_data.get(_position).get("name").toString());
			// Gson stores JSON numbers in Object maps as Double. For example, a total_kill of 5
			// arrives as 5.0, its toString gives "5.0", and parsing and casting to long displays
			// "5". A quoted "5" gives the same result.
			result_kill.setText(String.valueOf((long)(Double.parseDouble(_data.get(_position).get("total_kill").toString()))));
			result_winning.setText(String.valueOf((long)(Double.parseDouble(_data.get(_position).get("winning").toString()))));
		}
		
		@Override
		public int getItemCount() {
			return _data.size();
		}
		
		/**
		 * The holder stores no view references, so onBindViewHolder looks up each row view again
		 * on every bind.
		 */
		public class ViewHolder extends RecyclerView.ViewHolder {
			public ViewHolder(View v) {
				super(v);
			}
		}
	}
	
	/**
	 * Binds Winners to winner_Recycler using the same row layout and the same field reads as
	 * Result_RecyclerAdapter. A change to the row format must be made in both adapters.
	 */
	public class Winner_RecyclerAdapter extends RecyclerView.Adapter<Winner_RecyclerAdapter.ViewHolder> {
		
		ArrayList<HashMap<String, Object>> _data;
		
		public Winner_RecyclerAdapter(ArrayList<HashMap<String, Object>> _arr) {
			_data = _arr;
		}
		
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup _parent, int _viewType) {
			LayoutInflater _inflater = getLayoutInflater();
			View _v = _inflater.inflate(R.layout.safin_result_view, null);
			RecyclerView.LayoutParams _lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			_v.setLayoutParams(_lp);
			return new ViewHolder(_v);
		}
		
		@Override
		public void onBindViewHolder(ViewHolder _holder, final int _position) {
			View _view = _holder.itemView;
			
			final LinearLayout linear9 = _view.findViewById(R.id.linear9);
			final View view14 = _view.findViewById(R.id.view14);
			final LinearLayout linear10 = _view.findViewById(R.id.linear10);
			final LinearLayout linear11 = _view.findViewById(R.id.linear11);
			final LinearLayout linear12 = _view.findViewById(R.id.linear12);
			final LinearLayout linear13 = _view.findViewById(R.id.linear13);
			final TextView result_sno = _view.findViewById(R.id.result_sno);
			final TextView safin_name = _view.findViewById(R.id.safin_name);
			final TextView result_kill = _view.findViewById(R.id.result_kill);
			final TextView result_winning = _view.findViewById(R.id.result_winning);
			
			// Ranks start at 1 within the winners list, independently of the numbering in the
			// participants list.
			result_sno.setText(String.valueOf(_position + 1));
			safin_name.setText(_data.get(_position).get("name").toString());
			// The kill and winning values are truncated toward zero in the same way as the
			// participant rows.
			result_kill.setText(String.valueOf((long)(Double.parseDouble(_data.get(_position).get("total_kill").toString()))));
			result_winning.setText(String.valueOf((long)(Double.parseDouble(_data.get(_position).get("winning").toString()))));
		}
		
		@Override
		public int getItemCount() {
			// The row count follows the list given at construction. Replacing Winners later has no
			// effect until a new adapter is set.
			return _data.size();
		}
		
		public class ViewHolder extends RecyclerView.ViewHolder {
			public ViewHolder(View v) {
				super(v);
			}
		}
	}
}
