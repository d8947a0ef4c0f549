/*
 * Shows the signed-in user's profile and lets them change their password, both through POST
 * requests to "users.php" under a base URL kept in preferences. onCreate binds the views, opens
 * the preference files and builds the two response listeners, then shows a loading dialog; onStart
 * then sends the profile request, so the listeners must exist before onStart runs. Both requests
 * carry the stored username, password and device id from the "User" preferences. A failed parse,
 * or a successful password change, wipes the "User" preferences except the "fcm" entry and returns
 * to the sign-in screen.
 */
package com.calvonor.khelolalsobuj;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class ZenrixProfileActivity extends AppCompatActivity {

	/**
	 * Scratch map for request parameters, rebuilt before each request and cleared after it is
	 * handed to the network call.
	 */
	private HashMap<String, Object> Map = new HashMap<>();
	/**
	 * Profile fields parsed from the "me" response; read for username, email and number.
	 */
	private HashMap<String, Object> GetUser = new HashMap<>();
	private HashMap<String, Object> PasswordResponse = new HashMap<>();
	
	/**
	 * One intent reused for every jump to the sign-in screen.
	 */
	private Intent I = new Intent();
	/**
	 * Created on the first call to _Loading(true, ...) and reused after that, so it stays null
	 * until something needs a spinner.
	 */
	private ProgressDialog prog;
	/**
	 * Holds the session values Username, Password, Device and fcm read when building requests.
	 */
	private SharedPreferences User;
	private SharedPreferences SAFIN_69X;
	/**
	 * Holds the server base URL under the key "Api"; every request appends "users.php" to it.
	 */
	private SharedPreferences Api;
	private RequestNetwork Safin_User;
	private RequestNetwork Safin_Password;
	
	private LinearLayout xmp_toolbar;
	private NestedScrollView xmp_scroll;
	private ImageView xmp_back;
	private TextView xmp_my_profile;
	private LinearLayout linear2;
	private TextView textview5;
	private TextInputLayout textinputlayout7;
	private TextInputLayout textinputlayout8;
	private TextInputLayout textinputlayout9;
	private TextView textview6;
	private TextInputLayout textinputlayout10;
	private TextInputLayout textinputlayout11;
	private TextInputLayout textinputlayout12;
	private Button zenrix_change_password;
	private TextInputEditText xmp_username;
	private TextInputEditText xmp_email;
	private TextInputEditText xmp_number;
	private TextInputEditText xmp_old_password;
	private TextInputEditText xmp_new_password;
	private TextInputEditText xmp_confirm_password;
	private RequestNetwork.RequestListener _Safin_User_request_listener;
	private RequestNetwork.RequestListener _Safin_Password_request_listener;

	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.zenrix_profile); 
		// initialize must run before initializeLogic and onStart, since both use the views,
		// preferences and listeners it sets up.
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		xmp_toolbar = findViewById(R.id.xmp_toolbar);
		xmp_scroll = findViewById(R.id.xmp_scroll);
		xmp_back = findViewById(R.id.xmp_back);
		xmp_my_profile = findViewById(R.id.xmp_my_profile);
		linear2 = findViewById(R.id.linear2);
		textview5 = findViewById(R.id.textview5);
		textinputlayout7 = findViewById(R.id.textinputlayout7);
		textinputlayout8 = findViewById(R.id.textinputlayout8);
		textinputlayout9 = findViewById(R.id.textinputlayout9);
		textview6 = findViewById(R.id.textview6);
		textinputlayout10 = findViewById(R.id.textinputlayout10);
		textinputlayout11 = findViewById(R.id.textinputlayout11);
		textinputlayout12 = findViewById(R.id.textinputlayout12);
		zenrix_change_password = findViewById(R.id.zenrix_change_password);
		xmp_username = findViewById(R.id.xmp_username);
		xmp_email = findViewById(R.id.xmp_email);
		xmp_number = findViewById(R.id.xmp_number);
		xmp_old_password = findViewById(R.id.xmp_old_password);
		xmp_new_password = findViewById(R.id.xmp_new_password);
		xmp_confirm_password = findViewById(R.id.xmp_confirm_password);
		// Preferences are opened here because the activity context is not usable for them during
		// field initialisation.
		User = getSharedPreferences("User", Activity.MODE_PRIVATE);
		SAFIN_69X = getSharedPreferences("SAFIN_69X", Activity.MODE_PRIVATE);
		Api = getSharedPreferences("Api", Activity.MODE_PRIVATE);
		Safin_User = new RequestNetwork(this);
		Safin_Password = new RequestNetwork(this);
		
		xmp_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				finish();
			}
		});
		
		zenrix_change_password.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Checks run in order: all three fields must be non-empty, then new and confirm
				// must match; only then does a dialog appear and a request go out.
				if (!xmp_old_password.getText().toString().isEmpty() && !xmp_new_password.getText().toString().isEmpty() && !xmp_confirm_password.getText().toString().isEmpty()) {
					if (!xmp_new_password.getText().toString().equals(xmp_confirm_password.getText().toString())) {
						SketchwareUtil.showMessage(getApplicationContext(), "New password and confirm password do not match");
						return;
					}
					// The dialog is not cancelable, so it stays up until the password listener
					// calls _Loading(false, ...) on response or error.
					_Loading(true, "Updating Password...");
					Map = new HashMap<>();
					// Preference key is built from obfuscated bytes at runtime
					Map.put("access_key", SAFIN_69X.getString(new Object(){int t; public String toString() {t = -1345348007;byte[] buf = new byte[10];buf[0] = (byte)(1096048893 >>> 24);buf[1] = (byte)(-1550261432 >>> 14);buf[2] = (byte)(-1352978746 >>> 1);buf[3] = (byte)(1706261703 >>> 24);buf[4] = (byte)(-1780401772 >>> 7);buf[5] = (byte)(605838583 >>> 6);buf[6] = (byte)(-5553134 >>> 5);buf[7] = (byte)(1524444768 >>> 10);buf[8] = (byte)(-1139991762 >>> 3);buf[9] = (byte)(t >>> 6);return new String(buf);}}.toString(), ""));
					// The "type" value picks the server action: "password" here, "me" for the
					// profile request in onStart.
					Map.put("type", "password");
					Map.put("username", User.getString("Username", ""));
					Map.put("password", User.getString("Password", ""));
					Map.put("device_id", User.getString("Device", ""));
					Map.put("old_password", xmp_old_password.getText().toString());
					Map.put("new_password", xmp_new_password.getText().toString());
					Map.put("confirm_password", xmp_confirm_password.getText().toString());
					Safin_Password.setParams(Map, RequestNetworkController.REQUEST_PARAM);
					// The URL is the stored base followed by "users.php"; for a base "X/" this
					// gives "X/users.php", and with no stored base it is just "users.php".
					Safin_Password.startRequestNetwork("POST", Api.getString("Api", "").concat("users.php"), "", _Safin_Password_request_listener);
					Map.clear();
				} else {
					SketchwareUtil.showMessage(getApplicationContext(), "Please fill all fields");
				}
			}
		});
		
		// Fills the three profile fields from the JSON reply; the catch block also covers a reply
		// that is not a JSON object or lacks a key, since get(...).toString() then throws.
		_Safin_User_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _tag, String _response, HashMap<String, Object> _responseHeaders) {
				try {
					// Clears the previous map and then replaces it with a fresh one from Gson, so
					// no fields from an earlier reply survive.
					GetUser.clear();
					GetUser = new Gson().fromJson(_response,
							new TypeToken<HashMap<String, Object>>() {}.getType());
					_Loading(false, "Loading Profile...");
					xmp_username.setText(GetUser.get("username").toString());
					xmp_email.setText(GetUser.get("email").toString());
					xmp_number.setText(GetUser.get("number").toString());
				} catch (Exception e) {
					SketchwareUtil.showMessage(getApplicationContext(), "Session Expired.");
					    // Wipes the whole "User" file but writes "fcm" back in the same edit, so
					    // the push token survives while the login values are gone.
					    SharedPreferences appInfo = ZenrixProfileActivity.this.getSharedPreferences("User", Context.MODE_PRIVATE);
					    String fcmToken = appInfo.getString("fcm", "");
					    
					    appInfo.edit().clear().putString("fcm", fcmToken).apply();						I.setClass(getApplicationContext(), ZenrixSignInActivity.class);
					startActivity(I);
					finish();
				}
			}
			@Override
			public void onErrorResponse(String _tag, String _message) {
				// A network failure only hides the dialog and reports it; unlike a bad reply, it
				// keeps the session and stays on the screen.
				_Loading(false, "Loading Profile...");
				SketchwareUtil.showMessage(getApplicationContext(), "Failed to load profile");
			}
		};
		
		// Hides the dialog first, then shows the server's "message" value whatever the status is.
		_Safin_Password_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _tag, String _response, HashMap<String, Object> _responseHeaders) {
				_Loading(false, "Updating password...");
				try {
					PasswordResponse.clear();
					PasswordResponse = new Gson().fromJson(_response,
							new TypeToken<HashMap<String, Object>>() {}.getType());
					SketchwareUtil.showMessage(getApplicationContext(), PasswordResponse.get("message").toString());
					// Only the exact status "success" ends the session; any other status leaves
					// the user on this screen with the message shown.
					if (PasswordResponse.get("status").toString().equals("success")) {
						    SharedPreferences appInfo = ZenrixProfileActivity.this.getSharedPreferences("User", Context.MODE_PRIVATE);
						    String fcmToken = appInfo.getString("fcm", "");
						    
						    appInfo.edit().clear().putString("fcm", fcmToken).apply();						SketchwareUtil.showMessage(getApplicationContext(), "Session Expired.");
						I.setClass(getApplicationContext(), ZenrixSignInActivity.class);
						startActivity(I);
						finish();
					}
				} catch (Exception e) {
					SketchwareUtil.showMessage(getApplicationContext(), "Failed to update password");
					    // A reply that cannot be parsed, or lacks "message" or "status", is
					    // treated like an expired session and clears the login values.
					    SharedPreferences appInfo = ZenrixProfileActivity.this.getSharedPreferences("User", Context.MODE_PRIVATE);
					    String fcmToken = appInfo.getString("fcm", "");
					    
					    appInfo.edit().clear().putString("fcm", fcmToken).apply();					SketchwareUtil.showMessage(getApplicationContext(), "Session Expired.");
					I.setClass(getApplicationContext(), ZenrixSignInActivity.class);
					startActivity(I);
					finish();
				}
			}
			@Override
			public void onErrorResponse(String _tag, String _message) {
				_Loading(false, "Updating password...");
				SketchwareUtil.showMessage(getApplicationContext(), "Failed to update password");
			}
		};
	}
	
	private void initializeLogic() {
		// The dialog opened here is closed by the profile listener, or by the VPN branch in
		// onStart.
		Zenrix.init(this);
		_Loading(true, "Loading Profile...");
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	@Override
	public void onStart() {
		// onStart runs each time the activity becomes visible, so the profile is fetched again
		// after returning from another screen.
		super.onStart();
				{
			// Makes the status bar transparent with dark icons and lets the layout draw under it.
			Window w = getWindow();
			w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			w.setStatusBarColor(Color.TRANSPARENT);
			w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
		
		{
			// Sets an opaque near-white navigation bar.
			Window w = getWindow();
			w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			w.setNavigationBarColor(0xFFFFFEFF);
		}
		
		
		// With a VPN active, the dialog is closed, a fixed message is shown and finishAffinity
		// closes this activity and the ones below it in the task, so no profile request is sent.
		if(VPN.isVpnActive(getApplicationContext())){
			_Loading(false, "Loading Profile...");
			SketchwareUtil.showMessage(getApplicationContext(), new Object(){int t; public String toString() {t = -1056023335;byte[] buf = new byte[24];buf[0] = (byte)(-202609995 >>> 3);buf[1] = (byte)(-1623030060 >>> 11);buf[2] = (byte)(1089068204 >>> 13);buf[3] = (byte)(2017493933 >>> 10);buf[4] = (byte)(-1290108949 >>> 19);buf[5] = (byte)(1974925132 >>> 12);buf[6] = (byte)(720484791 >>> 10);buf[7] = (byte)(-784898659 >>> 15);buf[8] = (byte)(1179670098 >>> 20);buf[9] = (byte)(-919483436 >>> 15);buf[10] = (byte)(-2071795218 >>> 9);buf[11] = (byte)(1778079445 >>> 24);buf[12] = (byte)(-2226440 >>> 4);buf[13] = (byte)(1567892342 >>> 3);buf[14] = (byte)(-1146026217 >>> 11);buf[15] = (byte)(-1761926335 >>> 11);buf[16] = (byte)(719737653 >>> 12);buf[17] = (byte)(1827333030 >>> 3);buf[18] = (byte)(-805110582 >>> 1);buf[19] = (byte)(-1039296271 >>> 6);buf[20] = (byte)(-512456218 >>> 16);buf[21] = (byte)(1295597972 >>> 2);buf[22] = (byte)(-1756030575 >>> 2);buf[23] = (byte)(t >>> 9);return new String(buf);}}.toString());
			finishAffinity();
		}else{
			// Builds the "me" request from the same stored credentials as the password request.
			Map = new HashMap<>();
			Map.put("access_key", SAFIN_69X.getString(new Object(){int t; public String toString() {t = -1345348007;byte[] buf = new byte[10];buf[0] = (byte)(1096048893 >>> 24);buf[1] = (byte)(-1550261432 >>> 14);buf[2] = (byte)(-1352978746 >>> 1);buf[3] = (byte)(1706261703 >>> 24);buf[4] = (byte)(-1780401772 >>> 7);buf[5] = (byte)(605838583 >>> 6);buf[6] = (byte)(-5553134 >>> 5);buf[7] = (byte)(1524444768 >>> 10);buf[8] = (byte)(-1139991762 >>> 3);buf[9] = (byte)(t >>> 6);return new String(buf);}}.toString(), ""));
			Map.put("type", "me");
			Map.put("username", User.getString("Username", ""));
			Map.put("password", User.getString("Password", ""));
			Map.put("device_id", User.getString("Device", ""));
			Safin_User.setParams(Map, RequestNetworkController.REQUEST_PARAM);
			Safin_User.startRequestNetwork("POST", Api.getString("Api", "").concat("users.php"), "", _Safin_User_request_listener);
			Map.clear();
		}
	}
	/**
	 * Shows or hides the single shared progress dialog; _message is used only when _status is
	 * true.
	 */
	public void _Loading(final boolean _status, final String _message) {
		if (_status) {
			// The dialog is built once with fixed settings; later calls only change its message
			// and show it again.
			if (prog == null) {
				prog = new ProgressDialog(this);
				prog.setMax(100);
				prog.setIndeterminate(true);
				prog.setCancelable(false);
				prog.setCanceledOnTouchOutside(false);
			}
			prog.setMessage(_message);
			prog.show();
			try {
				// Looks up the platform's "progress" view inside the dialog to tint its spinner;
				// if the lookup or tint throws, it is ignored and the spinner keeps its default
				// color.
				int progId = getResources().getIdentifier("progress", "id", "android");
				android.widget.ProgressBar progBar = prog.findViewById(progId);
				if (progBar != null) progBar.getIndeterminateDrawable().setColorFilter(android.graphics.Color.parseColor("#147368"), android.graphics.PorterDuff.Mode.SRC_IN);
			} catch (Exception ignored) {
			}
		} else {
			// Hiding before any dialog was created does nothing.
			if (prog != null) {
				prog.dismiss();
			}
		}
	}
}
