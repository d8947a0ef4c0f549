/*
 * Sign-in screen: a tap on the sign-in button stops the app when a VPN is active, checks that both
 * fields are filled, then posts an auth request built from stored preferences and the typed
 * credentials. On a success status it stores the returned account values and opens the main
 * screen. initialize looks up the views and preferences and sets the listeners before
 * initializeLogic runs. The response listener shares the Response map and the reused Intent with
 * the navigation buttons. _Loading shows one progress dialog while the request runs, and both
 * callbacks hide it. onStart repeats the VPN check each time the screen becomes visible and sets
 * the system bar colours.
 */
package com.calvonor.khelolalsobuj;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class ZenrixSignInActivity extends AppCompatActivity {
	
	/**
	 * Request parameters, replaced with a fresh map on each sign-in tap and cleared after the
	 * request is started.
	 */
	private HashMap<String, Object> Map = new HashMap<>();
	/**
	 * Parsed JSON reply, replaced by the map Gson returns on each response.
	 */
	private HashMap<String, Object> Response = new HashMap<>();
	/**
	 * One Intent reused for every navigation; each use only swaps its target with setClass.
	 */
	private Intent I = new Intent();
	
	/**
	 * Built on the first _Loading(true) call and reused after that.
	 */
	private ProgressDialog prog;
	
	private ImageView xmp_back;
	private LinearLayout zenrix_1st_txt_bg;
	private FrameLayout zenrix_full_bg;
	private TextView zenrix_wb;
	private TextView zenrix_sitya;
	private RelativeLayout zenrix_relativelayout_1;
	private LinearLayout linear1;
	private EditText zenrix_username;
	private EditText zenrix_password;
	private Button zenrix_si;
	private LinearLayout linear2;
	private TextView zenrix_ianur;
	private CheckBox rememberme;
	private TextView zenrix_fyp;
	
	private RequestNetwork Safin_Sign_In;
	private RequestNetwork.RequestListener _Safin_Sign_In_request_listener;
	/**
	 * Api holds the server base under key Api, SAFIN_69X supplies the access key, and User holds
	 * the FCM token and the signed-in account.
	 */
	private SharedPreferences Api;
	private SharedPreferences SAFIN_69X;
	private SharedPreferences User;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		// The layout must be set before initialize, because findViewById needs it.
		setContentView(R.layout.zenrix_sign_in);
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		xmp_back = findViewById(R.id.xmp_back);
		zenrix_1st_txt_bg = findViewById(R.id.zenrix_1st_txt_bg);
		zenrix_full_bg = findViewById(R.id.zenrix_full_bg);
		zenrix_wb = findViewById(R.id.zenrix_wb);
		zenrix_sitya = findViewById(R.id.zenrix_sitya);
		zenrix_relativelayout_1 = findViewById(R.id.zenrix_relativelayout_1);
		linear1 = findViewById(R.id.linear1);
		zenrix_username = findViewById(R.id.zenrix_username);
		zenrix_password = findViewById(R.id.zenrix_password);
		zenrix_si = findViewById(R.id.zenrix_si);
		linear2 = findViewById(R.id.linear2);
		zenrix_ianur = findViewById(R.id.zenrix_ianur);
		rememberme = findViewById(R.id.rememberme);
		zenrix_fyp = findViewById(R.id.zenrix_fyp);
		Safin_Sign_In = new RequestNetwork(this);
		Api = getSharedPreferences("Api", Activity.MODE_PRIVATE);
		SAFIN_69X = getSharedPreferences("SAFIN_69X", Activity.MODE_PRIVATE);
		User = getSharedPreferences("User", Activity.MODE_PRIVATE);
		
		zenrix_si.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// The VPN check runs before any validation; finishAffinity closes this activity
				// and those beneath it in the task.
				if (VPN.isVpnActive(getApplicationContext())) {
					SketchwareUtil.showMessage(getApplicationContext(), new Object(){int t;public String toString(){byte[]buf=new byte[24];t=-202609995;buf[0]=(byte)(t>>>3);t=-1623030060;buf[1]=(byte)(t>>>11);t=1089068204;buf[2]=(byte)(t>>>13);t=2017493933;buf[3]=(byte)(t>>>10);t=-1290108949;buf[4]=(byte)(t>>>19);t=1974925132;buf[5]=(byte)(t>>>12);t=720484791;buf[6]=(byte)(t>>>10);t=-784898659;buf[7]=(byte)(t>>>15);t=1179670098;buf[8]=(byte)(t>>>20);t=-919483436;buf[9]=(byte)(t>>>15);t=-2071795218;buf[10]=(byte)(t>>>9);t=1778079445;buf[11]=(byte)(t>>>24);t=-2226440;buf[12]=(byte)(t>>>4);t=1567892342;buf[13]=(byte)(t>>>3);t=-1146026217;buf[14]=(byte)(t>>>11);t=-1761926335;buf[15]=(byte)(t>>>11);t=719737653;buf[16]=(byte)(t>>>12);t=1827333030;buf[17]=(byte)(t>>>3);t=-805110582;buf[18]=(byte)(t>>>1);t=-1039296271;buf[19]=(byte)(t>>>6);t=-512456218;buf[20]=(byte)(t>>>16);t=1295597972;buf[21]=(byte)(t>>>2);t=-1756030575;buf[22]=(byte)(t>>>2);t=-1056023335;buf[23]=(byte)(t>>>9);return new String(buf);}}.toString());
					finishAffinity();
				}
				else {
					// Only emptiness is checked, so whitespace-only input passes and is sent
					// unchanged.
					if (zenrix_username.getText().toString().isEmpty() || zenrix_password.getText().toString().isEmpty()) {
						SketchwareUtil.showMessage(getApplicationContext(), "Please fill in all fields");
					}
					else {
						_Loading(true, "Sign in...");
						Map = new HashMap<>();
						// The key is read from SAFIN_69X under a name assembled from bytes at
						// runtime; if it is absent, an empty string is sent.
						Map.put("access_key", SAFIN_69X.getString(new Object(){int t;public String toString(){byte[]buf=new byte[10];t=1096048893;buf[0]=(byte)(t>>>24);t=-1550261432;buf[1]=(byte)(t>>>14);t=-1352978746;buf[2]=(byte)(t>>>1);t=1706261703;buf[3]=(byte)(t>>>24);t=-1780401772;buf[4]=(byte)(t>>>7);t=605838583;buf[5]=(byte)(t>>>6);t=-5553134;buf[6]=(byte)(t>>>5);t=1524444768;buf[7]=(byte)(t>>>10);t=-1139991762;buf[8]=(byte)(t>>>3);t=-1345348007;buf[9]=(byte)(t>>>6);return new String(buf);}}.toString(), ""));
						Map.put("type", "sign_in");
						Map.put("username", zenrix_username.getText().toString());
						Map.put("password", zenrix_password.getText().toString());
						// ANDROID_ID identifies this device to the server, which echoes a
						// device_id back on success.
						Map.put("device_id", Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
						Map.put("fcm_id", User.getString("fcm", ""));
						Safin_Sign_In.setParams(Map, RequestNetworkController.REQUEST_PARAM);
						// auth.php is appended directly to the stored base, so the base needs its
						// own trailing separator; with no stored base the URL is just auth.php.
						Safin_Sign_In.startRequestNetwork("POST", Api.getString("Api", "").concat("auth.php"), "", _Safin_Sign_In_request_listener);
						Map.clear();
					}
				}
			}
		});
		
		zenrix_ianur.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				I.setClass(getApplicationContext(), ZenrixSignUpActivity.class);
				startActivity(I);
			}
		});
		
		zenrix_fyp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				I.setClass(getApplicationContext(), ZenrixForgotActivity.class);
				startActivity(I);
			}
		});
		
		// Assigned after the click listeners are set but still inside onCreate, so it exists
		// before any tap can start a request.
		_Safin_Sign_In_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _tag, String _response, HashMap<String, Object> _responseHeaders) {
				try {
					Response.clear();
					// The dialog is dismissed before parsing, so it closes even when the parsing
					// below throws.
					_Loading(false, "Sign in....");
					Response = new Gson().fromJson(_response, new TypeToken<HashMap<String, Object>>(){}.getType());
					// A non-JSON body or a missing status, message, username, password or
					// device_id makes a call throw, which ends in the catch and shows the generic
					// network message.
					if (Response.get("status").toString().equals("success")){
						SketchwareUtil.showMessage(getApplicationContext(), Response.get("message").toString());
						// The account fields come from the server reply, not from the text fields.
						User.edit().putString("Logged", "").commit();
						User.edit().putString("Username", Response.get("username").toString()).commit();
						User.edit().putString("Password", Response.get("password").toString()).commit();
						User.edit().putString("Device", Response.get("device_id").toString()).commit();
						I.setClass(getApplicationContext(), ZenrixMainActivity.class);
						startActivity(I);
						// finish removes this screen, so going back from the main screen does not
						// return here.
						finish();
					}
					else {
						SketchwareUtil.showMessage(getApplicationContext(), Response.get("message").toString());
					}
				} catch (Exception e) {
					SketchwareUtil.showMessage(getApplicationContext(), "Please check your network or try again.");
				};
			}
			@Override
			public void onErrorResponse(String _tag, String _message) {
				// Transport failures show the same message as unparseable replies.
				_Loading(false, "Sign in....");
				SketchwareUtil.showMessage(getApplicationContext(), "Please check your network or try again.");
			}
		};
	}
	
	private void initializeLogic() {
		Zenrix.init(ZenrixSignInActivity.this);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// onStart runs on every return to this screen, for example from sign-up or
		// forgot-password, so a VPN turned on in the meantime also closes the app.
		if (VPN.isVpnActive(getApplicationContext())) {
			SketchwareUtil.showMessage(getApplicationContext(), new Object(){int t;public String toString(){byte[]buf=new byte[24];t=-202609995;buf[0]=(byte)(t>>>3);t=-1623030060;buf[1]=(byte)(t>>>11);t=1089068204;buf[2]=(byte)(t>>>13);t=2017493933;buf[3]=(byte)(t>>>10);t=-1290108949;buf[4]=(byte)(t>>>19);t=1974925132;buf[5]=(byte)(t>>>12);t=720484791;buf[6]=(byte)(t>>>10);t=-784898659;buf[7]=(byte)(t>>>15);t=1179670098;buf[8]=(byte)(t>>>20);t=-919483436;buf[9]=(byte)(t>>>15);t=-2071795218;buf[10]=(byte)(t>>>9);t=1778079445;buf[11]=(byte)(t>>>24);t=-2226440;buf[12]=(byte)(t>>>4);t=1567892342;buf[13]=(byte)(t>>>3);t=-1146026217;buf[14]=(byte)(t>>>11);t=-1761926335;buf[15]=(byte)(t>>>11);t=719737653;buf[16]=(byte)(t>>>12);t=1827333030;buf[17]=(byte)(t>>>3);t=-805110582;buf[18]=(byte)(t>>>1);t=-1039296271;buf[19]=(byte)(t>>>6);t=-512456218;buf[20]=(byte)(t>>>16);t=1295597972;buf[21]=(byte)(t>>>2);t=-1756030575;buf[22]=(byte)(t>>>2);t=-1056023335;buf[23]=(byte)(t>>>9);return new String(buf);}}.toString());
			finishAffinity();
		}
		else {
			{
				Window w = getWindow();
				w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				w.setStatusBarColor(0xFF1E1E1E);
			}
			// Zero clears the system UI visibility flags, including the light-status-bar flag, so
			// the icons draw light on the dark status bar.
			getWindow().getDecorView().setSystemUiVisibility(0);
			{
				Window w = getWindow();
				w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				w.setNavigationBarColor(0xFFE9E9E9);
			}
			// Forces the app-wide light theme regardless of the system setting.
			AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
		}
	}
   
	/**
	 * super is not called, so the back button does nothing on this screen.
	 */
	@Override
	public void onBackPressed() {
		
	}
	/**
	 * true shows the dialog with the given text; false hides it if it exists.
	 */
	public void _Loading(final boolean _load, final String _text) {
		if (_load) {
			// Setup is done once; later calls only change the message and show the dialog again.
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
				// getIdentifier returns 0 when the platform has no such id, findViewById then
				// gives null, and the tint is skipped; any other failure is ignored because the
				// tint is only cosmetic.
				int id = getResources().getIdentifier("progress", "id", "android");
				ProgressBar pb = prog.findViewById(id);
				if (pb != null) {
					pb.getIndeterminateDrawable().setColorFilter(Color.parseColor("#147368"), PorterDuff.Mode.SRC_IN);
				}
			} catch (Exception ignored) {}
		}
		else {
			// A hide before any show does nothing, because prog is still null.
			if (prog != null) {
				prog.dismiss();
			}
		}
	}
}
