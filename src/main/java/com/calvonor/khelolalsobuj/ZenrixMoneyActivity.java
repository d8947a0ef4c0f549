/*
 * Lets a signed-in user deposit money by submitting a mobile-money transaction ID, or request a
 * withdrawal, and shows the current withdrawable balance. Each time the screen starts, it posts a
 * "me" request to users.php, and the reply refreshes the cached payment numbers, balances and
 * minimum withdrawal in the User preferences. The deposit and withdraw buttons post to
 * addmoney.php and withdraw.php. All three requests share one RequestNetwork and one listener,
 * which branches on the request tag. The method cards set AddMoneyMethod or WithdrawMethod, and
 * each submit handler requires its method to be set first.
 */
package com.calvonor.khelolalsobuj;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * Expects a "Type" intent extra. A value of "Withdraw" hides the deposit section, and a missing
 * extra closes the task in initializeLogic.
 */
public class ZenrixMoneyActivity extends AppCompatActivity {
	
	/**
	 * Scratch parameter map. Each request handler replaces it with a new map, fills it, hands it
	 * to Safin_Money and then clears it, so nothing carries over between requests.
	 */
	private HashMap<String, Object> Map = new HashMap<>();
	/**
	 * An empty string means no withdrawal method has been picked yet. Only the three withdraw
	 * cards set it, and the withdraw handler refuses to send while it is empty.
	 */
	private String WithdrawMethod = "";
	/**
	 * The deposit counterpart of WithdrawMethod. The add-money cards set it, and the verify
	 * handler refuses to send while it is empty.
	 */
	private String AddMoneyMethod = "";
	/**
	 * Parsed JSON reply of the users.php request. The listener clears it at the start of every
	 * response and then reassigns it for the "user" tag.
	 */
	private HashMap<String, Object> GetUser = new HashMap<>();
	/**
	 * Parsed reply of withdraw.php. It is filled only when the listener receives the "withdraw"
	 * tag.
	 */
	private HashMap<String, Object> WithdrawResponse = new HashMap<>();
	/**
	 * Parsed reply of addmoney.php. It is filled only when the listener receives the "Add Money"
	 * tag.
	 */
	private HashMap<String, Object> AddMoneyResponse = new HashMap<>();
	
	private LinearLayout zenrix_money_bg;
	private LinearLayout zenrix_addmoney_bg;
	private LinearLayout zenrix_withdraw_bg;
	private LinearLayout linear123;
	private LinearLayout linear125;
	private CardView cardview10;
	private CardView zenrix_verify;
	private MaterialCardView zenrix_am_bkash;
	private MaterialCardView zenrix_am_rocket;
	private MaterialCardView zenrix_am_nagad;
	private FrameLayout linear126;
	private LinearLayout linear127;
	private ImageView imageview29;
	private ImageView imageview30;
	private TextView textview128;
	private FrameLayout linear128;
	private LinearLayout linear129;
	private ImageView imageview31;
	private ImageView imageview32;
	private TextView textview129;
	private FrameLayout linear130;
	private LinearLayout linear131;
	private ImageView imageview33;
	private ImageView imageview34;
	private TextView textview130;
	private LinearLayout zenrix_payment_layout;
	private LinearLayout linear108;
	private LinearLayout linear109;
	private TextView textview112;
	private TextInputLayout TL3;
	private EditText zenrix_transaction;
	private TextView textview114;
	private LinearLayout linear110;
	private LinearLayout linear111;
	private TextView textview122;
	private LinearLayout linear117;
	private TextView textview115;
	private TextView textview116;
	private LinearLayout linear112;
	private LinearLayout linear113;
	private TextView textview117;
	private TextView xmp_payment_number;
	private CardView xmp_copy_number;
	private LinearLayout linear114;
	private ImageView imageview25;
	private TextView textview119;
	private TextView textview123;
	private LinearLayout linear118;
	private TextView textview124;
	private LinearLayout TopBar;
	private LinearLayout linear14;
	private LinearLayout linear15;
	private Button zenrix_withdraw;
	private CardView cardview11;
	private LinearLayout linear119;
	private LinearLayout linear25;
	private LinearLayout linear26;
	private TextView textview22;
	private LinearLayout linear17;
	private TextView textview17;
	private LinearLayout linear18;
	private ImageView imageview5;
	private TextView withdrawbale_amount;
	private MaterialCardView zenrix_bkash_wd;
	private MaterialCardView zenrix_nagad_wd;
	private MaterialCardView zenrix_rocket_wd;
	private FrameLayout frame_layout10;
	private LinearLayout linear120;
	private ImageView zenrix_wd_tick_bkash;
	private ImageView imageview26;
	private TextView textview125;
	private FrameLayout frame_layout11;
	private LinearLayout linear121;
	private ImageView zenrix_wd_tick_nagad;
	private ImageView imageview27;
	private TextView textview126;
	private FrameLayout frame_layout12;
	private LinearLayout linear122;
	private ImageView zenrix_wd_tick_rocket;
	private ImageView imageview28;
	private TextView textview127;
	private TextView textview21;
	private TextInputLayout textinputlayout3;
	private TextInputEditText w_bkashMobile;
	private TextView bdt;
	private TextInputLayout textinputlayout4;
	private TextInputEditText w_amount;
	
