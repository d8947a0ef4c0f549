/*
 * Runs a three-step password reset against a remote endpoint, showing one panel at a time: request
 * a code by email, check a four-digit code, then set a new password, ending on a success panel.
 * Each button handler reads the form, posts a field map to the same "forgot.php" URL through one
 * shared RequestNetwork, and tags the request with its step name. The single response listener
 * switches on that tag, parses the JSON reply and either advances to the next panel or restores
 * the button so the user can retry. The email and code fields are read again by later steps, so
 * what they hold at each click is what gets sent. An active VPN at any step shows a message and
 * closes the app's task stack.
 */
package com.calvonor.khelolalsobuj;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatButton;

import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class ZenrixForgotActivity extends AppCompatActivity {

	private LinearLayout zenrix_send_otp_layout;
	private LinearLayout zenrix_verify_otp_layout;
	private LinearLayout zenrix_new_password_layout;
	private LinearLayout zenrix_success;
	private ImageView imageview117;
	private TextView textview233;
	private TextView textview234;
	private LinearLayout linear291;
	private AppCompatButton zenrix_send_otp;
	private ProgressBar zenrix_send_otp_progress;
	private AppCompatButton textview235;
	private View view292;
	private TextInputEditText zenrix_email;
	private ImageView imageview118;
	private TextView textview236;
	private LinearLayout linear294;
	private AppCompatButton zenrix_verify_otp;
	private ProgressBar zenrix_verify_otp_progress;
	private TextInputEditText first_code;
	private View view295;
	private TextInputEditText second_code;
	private View view296;
	private TextInputEditText third_code;
	private View view297;
	private TextInputEditText fourth_code;
	private ImageView imageview119;
	private TextView textview237;
	private TextView textview238;
	private TextView username_;
	private LinearLayout linear298;
	private AppCompatButton btn_save;
	private ProgressBar zenrix_new_password_progress;
	private View view299;
	private TextInputEditText zenrix_new_password;
	private ImageView imageview120;
	private TextView textview239;
	private TextView textview240;
	private AppCompatButton zenrix_done;
	
	/**
	 * Request body for whichever step is being sent; each handler replaces it with a fresh map,
	 * fills it, hands it to setParams and then clears it.
	 */
	private HashMap<String, Object> Map = new HashMap<>();
	/**
	 * Parsed replies, one per step, each replaced by a Gson-built map when its tag arrives; the
	 * listener clears all three before handling any reply.
	 */
	private HashMap<String, Object> SendOtp = new HashMap<>();
	private HashMap<String, Object> VerifyOtp = new HashMap<>();
	private HashMap<String, Object> NewPassword = new HashMap<>();
	/**
	 * "Api" holds the base server URL that "forgot.php" is appended to, and "SAFIN_69X" holds the
	 * stored value sent as access_key; both are read at click time, so an empty default yields a
	 * bare "forgot.php" URL or an empty key.
	 */
	private SharedPreferences Api;
	private SharedPreferences SAFIN_69X;
	
	/**
	 * One network helper and one listener serve all three steps, and requests are told apart only
	 * by the tag string passed to startRequestNetwork.
	 */
	private RequestNetwork Safin_Forgot;
	private RequestNetwork.RequestListener _Safin_Forgot_request_listener;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.zenrix_forgot);
		// Views must be bound before initializeLogic, which attaches a focus listener to
		// zenrix_email.
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}
	
	/**
	 * Binds views, opens both preference files, and wires every click handler and the shared
	 * response listener.
	 */
	private void initialize(Bundle _savedInstanceState) {
		
		zenrix_send_otp_layout = findViewById(R.id.zenrix_send_otp_layout);
		zenrix_verify_otp_layout = findViewById(R.id.zenrix_verify_otp_layout);
		zenrix_new_password_layout = findViewById(R.id.zenrix_new_password_layout);
		zenrix_success = findViewById(R.id.zenrix_success);
		imageview117 = findViewById(R.id.imageview117);
		textview233 = findViewById(R.id.textview233);
		textview234 = findViewById(R.id.textview234);
		linear291 = findViewById(R.id.linear291);
		zenrix_send_otp = findViewById(R.id.zenrix_send_otp);
		zenrix_send_otp_progress = findViewById(R.id.zenrix_send_otp_progress);
		textview235 = findViewById(R.id.textview235);
		view292 = findViewById(R.id.view292);
		zenrix_email = findViewById(R.id.zenrix_email);
		imageview118 = findViewById(R.id.imageview118);
		textview236 = findViewById(R.id.textview236);
		linear294 = findViewById(R.id.linear294);
		zenrix_verify_otp = findViewById(R.id.zenrix_verify_otp);
		zenrix_verify_otp_progress = findViewById(R.id.zenrix_verify_otp_progress);
		first_code = findViewById(R.id.first_code);
		view295 = findViewById(R.id.view295);
		second_code = findViewById(R.id.second_code);
		view296 = findViewById(R.id.view296);
		third_code = findViewById(R.id.third_code);
		view297 = findViewById(R.id.view297);
		fourth_code = findViewById(R.id.fourth_code);
		imageview119 = findViewById(R.id.imageview119);
		textview237 = findViewById(R.id.textview237);
		textview238 = findViewById(R.id.textview238);
		username_ = findViewById(R.id.username_);
		linear298 = findViewById(R.id.linear298);
		btn_save = findViewById(R.id.btn_save);
		zenrix_new_password_progress = findViewById(R.id.zenrix_new_password_progress);
		view299 = findViewById(R.id.view299);
		zenrix_new_password = findViewById(R.id.zenrix_new_password);
		imageview120 = findViewById(R.id.imageview120);
		textview239 = findViewById(R.id.textview239);
		textview240 = findViewById(R.id.textview240);
		zenrix_done = findViewById(R.id.zenrix_done);
		Api = getSharedPreferences("Api", Activity.MODE_PRIVATE);
		SAFIN_69X = getSharedPreferences("SAFIN_69X", Activity.MODE_PRIVATE);
		Safin_Forgot = new RequestNetwork(this);
		
		// Step one: sends only when the email field is non-empty; an empty field leaves the screen
		// unchanged.
		zenrix_send_otp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Each step runs this same VPN check first, and when it reports true, no request
				// is sent.
				if (VPN.isVpnActive(getApplicationContext())) {
					// The message text is rebuilt at run time from a byte array inside an
					// anonymous object's toString.
					SketchwareUtil.showMessage(getApplicationContext(), new Object() {int t;public String toString() {t = -1056023335;byte[] bs = {(byte) (-202609995 >>> 3), (byte) (-1623030060 >>> 11), (byte) (1089068204 >>> 13), (byte) (2017493933 >>> 10), (byte) (-1290108949 >>> 19), (byte) (1974925132 >>> 12), (byte) (720484791 >>> 10), (byte) (-784898659 >>> 15), (byte) (1179670098 >>> 20), (byte) (-919483436 >>> 15), (byte) (-2071795218 >>> 9), (byte) (1778079445 >>> 24), (byte) (-2226440 >>> 4), (byte) (1567892342 >>> 3), (byte) (-1146026217 >>> 11), (byte) (-1761926335 >>> 11), (byte) (719737653 >>> 12), (byte) (1827333030 >>> 3), (byte) (-805110582 >>> 1), (byte) (-1039296271 >>> 6), (byte) (-512456218 >>> 16), (byte) (1295597972 >>> 2), (byte) (-1756030575 >>> 2), (byte) (-1056023335 >>> 9)};return new String(bs);}}.toString());
					// finishAffinity closes this activity and those below it in the same task, not
					// just this screen.
					finishAffinity();
				}
				else {
					if (!zenrix_email.getText().toString().isEmpty()) {
						// Swapping the button for a progress bar keeps the step from being sent
						// twice while a request is in flight; the listener swaps them back on
						// failure.
						zenrix_send_otp.setVisibility(View.GONE);
						zenrix_send_otp_progress.setVisibility(View.VISIBLE);
						Map = new HashMap<>();
						// The preference key is itself rebuilt from bytes at run time; if nothing
						// is stored under it, an empty string is sent as access_key.
						Map.put("access_key", SAFIN_69X.getString(new Object() {int t;public String toString() {t = -1345348007;byte[] bs = {(byte) (1096048893 >>> 24), (byte) (-1550261432 >>> 14), (byte) (-1352978746 >>> 1), (byte) (1706261703 >>> 24), (byte) (-1780401772 >>> 7), (byte) (605838583 >>> 6), (byte) (-5553134 >>> 5), (byte) (1524444768 >>> 10), (byte) (-1139991762 >>> 3), (byte) (-1345348007 >>> 6)};return new String(bs);}}.toString(), ""));
						Map.put("type", "send_otp");
						Map.put("email", zenrix_email.getText().toString());
						Safin_Forgot.setParams(Map, RequestNetworkController.REQUEST_PARAM);
						// The tag "send_otp" is what routes the reply to the first branch of the
						// listener.
						Safin_Forgot.startRequestNetwork("POST", Api.getString("Api", "").concat("forgot.php"), "send_otp", _Safin_Forgot_request_listener);
						Map.clear();
					}
				}
			}
		});
		
		// Leaves the reset flow without sending anything.
		textview235.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				finish();
			}
		});
		
		zenrix_verify_otp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (VPN.isVpnActive(getApplicationContext())) {
					SketchwareUtil.showMessage(getApplicationContext(), new Object() {int t;public String toString() {t = -1056023335;byte[] bs = {(byte) (-202609995 >>> 3), (byte) (-1623030060 >>> 11), (byte) (1089068204 >>> 13), (byte) (2017493933 >>> 10), (byte) (-1290108949 >>> 19), (byte) (1974925132 >>> 12), (byte) (720484791 >>> 10), (byte) (-784898659 >>> 15), (byte) (1179670098 >>> 20), (byte) (-919483436 >>> 15), (byte) (-2071795218 >>> 9), (byte) (1778079445 >>> 24), (byte) (-2226440 >>> 4), (byte) (1567892342 >>> 3), (byte) (-1146026217 >>> 11), (byte) (-1761926335 >>> 11), (byte) (719737653 >>> 12), (byte) (1827333030 >>> 3), (byte) (-805110582 >>> 1), (byte) (-1039296271 >>> 6), (byte) (-512456218 >>> 16), (byte) (1295597972 >>> 2), (byte) (-1756030575 >>> 2), (byte) (-1056023335 >>> 9)};return new String(bs);}}.toString());
					finishAffinity();
				}
				else {
					// If any of the four code boxes is empty, this branch does nothing, so the
					// click has no visible effect until all are filled.
					if (first_code.getText().toString().isEmpty() || second_code.getText().toString().isEmpty() || third_code.getText().toString().isEmpty() || fourth_code.getText().toString().isEmpty()) {
						
					}
					else {
						zenrix_verify_otp.setVisibility(View.GONE);
						zenrix_verify_otp_progress.setVisibility(View.VISIBLE);
						Map = new HashMap<>();
						Map.put("access_key", SAFIN_69X.getString(new Object() {int t;public String toString() {t = -1345348007;byte[] bs = {(byte) (1096048893 >>> 24), (byte) (-1550261432 >>> 14), (byte) (-1352978746 >>> 1), (byte) (1706261703 >>> 24), (byte) (-1780401772 >>> 7), (byte) (605838583 >>> 6), (byte) (-5553134 >>> 5), (byte) (1524444768 >>> 10), (byte) (-1139991762 >>> 3), (byte) (-1345348007 >>> 6)};return new String(bs);}}.toString(), ""));
						Map.put("type", "verify_otp");
						Map.put("email", zenrix_email.getText().toString());
						// The four boxes are joined in order, for example "4", "7", "0" and "2"
						// become "4702"; boxes holding more than one character are joined as they
						// are.
						Map.put("otp", first_code.getText().toString().concat(second_code.getText().toString().concat(third_code.getText().toString().concat(fourth_code.getText().toString()))));
						Safin_Forgot.setParams(Map, RequestNetworkController.REQUEST_PARAM);
						Safin_Forgot.startRequestNetwork("POST", Api.getString("Api", "").concat("forgot.php"), "verify_otp", _Safin_Forgot_request_listener);
						Map.clear();
					}
				}
			}
		});
		
		// Step three reuses the email and the code boxes from the earlier panels, so the server
		// receives the same email and code that were verified, unless they were edited since.
		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (VPN.isVpnActive(getApplicationContext())) {
					SketchwareUtil.showMessage(getApplicationContext(), new Object() {int t;public String toString() {t = -1056023335;byte[] bs = {(byte) (-202609995 >>> 3), (byte) (-1623030060 >>> 11), (byte) (1089068204 >>> 13), (byte) (2017493933 >>> 10), (byte) (-1290108949 >>> 19), (byte) (1974925132 >>> 12), (byte) (720484791 >>> 10), (byte) (-784898659 >>> 15), (byte) (1179670098 >>> 20), (byte) (-919483436 >>> 15), (byte) (-2071795218 >>> 9), (byte) (1778079445 >>> 24), (byte) (-2226440 >>> 4), (byte) (1567892342 >>> 3), (byte) (-1146026217 >>> 11), (byte) (-1761926335 >>> 11), (byte) (719737653 >>> 12), (byte) (1827333030 >>> 3), (byte) (-805110582 >>> 1), (byte) (-1039296271 >>> 6), (byte) (-512456218 >>> 16), (byte) (1295597972 >>> 2), (byte) (-1756030575 >>> 2), (byte) (-1056023335 >>> 9)};return new String(bs);}}.toString());
					finishAffinity();
				}
				else {
					if (!zenrix_new_password.getText().toString().isEmpty()) {
						btn_save.setVisibility(View.GONE);
						zenrix_new_password_progress.setVisibility(View.VISIBLE);
						Map = new HashMap<>();
						Map.put("access_key", SAFIN_69X.getString(new Object() {int t;public String toString() {t = -1345348007;byte[] bs = {(byte) (1096048893 >>> 24), (byte) (-1550261432 >>> 14), (byte) (-1352978746 >>> 1), (byte) (1706261703 >>> 24), (byte) (-1780401772 >>> 7), (byte) (605838583 >>> 6), (byte) (-5553134 >>> 5), (byte) (1524444768 >>> 10), (byte) (-1139991762 >>> 3), (byte) (-1345348007 >>> 6)};return new String(bs);}}.toString(), ""));
						Map.put("type", "new_password");
						Map.put("email", zenrix_email.getText().toString());
						// Same left-to-right join of the four boxes as in the verify step.
						Map.put("otp", first_code.getText().toString().concat(second_code.getText().toString().concat(third_code.getText().toString().concat(fourth_code.getText().toString()))));
						Map.put("new_password", zenrix_new_password.getText().toString());
						Safin_Forgot.setParams(Map, RequestNetworkController.REQUEST_PARAM);
						Safin_Forgot.startRequestNetwork("POST", Api.getString("Api", "").concat("forgot.php"), "new_password", _Safin_Forgot_request_listener);
						Map.clear();
					}
				}
			}
		});
		
		zenrix_done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				finish();
			}
		});
		
		// Assigned after the click handlers are set up, but the handlers read this field only when
		// clicked, so it is in place before any request starts.
		_Safin_Forgot_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _tag, String _response, HashMap<String, Object> _responseHeaders) {
				
				try {
					SendOtp.clear();
					VerifyOtp.clear();
					NewPassword.clear();
					// The three tag checks are separate ifs, but a tag can match only one of them.
					if (_tag.equals("send_otp")) {
						SendOtp = new Gson().fromJson(_response, new TypeToken<HashMap<String, Object>>(){}.getType());
						// Gson reads a JSON boolean true as a Boolean whose toString is "true",
						// and a JSON string "true" also matches, so both forms count as success;
						// any other value, such as false or "1", takes the failure branch.
						if (SendOtp.get("status").toString().equals("true")) {
							// On success the progress bar is not reset, because the whole panel
							// holding it is hidden.
							zenrix_send_otp_layout.setVisibility(View.GONE);
							zenrix_verify_otp_layout.setVisibility(View.VISIBLE);
							SketchwareUtil.showMessage(getApplicationContext(), SendOtp.get("message").toString());
						}
						else {
							zenrix_send_otp_progress.setVisibility(View.GONE);
							zenrix_send_otp.setVisibility(View.VISIBLE);
							SketchwareUtil.showMessage(getApplicationContext(), SendOtp.get("message").toString());
						}
					}
					if (_tag.equals("verify_otp")) {
						VerifyOtp = new Gson().fromJson(_response, new TypeToken<HashMap<String, Object>>(){}.getType());
						if (VerifyOtp.get("status").toString().equals("true")) {
							// The reply for this step must carry a "username" field, shown on the
							// new-password panel, for example "UserName: sam" for a username of
							// "sam".
							username_.setText("UserName:".concat(" ".concat(VerifyOtp.get("username").toString())));
							zenrix_verify_otp_layout.setVisibility(View.GONE);
							zenrix_new_password_layout.setVisibility(View.VISIBLE);
							SketchwareUtil.showMessage(getApplicationContext(), VerifyOtp.get("message").toString());
						}
						else {
							zenrix_verify_otp_progress.setVisibility(View.GONE);
							zenrix_verify_otp.setVisibility(View.VISIBLE);
							SketchwareUtil.showMessage(getApplicationContext(), VerifyOtp.get("message").toString());
						}
					}
					// A successful save hides the form and shows zenrix_success, whose done button
					// closes the screen.
					if (_tag.equals("new_password")) {
						NewPassword = new Gson().fromJson(_response, new TypeToken<HashMap<String, Object>>(){}.getType());
						if (NewPassword.get("status").toString().equals("true")) {
							zenrix_new_password_layout.setVisibility(View.GONE);
							zenrix_success.setVisibility(View.VISIBLE);
							SketchwareUtil.showMessage(getApplicationContext(), NewPassword.get("message").toString());
						}
						else {
							zenrix_new_password_progress.setVisibility(View.GONE);
							btn_save.setVisibility(View.VISIBLE);
							SketchwareUtil.showMessage(getApplicationContext(), NewPassword.get("message").toString());
						}
					}
				}
				catch(Exception e) {
					
				}
			}
			@Override
			public void onErrorResponse(String _tag, String _message) {
				
			}
		};
	}
	
	/**
	 * Runs after the views are bound and FirebaseApp is initialized, and sets up behaviour that
	 * needs the bound email field.
	 */
	private void initializeLogic() {
		Zenrix.init(this);
		// Focusing the email field opens the Google account picker instead of the keyboard
		zenrix_email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Dropping focus straight away stops the keyboard from staying up and lets a
					// later tap focus the field again, which fires the picker again.
					zenrix_email.clearFocus();
					// Lists only accounts of type "com.google"; passing false for
					// alwaysPromptForAccount lets the chooser skip its prompt when only one such
					// account exists.
					Intent accountPicker = AccountManager.newChooseAccountIntent(null, null,
					        new String[] {"com.google"}, false,
					        null,
					        null,
					        null,
					        null);
					// Request code 94 must match the case in onActivityResult, or the chosen
					// account never reaches the email field.
					startActivityForResult(accountPicker, 94);
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
			// Only an OK result fills the field, so cancelling the picker leaves any earlier email
			// in place; the chosen account name is written as the email.
			case 94:
			if (resultCode == Activity.RESULT_OK) {
				String authAccountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
				zenrix_email.setText(authAccountName);
			}
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		getWindow().setStatusBarColor(0xFFFFFFFF);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		getWindow().setNavigationBarColor(0xFFFFFFFF);
		// Forces light mode app-wide through AppCompatDelegate, not just for this activity, so the
		// white bars and the forced light theme match.
		AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
	}
}
