/*
 * Runs the app's launch screen. It stores the backend address and an access key in preferences,
 * reads the installed version name, then either exits when a VPN is active or posts the access key
 * and device ID to the backend's splash.php. The JSON reply decides the next step: a "Ban" status
 * shows the server message and ends the process; a version different from the installed one
 * reveals update details with a download button; a matching version opens the main or sign-in
 * screen, depending on whether User preferences hold a "Logged" key. The update button downloads
 * an APK on a worker thread and hands it to the installer only when its package name and signers
 * match this app's. onStart also subscribes to an FCM topic until one subscription succeeds.
 */
package com.calvonor.khelolalsobuj;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.Normalizer;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class ZenrixSplashActivity extends AppCompatActivity {
	
	private Timer _timer = new Timer();
	
	private String AccessKey = "";
	private String CurrentVersion = "";
	private String Host = "";
	
	/**
	 * Holds the parsed splash.php reply; the update button's click handler reads app_url from it
	 * later, so it must still hold the last reply when the button is pressed.
	 */
	private HashMap<String, Object> Response = new HashMap<>();
	/**
	 * Request parameters for the splash call; rebuilt before the request and cleared once the
	 * request has been started.
	 */
	private HashMap<String, Object> Map = new HashMap<>();
	private TimerTask T;
	/**
	 * Reused intent for moving to the next screen; its target class is set just before
	 * startActivity.
	 */
	private Intent I = new Intent();
	
	private LinearLayout zenrix_splash_bg;
	private LinearLayout zenrix_update_bg;
	private ImageView zenrix_app_icon;
	private TextView zenrix_app_name;
	private TextView zenrix_app_version;
	private LinearLayout linear6;
	private LinearLayout linear7;
	private TextView textview4;
	private TextView whatsnew;
	private TextView forceUpdateNote;
	private Button updateButton;
	private ImageView imageview2;
	private LinearLayout linear8;
	private TextView textview3;
	private TextView version;
	private TextView u_date;
	
	private SharedPreferences Api;
	private SharedPreferences SAFIN_69X;
	private SharedPreferences NOTIFICATIONS;
	private SharedPreferences SUBSCRIPTIONS;
	private RequestNetwork XMP;
	private RequestNetwork.RequestListener _XMP_request_listener;
	private SharedPreferences User;
	private SharedPreferences Notice;
	private OnCompleteListener Safin_69x_onCompleteListener;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.zenrix_splash);
		// initialize must run before initializeLogic, which writes through the view and preference
		// fields assigned there.
		initialize(_savedInstanceState);
		// FirebaseApp is set up here, before onStart subscribes to a messaging topic.
		com.google.firebase.FirebaseApp.initializeApp(this);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		zenrix_splash_bg = findViewById(R.id.zenrix_splash_bg);
		zenrix_update_bg = findViewById(R.id.zenrix_update_bg);
		zenrix_app_icon = findViewById(R.id.zenrix_app_icon);
		zenrix_app_name = findViewById(R.id.zenrix_app_name);
		zenrix_app_version = findViewById(R.id.zenrix_app_version);
		linear6 = findViewById(R.id.linear6);
		linear7 = findViewById(R.id.linear7);
		textview4 = findViewById(R.id.textview4);
		whatsnew = findViewById(R.id.whatsnew);
		forceUpdateNote = findViewById(R.id.forceUpdateNote);
		updateButton = findViewById(R.id.updateButton);
		imageview2 = findViewById(R.id.imageview2);
		linear8 = findViewById(R.id.linear8);
		textview3 = findViewById(R.id.textview3);
		version = findViewById(R.id.version);
		u_date = findViewById(R.id.u_date);
		Api = getSharedPreferences("Api", Activity.MODE_PRIVATE);
		SAFIN_69X = getSharedPreferences("SAFIN_69X", Activity.MODE_PRIVATE);
		NOTIFICATIONS = getSharedPreferences("NOTIFICATIONS", Activity.MODE_PRIVATE);
		SUBSCRIPTIONS = getSharedPreferences("SUBSCRIPTIONS", Activity.MODE_PRIVATE);
		XMP = new RequestNetwork(this);
		User = getSharedPreferences("User", Activity.MODE_PRIVATE);
		Notice = getSharedPreferences("Notice", Activity.MODE_PRIVATE);
		
		Safin_69x_onCompleteListener = new OnCompleteListener<InstanceIdResult>() {
			@Override
			public void onComplete(Task<InstanceIdResult> _task) {
				final boolean _isSuccessful = _task.isSuccessful();
				final String _instanceIdToken = _task.getResult().getToken();
				final Exception _exception = _task.getException();
				if (_exception != null) {
					String _err = _exception.getMessage();
				}
			}
		};
		
		// Handles the splash.php reply. A missing field or non-JSON body throws into the empty
		// catch, so no screen change happens.
		_XMP_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _tag, String _response, HashMap<String, Object> _responseHeaders) {
				try {
					Response.clear();
					// Gson maps JSON numbers to Double here, so a numeric app_version of 2 reads
					// back as "2.0" through toString.
					Response = new Gson().fromJson(_response, new TypeToken<HashMap<String, Object>>(){}.getType());
					// A "Ban" status shows the server's message, closes every activity in the task
					// and then ends the process.
					if (Response.get("status").toString().equals("Ban")) {
						SketchwareUtil.showMessage(getApplicationContext(), Response.get("message").toString());
						finishAffinity();
						System.exit(0);
					}
					else {
						// Any difference from the installed version name, older or newer, counts
						// as an update; equality is exact, so "1.0" and "1.0.0" differ.
						if (!Response.get("app_version").toString().equals(CurrentVersion)) {
							// Builds, for example, "New Version: V1.2" from an app_version of
							// "1.2".
							version.setText("New Version:".concat(" ".concat("V".concat(Response.get("app_version").toString()))));
							u_date.setText("Updated on:".concat(" ".concat(Response.get("updated_on").toString())));
							whatsnew.setText(Response.get("whats_new").toString());
							
							// The click handler is attached only after a version mismatch is seen,
							// so the button does nothing before a reply arrives.
							updateButton.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									String appName = getApplicationInfo().loadLabel(getPackageManager()).toString();
									// Every character outside ASCII letters and digits becomes an
									// underscore, so a label "My App!" gives "My_App_.apk".
									String cleanAppName = appName.replaceAll("[^a-zA-Z0-9]", "_");
									final String apkFileName = cleanAppName + ".apk";
									final String apkUrl = Response.get("app_url").toString();
									// Saved under Download in the directory FileUtil returns; an
									// earlier file with the same name is deleted before writing.
									final String savePath = FileUtil.getExternalStorageDir() + "/Download/" + apkFileName;
									
									// The dialog cannot be cancelled, so it stays until the worker
									// thread dismisses it on success or failure.
									ProgressDialog prog = new ProgressDialog(ZenrixSplashActivity.this);
									prog.setTitle("Download Update");
									prog.setMessage("Downloading, please wait...");
									prog.setIndeterminate(false);
									prog.setMax(100);
									prog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
									prog.setCancelable(false);
									prog.show();
									
									// Network and file I/O run off the main thread; every dialog
									// or toast change is posted back with runOnUiThread, because
									// views may only be touched on the UI thread.
									new Thread(new Runnable() {
										public void run() {
											try {
												URL url = new URL(apkUrl);
												HttpURLConnection c = (HttpURLConnection) url.openConnection();
												c.setRequestMethod("GET");
												c.connect();
												
												// getContentLength returns -1 when the server sends
												// no length, a case the progress formula below
												// covers.
												int lengthOfFile = c.getContentLength();
												
												File file = new File(savePath);
												if (file.exists()) file.delete();
												
												FileOutputStream fos = new FileOutputStream(file);
												InputStream is = c.getInputStream();
												byte[] buffer = new byte[4096];
												long total = 0;
												int len1;
												// read returns -1 at end of stream; each chunk of up
												// to 4096 bytes is written as soon as it arrives.
												while ((len1 = is.read(buffer)) != -1) {
													total += len1;
													fos.write(buffer, 0, len1);
													// Percentage of bytes received against the reported
													// length. For example, 2048 of 8192 bytes gives
													// 2048*100/8192 = 25. The multiply is done on the
													// long total first so integer division does not
													// round every step to 0. Without a reported length
													// the bar stays at 0.
													final int progress = lengthOfFile > 0 ? (int) ((total * 100) / lengthOfFile) : 0;
													runOnUiThread(new Runnable() {
														public void run() {
															prog.setProgress(progress);
														}
													});
												}
												fos.close();
												is.close();
												
												runOnUiThread(new Runnable() {
													public void run() {
														prog.dismiss();
														// Only an archive with this app's package name and
														// the same signer set is installed; anything else is
														// deleted and reported.
														if (_isSignedLikeThisApp(savePath)) {
															_installApk(savePath);
														} else {
															new File(savePath).delete();
															SketchwareUtil.showMessage(getApplicationContext(), "Download Error: invalid package");
														}
													}
												});
												
											} catch (final Exception e) {
												// Any failure in connect, read or write lands here;
												// the dialog is closed and the exception message is
												// shown.
												runOnUiThread(new Runnable() {
													public void run() {
														prog.dismiss();
														SketchwareUtil.showMessage(getApplicationContext(), "Download Error: " + e.getMessage());
													}
												});
											}
										}
									}).start();
								}
							});
							
							// This is the only view change on this path; the activity stays open
							// and waits for the update button instead of moving on.
							zenrix_splash_bg.setVisibility(View.GONE);
							
						} else {
							// A "Logged" key with any value counts as signed in; finish removes
							// the splash from the back stack.
							if (User.contains("Logged")) {
								I.setClass(getApplicationContext(), ZenrixMainActivity.class);
								startActivity(I);
								finish();
							} else {
								I.setClass(getApplicationContext(), ZenrixSignInActivity.class);
								startActivity(I);
								finish();
							}
						}
					}
				} catch (Exception e) {
				}
			}
			// Network errors are ignored, so the splash stays up with no message.
			@Override
			public void onErrorResponse(String _tag, String _message) {
			}
		};
	}
	
	private void initializeLogic() {
		AccessKey = "YOUR_ACCESS_KEY";
		// splash.php is appended to this stored value later, so the request goes to backend_url
		// followed by "user/splash.php".
		Host = getString(R.string.backend_url).concat("user/");
		// commit writes synchronously, so the value is present when it is read back below.
		Api.edit().putString("Api", Host).commit();
		// The key is produced at runtime by the anonymous object's toString; the read in the else
		// branch below builds it with an identical expression, and the two must stay identical for
		// the access key to be found.
		SAFIN_69X.edit().putString(new Object(){int t;public String toString(){t=-1345348007;byte[]buf={(byte)(1096048893>>>24),(byte)(-1550261432>>>14),(byte)(-1352978746>>>1),(byte)(1706261703>>>24),(byte)(-1780401772>>>7),(byte)(605838583>>>6),(byte)(-5553134>>>5),(byte)(1524444768>>>10),(byte)(-1139991762>>>3),(byte)(-1345348007>>>6)};return new String(buf);}}.toString(), AccessKey).commit();
		// Resets the stored notice on each launch.
		Notice.edit().putString("Notice", "").commit();
		try {
			// If the lookup throws, CurrentVersion keeps its initial value and is displayed as it
			// is.
			CurrentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			
		}
		catch (Exception e) {
		}
		zenrix_app_version.setText(CurrentVersion);
		// With an active VPN the check request is never sent; a message built at runtime is shown
		// and all activities in the task close.
		if (VPN.isVpnActive(getApplicationContext())) {
			SketchwareUtil.showMessage(getApplicationContext(), new Object(){int t;public String toString(){t=-1056023335;byte[]buf={(byte)(-202609995>>>3),(byte)(-1623030060>>>11),(byte)(1089068204>>>13),(byte)(2017493933>>>10),(byte)(-1290108949>>>19),(byte)(1974925132>>>12),(byte)(720484791>>>10),(byte)(-784898659>>>15),(byte)(1179670098>>>20),(byte)(-919483436>>>15),(byte)(-2071795218>>>9),(byte)(1778079445>>>24),(byte)(-2226440>>>4),(byte)(1567892342>>>3),(byte)(-1146026217>>>11),(byte)(-1761926335>>>11),(byte)(719737653>>>12),(byte)(1827333030>>>3),(byte)(-805110582>>>1),(byte)(-1039296271>>>6),(byte)(-512456218>>>16),(byte)(1295597972>>>2),(byte)(-1756030575>>>2),(byte)(-1056023335>>>9)};return new String(buf);}}.toString());
			finishAffinity();
		}
		else {
			Map = new HashMap<>();
			Map.put("access_key", SAFIN_69X.getString(new Object(){int t;public String toString(){t=-1345348007;byte[]buf={(byte)(1096048893>>>24),(byte)(-1550261432>>>14),(byte)(-1352978746>>>1),(byte)(1706261703>>>24),(byte)(-1780401772>>>7),(byte)(605838583>>>6),(byte)(-5553134>>>5),(byte)(1524444768>>>10),(byte)(-1139991762>>>3),(byte)(-1345348007>>>6)};return new String(buf);}}.toString(), ""));
			// ANDROID_ID identifies the device to the backend alongside the access key.
			Map.put("device_id", Settings.Secure.getString(getApplicationContext().getContentResolver(),Settings.Secure.ANDROID_ID));
			XMP.setParams(Map, RequestNetworkController.REQUEST_PARAM);
			// Posts to the stored host plus splash.php; the reply arrives in
			// _XMP_request_listener.
			XMP.startRequestNetwork("POST", Api.getString("Api", "").concat("splash.php"), "", _XMP_request_listener);
			Map.clear();
		}
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, but the subscription is skipped once User holds Topic set to
		// "True".
		_Safin_FCM_Registration("Users");
		
		// Content is drawn under a transparent status bar with dark status icons.
		Window window = getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(Color.TRANSPARENT);
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		
		// Sets a light grey navigation bar colour.
		Window window_1 = getWindow();
		window_1.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window_1.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window_1.setNavigationBarColor(0xFFE7E7E9);
		
		// Forces light mode app-wide; a change of default night mode can recreate running
		// activities.
		androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO);
		
		Zenrix.init(this);
		
	}
	
	/**
	 * Both packages must share the package name, and their signing certificate sets must be equal.
	 * Null or empty archive signatures, null installed signatures, or any exception give false.
	 */
	private boolean _isSignedLikeThisApp(String _path) {
		try {
			android.content.pm.PackageManager pm = getPackageManager();
			android.content.pm.PackageInfo archive = pm.getPackageArchiveInfo(_path, android.content.pm.PackageManager.GET_SIGNATURES);
			android.content.pm.PackageInfo installed = pm.getPackageInfo(getPackageName(), android.content.pm.PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0 || installed.signatures == null) return false;
			if (!getPackageName().equals(archive.packageName)) return false;
			// HashSet equality ignores order and duplicates: signers [A, B] and [B, A] match,
			// while [A] and [A, B] do not.
			return new java.util.HashSet<>(java.util.Arrays.asList(archive.signatures)).equals(new java.util.HashSet<>(java.util.Arrays.asList(installed.signatures)));
		} catch (Exception e) {
			return false;
		}
	}
	
	public void _installApk(String _path) {
		try{
			android.os.StrictMode.VmPolicy.Builder builder = new android.os.StrictMode.VmPolicy.Builder();
			android.os.StrictMode.setVmPolicy(builder.build());
			java.io.File file = new java.io.File(_path);
			if (file.exists()) {
				android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW);
				intent.setDataAndType(android.net.Uri.fromFile(file), "application/vnd.android.package-archive");
				// NEW_TASK is needed because the intent is started from the application context
				// rather than the activity.
				intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
				getApplicationContext().startActivity(intent);
			} else {
				SketchwareUtil.showMessage(getApplicationContext(), "File error!");
			}
		}catch (Exception ex){
			SketchwareUtil.showMessage(getApplicationContext(), "Install Error: "+ex.toString());
		}
	}
	
	
	/**
	 * Subscribes to _topic. Only a successful subscription stores Topic = "True", so a failure
	 * leaves the flag unset and the next onStart tries again. The instance ID token is then saved
	 * under "fcm". All exceptions are swallowed.
	 */
	public void _Safin_FCM_Registration(final String _topic) {
		try {
			final SharedPreferences sp = getSharedPreferences("User",Activity.MODE_PRIVATE);
			if (!sp.getString("Topic","").equals("True")){
				// Topics of 1 to 900 characters from the allowed set are subscribed; any other
				// topic is skipped without notice.
				if (_topic.matches("[a-zA-Z0-9-_.~%]{1,900}")){
					// NFD splits accented letters into a base letter and combining marks, which
					// are then stripped, so "é" becomes "e".
					String form = Normalizer.normalize(_topic, Normalizer.Form.NFD);
					final String raw_topic = form.replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");
					com.google.firebase.messaging.FirebaseMessaging.getInstance().subscribeToTopic(raw_topic).addOnCompleteListener(new OnCompleteListener<Void>() {
						@Override
						public void onComplete(@NonNull Task<Void> _task) {
							if (_task.isSuccessful()) {
								sp.edit().putString("Topic","True").commit();
								// The token is stored with apply, which writes asynchronously, and
								// only when the instance ID task succeeds.
								com.google.firebase.iid.FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> { if(task.isSuccessful()){ String token = task.getResult().getToken(); sp.edit().putString("fcm",token).apply(); }});
							}
						}
					});
				}
			}} catch (Exception e) { }
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the timer so its background thread ends with the activity.
		_timer.cancel();
	}

	/**
	 * Back presses do nothing, so the user cannot leave the splash or update screen with the back
	 * key.
	 */
	@Override
	public void onBackPressed() {
	}
}