	/**
	 * One request client is shared by the user refresh, deposit and withdraw calls. The tag passed
	 * to startRequestNetwork is the only thing that tells the replies apart.
	 */
	private RequestNetwork Safin_Money;
	/**
	 * Assigned at the end of initialize, which onCreate runs before onStart sends the first
	 * request. Because of that order, no request is started with a null listener.
	 */
	private RequestNetwork.RequestListener _Safin_Money_request_listener;
	/**
	 * Holds the server base under key "Api". Script names are appended with concat and no
	 * separator added, so the stored value must already end where a file name can follow.
	 */
	private SharedPreferences Api;
	/**
	 * Created lazily by _Loading on its first show and reused for every later request on this
	 * screen.
	 */
	private ProgressDialog prog;
	/**
	 * The request's access_key value is read from here under a key string assembled from bytes at
	 * runtime. It defaults to an empty string.
	 */
	private SharedPreferences SAFIN_69X;
	/**
	 * Holds the login username, password and device id sent with every request. It also caches the
	 * payment numbers and balances written by the users.php reply.
	 */
	private SharedPreferences User;
	
	/**
	 * Order matters here. initialize binds the views and sets the listener, and initializeLogic
	 * then reads those views, so swapping the two calls would hit null fields.
	 */
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.zenrix_money);
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}
	
	/**
	 * Binds the layout views to fields, opens the three preference files, creates the request
	 * client and attaches every click handler. It also builds the shared response listener last.
	 */
	private void initialize(Bundle _savedInstanceState) {
		zenrix_money_bg = findViewById(R.id.zenrix_money_bg);
		zenrix_addmoney_bg = findViewById(R.id.zenrix_addmoney_bg);
		zenrix_withdraw_bg = findViewById(R.id.zenrix_withdraw_bg);
		linear123 = findViewById(R.id.linear123);
		linear125 = findViewById(R.id.linear125);
		cardview10 = findViewById(R.id.cardview10);
		zenrix_verify = findViewById(R.id.zenrix_verify);
		zenrix_am_bkash = findViewById(R.id.zenrix_am_bkash);
		zenrix_am_rocket = findViewById(R.id.zenrix_am_rocket);
		zenrix_am_nagad = findViewById(R.id.zenrix_am_nagad);
		linear126 = findViewById(R.id.linear126);
		linear127 = findViewById(R.id.linear127);
		imageview29 = findViewById(R.id.imageview29);
		imageview30 = findViewById(R.id.imageview30);
		textview128 = findViewById(R.id.textview128);
		linear128 = findViewById(R.id.linear128);
		linear129 = findViewById(R.id.linear129);
		imageview31 = findViewById(R.id.imageview31);
		imageview32 = findViewById(R.id.imageview32);
		textview129 = findViewById(R.id.textview129);
		linear130 = findViewById(R.id.linear130);
		linear131 = findViewById(R.id.linear131);
		imageview33 = findViewById(R.id.imageview33);
		imageview34 = findViewById(R.id.imageview34);
		textview130 = findViewById(R.id.textview130);
		zenrix_payment_layout = findViewById(R.id.zenrix_payment_layout);
		linear108 = findViewById(R.id.linear108);
		linear109 = findViewById(R.id.linear109);
		textview112 = findViewById(R.id.textview112);
		TL3 = findViewById(R.id.TL3);
		zenrix_transaction = findViewById(R.id.zenrix_transaction);
		textview114 = findViewById(R.id.textview114);
		linear110 = findViewById(R.id.linear110);
		linear111 = findViewById(R.id.linear111);
		textview122 = findViewById(R.id.textview122);
		linear117 = findViewById(R.id.linear117);
		textview115 = findViewById(R.id.textview115);
		textview116 = findViewById(R.id.textview116);
		linear112 = findViewById(R.id.linear112);
		linear113 = findViewById(R.id.linear113);
		textview117 = findViewById(R.id.textview117);
		xmp_payment_number = findViewById(R.id.xmp_payment_number);
		xmp_copy_number = findViewById(R.id.xmp_copy_number);
		linear114 = findViewById(R.id.linear114);
		imageview25 = findViewById(R.id.imageview25);
		textview119 = findViewById(R.id.textview119);
		textview123 = findViewById(R.id.textview123);
		linear118 = findViewById(R.id.linear118);
		textview124 = findViewById(R.id.textview124);
		TopBar = findViewById(R.id.TopBar);
		linear14 = findViewById(R.id.linear14);
		linear15 = findViewById(R.id.linear15);
		zenrix_withdraw = findViewById(R.id.zenrix_withdraw);
		cardview11 = findViewById(R.id.cardview11);
		linear119 = findViewById(R.id.linear119);
		linear25 = findViewById(R.id.linear25);
		linear26 = findViewById(R.id.linear26);
		textview22 = findViewById(R.id.textview22);
		linear17 = findViewById(R.id.linear17);
		textview17 = findViewById(R.id.textview17);
		linear18 = findViewById(R.id.linear18);
		imageview5 = findViewById(R.id.imageview5);
		withdrawbale_amount = findViewById(R.id.withdrawbale_amount);
		zenrix_bkash_wd = findViewById(R.id.zenrix_bkash_wd);
		zenrix_nagad_wd = findViewById(R.id.zenrix_nagad_wd);
		zenrix_rocket_wd = findViewById(R.id.zenrix_rocket_wd);
		frame_layout10 = findViewById(R.id.frame_layout10);
		linear120 = findViewById(R.id.linear120);
		zenrix_wd_tick_bkash = findViewById(R.id.zenrix_wd_tick_bkash);
		imageview26 = findViewById(R.id.imageview26);
		textview125 = findViewById(R.id.textview125);
		frame_layout11 = findViewById(R.id.frame_layout11);
		linear121 = findViewById(R.id.linear121);
		zenrix_wd_tick_nagad = findViewById(R.id.zenrix_wd_tick_nagad);
		imageview27 = findViewById(R.id.imageview27);
		textview126 = findViewById(R.id.textview126);
		frame_layout12 = findViewById(R.id.frame_layout12);
		linear122 = findViewById(R.id.linear122);
		zenrix_wd_tick_rocket = findViewById(R.id.zenrix_wd_tick_rocket);
		imageview28 = findViewById(R.id.imageview28);
		textview127 = findViewById(R.id.textview127);
		textview21 = findViewById(R.id.textview21);
		textinputlayout3 = findViewById(R.id.textinputlayout3);
		w_bkashMobile = findViewById(R.id.w_bkashMobile);
		bdt = findViewById(R.id.bdt);
		textinputlayout4 = findViewById(R.id.textinputlayout4);
		w_amount = findViewById(R.id.w_amount);
		Api = getSharedPreferences("Api", Activity.MODE_PRIVATE);
		SAFIN_69X = getSharedPreferences("SAFIN_69X", Activity.MODE_PRIVATE);
		User = getSharedPreferences("User", Activity.MODE_PRIVATE);
		Safin_Money = new RequestNetwork(this);
		
		// Checks run in a fixed order: a deposit method must be chosen, the transaction field must
		// be non-empty, and no VPN may be active. Only after all three pass does it show the
		// dialog and post.
		zenrix_verify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (AddMoneyMethod.isEmpty()) {
					SketchwareUtil.showMessage(getApplicationContext(), "Please select a payment method.");
				}
				else {
					// isEmpty does not trim, so a transaction ID made only of spaces passes this
					// check.
					if (zenrix_transaction.getText().toString().isEmpty()) {
						SketchwareUtil.showMessage(getApplicationContext(), "Fill All The Details");
					}
					else {
						// When a VPN is active, it shows a message built from a byte array and
						// calls finishAffinity. That closes every activity in this task, and no
						// request is sent.
						if (VPN.isVpnActive(getApplicationContext())) {
							SketchwareUtil.showMessage(getApplicationContext(), new Object() {
								int t;
								public String toString() {
									t = -1056023335;
									byte[] buf = {(byte) (-202609995 >>> 3), (byte) (-1623030060 >>> 11), (byte) (1089068204 >>> 13), (byte) (2017493933 >>> 10), (byte) (-1290108949 >>> 19), (byte) (1974925132 >>> 12), (byte) (720484791 >>> 10), (byte) (-784898659 >>> 15), (byte) (1179670098 >>> 20), (byte) (-919483436 >>> 15), (byte) (-2071795218 >>> 9), (byte) (1778079445 >>> 24), (byte) (-2226440 >>> 4), (byte) (1567892342 >>> 3), (byte) (-1146026217 >>> 11), (byte) (-1761926335 >>> 11), (byte) (719737653 >>> 12), (byte) (1827333030 >>> 3), (byte) (-805110582 >>> 1), (byte) (-1039296271 >>> 6), (byte) (-512456218 >>> 16), (byte) (1295597972 >>> 2), (byte) (-1756030575 >>> 2), (byte) (-1056023335 >>> 9)};
									return new String(buf);
								}
							}.toString());
							finishAffinity();
						}
						else {
							// The dialog is shown before posting. It is dismissed only by the
							// listener, in the matching success branch, the catch block or
							// onErrorResponse.
							_Loading(true, "Verifying ...");
							Map = new HashMap<>();
							// The lookup key is produced by an anonymous object's toString at call
							// time. If the preference is missing, an empty access key is sent.
							Map.put("access_key", SAFIN_69X.getString(new Object() {
								int t;
								public String toString() {
									t = -1345348007;
									byte[] buf = {(byte) (1096048893 >>> 24), (byte) (-1550261432 >>> 14), (byte) (-1352978746 >>> 1), (byte) (1706261703 >>> 24), (byte) (-1780401772 >>> 7), (byte) (605838583 >>> 6), (byte) (-5553134 >>> 5), (byte) (1524444768 >>> 10), (byte) (-1139991762 >>> 3), (byte) (-1345348007 >>> 6)};
									return new String(buf);
								}
							}.toString(), ""));
							// The type "addmoney" plus the saved credentials, device id, chosen
							// method and typed transaction ID make up the deposit form.
							Map.put("type", "addmoney");
							Map.put("username", User.getString("Username", ""));
							Map.put("password", User.getString("Password", ""));
							Map.put("device_id", User.getString("Device", ""));
							Map.put("method", AddMoneyMethod);
							Map.put("trxid", zenrix_transaction.getText().toString());
							Safin_Money.setParams(Map, RequestNetworkController.REQUEST_PARAM);
							// The tag "Add Money" must match the listener's string exactly,
							// including the space and capitals. Otherwise the reply is parsed by
							// no branch and the dialog stays open.
							Safin_Money.startRequestNetwork("POST", Api.getString("Api", "").concat("addmoney.php"), "Add Money", _Safin_Money_request_listener);
							// The map is cleared right after the call. Each handler creates a
							// fresh map at its next use.
							Map.clear();
						}
					}
				}
			}
		});
		
		// Marks this deposit card as selected. It shows its tick, hides the other two, gives its
		// row the lavender ripple while resetting the other rows to white, and recolors both
		// cards.
		zenrix_am_bkash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				imageview29.setVisibility(View.VISIBLE);
				imageview31.setVisibility(View.GONE);
				imageview33.setVisibility(View.GONE);
				AddMoneyMethod = "Bkash";
				_RippleRound(linear126, "#F3EBFE", "#EEE4FD", 0, 0, "#000000");
				_RippleRound(linear128, "#FFFFFF", "#FFFFFF", 0, 0, "#000000");
				_RippleRound(linear130, "#FFFFFF", "#FFFFFF", 0, 0, "#000000");
				cardview10.setCardBackgroundColor(Color.parseColor("#FFDF1063"));
				zenrix_verify.setCardBackgroundColor(Color.parseColor("#FFDF1063"));
				// Shows the payment number cached from the last users.php reply. If that reply has
				// not arrived yet, this shows an empty string.
				xmp_payment_number.setText(User.getString("Bkash Number", ""));
				textview114.setText("⚪ *247# ডায়াল করে আপনার BKASH মোবাইল মেনুতে যান অথবা BKASH অ্যাপে যান । ");
				textview122.setText("⚪ নিশ্চিত করতে এখন আপনার BKASH মোবাইল মেনু পিন লিখুন। ");
			}
		});
		
		// Same selection pattern as the first deposit card, for the second method. Only the tick,
		// highlighted row, card color, cached number key and instruction text differ.
		zenrix_am_rocket.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				imageview29.setVisibility(View.GONE);
				imageview31.setVisibility(View.VISIBLE);
				imageview33.setVisibility(View.GONE);
				AddMoneyMethod = "Rocket";
				_RippleRound(linear126, "#FFFFFF", "#FFFFFF", 0, 0, "#000000");
				_RippleRound(linear128, "#F3EBFE", "#EEE4FD", 0, 0, "#000000");
				_RippleRound(linear130, "#FFFFFF", "#FFFFFF", 0, 0, "#000000");
				cardview10.setCardBackgroundColor(Color.parseColor("#FFAB47BC"));
				zenrix_verify.setCardBackgroundColor(Color.parseColor("#FFAB47BC"));
				xmp_payment_number.setText(User.getString("Rocket Number", ""));
				textview114.setText("⚪ *322# ডায়াল করে আপনার Rocket মোবাইল মেনুতে যান অথবা Rocket অ্যাপে যান । ");
				textview122.setText("⚪ নিশ্চিত করতে এখন আপনার Rocket মোবাইল মেনু পিন লিখুন। ");
			}
		});
		
		// Same selection pattern for the third deposit method. Here the two cards get slightly
		// different orange shades.
		zenrix_am_nagad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				imageview29.setVisibility(View.GONE);
				imageview31.setVisibility(View.GONE);
				imageview33.setVisibility(View.VISIBLE);
				AddMoneyMethod = "Nagad";
				_RippleRound(linear126, "#FFFFFF", "#FFFFFF", 0, 0, "#000000");
				_RippleRound(linear128, "#FFFFFF", "#FFFFFF", 0, 0, "#000000");
				_RippleRound(linear130, "#F3EBFE", "#EEE4FD", 0, 0, "#000000");
				cardview10.setCardBackgroundColor(Color.parseColor("#FFEF6C00"));
				zenrix_verify.setCardBackgroundColor(Color.parseColor("#FFE65100"));
				xmp_payment_number.setText(User.getString("Nagad Number", ""));
				textview114.setText("⚪ *167# ডায়াল করে আপনার NAGAD মোবাইল মেনুতে যান অথবা NGAD অ্যাপে যান । ");
				textview122.setText("⚪ নিশ্চিত করতে এখন আপনার Nagad মোবাইল মেনু পিন লিখুন। ");
			}
		});
		
		// Copies whatever payment number is currently shown to the clipboard as plain text
		// labelled "clipboard", then shows a short confirmation.
		xmp_copy_number.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				((ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("clipboard", xmp_payment_number.getText().toString()));
				SketchwareUtil.showMessage(getApplicationContext(), "Copied");
			}
		});
		
		// Mirrors the deposit handler's order of checks: a withdrawal method must be chosen, both
		// fields must be filled, and no VPN may be active. Only then does it post to withdraw.php.
		zenrix_withdraw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (WithdrawMethod.isEmpty()) {
					SketchwareUtil.showMessage(getApplicationContext(), "Please select a payment method");
				}
				else {
					// Both fields are sent as raw text. isEmpty does not trim, so whitespace-only
					// input passes this check.
					if (w_bkashMobile.getText().toString().isEmpty() || w_amount.getText().toString().isEmpty()) {
						SketchwareUtil.showMessage(getApplicationContext(), "Please fill all fields");
					}
					else {
						if (VPN.isVpnActive(getApplicationContext())) {
							SketchwareUtil.showMessage(getApplicationContext(), new Object() {
								int t;
								public String toString() {
									t = -1056023335;
									byte[] buf = {(byte) (-202609995 >>> 3), (byte) (-1623030060 >>> 11), (byte) (1089068204 >>> 13), (byte) (2017493933 >>> 10), (byte) (-1290108949 >>> 19), (byte) (1974925132 >>> 12), (byte) (720484791 >>> 10), (byte) (-784898659 >>> 15), (byte) (1179670098 >>> 20), (byte) (-919483436 >>> 15), (byte) (-2071795218 >>> 9), (byte) (1778079445 >>> 24), (byte) (-2226440 >>> 4), (byte) (1567892342 >>> 3), (byte) (-1146026217 >>> 11), (byte) (-1761926335 >>> 11), (byte) (719737653 >>> 12), (byte) (1827333030 >>> 3), (byte) (-805110582 >>> 1), (byte) (-1039296271 >>> 6), (byte) (-512456218 >>> 16), (byte) (1295597972 >>> 2), (byte) (-1756030575 >>> 2), (byte) (-1056023335 >>> 9)};
									return new String(buf);
								}
							}.toString());
							finishAffinity();
						}
						else {
							_Loading(true, "Processing Withdraw...");
							Map = new HashMap<>();
							Map.put("access_key", SAFIN_69X.getString(new Object() {
								int t;
								public String toString() {
									t = -1345348007;
									byte[] buf = {(byte) (1096048893 >>> 24), (byte) (-1550261432 >>> 14), (byte) (-1352978746 >>> 1), (byte) (1706261703 >>> 24), (byte) (-1780401772 >>> 7), (byte) (605838583 >>> 6), (byte) (-5553134 >>> 5), (byte) (1524444768 >>> 10), (byte) (-1139991762 >>> 3), (byte) (-1345348007 >>> 6)};
									return new String(buf);
								}
							}.toString(), ""));
							// The type "request" marks this as a withdrawal form. The reply comes
							// back under the tag "withdraw".
							Map.put("type", "request");
							Map.put("username", User.getString("Username", ""));
							Map.put("password", User.getString("Password", ""));
							Map.put("device_id", User.getString("Device", ""));
							Map.put("method", WithdrawMethod);
							Map.put("number", w_bkashMobile.getText().toString());
							Map.put("amount", w_amount.getText().toString());
							Safin_Money.setParams(Map, RequestNetworkController.REQUEST_PARAM);
							Safin_Money.startRequestNetwork("POST", Api.getString("Api", "").concat("withdraw.php"), "withdraw", _Safin_Money_request_listener);
							Map.clear();
						}
					}
				}
			}
		});
		
		// Selects the first withdrawal method. It shows its tick, hides the other two, highlights
		// its frame and resets the other frames to white.
		zenrix_bkash_wd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				zenrix_wd_tick_bkash.setVisibility(View.VISIBLE);
				zenrix_wd_tick_nagad.setVisibility(View.GONE);
				zenrix_wd_tick_rocket.setVisibility(View.GONE);
				WithdrawMethod = "Bkash";
				_RippleRound(frame_layout10, "#F3EBFE", "#EEE4FD", 0, 0, "#000000");
				_RippleRound(frame_layout11, "#FFFFFF", "#FFFFFF", 0, 0, "#000000");
				_RippleRound(frame_layout12, "#FFFFFF", "#FFFFFF", 0, 0, "#000000");
			}
		});
		
		// Selects the middle withdrawal method, using the same pattern as the other two withdraw
		// cards.
		zenrix_nagad_wd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				zenrix_wd_tick_bkash.setVisibility(View.GONE);
				zenrix_wd_tick_nagad.setVisibility(View.VISIBLE);
				zenrix_wd_tick_rocket.setVisibility(View.GONE);
				WithdrawMethod = "Nagad";
				_RippleRound(frame_layout10, "#FFFFFF", "#FFFFFF", 0, 0, "#000000");
				_RippleRound(frame_layout11, "#F3EBFE", "#EEE4FD", 0, 0, "#000000");
				_RippleRound(frame_layout12, "#FFFFFF", "#FFFFFF", 0, 0, "#000000");
			}
		});
		
		// Selects the last withdrawal method, using the same pattern as the other two withdraw
		// cards.
		zenrix_rocket_wd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				zenrix_wd_tick_bkash.setVisibility(View.GONE);
				zenrix_wd_tick_nagad.setVisibility(View.GONE);
				zenrix_wd_tick_rocket.setVisibility(View.VISIBLE);
				WithdrawMethod = "Rocket";
				_RippleRound(frame_layout10, "#FFFFFF", "#FFFFFF", 0, 0, "#000000");
				_RippleRound(frame_layout11, "#FFFFFF", "#FFFFFF", 0, 0, "#000000");
				_RippleRound(frame_layout12, "#F3EBFE", "#EEE4FD", 0, 0, "#000000");
			}
		});
		
		// One listener serves every request. Each tag gets its own if-block, and any exception in
		// parsing or in reading a missing key lands in the shared catch.
		_Safin_Money_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _tag, String _response, HashMap<String, Object> _responseHeaders) {
				try {
					// All three reply maps are emptied before dispatch, so only the map for the
					// current tag holds data afterwards.
					GetUser.clear();
					WithdrawResponse.clear();
					AddMoneyResponse.clear();
					// The user refresh writes each field with its own commit. A null from get on a
					// missing key throws inside toString and skips every write after it.
					if (_tag.equals("user")) {
						GetUser = new Gson().fromJson(_response, new TypeToken<HashMap<String, Object>>(){}.getType());
						User.edit().putString("Bkash Number", GetUser.get("bkash_number").toString()).commit();
						User.edit().putString("Rocket Number", GetUser.get("rocket_number").toString()).commit();
						User.edit().putString("Nagad Number", GetUser.get("nagad_number").toString()).commit();
						User.edit().putString("Deposit Balance", GetUser.get("deposit_balance").toString()).commit();
						User.edit().putString("Winning Balance", GetUser.get("winning_balance").toString()).commit();
						User.edit().putString("Minimum Withdraw", GetUser.get("minimum_withdraw").toString()).commit();
						// Gson reads JSON numbers as Double, so toString gives text such as
						// "152.75". That parses to 152.75 and the long cast truncates it to 152,
						// so the label shows "BDT 152".
						withdrawbale_amount.setText("BDT".concat(" ".concat(String.valueOf((long)(Double.parseDouble(GetUser.get("winning_balance").toString()))))));
						// Shows the cached minimum withdrawal as stored. If the server sent the
						// number 100, Gson yields a Double and the label reads "৳100.0".
						textview22.setText("* Minimum Withdrawal amount is ৳".concat(User.getString("Minimum Withdraw", "")));
					}
					// A withdraw reply dismisses the dialog first. On "success" it shows the
					// server message and closes the screen; on any other status it shows the
					// message and keeps the form open.
					if (_tag.equals("withdraw")) {
						WithdrawResponse = new Gson().fromJson(_response, new TypeToken<HashMap<String, Object>>(){}.getType());
						_Loading(false, "Processing Withdraw...");
						if (WithdrawResponse.get("status").toString().equals("success")) {
							SketchwareUtil.showMessage(getApplicationContext(), WithdrawResponse.get("message").toString());
							finish();
						}
						else {
							SketchwareUtil.showMessage(getApplicationContext(), WithdrawResponse.get("message").toString());
						}
					}
					// The deposit reply follows the same pattern as withdraw: dismiss the dialog,
					// then close on "success" or stay with the server message otherwise.
					if (_tag.equals("Add Money")) {
						AddMoneyResponse = new Gson().fromJson(_response, new TypeToken<HashMap<String, Object>>(){}.getType());
						_Loading(false, "Verifying ...");
						if (AddMoneyResponse.get("status").toString().equals("success")) {
							SketchwareUtil.showMessage(getApplicationContext(), AddMoneyResponse.get("message").toString());
							finish();
						}
						else {
							SketchwareUtil.showMessage(getApplicationContext(), AddMoneyResponse.get("message").toString());
						}
					}
				}
				catch (Exception _e) {
					// The "user" request shows no dialog, so its failures are dropped silently.
					// The other tags dismiss the dialog and show a generic retry message.
					if (!_tag.equals("user")) {
						_Loading(false, "");
						SketchwareUtil.showMessage(getApplicationContext(), "Please check your network or try again.");
					}
				}
			}
			@Override
			public void onErrorResponse(String _tag, String _message) {
				// This runs for every tag, including "user". _Loading(false, …) does nothing when
				// the dialog was never created.
				_Loading(false, "");
				SketchwareUtil.showMessage(getApplicationContext(), "Please check your network or try again.");
			}
		};
	}
	
	/**
	 * Calls Zenrix.init with this activity, then applies the "Type" extra. finishAffinity does not
	 * return early, so the lines below still run before the task closes.
	 */
	private void initializeLogic() {
		Zenrix.init(ZenrixMoneyActivity.this);
		if (getIntent().hasExtra("Type")) {
			// Any "Type" value other than "Withdraw" leaves both the deposit and withdraw sections
			// visible.
			if (getIntent().getStringExtra("Type").equals("Withdraw")) {
				zenrix_addmoney_bg.setVisibility(View.GONE);
			}
		}
		else {
			finishAffinity();
		}
		// Fills the balance label from the cache before the fresh users.php reply arrives, using
		// the same truncation as the listener. For example, "40.9" is shown as "BDT 40".
		withdrawbale_amount.setText("BDT".concat(" ".concat(String.valueOf((long)(Double.parseDouble(User.getString("Winning Balance", "")))))));
		// If the cache has no number, the label keeps its layout default instead of being set to
		// an empty string.
		if (User.contains("Bkash Number")) {
			xmp_payment_number.setText(User.getString("Bkash Number", ""));
		}
	}
	
	/**
	 * Closes only this activity, returning to the one below it in the stack.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}
	/**
	 * Runs on every start, including a return from the background. The forced light theme and the
	 * transparent status bar with dark icons are reapplied, and the balance refresh is repeated
	 * each time.
	 */
	@Override
	public void onStart() {
		super.onStart();
		AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
		Window w = getWindow();
		w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		w.setStatusBarColor(Color.TRANSPARENT);
		w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		// The same VPN check as the submit handlers, made before any data is fetched.
		if (VPN.isVpnActive(getApplicationContext())) {
			SketchwareUtil.showMessage(getApplicationContext(), new Object() {
				int t;
				public String toString() {
					t = -1056023335;
					byte[] buf = {(byte) (-202609995 >>> 3), (byte) (-1623030060 >>> 11), (byte) (1089068204 >>> 13), (byte) (2017493933 >>> 10), (byte) (-1290108949 >>> 19), (byte) (1974925132 >>> 12), (byte) (720484791 >>> 10), (byte) (-784898659 >>> 15), (byte) (1179670098 >>> 20), (byte) (-919483436 >>> 15), (byte) (-2071795218 >>> 9), (byte) (1778079445 >>> 24), (byte) (-2226440 >>> 4), (byte) (1567892342 >>> 3), (byte) (-1146026217 >>> 11), (byte) (-1761926335 >>> 11), (byte) (719737653 >>> 12), (byte) (1827333030 >>> 3), (byte) (-805110582 >>> 1), (byte) (-1039296271 >>> 6), (byte) (-512456218 >>> 16), (byte) (1295597972 >>> 2), (byte) (-1756030575 >>> 2), (byte) (-1056023335 >>> 9)};
					return new String(buf);
				}
			}.toString());
			finishAffinity();
		}
		else {
			// The refresh shows no loading dialog. Its results only rewrite the cached preferences
			// and the balance and minimum labels.
			Map = new HashMap<>();
			Map.put("access_key", SAFIN_69X.getString(new Object() {
				int t;
				public String toString() {
					t = -1345348007;
					byte[] buf = {(byte) (1096048893 >>> 24), (byte) (-1550261432 >>> 14), (byte) (-1352978746 >>> 1), (byte) (1706261703 >>> 24), (byte) (-1780401772 >>> 7), (byte) (605838583 >>> 6), (byte) (-5553134 >>> 5), (byte) (1524444768 >>> 10), (byte) (-1139991762 >>> 3), (byte) (-1345348007 >>> 6)};
					return new String(buf);
				}
			}.toString(), ""));
			Map.put("type", "me");
			Map.put("username", User.getString("Username", ""));
			Map.put("password", User.getString("Password", ""));
			Map.put("device_id", User.getString("Device", ""));
			Safin_Money.setParams(Map, RequestNetworkController.REQUEST_PARAM);
			// The tag "user" routes the reply into the listener's preference-caching branch.
			Safin_Money.startRequestNetwork("POST", Api.getString("Api", "").concat("users.php"), "user", _Safin_Money_request_listener);
			Map.clear();
		}
	}
	/**
	 * Builds a GradientDrawable filled with _focus and wraps it in a RippleDrawable whose ripple
	 * color is _pressed. Callers pass 0 for radius and stroke, which gives square corners and no
	 * border.
	 */
	public void _RippleRound(final View _view, final String _focus, final String _pressed, final double _round, final double _stroke, final String _strokeColor) {
		android.graphics.drawable.GradientDrawable GG = new android.graphics.drawable.GradientDrawable();
		GG.setColor(Color.parseColor(_focus));
		GG.setCornerRadius((float)_round);
		// The stroke color has "#" stripped and one re-added, so both "000000" and "#000000"
		// parse. The stroke width is truncated to an int, so 1.9 becomes 1.
		GG.setStroke((int) _stroke, Color.parseColor("#" + _strokeColor.replace("#", "")));
		// A ColorStateList with a single empty state set matches every state, so the ripple always
		// uses _pressed. With a null mask, the ripple is clipped to the content drawable.
		android.graphics.drawable.RippleDrawable RE = new android.graphics.drawable.RippleDrawable(new android.content.res.ColorStateList(new int[][]{new int[]{}}, new int[]{ (Color.parseColor(_pressed)) }), GG, null);
		_view.setBackground(RE);
	}
	
	
	/**
	 * With _show true, it creates the dialog once and then updates its message and shows it. With
	 * _show false, it only dismisses an existing dialog and ignores _msg.
	 */
	public void _Loading(final boolean _show, final String _msg) {
		if (_show) {
			if (prog == null) {
				prog = new ProgressDialog(this);
				prog.setMax(100);
				prog.setIndeterminate(true);
				// Non-cancelable both ways, so back and outside taps cannot hide it. The dialog
				// closes only through a later _Loading(false, …) call.
				prog.setCancelable(false);
				prog.setCanceledOnTouchOutside(false);
			}
			prog.setMessage(_msg);
			prog.show();
			{
				try
				{
					// tint the dialog's built-in spinner
					final int resId_progress = getResources().getIdentifier("progress","id","android");
					ProgressBar progressBar = prog.findViewById(resId_progress);
					if (progressBar != null)
					progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#147368"),PorterDuff.Mode.SRC_IN);
				}
				catch (Exception e)
				{
				}
			};
		}
		else {
			// The null check makes hiding safe before any dialog has been shown. The "user"
			// refresh relies on this when onErrorResponse fires.
			if (prog != null) {
				prog.dismiss();
			}
		}
	}
}
