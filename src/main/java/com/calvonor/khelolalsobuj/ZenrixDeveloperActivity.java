/*
 * Shows a developer info screen from the zenrix_developer layout with a back button. On creation
 * it binds the views, initializes Firebase and then runs the Zenrix startup checks, which may end
 * the process. Each start makes the status bar transparent with dark icons and lets the layout
 * draw beneath it.
 */
package com.calvonor.khelolalsobuj;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseApp;

public class ZenrixDeveloperActivity extends AppCompatActivity {

	private LinearLayout xmp_toolbar;
	private TextView htmltextview;
	private ImageView xmp_back;
	private TextView type_matches_tolbar;

	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.zenrix_developer);
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}

	private void initialize(Bundle _savedInstanceState) {
		xmp_toolbar = findViewById(R.id.xmp_toolbar);
		htmltextview = findViewById(R.id.htmltextview);
		xmp_back = findViewById(R.id.xmp_back);
		type_matches_tolbar = findViewById(R.id.type_matches_tolbar);

		xmp_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initializeLogic() {
		// Runs after the layout is set and Firebase is initialized, so a failed check ends the
		// process after the screen has been built.
		Zenrix.init(this);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onStart() {
		super.onStart();
		// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect, and
		// LIGHT_STATUS_BAR turns the status icons dark for a light background.
		Window w = getWindow(); w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS); w.setStatusBarColor(Color.TRANSPARENT); w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
	}
}
