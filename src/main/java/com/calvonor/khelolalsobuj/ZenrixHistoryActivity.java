/*
 * Shows the user's history in three lists (added money, match entries and withdrawals), and loads
 * each list from a server endpoint when its chip is checked. Each chip listener posts the stored
 * credentials and an access key to an endpoint under the base URL saved in the "Api" preferences.
 * It tags the request so that the one shared response listener can tell which list the reply
 * belongs to. A reply is parsed by Gson into a list of maps and bound to that list's RecyclerView
 * adapter. The progress, empty-notice and list panels are then toggled so that one of them shows.
 * If a VPN is active, the chips are never wired and the whole task is closed.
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
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class ZenrixHistoryActivity extends AppCompatActivity {
	
	/**
	 * Cancelled in onDestroy so that the timer's background thread does not outlive the activity.
	 */
	private Timer _timer = new Timer();
	
	private LinearLayout linear3;
	private LinearLayout xmp_my_history_toolbar;
	private HorizontalScrollView hscroll2;
	private LinearLayout xmp_pw_bg;
	private LinearLayout xmp_ntf_bg;
	private RecyclerView xmp_add_money_view;
	private RecyclerView xmp_match_entry_view;
	private RecyclerView xmp_withdraw_transaction_view;
	private ImageButton zenrix_back;
	private TextView xmp_my_history;
	private ChipGroup historychipgroup;
	private Chip xmp_addmoney;
	private Chip xmp_matchentry;
	private Chip xmp_withdrawtransaction;
	private LinearLayout xmp_pw_2nd_bg;
	private TextView xmp_pw;
	private ProgressBar xmp_pw_pb;
	private TextView xmp_ntf;
	
	/**
	 * Holds the server base URL under the key "Api"; every endpoint path is appended to it.
	 */
	private SharedPreferences Api;
	/**
	 * Supplies the "Username", "Password" and "Device" values sent with every history request.
	 */
	private SharedPreferences User;
	/**
	 * One request object serves all three lists; replies are told apart only by the tag passed to
	 * startRequestNetwork.
	 */
	private RequestNetwork Safin_History;
	private RequestNetwork.RequestListener _Safin_History_request_listener;
	/**
	 * Request parameters; each chip listener replaces this with a fresh map before filling it.
	 */
	private HashMap<String, Object> Map = new HashMap<>();
	/**
	 * Supplies the access key sent as "access_key" with every request.
	 */
	private SharedPreferences SAFIN_69X;
	private SharedPreferences SAFIN_HT;
	/**
	 * Each chip listener cancels this task and sets it to null before it starts a request.
	 */
	private TimerTask T;
	/**
	 * Each of these three lists is replaced by the parsed reply for its tab, and the new list is
	 * handed to that tab's adapter.
	 */
	private ArrayList<HashMap<String, Object>> Withdraw = new ArrayList<>();
	private ArrayList<HashMap<String, Object>> Statistics = new ArrayList<>();
	private ArrayList<HashMap<String, Object>> AddMoney = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.zenrix_history);
		// The layout must be set before initialize looks up views. initialize must run before
		// initializeLogic, because the chip listeners registered there pass
		// _Safin_History_request_listener, which initialize creates.
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		linear3 = findViewById(R.id.linear3);
		xmp_my_history_toolbar = findViewById(R.id.xmp_my_history_toolbar);
		hscroll2 = findViewById(R.id.hscroll2);
		xmp_pw_bg = findViewById(R.id.xmp_pw_bg);
		xmp_ntf_bg = findViewById(R.id.xmp_ntf_bg);
		xmp_add_money_view = findViewById(R.id.xmp_add_money_view);
		xmp_match_entry_view = findViewById(R.id.xmp_match_entry_view);
		xmp_withdraw_transaction_view = findViewById(R.id.xmp_withdraw_transaction_view);
		zenrix_back = findViewById(R.id.zenrix_back);
		xmp_my_history = findViewById(R.id.xmp_my_history);
		historychipgroup = findViewById(R.id.historychipgroup);
		xmp_addmoney = findViewById(R.id.xmp_addmoney);
		xmp_matchentry = findViewById(R.id.xmp_matchentry);
		xmp_withdrawtransaction = findViewById(R.id.xmp_withdrawtransaction);
		xmp_pw_2nd_bg = findViewById(R.id.xmp_pw_2nd_bg);
		xmp_pw = findViewById(R.id.xmp_pw);
		xmp_pw_pb = findViewById(R.id.xmp_pw_pb);
		xmp_ntf = findViewById(R.id.xmp_ntf);
		// All preferences are private to this app and are read fresh on every request, so changes
		// made elsewhere are picked up on the next chip press.
		Api = getSharedPreferences("Api", Activity.MODE_PRIVATE);
		User = getSharedPreferences("User", Activity.MODE_PRIVATE);
		Safin_History = new RequestNetwork(this);
		SAFIN_69X = getSharedPreferences("SAFIN_69X", Activity.MODE_PRIVATE);
		SAFIN_HT = getSharedPreferences("SAFIN_HT", Activity.MODE_PRIVATE);
		
		zenrix_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				finish();
			}
		});
		
		// Shared by all three endpoints. The tag decides which list is filled and which panel
		// shows, so the tags here must match the ones passed in initializeLogic.
		_Safin_History_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _tag, String _response, HashMap<String, Object> _responseHeaders) {
				// Only the answer for the chip that is checked now is shown.
				if (!(_tag.equals("Add Money") ? xmp_addmoney : _tag.equals("Match Entry") ? xmp_matchentry : xmp_withdrawtransaction).isChecked()) {
					// A reply that arrives after the user has switched chips is dropped, so a slow
					// earlier request cannot overwrite the current tab. Any tag other than "Add
					// Money" or "Match Entry" is checked against the withdraw chip.
					return;
				}
				// All three lists are emptied. Only the branch matching the tag then refills its
				// own list, and the other two stay empty until their chip is pressed again.
				AddMoney.clear();
				Statistics.clear();
				Withdraw.clear();
				if (_tag.equals("Add Money")) {
					try {
						// The server answers with the string "0" when there are no rows. That
						// shows the empty-notice panel instead of a list.
						if (!_response.equals("0")) {
							// requireNonNull turns a null parse result, such as from an empty
							// body, into an exception, so it reaches the catch below instead of
							// reaching the adapter.
							AddMoney = Objects.requireNonNull(new Gson().fromJson(_response, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType()));
							xmp_add_money_view.setAdapter(new Xmp_add_money_viewAdapter(AddMoney));
							xmp_pw_bg.setVisibility(View.GONE);
							xmp_ntf_bg.setVisibility(View.GONE);
							xmp_add_money_view.setVisibility(View.VISIBLE);
							xmp_match_entry_view.setVisibility(View.GONE);
							xmp_withdraw_transaction_view.setVisibility(View.GONE);
						}
						else {
							xmp_pw_bg.setVisibility(View.GONE);
							xmp_ntf_bg.setVisibility(View.VISIBLE);
							xmp_add_money_view.setVisibility(View.GONE);
							xmp_match_entry_view.setVisibility(View.GONE);
							xmp_withdraw_transaction_view.setVisibility(View.GONE);
						}
					} catch(Exception ee) {
						xmp_pw_bg.setVisibility(View.GONE);
						SketchwareUtil.showMessage(getApplicationContext(), "Please check your network or try again.");
					}
				}
				// The three tags are tested separately rather than with else-if. For the three
				// tags used in this class, exactly one branch matches.
				if (_tag.equals("Match Entry")) {
					try {
						if (!_response.equals("0")) {
							Statistics = Objects.requireNonNull(new Gson().fromJson(_response, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType()));
							xmp_match_entry_view.setAdapter(new Xmp_match_entry_viewAdapter(Statistics));
							xmp_pw_bg.setVisibility(View.GONE);
							xmp_ntf_bg.setVisibility(View.GONE);
							xmp_add_money_view.setVisibility(View.GONE);
							xmp_match_entry_view.setVisibility(View.VISIBLE);
							xmp_withdraw_transaction_view.setVisibility(View.GONE);
						}
						else {
							xmp_pw_bg.setVisibility(View.GONE);
							xmp_ntf_bg.setVisibility(View.VISIBLE);
							xmp_add_money_view.setVisibility(View.GONE);
							xmp_match_entry_view.setVisibility(View.GONE);
							xmp_withdraw_transaction_view.setVisibility(View.GONE);
						}
					} catch(Exception ee) {
						xmp_pw_bg.setVisibility(View.GONE);
						SketchwareUtil.showMessage(getApplicationContext(), "Please check your network or try again.");
					}
				}
				// This tag comes from the withdraw chip, whose label reads "Withdraw Transaction",
				// so the text here must match the request tag and not the chip label.
				if (_tag.equals("Withdraw History")) {
					try {
						if (!_response.equals("0")) {
							Withdraw = Objects.requireNonNull(new Gson().fromJson(_response, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType()));
							xmp_withdraw_transaction_view.setAdapter(new Xmp_withdraw_transaction_viewAdapter(Withdraw));
							xmp_pw_bg.setVisibility(View.GONE);
							xmp_ntf_bg.setVisibility(View.GONE);
							xmp_add_money_view.setVisibility(View.GONE);
							xmp_match_entry_view.setVisibility(View.GONE);
							xmp_withdraw_transaction_view.setVisibility(View.VISIBLE);
						}
						else {
							xmp_pw_bg.setVisibility(View.GONE);
							xmp_ntf_bg.setVisibility(View.VISIBLE);
							xmp_add_money_view.setVisibility(View.GONE);
							xmp_match_entry_view.setVisibility(View.GONE);
							xmp_withdraw_transaction_view.setVisibility(View.GONE);
						}
					} catch(Exception ee) {
						xmp_pw_bg.setVisibility(View.GONE);
						SketchwareUtil.showMessage(getApplicationContext(), "Please check your network or try again.");
					}
				}
			}
			@Override
			public void onErrorResponse(String _tag, String _message) {
				xmp_pw_bg.setVisibility(View.GONE);
				SketchwareUtil.showMessage(getApplicationContext(), "Please check your network or try again.");
			}
		};
	}
	
	private void initializeLogic() {
		Zenrix.init(this);
		// Chip labels are set here in code. The tags passed with requests are separate strings and
		// do not read these labels.
		xmp_addmoney.setText("Add Money");
		xmp_matchentry.setText("Match Entry");
		xmp_withdrawtransaction.setText("Withdraw Transaction");
		// The app refuses to run while a VPN is active
		if (VPN.isVpnActive(getApplicationContext())) {
			// The message text is built at runtime from a byte array. finishAffinity then closes
			// this activity and every activity below it in the same task, so the chips are never
			// wired.
			SketchwareUtil.showMessage(getApplicationContext(), new Object() { int t; public String toString() { t = -1056023335; byte[] bs = {(byte) (-202609995 >>> 3), (byte) (-1623030060 >>> 11), (byte) (1089068204 >>> 13), (byte) (2017493933 >>> 10), (byte) (-1290108949 >>> 19), (byte) (1974925132 >>> 12), (byte) (720484791 >>> 10), (byte) (-784898659 >>> 15), (byte) (1179670098 >>> 20), (byte) (-919483436 >>> 15), (byte) (-2071795218 >>> 9), (byte) (1778079445 >>> 24), (byte) (-2226440 >>> 4), (byte) (1567892342 >>> 3), (byte) (-1146026217 >>> 11), (byte) (-1761926335 >>> 11), (byte) (719737653 >>> 12), (byte) (1827333030 >>> 3), (byte) (-805110582 >>> 1), (byte) (-1039296271 >>> 6), (byte) (-512456218 >>> 16), (byte) (1295597972 >>> 2), (byte) (-1756030575 >>> 2), (byte) (-1056023335 >>> 9)}; return new String(bs);}}.toString());
			finishAffinity();
		}
		else {
			// Checking this chip requests the added-money history. The other two listeners follow
			// the same steps and differ only in "type", endpoint and tag.
			xmp_addmoney.setOnCheckedChangeListener((compoundButton, checked) -> {
				// Unchecking a chip fires this listener too, with checked false. Returning here
				// means a request goes out only when a chip becomes checked.
				if (!checked) {
					return;
				}
				if(T!=null) {
					T.cancel();
					T = null;
				}
				// The progress panel shows alone until the reply arrives, and the response
				// listener hides it in every outcome except a dropped stale reply.
				xmp_pw_bg.setVisibility(View.VISIBLE);
				xmp_ntf_bg.setVisibility(View.GONE);
				xmp_add_money_view.setVisibility(View.GONE);
				xmp_match_entry_view.setVisibility(View.GONE);
				xmp_withdraw_transaction_view.setVisibility(View.GONE);
				Map = new HashMap<>();
				// The preference key name is built at runtime from a byte array. If nothing is
				// stored under it, an empty access key is sent.
				Map.put("access_key", SAFIN_69X.getString(new Object() { int t; public String toString() { t = -1345348007; byte[] bs = {(byte) (1096048893 >>> 24), (byte) (-1550261432 >>> 14), (byte) (-1352978746 >>> 1), (byte) (1706261703 >>> 24), (byte) (-1780401772 >>> 7), (byte) (605838583 >>> 6), (byte) (-5553134 >>> 5), (byte) (1524444768 >>> 10), (byte) (-1139991762 >>> 3), (byte) (-1345348007 >>> 6)}; return new String(bs);}}.toString(), ""));
				// "type" tells the server which history to return: "my_addmoney", "my_matches" or
				// "my_withdraw" for the three chips.
				Map.put("type", "my_addmoney");
				Map.put("username", User.getString("Username", ""));
				Map.put("password", User.getString("Password", ""));
				Map.put("device_id", User.getString("Device", ""));
				// The map is sent as request parameters, not as a JSON body.
				Safin_History.setParams(Map, RequestNetworkController.REQUEST_PARAM);
				// The endpoint is plain string concatenation. A base of "api" with no trailing
				// slash would give "apiaddmoney.php", so the stored base must end with its own
				// separator. The tag "Add Money" selects the matching branch in the response
				// listener.
				Safin_History.startRequestNetwork("POST", Api.getString("Api", "").concat("addmoney.php"), "Add Money", _Safin_History_request_listener);
				Map.clear();
			});
			// Same flow for match entries: "type" "my_matches", endpoint joiners.php and tag
			// "Match Entry".
			xmp_matchentry.setOnCheckedChangeListener((compoundButton, checked) -> {
				if (!checked) {
					return;
				}
				if(T!=null) {
					T.cancel();
					T = null;
				}
				xmp_pw_bg.setVisibility(View.VISIBLE);
				xmp_ntf_bg.setVisibility(View.GONE);
				xmp_add_money_view.setVisibility(View.GONE);
				xmp_match_entry_view.setVisibility(View.GONE);
				xmp_withdraw_transaction_view.setVisibility(View.GONE);
				Map = new HashMap<>();
				Map.put("access_key", SAFIN_69X.getString(new Object() { int t; public String toString() { t = -1345348007; byte[] bs = {(byte) (1096048893 >>> 24), (byte) (-1550261432 >>> 14), (byte) (-1352978746 >>> 1), (byte) (1706261703 >>> 24), (byte) (-1780401772 >>> 7), (byte) (605838583 >>> 6), (byte) (-5553134 >>> 5), (byte) (1524444768 >>> 10), (byte) (-1139991762 >>> 3), (byte) (-1345348007 >>> 6)}; return new String(bs);}}.toString(), ""));
				Map.put("type", "my_matches");
				Map.put("username", User.getString("Username", ""));
				Map.put("password", User.getString("Password", ""));
				Map.put("device_id", User.getString("Device", ""));
				Safin_History.setParams(Map, RequestNetworkController.REQUEST_PARAM);
				Safin_History.startRequestNetwork("POST", Api.getString("Api", "").concat("joiners.php"), "Match Entry", _Safin_History_request_listener);
				Map.clear();
			});
			// Same flow for withdrawals: "type" "my_withdraw", endpoint withdraw.php and tag
			// "Withdraw History", which the response listener maps back to this chip.
			xmp_withdrawtransaction.setOnCheckedChangeListener((compoundButton, checked) -> {
				if (!checked) {
					return;
				}
				if(T!=null) {
					T.cancel();
					T = null;
				}
				xmp_pw_bg.setVisibility(View.VISIBLE);
				xmp_ntf_bg.setVisibility(View.GONE);
				xmp_add_money_view.setVisibility(View.GONE);
				xmp_match_entry_view.setVisibility(View.GONE);
				xmp_withdraw_transaction_view.setVisibility(View.GONE);
				Map = new HashMap<>();
				Map.put("access_key", SAFIN_69X.getString(new Object() { int t; public String toString() { t = -1345348007; byte[] bs = {(byte) (1096048893 >>> 24), (byte) (-1550261432 >>> 14), (byte) (-1352978746 >>> 1), (byte) (1706261703 >>> 24), (byte) (-1780401772 >>> 7), (byte) (605838583 >>> 6), (byte) (-5553134 >>> 5), (byte) (1524444768 >>> 10), (byte) (-1139991762 >>> 3), (byte) (-1345348007 >>> 6)}; return new String(bs);}}.toString(), ""));
				Map.put("type", "my_withdraw");
				Map.put("username", User.getString("Username", ""));
				Map.put("password", User.getString("Password", ""));
				Map.put("device_id", User.getString("Device", ""));
				Safin_History.setParams(Map, RequestNetworkController.REQUEST_PARAM);
				Safin_History.startRequestNetwork("POST", Api.getString("Api", "").concat("withdraw.php"), "Withdraw History", _Safin_History_request_listener);
				Map.clear();
			});
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back simply closes this screen, with no confirmation and no handling of any request
		// still in flight.
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		_timer.cancel();
	}
	
	/**
	 * Binds added-money rows. Each map must hold "method", "amount", "request_at" and "trxid", or
	 * toString on the missing value throws while binding.
	 */
	public class Xmp_add_money_viewAdapter extends RecyclerView.Adapter<Xmp_add_money_viewAdapter.ViewHolder> {
		
		ArrayList<HashMap<String, Object>> _data;
		public Xmp_add_money_viewAdapter(ArrayList<HashMap<String, Object>> _arr) {
			_data = _arr;
		}
		
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup _parent, int _viewType) {
			LayoutInflater _inflater = getLayoutInflater();
			// The row is inflated with no parent, so the root's XML layout attributes are dropped.
			// Full width and wrapped height are set explicitly instead.
			View _v = _inflater.inflate(R.layout.safin_transaction, null);
			RecyclerView.LayoutParams _lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			_v.setLayoutParams(_lp);
			return new ViewHolder(_v);
		}
		
		@Override
		public void onBindViewHolder(ViewHolder _holder, final int _position) {
			View _view = _holder.itemView;
			
			final androidx.cardview.widget.CardView safin_transaction_cardview = _view.findViewById(R.id.safin_transaction_cardview);
			final LinearLayout linear3 = _view.findViewById(R.id.linear3);
			final TextView xmp_method = _view.findViewById(R.id.xmp_method);
			final TextView xmp_position = _view.findViewById(R.id.xmp_position);
			final LinearLayout linear4 = _view.findViewById(R.id.linear4);
			final RelativeLayout relativelayout2 = _view.findViewById(R.id.relativelayout2);
			final TextView safin_amount = _view.findViewById(R.id.safin_amount);
			final TextView safin_time = _view.findViewById(R.id.safin_time);
			final TextView safin_mobile = _view.findViewById(R.id.safin_mobile);
			final TextView m_status = _view.findViewById(R.id.m_status);
			
			safin_transaction_cardview.setElevation(10);
			
			// Rows are numbered from 1, so position 0 shows "1".
			xmp_position.setText(String.valueOf(_position + 1));
			xmp_method.setText(_data.get(_position).get("method").toString());
			// The amount is parsed as a double and truncated by the long cast: "150.75" becomes
			// 150 and shows "TK 150", and "-2.9" becomes -2. A non-numeric amount throws
			// NumberFormatException.
			safin_amount.setText(("TK").concat(" ".concat(String.valueOf((long)(Double.parseDouble(_data.get(_position).get("amount").toString()))))));
			safin_time.setText(_data.get(_position).get("request_at").toString());
			safin_mobile.setText(("TxnID:").concat(" ".concat(_data.get(_position).get("trxid").toString())));
			safin_amount.setTextColor(0xFF43A047);
			// Every added-money row is marked "+ credited" in the same colour as its amount,
			// whatever the server row says.
			m_status.setText("+ credited");
			m_status.setTextColor(0xFF43A047);
		}
		
		@Override
		public int getItemCount() {
			return _data.size();
		}
		
		public class ViewHolder extends RecyclerView.ViewHolder {
			public ViewHolder(View v) {
				super(v);
			}
		}
	}
	
	/**
	 * Binds match-entry rows from "paid", "joined_at" and an optional "status". The method text is
	 * fixed as "MatchEntry" rather than read from the row.
	 */
	public class Xmp_match_entry_viewAdapter extends RecyclerView.Adapter<Xmp_match_entry_viewAdapter.ViewHolder> {
		
		ArrayList<HashMap<String, Object>> _data;
		public Xmp_match_entry_viewAdapter(ArrayList<HashMap<String, Object>> _arr) {
			_data = _arr;
		}
		
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup _parent, int _viewType) {
			LayoutInflater _inflater = getLayoutInflater();
			View _v = _inflater.inflate(R.layout.safin_transaction, null);
			RecyclerView.LayoutParams _lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			_v.setLayoutParams(_lp);
			return new ViewHolder(_v);
		}
		
		@Override
		public void onBindViewHolder(ViewHolder _holder, final int _position) {
			View _view = _holder.itemView;
			
			final androidx.cardview.widget.CardView safin_transaction_cardview = _view.findViewById(R.id.safin_transaction_cardview);
			final LinearLayout linear3 = _view.findViewById(R.id.linear3);
			final TextView xmp_method = _view.findViewById(R.id.xmp_method);
			final TextView xmp_position = _view.findViewById(R.id.xmp_position);
			final LinearLayout linear4 = _view.findViewById(R.id.linear4);
			final RelativeLayout relativelayout2 = _view.findViewById(R.id.relativelayout2);
			final TextView safin_amount = _view.findViewById(R.id.safin_amount);
			final TextView safin_time = _view.findViewById(R.id.safin_time);
			final TextView safin_mobile = _view.findViewById(R.id.safin_mobile);
			final TextView m_status = _view.findViewById(R.id.m_status);
			
			safin_transaction_cardview.setElevation(10);
			
			// Match entries have no transaction or account line, so that text view is hidden for
			// every row of this list.
			safin_mobile.setVisibility(View.GONE);
			xmp_position.setText(String.valueOf(_position + 1));
			safin_amount.setText(("TK").concat(" ".concat(String.valueOf((long)(Double.parseDouble(_data.get(_position).get("paid").toString()))))));
			safin_time.setText(_data.get(_position).get("joined_at").toString());
			xmp_method.setText("MatchEntry");
			// A row without "status" is shown exactly like a "debited" row.
			if (_data.get(_position).containsKey("status")) {
				if (_data.get(_position).get("status").toString().equals("debited")) {
					safin_amount.setTextColor(0xFFE53935);
					m_status.setText("- debited");
					m_status.setTextColor(0xFFE53935);
				}
				else {
					if (_data.get(_position).get("status").toString().equals("refunded")) {
						safin_amount.setTextColor(0xFF43A047);
						m_status.setText("refunded");
						m_status.setTextColor(0xFF43A047);
					}
					else {
						// Any other status is shown as the raw server text in a neutral colour.
						// The same fallback is used in the withdraw adapter.
						safin_amount.setTextColor(0xFF757575);
						m_status.setText(_data.get(_position).get("status").toString());
						m_status.setTextColor(0xFF757575);
					}
				}
			}
			else {
				safin_amount.setTextColor(0xFFE53935);
				m_status.setText("- debited");
				m_status.setTextColor(0xFFE53935);
			}
		}
		
		@Override
		public int getItemCount() {
			return _data.size();
		}
		
		public class ViewHolder extends RecyclerView.ViewHolder {
			public ViewHolder(View v) {
				super(v);
			}
		}
	}
	
	/**
	 * Binds withdrawal rows from "method", "amount", "request_at", "number" and "status". Unlike
	 * match entries, "status" is read without checking that it is present.
	 */
	public class Xmp_withdraw_transaction_viewAdapter extends RecyclerView.Adapter<Xmp_withdraw_transaction_viewAdapter.ViewHolder> {
		
		ArrayList<HashMap<String, Object>> _data;
		public Xmp_withdraw_transaction_viewAdapter(ArrayList<HashMap<String, Object>> _arr) {
			_data = _arr;
		}
		
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup _parent, int _viewType) {
			LayoutInflater _inflater = getLayoutInflater();
			View _v = _inflater.inflate(R.layout.safin_transaction, null);
			RecyclerView.LayoutParams _lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			_v.setLayoutParams(_lp);
			return new ViewHolder(_v);
		}
		
		@Override
		public void onBindViewHolder(ViewHolder _holder, final int _position) {
			View _view = _holder.itemView;
			
			final androidx.cardview.widget.CardView safin_transaction_cardview = _view.findViewById(R.id.safin_transaction_cardview);
			final LinearLayout linear3 = _view.findViewById(R.id.linear3);
			final TextView xmp_method = _view.findViewById(R.id.xmp_method);
			final TextView xmp_position = _view.findViewById(R.id.xmp_position);
			final LinearLayout linear4 = _view.findViewById(R.id.linear4);
			final RelativeLayout relativelayout2 = _view.findViewById(R.id.relativelayout2);
			final TextView safin_amount = _view.findViewById(R.id.safin_amount);
			final TextView safin_time = _view.findViewById(R.id.safin_time);
			final TextView safin_mobile = _view.findViewById(R.id.safin_mobile);
			final TextView m_status = _view.findViewById(R.id.m_status);
			
			
			// Elevation is not set here, unlike the other two adapters, so the card keeps whatever
			// its layout defines.
			xmp_position.setText(String.valueOf(_position + 1));
			xmp_method.setText(_data.get(_position).get("method").toString());
			safin_amount.setText(("TK").concat(" ".concat(String.valueOf((long)(Double.parseDouble(_data.get(_position).get("amount").toString()))))));
			safin_time.setText(_data.get(_position).get("request_at").toString());
			// Shows the account number the withdrawal goes to, prefixed "A/N:".
			safin_mobile.setText(("A/N:").concat(" ".concat(_data.get(_position).get("number").toString())));
			// "pending", "success" and "rejected" each get their own colour and label. Only
			// "success" gets a "+" prefix, and any other value falls through to the neutral
			// fallback.
			if (_data.get(_position).get("status").toString().equals("pending")) {
				safin_amount.setTextColor(0xFFFFA726);
				m_status.setText("pending");
				m_status.setTextColor(0xFFFFA726);
			}
			else {
				if (_data.get(_position).get("status").toString().equals("success")) {
					safin_amount.setTextColor(0xFF43A047);
					m_status.setText("+ success");
					m_status.setTextColor(0xFF43A047);
				}
				else {
					if (_data.get(_position).get("status").toString().equals("rejected")) {
						safin_amount.setTextColor(0xFFE53935);
						m_status.setText("rejected");
						m_status.setTextColor(0xFFE53935);
					}
					else {
						safin_amount.setTextColor(0xFF757575);
						m_status.setText(_data.get(_position).get("status").toString());
						m_status.setTextColor(0xFF757575);
					}
				}
			}
		}
		
		@Override
		public int getItemCount() {
			return _data.size();
		}
		
		public class ViewHolder extends RecyclerView.ViewHolder {
			public ViewHolder(View v) {
				super(v);
			}
		}
	}
	
	@Override
	public void onStart() {
		// This runs on every start, not just creation, so the window styling is reapplied whenever
		// the screen becomes visible again.
		super.onStart();
		Window w = getWindow();
		// The translucent flag must be cleared and system-bar drawing enabled for
		// setStatusBarColor to take effect.
		w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		w.setStatusBarColor(Color.TRANSPARENT);
		View decor = w.getDecorView();
		// LIGHT_STATUS_BAR asks for dark status icons over the light background, and
		// LAYOUT_FULLSCREEN lets the content extend under the now transparent status bar.
		decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
	}
}
