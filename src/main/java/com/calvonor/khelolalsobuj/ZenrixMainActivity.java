/*
 * Runs the main screen for game matches. It has four tabs (Play, My Matches, Results and Profile),
 * and selecting a tab shows one container and hides the other three. Each data request builds a
 * form map holding the stored access key and, for most calls, the saved login, then posts it
 * through its own RequestNetwork to a PHP endpoint under the stored API base; the matching
 * listener parses the JSON with Gson and fills the views. One shared Timer drives the slider
 * auto-advance, a delayed reveal of the my-matches list and a slider retry, and onDestroy cancels
 * it. Before most requests a VPN check can close the app's task instead.
 */
package com.calvonor.khelolalsobuj;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class ZenrixMainActivity extends AppCompatActivity {
	/**
	 * Every scheduled task in this activity runs on this one Timer: the slider rotation, the
	 * delayed my-matches reveal and the slider retry. Cancelling it in onDestroy stops all of
	 * them, and after that a cancelled java.util.Timer rejects any further schedule call with an
	 * IllegalStateException.
	 */
	private Timer _timer = new Timer();

	/**
	 * SAFIN_69X supplies the access_key value sent with every request. Api supplies the base URL,
	 * and each endpoint file name is concatenated straight onto it, so the stored base must
	 * already end with a slash.
	 */
	private SharedPreferences SAFIN_69X, Api;
	/**
	 * One builder serves the logout confirmation; each logout click sets its message and both
	 * buttons again before create() builds a fresh dialog.
	 */
	private AlertDialog.Builder D;
	/**
	 * Holds Username, Password and Device for the request forms, the fcm entry that survives
	 * logout, and the balances and group copied in from each profile response.
	 */
	private SharedPreferences User;
	private SharedPreferences Games;
	/**
	 * Works as a one-shot flag. While the key Notice is present, the next profile response shows
	 * the user's notice in a dialog and then removes the key, so the dialog appears once per
	 * setting of the flag.
	 */
	private SharedPreferences Notice;

	private CoordinatorLayout coordinator_layout3;
	private FloatingActionButton zenrix_fab;
	private CoordinatorLayout coordinator_layout8;
	private LinearLayout linear3;
	private LinearLayout zenrix_main_bg;
	private BottomNavigationView zenrix_bottom_navigation;
	private RelativeLayout Scroll;
	private LinearLayout zenrix_profile_bg;
	private LinearLayout zenrix_my_matches_bg;
	private LinearLayout zenrix_results_bg;
	private NestedScrollView NestedScroll;
	private LinearLayout zenrix_home_bg;
	private LinearLayout zenrix_sliders_bg;
	private LinearLayout linear64;
	private ViewPager ViewPage;
	private LinearLayout DotBG;
	private RecyclerView RecyclerView;
	private TextView zenrix_notice;
	private TextView textview38;
	private LinearLayout linear66;
	private LinearLayout linear69;
	private LinearLayout linear72;
	private LinearLayout linear67;
	private LinearLayout linear68;
	private MaterialCardView zenrix_mode1_card;
	private LinearLayout zenrix_mode1_txt_bg;
	private CardView mainCard;
	private TextView zenrix_mode1_title;
	private TextView zenrix_mode1_found;
	private ImageView zenrix_mode1_img;
	private MaterialCardView xmp_mode2_card;
	private LinearLayout zenrix_mode2_txt_bg;
	private CardView cardview35;
	private TextView zenrix_mode2_title;
	private TextView zenrix_mode2_found;
	private ImageView zenrix_mode2_img;
	private LinearLayout linear70;
	private LinearLayout linear71;
	private MaterialCardView zenrix_mode3_card;
	private LinearLayout zenrix_mode3_txt_bg;
	private CardView game_one_card;
	private TextView zenrix_mode3_title;
	private TextView zenrix_mode3_found;
	private ImageView zenrix_mode3_img;
	private MaterialCardView zenrix_mode4_card;
	private LinearLayout zenrix_mode4_txt_bg;
	private CardView cardview38;
	private TextView zenrix_mode4_title;
	private TextView zenrix_mode4_found;
	private ImageView zenrix_mode4_img;
	private LinearLayout linear73;
	private LinearLayout linear74;
	private MaterialCardView zenrix_mode5_card;
	private LinearLayout zenrix_mode5_txt_bg;
	private CardView cardview40;
	private TextView zenrix_mode5_title;
	private TextView zenrix_mode5_found;
	private ImageView zenrix_mode5_img;
	private MaterialCardView zenrix_mode6_card;
	private LinearLayout zenrix_mode6_txt_bg;
	private CardView cardview42;
	private TextView xmp_mode6_title;
	private TextView xmp_mode6_found;
	private ImageView zenrix_mode6_img;
	private LinearLayout Bg39;
	private Button zenrix_logout;
	private LinearLayout linear15;
	private CardView cardview2;
	private LinearLayout linear22;
	private LinearLayout linear16;
	private CircleImageView circleimageview2;
	private TextView zenrix_username;
	private LinearLayout linear17;
	private LinearLayout linear18;
	private LinearLayout linear19;
	private LinearLayout linear20;
	private TextView zenrix_match_played;
	private TextView textview10;
	private TextView zenrix_balance;
	private LinearLayout linear21;
	private TextView textview11;
	private TextView zenrix_won_amount;
	private LinearLayout zenrix_wallet_bg;
	private View view23;
	private LinearLayout zenrix_withdraw_bg;
	private View view24;
	private LinearLayout zenrix_my_profile_bg;
	private View view26;
	private LinearLayout zenrix_top_players_bg;
	private View view28;
	private LinearLayout zenrix_developer_profile_bg;
	private ImageButton zenrix_wallet_img;
	private TextView zenrix_wallet;
	private ImageButton zenrix_withdraw_img;
	private TextView zenrix_withdraw;
	private ImageButton zenrix_my_profile_img;
	private TextView zenrix_my_profile;
	private ImageButton zenrix_top_players_img;
	private TextView zenrix_top_players;
	private ImageButton xmp_developer_profile_img;
	private TextView zenrix_developer_profile;
	private TextView zenrix_mm;
	private LinearLayout LoadingView1;
	private LinearLayout FoundView1;
	private RecyclerView zenrix_my_matches_view;
	private LinearLayout xmp_mm_ll;
	private TextView xmp_mm_pw;
	private ProgressBar xmp_mm_lp;
	private TextView xmp_mm_nmf;
	private TextView zenrix_result;
	private HorizontalScrollView hscroll2;
	private LinearLayout LoadingView2;
	private RecyclerView zenrix_result_view;
	private LinearLayout FoundView2;
	private ChipGroup xmp_rcg;
	private Chip xmp_cr1;
	private Chip xmp_cr2;
	private Chip xmp_cr3;
	private Chip xmp_cr4;
	private Chip xmp_cr5;
	private Chip xmp_cr6;
	private LinearLayout xmp_r_pw_2nd_bg;
	private TextView pleasewait;
	private ProgressBar zenrix_r_pw_pb;
	private TextView nomatchesfound;

	/**
	 * Each RequestNetwork below is paired with exactly one listener field further down; the
	 * pairing is fixed in the startRequestNetwork calls, not at construction.
	 */
	private RequestNetwork Safin_User;
	private RequestNetwork Safin_My_Matches;
	private RequestNetwork Safin_Matches;
	private RequestNetwork Safin_Sliders;
	private RequestNetwork Safin_Results;
	private RequestNetwork Get_Notice_2;

	/**
	 * Reassigned by both the slider response and the my-matches response, so it refers only to
	 * whichever task was scheduled last.
	 */
	private TimerTask T;
	private RequestNetwork.RequestListener _Safin_User_request_listener;
	private RequestNetwork.RequestListener _Safin_My_Matches_request_listener;
	private RequestNetwork.RequestListener _Safin_Matches_request_listener;
	private RequestNetwork.RequestListener _Safin_Sliders_request_listener;
	private RequestNetwork.RequestListener _Safin_Results_request_listener;
	private RequestNetwork.RequestListener _Get_Notice_2_request_listener;

	
	/**
	 * Index of the page the next auto-advance tick will show. It is reset to 0 when slides arrive
	 * and set to the selected page by onPageSelected, so a manual swipe makes rotation continue
	 * from the swiped-to page.
	 */
	private double SlideView = 0;
	
	/**
	 * Index of the selected slider page. RecyclerViewAdapter compares each dot's position with it
	 * to choose which dot to highlight.
	 */
	private double Position = 0;
	private String Type = "";
	/**
	 * Rebuilt as a new HashMap before every request and cleared right after that request is
	 * started, so no request form carries entries from another.
	 */
	private HashMap<String, Object> Map = new HashMap<>();
	/**
	 * The last parsed profile response. The FAB click listener reads its support entry later, at
	 * click time, so that entry must still be present then.
	 */
	private HashMap<String, Object> GetUser = new HashMap<>();
	/**
	 * Maps each game-mode name to its match count from the count response, for example Battle
	 * Royale to 4.0.
	 */
	private HashMap<String, Object> SafinMatchesMap = new HashMap<>();
	/**
	 * Written while binding each result row and read only inside that same bind to pick the mode
	 * image.
	 */
	private String MatchType = "";
	private HashMap<String, Object> notice_2 = new HashMap<>();
	private HashMap<String, Object> notice_json = new HashMap<>();
	
	/**
	 * Slider entries; each needs image_url and url values. The list size gives the page count, the
	 * number of dots and the point where auto-advance wraps back to 0.
	 */
	private ArrayList<HashMap<String, Object>> Slides = new ArrayList<>();
	/**
	 * Rows for the My Matches list; each row needs title, joined_at, winnings, match_id and paid.
	 */
	private ArrayList<HashMap<String, Object>> Statistics = new ArrayList<>();
	/**
	 * Rows for the Results list, filled per mode by _SafinResult and its listener.
	 */
	private ArrayList<HashMap<String, Object>> SafinResults = new ArrayList<>();

	/**
	 * A single Intent shared by all in-app navigation; extras put on it by an earlier click stay
	 * on it when a later click reuses it.
	 */
	private Intent I = new Intent();
	/**
	 * Intent used only to open a slide's url in an external viewer.
	 */
	private Intent S = new Intent();
	/**
	 * Intent used only to open the support link from the floating button.
	 */
	private Intent L = new Intent();

	/**
	 * initialize must run before initializeLogic, because initializeLogic configures views that
	 * initialize looks up; FirebaseApp is initialised in between.
	 */
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.zenrix_main);
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}

	/**
	 * Looks up every view, opens the four used preference stores, creates one RequestNetwork per
	 * endpoint call and wires the click, navigation and response listeners. It sends no request
	 * itself; requests come from onStart, onPostCreate, tab selection and the result chips.
	 */
	private void initialize(Bundle _savedInstanceState) {

		coordinator_layout3 = findViewById(R.id.coordinator_layout3);
		zenrix_fab = findViewById(R.id.zenrix_fab);
		coordinator_layout8 = findViewById(R.id.coordinator_layout8);
		linear3 = findViewById(R.id.linear3);
		zenrix_main_bg = findViewById(R.id.zenrix_main_bg);
		zenrix_bottom_navigation = findViewById(R.id.zenrix_bottom_navigation);
		Scroll = findViewById(R.id.Scroll);
		zenrix_profile_bg = findViewById(R.id.zenrix_profile_bg);
		zenrix_my_matches_bg = findViewById(R.id.zenrix_my_matches_bg);
		zenrix_results_bg = findViewById(R.id.zenrix_results_bg);
		NestedScroll = findViewById(R.id.NestedScroll);
		zenrix_home_bg = findViewById(R.id.zenrix_home_bg);
		zenrix_sliders_bg = findViewById(R.id.zenrix_sliders_bg);
		linear64 = findViewById(R.id.linear64);
		ViewPage = findViewById(R.id.ViewPage);
		DotBG = findViewById(R.id.DotBG);
		RecyclerView = findViewById(R.id.RecyclerView);
		zenrix_notice = findViewById(R.id.zenrix_notice);
		textview38 = findViewById(R.id.textview38);
		linear66 = findViewById(R.id.linear66);
		linear69 = findViewById(R.id.linear69);
		linear72 = findViewById(R.id.linear72);
		linear67 = findViewById(R.id.linear67);
		linear68 = findViewById(R.id.linear68);
		zenrix_mode1_card = findViewById(R.id.zenrix_mode1_card);
		zenrix_mode1_txt_bg = findViewById(R.id.zenrix_mode1_txt_bg);
		mainCard = findViewById(R.id.mainCard);
		zenrix_mode1_title = findViewById(R.id.zenrix_mode1_title);
		zenrix_mode1_found = findViewById(R.id.zenrix_mode1_found);
		zenrix_mode1_img = findViewById(R.id.zenrix_mode1_img);
		xmp_mode2_card = findViewById(R.id.xmp_mode2_card);
		zenrix_mode2_txt_bg = findViewById(R.id.zenrix_mode2_txt_bg);
		cardview35 = findViewById(R.id.cardview35);
		zenrix_mode2_title = findViewById(R.id.zenrix_mode2_title);
		zenrix_mode2_found = findViewById(R.id.zenrix_mode2_found);
		zenrix_mode2_img = findViewById(R.id.zenrix_mode2_img);
		linear70 = findViewById(R.id.linear70);
		linear71 = findViewById(R.id.linear71);
		zenrix_mode3_card = findViewById(R.id.zenrix_mode3_card);
		zenrix_mode3_txt_bg = findViewById(R.id.zenrix_mode3_txt_bg);
		game_one_card = findViewById(R.id.game_one_card);
		zenrix_mode3_title = findViewById(R.id.zenrix_mode3_title);
		zenrix_mode3_found = findViewById(R.id.zenrix_mode3_found);
		zenrix_mode3_img = findViewById(R.id.zenrix_mode3_img);
		zenrix_mode4_card = findViewById(R.id.zenrix_mode4_card);
		zenrix_mode4_txt_bg = findViewById(R.id.zenrix_mode4_txt_bg);
		cardview38 = findViewById(R.id.cardview38);
		zenrix_mode4_title = findViewById(R.id.zenrix_mode4_title);
		zenrix_mode4_found = findViewById(R.id.zenrix_mode4_found);
		zenrix_mode4_img = findViewById(R.id.zenrix_mode4_img);
		linear73 = findViewById(R.id.linear73);
		linear74 = findViewById(R.id.linear74);
		zenrix_mode5_card = findViewById(R.id.zenrix_mode5_card);
		zenrix_mode5_txt_bg = findViewById(R.id.zenrix_mode5_txt_bg);
		cardview40 = findViewById(R.id.cardview40);
		zenrix_mode5_title = findViewById(R.id.zenrix_mode5_title);
		zenrix_mode5_found = findViewById(R.id.zenrix_mode5_found);
		zenrix_mode5_img = findViewById(R.id.zenrix_mode5_img);
		zenrix_mode6_card = findViewById(R.id.zenrix_mode6_card);
		zenrix_mode6_txt_bg = findViewById(R.id.zenrix_mode6_txt_bg);
		cardview42 = findViewById(R.id.cardview42);
		xmp_mode6_title = findViewById(R.id.xmp_mode6_title);
		xmp_mode6_found = findViewById(R.id.xmp_mode6_found);
		zenrix_mode6_img = findViewById(R.id.zenrix_mode6_img);
		Bg39 = findViewById(R.id.Bg39);
		zenrix_logout = findViewById(R.id.zenrix_logout);
		linear15 = findViewById(R.id.linear15);
		cardview2 = findViewById(R.id.cardview2);
		linear22 = findViewById(R.id.linear22);
		linear16 = findViewById(R.id.linear16);
		circleimageview2 = findViewById(R.id.circleimageview2);
		zenrix_username = findViewById(R.id.zenrix_username);
		linear17 = findViewById(R.id.linear17);
		linear18 = findViewById(R.id.linear18);
		linear19 = findViewById(R.id.linear19);
		linear20 = findViewById(R.id.linear20);
		zenrix_match_played = findViewById(R.id.zenrix_match_played);
		textview10 = findViewById(R.id.textview10);
		zenrix_balance = findViewById(R.id.zenrix_balance);
		linear21 = findViewById(R.id.linear21);
		textview11 = findViewById(R.id.textview11);
		zenrix_won_amount = findViewById(R.id.zenrix_won_amount);
		zenrix_wallet_bg = findViewById(R.id.zenrix_wallet_bg);
		view23 = findViewById(R.id.view23);
		zenrix_withdraw_bg = findViewById(R.id.zenrix_withdraw_bg);
		view24 = findViewById(R.id.view24);
		zenrix_my_profile_bg = findViewById(R.id.zenrix_my_profile_bg);
		view26 = findViewById(R.id.view26);
		zenrix_top_players_bg = findViewById(R.id.zenrix_top_players_bg);
		view28 = findViewById(R.id.view28);
		zenrix_developer_profile_bg = findViewById(R.id.zenrix_developer_profile_bg);
		zenrix_wallet_img = findViewById(R.id.zenrix_wallet_img);
		zenrix_wallet = findViewById(R.id.zenrix_wallet);
		zenrix_withdraw_img = findViewById(R.id.zenrix_withdraw_img);
		zenrix_withdraw = findViewById(R.id.zenrix_withdraw);
		zenrix_my_profile_img = findViewById(R.id.zenrix_my_profile_img);
		zenrix_my_profile = findViewById(R.id.zenrix_my_profile);
		zenrix_top_players_img = findViewById(R.id.zenrix_top_players_img);
		zenrix_top_players = findViewById(R.id.zenrix_top_players);
		xmp_developer_profile_img = findViewById(R.id.xmp_developer_profile_img);
		zenrix_developer_profile = findViewById(R.id.zenrix_developer_profile);
		zenrix_mm = findViewById(R.id.zenrix_mm);
		LoadingView1 = findViewById(R.id.LoadingView1);
		FoundView1 = findViewById(R.id.FoundView1);
		zenrix_my_matches_view = findViewById(R.id.zenrix_my_matches_view);
		xmp_mm_ll = findViewById(R.id.xmp_mm_ll);
		xmp_mm_pw = findViewById(R.id.xmp_mm_pw);
		xmp_mm_lp = findViewById(R.id.xmp_mm_lp);
		xmp_mm_nmf = findViewById(R.id.xmp_mm_nmf);
		zenrix_result = findViewById(R.id.zenrix_result);
		hscroll2 = findViewById(R.id.hscroll2);
		LoadingView2 = findViewById(R.id.LoadingView2);
		zenrix_result_view = findViewById(R.id.zenrix_result_view);
		FoundView2 = findViewById(R.id.FoundView2);
		xmp_rcg = findViewById(R.id.xmp_rcg);
		xmp_cr1 = findViewById(R.id.xmp_cr1);
		xmp_cr2 = findViewById(R.id.xmp_cr2);
		xmp_cr3 = findViewById(R.id.xmp_cr3);
		xmp_cr4 = findViewById(R.id.xmp_cr4);
		xmp_cr5 = findViewById(R.id.xmp_cr5);
		xmp_cr6 = findViewById(R.id.xmp_cr6);
		xmp_r_pw_2nd_bg = findViewById(R.id.xmp_r_pw_2nd_bg);
		pleasewait = findViewById(R.id.pleasewait);
		zenrix_r_pw_pb = findViewById(R.id.zenrix_r_pw_pb);
		nomatchesfound = findViewById(R.id.nomatchesfound);
		SAFIN_69X = getSharedPreferences("SAFIN_69X", Activity.MODE_PRIVATE);
		Api = getSharedPreferences("Api", Activity.MODE_PRIVATE);
		D = new AlertDialog.Builder(this);
		Safin_User = new RequestNetwork(this);
		User = getSharedPreferences("User", Activity.MODE_PRIVATE);
		Safin_My_Matches = new RequestNetwork(this);
		Safin_Matches = new RequestNetwork(this);
		Games = getSharedPreferences("Games", Activity.MODE_PRIVATE);
		Safin_Sliders = new RequestNetwork(this);
		Notice = getSharedPreferences("Notice", Activity.MODE_PRIVATE);
		Safin_Results = new RequestNetwork(this);
		Get_Notice_2 = new RequestNetwork(this);
		
		// Item ids 0 to 3 are the ones added in initializeLogic (Play, My Matches, Results,
		// Profile). Each branch shows its own container and hides the other three before deciding
		// whether to send a request.
		zenrix_bottom_navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
			@Override
			public boolean onNavigationItemSelected(@NonNull MenuItem item) {
				final int _id = item.getItemId();
				
				if (_id == 0) {
					Scroll.setVisibility(View.VISIBLE);
					zenrix_my_matches_bg.setVisibility(View.GONE);
					zenrix_results_bg.setVisibility(View.GONE);
					zenrix_profile_bg.setVisibility(View.GONE);
					// Returns the Play tab to its top each time it is reselected.
					NestedScroll.scrollTo(0, 0);
					// An active VPN shows a fixed message and finishAffinity closes this task's
					// activities, so the request in the else branch is never sent.
					if (VPN.isVpnActive(getApplicationContext())) {
						SketchwareUtil.showMessage(getApplicationContext(), new Object(){
							int t;public String toString() {t = -1056023335;return new String(new byte[]{(byte)(-202609995 >>>3), (byte)(-1623030060 >>>11), (byte)(1089068204 >>>13), (byte)(2017493933 >>>10), (byte)(-1290108949 >>>19), (byte)(1974925132 >>>12), (byte)(720484791 >>>10), (byte)(-784898659 >>>15), (byte)(1179670098 >>>20), (byte)(-919483436 >>>15), (byte)(-2071795218 >>>9), (byte)(1778079445 >>>24), (byte)(-2226440 >>>4), (byte)(1567892342 >>>3), (byte)(-1146026217 >>>11), (byte)(-1761926335 >>>11), (byte)(719737653 >>>12), (byte)(1827333030 >>>3), (byte)(-805110582 >>>1), (byte)(-1039296271 >>>6), (byte)(-512456218 >>>16), (byte)(1295597972 >>>2), (byte)(-1756030575 >>>2), (byte)(-1056023335 >>>9), });}
						}.toString());
						finishAffinity();
					}else {
						Map = new HashMap<>();
						Map.put("access_key", SAFIN_69X.getString(new Object(){
							int t;public String toString() {t = -1345348007;return new String(new byte[]{(byte)(1096048893 >>>24), (byte)(-1550261432 >>>14), (byte)(-1352978746 >>>1), (byte)(1706261703 >>>24), (byte)(-1780401772 >>>7), (byte)(605838583 >>>6), (byte)(-5553134 >>>5), (byte)(1524444768 >>>10), (byte)(-1139991762 >>>3), (byte)(-1345348007 >>>6), });}
						}.toString(), ""));
						// The type count asks match.php for per-mode match counts, which
						// _Safin_Matches_request_listener writes into the six mode cards.
						Map.put("type", "count");
						Map.put("username", User.getString("Username", ""));
						Map.put("password", User.getString("Password", ""));
						Map.put("device_id", User.getString("Device", ""));
						Safin_Matches.setParams(Map, RequestNetworkController.REQUEST_PARAM);
						Safin_Matches.startRequestNetwork("POST", Api.getString("Api", "").concat("match.php"), "", _Safin_Matches_request_listener);
						Map.clear();
					}
				}
				if (_id == 1) {
					Scroll.setVisibility(View.GONE);
					zenrix_my_matches_bg.setVisibility(View.VISIBLE);
					zenrix_results_bg.setVisibility(View.GONE);
					zenrix_profile_bg.setVisibility(View.GONE);
					// The loading view stays up until the my-matches response chooses between
					// showing the list and showing FoundView1.
					LoadingView1.setVisibility(View.VISIBLE);
					zenrix_my_matches_view.setVisibility(View.GONE);
					if (VPN.isVpnActive(getApplicationContext())) {
						SketchwareUtil.showMessage(getApplicationContext(), new Object(){
							int t;public String toString() {t = -1056023335;return new String(new byte[]{(byte)(-202609995 >>>3), (byte)(-1623030060 >>>11), (byte)(1089068204 >>>13), (byte)(2017493933 >>>10), (byte)(-1290108949 >>>19), (byte)(1974925132 >>>12), (byte)(720484791 >>>10), (byte)(-784898659 >>>15), (byte)(1179670098 >>>20), (byte)(-919483436 >>>15), (byte)(-2071795218 >>>9), (byte)(1778079445 >>>24), (byte)(-2226440 >>>4), (byte)(1567892342 >>>3), (byte)(-1146026217 >>>11), (byte)(-1761926335 >>>11), (byte)(719737653 >>>12), (byte)(1827333030 >>>3), (byte)(-805110582 >>>1), (byte)(-1039296271 >>>6), (byte)(-512456218 >>>16), (byte)(1295597972 >>>2), (byte)(-1756030575 >>>2), (byte)(-1056023335 >>>9), });}
						}.toString());
						finishAffinity();
					}else {
						Map = new HashMap<>();
						Map.put("access_key", SAFIN_69X.getString(new Object(){
							int t;public String toString() {t = -1345348007;return new String(new byte[]{(byte)(1096048893 >>>24), (byte)(-1550261432 >>>14), (byte)(-1352978746 >>>1), (byte)(1706261703 >>>24), (byte)(-1780401772 >>>7), (byte)(605838583 >>>6), (byte)(-5553134 >>>5), (byte)(1524444768 >>>10), (byte)(-1139991762 >>>3), (byte)(-1345348007 >>>6), });}
						}.toString(), ""));
						// The type my_matches asks joiners.php for the user's joined matches; the
						// response is either the text 0 or a JSON array.
						Map.put("type", "my_matches");
						Map.put("username", User.getString("Username", ""));
						Map.put("password", User.getString("Password", ""));
						Map.put("device_id", User.getString("Device", ""));
						Safin_My_Matches.setParams(Map, RequestNetworkController.REQUEST_PARAM);
						Safin_My_Matches.startRequestNetwork("POST", Api.getString("Api", "").concat("joiners.php"), "", _Safin_My_Matches_request_listener);
						Map.clear();
					}
				}
				// The Results tab sends nothing when it opens. clearCheck unchecks every mode chip
				// and all three result views are hidden, so the user must tap a chip, whose
				// listener then calls _SafinResult for that mode.
				if (_id == 2) {
					Scroll.setVisibility(View.GONE);
					zenrix_my_matches_bg.setVisibility(View.GONE);
					zenrix_results_bg.setVisibility(View.VISIBLE);
					zenrix_profile_bg.setVisibility(View.GONE);
					LoadingView2.setVisibility(View.GONE);
					FoundView2.setVisibility(View.GONE);
					zenrix_result_view.setVisibility(View.GONE);
					xmp_rcg.clearCheck();
					
				}
				if (_id == 3) {
					Scroll.setVisibility(View.GONE);
					zenrix_my_matches_bg.setVisibility(View.GONE);
					zenrix_results_bg.setVisibility(View.GONE);
					zenrix_profile_bg.setVisibility(View.VISIBLE);
					if (VPN.isVpnActive(getApplicationContext())) {
						SketchwareUtil.showMessage(getApplicationContext(), new Object(){
							int t;public String toString() {t = -1056023335;return new String(new byte[]{(byte)(-202609995 >>>3), (byte)(-1623030060 >>>11), (byte)(1089068204 >>>13), (byte)(2017493933 >>>10), (byte)(-1290108949 >>>19), (byte)(1974925132 >>>12), (byte)(720484791 >>>10), (byte)(-784898659 >>>15), (byte)(1179670098 >>>20), (byte)(-919483436 >>>15), (byte)(-2071795218 >>>9), (byte)(1778079445 >>>24), (byte)(-2226440 >>>4), (byte)(1567892342 >>>3), (byte)(-1146026217 >>>11), (byte)(-1761926335 >>>11), (byte)(719737653 >>>12), (byte)(1827333030 >>>3), (byte)(-805110582 >>>1), (byte)(-1039296271 >>>6), (byte)(-512456218 >>>16), (byte)(1295597972 >>>2), (byte)(-1756030575 >>>2), (byte)(-1056023335 >>>9), });}
						}.toString());
						finishAffinity();
					}else {
						Map = new HashMap<>();
						Map.put("access_key", SAFIN_69X.getString(new Object(){
							int t;public String toString() {t = -1345348007;return new String(new byte[]{(byte)(1096048893 >>>24), (byte)(-1550261432 >>>14), (byte)(-1352978746 >>>1), (byte)(1706261703 >>>24), (byte)(-1780401772 >>>7), (byte)(605838583 >>>6), (byte)(-5553134 >>>5), (byte)(1524444768 >>>10), (byte)(-1139991762 >>>3), (byte)(-1345348007 >>>6), });}
						}.toString(), ""));
						// The type me asks users.php for the profile, which also refreshes the
						// stored balances and the support link.
						Map.put("type", "me");
						Map.put("username", User.getString("Username", ""));
						Map.put("password", User.getString("Password", ""));
						Map.put("device_id", User.getString("Device", ""));
						Safin_User.setParams(Map, RequestNetworkController.REQUEST_PARAM);
						Safin_User.startRequestNetwork("POST", Api.getString("Api", "").concat("users.php"), "", _Safin_User_request_listener);
						Map.clear();
					}
				}
				// Returning true lets the navigation view mark the tapped item as selected.
				return true;
			}
		});
		
		ViewPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int _position, float _positionOffset, int _positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageSelected(int _position) {
				// Sets the highlighted dot and the next auto-advance index to the shown page, then
				// rebuilds the dot adapter so every dot is bound again against the new Position
				// and the active dot animates.
				Position = _position; SlideView = _position;
				RecyclerView.setAdapter(new RecyclerViewAdapter(Slides));
				RecyclerView.smoothScrollToPosition(_position);
			}
			
			@Override
			public void onPageScrollStateChanged(int _scrollState) {
				
			}
		});
		
		// Each mode card opens ZenrixMatchActivity with the mode name as the Type extra. The six
		// names match the keys read from the count response, so renaming one must happen in both
		// places.
		zenrix_mode1_card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				I.setClass(getApplicationContext(), ZenrixMatchActivity.class);
				I.putExtra("Type", "Battle Royale");
				startActivity(I);
			}
		});
		
		xmp_mode2_card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				I.setClass(getApplicationContext(), ZenrixMatchActivity.class);
				I.putExtra("Type", "Clash Squad");
				startActivity(I);
			}
		});
		
		zenrix_mode3_card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				I.setClass(getApplicationContext(), ZenrixMatchActivity.class);
				I.putExtra("Type", "Lone Wolf");
				startActivity(I);
			}
		});
		
		zenrix_mode4_card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				I.setClass(getApplicationContext(), ZenrixMatchActivity.class);
				I.putExtra("Type", "CS 2 VS 2");
				startActivity(I);
			}
		});
		
		zenrix_mode5_card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				I.setClass(getApplicationContext(), ZenrixMatchActivity.class);
				I.putExtra("Type", "BR Survival");
				startActivity(I);
			}
		});
		
		zenrix_mode6_card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				I.setClass(getApplicationContext(), ZenrixMatchActivity.class);
				I.putExtra("Type", "Free");
				startActivity(I);
			}
		});
		
		zenrix_logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// A NO tap only closes the dialog. A YES tap clears the saved login and moves to
				// sign-in.
				D.setMessage("Are You Sure?");
				D.setNegativeButton("NO", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface _dialog, int _which) {
						
					}
				});
				D.setPositiveButton("YES", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface _dialog, int _which) {
						{
				                        // Clears the whole User store and writes the fcm entry
				                        // back in the same edit, so the login and balances are
				                        // erased and the fcm token survives; for example,
				                        // Username, Password and fcm become only fcm.
				                        SharedPreferences prefs = getSharedPreferences("User", MODE_PRIVATE);

				                        // Get the saved FCM token
				                         String fcmToken = prefs.getString("fcm", "");

				                            // Clear all preferences and restore only FCM token
				                            prefs.edit().clear().putString("fcm", fcmToken).apply();
				                        }
						// finish removes this screen, so Back from sign-in does not return to it.
						I.setClass(getApplicationContext(), ZenrixSignInActivity.class);
						startActivity(I);
						finish();
					}
				});
				D.create().show();
			}
		});
		
		// Opens the wallet through the shared Intent, so it may still carry a Type extra from an
		// earlier click.
		zenrix_wallet_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				I.setClass(getApplicationContext(), ZenrixWalletActivity.class);
				startActivity(I);
			}
		});
		
		zenrix_withdraw_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// The Withdraw Type tells ZenrixMoneyActivity which flow to show.
				I.setClass(getApplicationContext(), ZenrixMoneyActivity.class);
				I.putExtra("Type", "Withdraw");
				startActivity(I);
			}
		});
		
		zenrix_my_profile_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				I.setClass(getApplicationContext(), ZenrixProfileActivity.class);
				startActivity(I);
			}
		});
		
		zenrix_top_players_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				I.setClass(getApplicationContext(), ZenrixTopPlayersActivity.class);
				startActivity(I);
			}
		});
		
		// Fills the profile views from a JSON object. Any failure while reading it is handled as
		// an expired session.
		_Safin_User_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _tag, String _response, HashMap<String, Object> _responseHeaders) {
				try {
					GetUser.clear();
					// Gson decodes untyped JSON numbers as Double, so numeric fields arrive as
					// text such as 12.0; each one is therefore parsed as a double and cast to long
					// before display.
					GetUser = new Gson().fromJson(_response, new TypeToken<HashMap<String, Object>>(){}.getType());
					zenrix_username.setText(GetUser.get("username").toString());
					// For example, a total_play of 12 arrives as 12.0 and shows as 12.
					zenrix_match_played.setText(String.valueOf((long)(Double.parseDouble(GetUser.get("total_play").toString()))));
					zenrix_won_amount.setText(String.valueOf((long)(Double.parseDouble(GetUser.get("total_win").toString()))));
					// Shows the sum of both balances, cut to a whole number. For example, deposit
					// 120.0 plus winning 35.5 gives 155.5, which shows as BDT 155.
					zenrix_balance.setText("BDT".concat(" ".concat(String.valueOf((long)(Double.parseDouble(GetUser.get("deposit_balance").toString()) + Double.parseDouble(GetUser.get("winning_balance").toString()))))));
					// commit writes synchronously, so the stored balances and group are current
					// before any screen opened afterwards reads them.
					User.edit().putString("Deposit Balance", GetUser.get("deposit_balance").toString()).commit();
					User.edit().putString("Winning Balance", GetUser.get("winning_balance").toString()).commit();
					User.edit().putString("Group", GetUser.get("group").toString()).commit();
					// The notice text comes from this profile response, not from the Notice store,
					// which only signals whether to show it.
					if (Notice.contains("Notice")) {
						final AlertDialog Dialog = new AlertDialog.Builder(ZenrixMainActivity.this).create();
						View inflate = getLayoutInflater().inflate(R.layout.safin_notice, null);
						Dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
						Dialog.setView(inflate);
						
						TextView Text = inflate.findViewById(R.id.safin_notice_text);
						Button Button = inflate.findViewById(R.id.safin_okay_button);
						
						Text.setText(GetUser.get("notice").toString());
						Button.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View _view) {
								Dialog.dismiss();
							}
						});
						// The flag is removed before the dialog is shown, so the notice is not
						// shown again even if this screen is rebuilt while the dialog is open.
						Notice.edit().remove("Notice").commit();
						Dialog.show();
					}
					// The listener is attached only after a profile response parses this far, so
					// until then these lines have given the button no action.
					zenrix_fab.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View _view) {
							if (GetUser.get("support").toString().contains("https://")) {
								L.setAction(Intent.ACTION_VIEW);
								L.setData(Uri.parse(GetUser.get("support").toString()));
								startActivity(L);
							}
						}
					});
				}catch(Exception e){
					// Reached on any failure above, such as a missing key (toString on null
					// throws), a number that does not parse or a body that is not a JSON object.
					// It clears the login but keeps fcm, then moves to sign-in.
					SketchwareUtil.showMessage(getApplicationContext(), "Session Expired.");
					{
				                        SharedPreferences prefs = getSharedPreferences("User", MODE_PRIVATE);

				                        // Get the saved FCM token
				                         String fcmToken = prefs.getString("fcm", "");

				                            // Clear all preferences and restore only FCM token
				                            prefs.edit().clear().putString("fcm", fcmToken).apply();
				                        }
					I.setClass(getApplicationContext(), ZenrixSignInActivity.class);
					startActivity(I);
					finish();
				}
			}
			
			@Override
			public void onErrorResponse(String _tag, String _message) {
				// A transport failure only shows a message and leaves the current profile views
				// and the saved login unchanged.
				SketchwareUtil.showMessage(getApplicationContext(), "Error fetching data");
			}
		};
		
		_Safin_My_Matches_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _tag, String _response, HashMap<String, Object> _responseHeaders) {
				try {
					Statistics.clear();
					// The server answers with the bare text 0 when the user has joined no matches;
					// that case shows FoundView1 instead of the list.
					if (_response.equals("0")) {
						LoadingView1.setVisibility(View.GONE);
						FoundView1.setVisibility(View.VISIBLE);
						zenrix_my_matches_view.setVisibility(View.GONE);
					}else {
						// Gson returns null for an empty body, and requireNonNull turns that into
						// an exception caught below instead of a null list.
						Statistics = Objects.requireNonNull(new Gson().fromJson(_response, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType()));
						zenrix_my_matches_view.setAdapter(new Zenrix_my_matches_viewAdapter(Statistics));
						T = new TimerTask() {
							@Override
							public void run() {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// The list is revealed only if the My Matches tab is still
										// showing when the delay ends, so switching tabs in the
										// meantime leaves the other tab untouched.
										if (zenrix_my_matches_bg.getVisibility() == View.VISIBLE) {
											LoadingView1.setVisibility(View.GONE);
											zenrix_my_matches_view.setVisibility(View.VISIBLE);
											FoundView1.setVisibility(View.GONE);
										}
									}
								});
							}
						};
						// The reveal waits a random delay between 150 and 300 ms, taken from
						// getRandom.
						_timer.schedule(T, SketchwareUtil.getRandom(150, 300));
					}
				}catch(Exception e){
					// The loading view is not hidden on this path, so after a failure the tab
					// keeps showing it.
					SketchwareUtil.showMessage(getApplicationContext(), "Failed to load matches");
				}
			}
			
			@Override
			public void onErrorResponse(String _tag, String _message) {
				SketchwareUtil.showMessage(getApplicationContext(), "Failed to load matches");
			}
		};
		
		_Safin_Matches_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _tag, String _response, HashMap<String, Object> _responseHeaders) {
				try {
					SafinMatchesMap.clear();
					SafinMatchesMap = new Gson().fromJson(_response, new TypeToken<HashMap<String, Object>>(){}.getType());
					// For example, a Battle Royale count of 4 arrives as 4.0 and shows as 4
					// matches found. A missing mode key stops at that line, so the cards already
					// set keep their new text and the rest keep their old text.
					zenrix_mode1_found.setText(String.valueOf((long) Double.parseDouble(SafinMatchesMap.get("Battle Royale").toString())).concat(" matches found"));
					zenrix_mode2_found.setText(String.valueOf((long) Double.parseDouble(SafinMatchesMap.get("Clash Squad").toString())).concat(" matches found"));
					zenrix_mode3_found.setText(String.valueOf((long) Double.parseDouble(SafinMatchesMap.get("Lone Wolf").toString())).concat(" matches found"));
					zenrix_mode4_found.setText(String.valueOf((long) Double.parseDouble(SafinMatchesMap.get("CS 2 VS 2").toString())).concat(" matches found"));
					zenrix_mode5_found.setText(String.valueOf((long) Double.parseDouble(SafinMatchesMap.get("BR Survival").toString())).concat(" matches found"));
					xmp_mode6_found.setText(String.valueOf((long) Double.parseDouble(SafinMatchesMap.get("Free").toString())).concat(" matches found"));
				}catch(Exception e){
					SketchwareUtil.showMessage(getApplicationContext(), "Error fetching data");
				}
			}

			@Override
			public void onErrorResponse(String _tag, String _message) {
				SketchwareUtil.showMessage(getApplicationContext(), "Error fetching data");
			}
		};
		
		_Safin_Sliders_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _tag, String _response, HashMap<String, Object> _responseHeaders) {
				try {
					// Position and SlideView go back to 0 because a new list may have a different
					// length.
					Slides.clear();
					Position = 0; SlideView = 0;
					T = new TimerTask() {
						@Override
						public void run() {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Each tick shows SlideView, then steps it and wraps it at the
									// list size. With three slides the pages go 0, 1, 2, 0, and so
									// on; the first tick, after 3 s, shows page 0, which is
									// already on screen.
									ViewPage.setCurrentItem((int)(SlideView));
									SlideView++;
									if (SlideView == Slides.size()) {
										SlideView = 0;
									}
								}
							});
						}
					};
					// The first tick comes 3 s after the response and then every 3 s, on the Timer
					// thread, which is why each tick moves to the UI thread before touching the
					// pager.
					_timer.scheduleAtFixedRate(T, 3000, 3000);
					// The rotation task is scheduled before this parse; its ticks read Slides when
					// they run, so they use the list assigned here.
					Slides = Objects.requireNonNull(new Gson().fromJson(_response, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType()));
					ViewPage.setAdapter(new ViewPageAdapter(Slides));
					RecyclerView.setAdapter(new RecyclerViewAdapter(Slides));
					// With no slides the dot row is hidden; the pager's adapter then has zero
					// pages.
					if (Slides.size() == 0) {
						RecyclerView.setVisibility(View.GONE);
					}else {
						RecyclerView.setVisibility(View.VISIBLE);
					}
				}catch(Exception e){
					
				}
			}
			
			@Override
			public void onErrorResponse(String _tag, String _message) {
				// With an active VPN the app's task is closed. Otherwise the slider request is
				// sent again after 3 s, unless the activity has been destroyed, since the Timer is
				// then cancelled.
				if (VPN.isVpnActive(getApplicationContext())) {
					SketchwareUtil.showMessage(getApplicationContext(), new Object(){
						int t;public String toString() {t = -1056023335;return new String(new byte[]{(byte)(-202609995 >>>3), (byte)(-1623030060 >>>11), (byte)(1089068204 >>>13), (byte)(2017493933 >>>10), (byte)(-1290108949 >>>19), (byte)(1974925132 >>>12), (byte)(720484791 >>>10), (byte)(-784898659 >>>15), (byte)(1179670098 >>>20), (byte)(-919483436 >>>15), (byte)(-2071795218 >>>9), (byte)(1778079445 >>>24), (byte)(-2226440 >>>4), (byte)(1567892342 >>>3), (byte)(-1146026217 >>>11), (byte)(-1761926335 >>>11), (byte)(719737653 >>>12), (byte)(1827333030 >>>3), (byte)(-805110582 >>>1), (byte)(-1039296271 >>>6), (byte)(-512456218 >>>16), (byte)(1295597972 >>>2), (byte)(-1756030575 >>>2), (byte)(-1056023335 >>>9), });}
					}.toString());
					finishAffinity();
				}else if (!isDestroyed()) {
					// Asks again after a pause, so a lost network is not asked back to back.
					_timer.schedule(new TimerTask() {
						@Override
						public void run() {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Map = new HashMap<>();
									Map.put("access_key", SAFIN_69X.getString(new Object(){
										int t;public String toString() {t = -1345348007;return new String(new byte[]{(byte)(1096048893 >>>24), (byte)(-1550261432 >>>14), (byte)(-1352978746 >>>1), (byte)(1706261703 >>>24), (byte)(-1780401772 >>>7), (byte)(605838583 >>>6), (byte)(-5553134 >>>5), (byte)(1524444768 >>>10), (byte)(-1139991762 >>>3), (byte)(-1345348007 >>>6), });}
									}.toString(), ""));
									// The retry sends the type sliders and the access key, without
									// the login fields.
									Map.put("type", "sliders");
									Safin_Sliders.setParams(Map, RequestNetworkController.REQUEST_PARAM);
									Safin_Sliders.startRequestNetwork("POST", Api.getString("Api", "").concat("sliders.php"), "", _Safin_Sliders_request_listener);
									Map.clear();
								}
							});
						}
					}, 3000);
				}
			}
		};
		
		// Fills the Results list for the mode chosen by a chip.
		_Safin_Results_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _tag, String _response, HashMap<String, Object> _responseHeaders) {
				try {
					SafinResults.clear();
					// The text 0 means the mode has no results; FoundView2 is then shown in place
					// of the list.
					if (!_response.equals("0")) {
						SafinResults = Objects.requireNonNull(new Gson().fromJson(_response, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType()));
						zenrix_result_view.setAdapter(new Zenrix_result_viewAdapter(SafinResults));
						// The list is revealed only if the Results tab is still showing; otherwise
						// the adapter is set but the views are left as they are.
						if (zenrix_results_bg.getVisibility() == View.VISIBLE) {
							LoadingView2.setVisibility(View.GONE);
							zenrix_result_view.setVisibility(View.VISIBLE);
							FoundView2.setVisibility(View.GONE);
						}
					}else {
						LoadingView2.setVisibility(View.GONE);
						zenrix_result_view.setVisibility(View.GONE);
						FoundView2.setVisibility(View.VISIBLE);
					}
				}catch(Exception e){
					// Hiding the loading view here keeps a failed parse from leaving the spinner
					// up.
					LoadingView2.setVisibility(View.GONE);
					SketchwareUtil.showMessage(getApplicationContext(), "Error fetching data");
				}
			}

			@Override
			public void onErrorResponse(String _tag, String _message) {
				LoadingView2.setVisibility(View.GONE);
				SketchwareUtil.showMessage(getApplicationContext(), "Error fetching data");
			}
		};
		
		_Get_Notice_2_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _tag, String _response, HashMap<String, Object> _responseHeaders) {
				try {
					notice_json = new Gson().fromJson(_response, new TypeToken<HashMap<String, Object>>(){}.getType());
					// Only the 2nd_notice entry is shown in the notice line; a response without it
					// sets the placeholder text.
					if (notice_json.containsKey("2nd_notice")) {
						zenrix_notice.setText(notice_json.get("2nd_notice").toString());
					}else {
						zenrix_notice.setText("Loading Notice...");
					}
				}catch(Exception e){
					SketchwareUtil.showMessage(getApplicationContext(), "Error fetching data");
				}
			}
			
			@Override
			public void onErrorResponse(String _tag, String _message) {
				SketchwareUtil.showMessage(getApplicationContext(), "Error fetching data");
			}
		};
	}

	/**
	 * Styles the slider block, sets up the dot row, adds the four navigation items whose ids the
	 * tab listener depends on, and wires the result chips to _SafinResult.
	 */
	private void initializeLogic() {
		Zenrix.init(this);
		{int[] colors = {Color.parseColor("#FFFFFF"),Color.parseColor("#FFFFFF")};
			GradientDrawable g = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
			g.setCornerRadii(new float[]{0,0,0,0,40,40,40,40});
			g.setStroke(0, Color.parseColor("#000000"));
			zenrix_sliders_bg.setBackground(g);
		}
		// The dots sit in a horizontal row in their list; their count follows the slide count.
		RecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		RecyclerView.setHasFixedSize(true);
		// A TextView ellipsized as marquee scrolls only while selected, so the notice line is
		// marked selected once here.
		zenrix_notice.setSelected(true);
		// The second argument of each add is the item id, 0 to 3, that onNavigationItemSelected
		// checks.
		zenrix_bottom_navigation.getMenu().add(0, 0, 0, "Play").setIcon(R.drawable.zenrix_play);
		zenrix_bottom_navigation.getMenu().add(0, 1, 0, "My Matches").setIcon(R.drawable.zenrix_my_matches);
		zenrix_bottom_navigation.getMenu().add(0, 2, 0, "Results").setIcon(R.drawable.zenrix_results);
		zenrix_bottom_navigation.getMenu().add(0, 3, 0, "Profile").setIcon(R.drawable.zenrix_profile);
		// A null tint list keeps each icon's own colours instead of the default selected and
		// unselected tint.
		zenrix_bottom_navigation.setItemIconTintList(null);
		// Marks Play as checked 200 ms after setup on the main thread.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
									@Override
				public void run() {
					zenrix_bottom_navigation.getMenu().getItem(0).setChecked(true);
					
				}
			}, 200);
		// With nested scrolling off, the results list scrolls together with its scrolling parent
		// rather than on its own.
		zenrix_result_view.setNestedScrollingEnabled(false);
		zenrix_sliders_bg.setElevation(5);
		
		xmp_cr1.setText("Battle Royale");
		xmp_cr2.setText("Clash Squad");
		xmp_cr3.setText("Lone Wolf");
		xmp_cr4.setText("CS 2 VS 2");
		// The chip label reads Battle Royale Survival, but its listener sends BR Survival, the
		// value the results adapter compares against.
		xmp_cr5.setText("Battle Royale Survival");
		xmp_cr6.setText("Free");
		
		xmp_cr1.setOnCheckedChangeListener((buttonView, isChecked) -> {
			// Checking one chip in a single-selection group unchecks the other, which fires its
			// listener with false; this guard keeps that from sending a second request.
			if (!isChecked) return;
			_SafinResult ("Battle Royale");
			});
		xmp_cr2.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (!isChecked) return;
			_SafinResult ("Clash Squad");
			});
		xmp_cr3.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (!isChecked) return;
			_SafinResult ("Lone Wolf");
			});
		xmp_cr4.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (!isChecked) return;
			_SafinResult("CS 2 VS 2");
			});
		xmp_cr5.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (!isChecked) return;
			_SafinResult("BR Survival");
			});
		xmp_cr6.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (!isChecked) return;
			_SafinResult("Free");
			});
		
		// The developer profile row is hidden; its view is looked up but given no click listener
		// here.
		zenrix_developer_profile_bg.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		// Back closes this screen directly.
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling after super.onDestroy stops the rotation, the delayed reveal and any pending
		// slider retry from touching views that are gone.
		_timer.cancel();
	}
	
	/**
	 * Runs each time the screen becomes visible, including when returning from other screens, so
	 * the counts, the profile and the notice are fetched again each time.
	 */
	@Override
	public void onStart() {
		super.onStart();
		// While notifications are off for the app, every start opens the app's notification
		// settings page and shows a long toast.
		if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
			Intent intent = new Intent();
			intent.setAction(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
			intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, getPackageName());
			startActivity(intent);
			Toast.makeText(getApplicationContext(), "Notifications are required! Please enable them.", Toast.LENGTH_LONG).show();
		}
		{
			// Transparent status bar with dark status bar icons
							Window w = getWindow();
			// Clearing translucent status and drawing the system bar backgrounds is needed for
			// setStatusBarColor to take effect; the light-status-bar flag gives dark icons on the
			// transparent bar.
			w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			w.setStatusBarColor(Color.TRANSPARENT);
			w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
		{
			// Navigation bar color
			Window w = getWindow();
			w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// Sets a fixed, almost white navigation bar colour.
			w.setNavigationBarColor(0xfffefdfe);
		}
		// Forces light mode for the whole app, not only this screen.
		AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
		if (VPN.isVpnActive(getApplicationContext())) {
			SketchwareUtil.showMessage(getApplicationContext(), new Object(){
				int t;public String toString() {t = -1056023335;return new String(new byte[]{(byte)(-202609995 >>>3), (byte)(-1623030060 >>>11), (byte)(1089068204 >>>13), (byte)(2017493933 >>>10), (byte)(-1290108949 >>>19), (byte)(1974925132 >>>12), (byte)(720484791 >>>10), (byte)(-784898659 >>>15), (byte)(1179670098 >>>20), (byte)(-919483436 >>>15), (byte)(-2071795218 >>>9), (byte)(1778079445 >>>24), (byte)(-2226440 >>>4), (byte)(1567892342 >>>3), (byte)(-1146026217 >>>11), (byte)(-1761926335 >>>11), (byte)(719737653 >>>12), (byte)(1827333030 >>>3), (byte)(-805110582 >>>1), (byte)(-1039296271 >>>6), (byte)(-512456218 >>>16), (byte)(1295597972 >>>2), (byte)(-1756030575 >>>2), (byte)(-1056023335 >>>9), });}
			}.toString());
			finishAffinity();
		}else {
			// Three requests are started one after another (counts, profile, notice), each with
			// its own map; their responses can arrive in any order because each listener fills
			// separate views.
			Map = new HashMap<>();
			Map.put("access_key", SAFIN_69X.getString(new Object(){
				int t;public String toString() {t = -1345348007;return new String(new byte[]{(byte)(1096048893 >>>24), (byte)(-1550261432 >>>14), (byte)(-1352978746 >>>1), (byte)(1706261703 >>>24), (byte)(-1780401772 >>>7), (byte)(605838583 >>>6), (byte)(-5553134 >>>5), (byte)(1524444768 >>>10), (byte)(-1139991762 >>>3), (byte)(-1345348007 >>>6), });}
			}.toString(), ""));
			Map.put("type", "count");
			Map.put("username", User.getString("Username", ""));
			Map.put("password", User.getString("Password", ""));
			Map.put("device_id", User.getString("Device", ""));
			Safin_Matches.setParams(Map, RequestNetworkController.REQUEST_PARAM);
			Safin_Matches.startRequestNetwork("POST", Api.getString("Api", "").concat("match.php"), "", _Safin_Matches_request_listener);
			Map.clear();
			Map = new HashMap<>();
			Map.put("access_key", SAFIN_69X.getString(new Object(){
				int t;public String toString() {t = -1345348007;return new String(new byte[]{(byte)(1096048893 >>>24), (byte)(-1550261432 >>>14), (byte)(-1352978746 >>>1), (byte)(1706261703 >>>24), (byte)(-1780401772 >>>7), (byte)(605838583 >>>6), (byte)(-5553134 >>>5), (byte)(1524444768 >>>10), (byte)(-1139991762 >>>3), (byte)(-1345348007 >>>6), });}
			}.toString(), ""));
			Map.put("type", "me");
			Map.put("username", User.getString("Username", ""));
			Map.put("password", User.getString("Password", ""));
			Map.put("device_id", User.getString("Device", ""));
			Safin_User.setParams(Map, RequestNetworkController.REQUEST_PARAM);
			Safin_User.startRequestNetwork("POST", Api.getString("Api", "").concat("users.php"), "", _Safin_User_request_listener);
			Map.clear();
			Map = new HashMap<>();
			Map.put("access_key", SAFIN_69X.getString(new Object(){
				int t;public String toString() {t = -1345348007;return new String(new byte[]{(byte)(1096048893 >>>24), (byte)(-1550261432 >>>14), (byte)(-1352978746 >>>1), (byte)(1706261703 >>>24), (byte)(-1780401772 >>>7), (byte)(605838583 >>>6), (byte)(-5553134 >>>5), (byte)(1524444768 >>>10), (byte)(-1139991762 >>>3), (byte)(-1345348007 >>>6), });}
			}.toString(), ""));
			// The type get asks notice.php for the scrolling notice, answered in
			// _Get_Notice_2_request_listener.
			Map.put("type", "get");
			Map.put("username", User.getString("Username", ""));
			Map.put("password", User.getString("Password", ""));
			Map.put("device_id", User.getString("Device", ""));
			Get_Notice_2.setParams(Map, RequestNetworkController.REQUEST_PARAM);
			Get_Notice_2.startRequestNetwork("POST", Api.getString("Api", "").concat("notice.php"), "", _Get_Notice_2_request_listener);
			Map.clear();
		}
	}
	
	@Override
	protected void onPostCreate(Bundle _savedInstanceState) {
		// The slider request is sent once here, after creation, rather than in onStart, so
		// returning to the screen does not reload the slides.
		super.onPostCreate(_savedInstanceState);
		if (VPN.isVpnActive(getApplicationContext())) {
			SketchwareUtil.showMessage(getApplicationContext(), new Object(){
				int t;public String toString() {t = -1056023335;return new String(new byte[]{(byte)(-202609995 >>>3), (byte)(-1623030060 >>>11), (byte)(1089068204 >>>13), (byte)(2017493933 >>>10), (byte)(-1290108949 >>>19), (byte)(1974925132 >>>12), (byte)(720484791 >>>10), (byte)(-784898659 >>>15), (byte)(1179670098 >>>20), (byte)(-919483436 >>>15), (byte)(-2071795218 >>>9), (byte)(1778079445 >>>24), (byte)(-2226440 >>>4), (byte)(1567892342 >>>3), (byte)(-1146026217 >>>11), (byte)(-1761926335 >>>11), (byte)(719737653 >>>12), (byte)(1827333030 >>>3), (byte)(-805110582 >>>1), (byte)(-1039296271 >>>6), (byte)(-512456218 >>>16), (byte)(1295597972 >>>2), (byte)(-1756030575 >>>2), (byte)(-1056023335 >>>9), });}
			}.toString());
			finishAffinity();
		}else {
			Map = new HashMap<>();
			Map.put("access_key", SAFIN_69X.getString(new Object(){
				int t;public String toString() {t = -1345348007;return new String(new byte[]{(byte)(1096048893 >>>24), (byte)(-1550261432 >>>14), (byte)(-1352978746 >>>1), (byte)(1706261703 >>>24), (byte)(-1780401772 >>>7), (byte)(605838583 >>>6), (byte)(-5553134 >>>5), (byte)(1524444768 >>>10), (byte)(-1139991762 >>>3), (byte)(-1345348007 >>>6), });}
			}.toString(), ""));
			// This first slider request carries the login fields but no type entry, unlike the
			// retry in the slider error listener.
			Map.put("username", User.getString("Username", ""));
			Map.put("password", User.getString("Password", ""));
			Map.put("device_id", User.getString("Device", ""));
			Safin_Sliders.setParams(Map, RequestNetworkController.REQUEST_PARAM);
			Safin_Sliders.startRequestNetwork("POST", Api.getString("Api", "").concat("sliders.php"), "", _Safin_Sliders_request_listener);
			Map.clear();
		}
	}
	
	/**
	 * Shows the loading view, hides the list and the empty notice, and then posts a result request
	 * for one mode. The _type value must be one of the names the server and the row images expect,
	 * such as BR Survival.
	 */
	public void _SafinResult (final String _type) {
		LoadingView2.setVisibility(View.VISIBLE);
		zenrix_result_view.setVisibility(View.GONE);
		FoundView2.setVisibility(View.GONE);
		if (VPN.isVpnActive(getApplicationContext())) {
			SketchwareUtil.showMessage(getApplicationContext(), new Object(){
				int t;public String toString() {t = -1056023335;return new String(new byte[]{(byte)(-202609995 >>>3), (byte)(-1623030060 >>>11), (byte)(1089068204 >>>13), (byte)(2017493933 >>>10), (byte)(-1290108949 >>>19), (byte)(1974925132 >>>12), (byte)(720484791 >>>10), (byte)(-784898659 >>>15), (byte)(1179670098 >>>20), (byte)(-919483436 >>>15), (byte)(-2071795218 >>>9), (byte)(1778079445 >>>24), (byte)(-2226440 >>>4), (byte)(1567892342 >>>3), (byte)(-1146026217 >>>11), (byte)(-1761926335 >>>11), (byte)(719737653 >>>12), (byte)(1827333030 >>>3), (byte)(-805110582 >>>1), (byte)(-1039296271 >>>6), (byte)(-512456218 >>>16), (byte)(1295597972 >>>2), (byte)(-1756030575 >>>2), (byte)(-1056023335 >>>9), });}
			}.toString());
			finishAffinity();
		}else {
			Map = new HashMap<>();
			Map.put("access_key", SAFIN_69X.getString(new Object(){
				int t;public String toString() {t = -1345348007;return new String(new byte[]{(byte)(1096048893 >>>24), (byte)(-1550261432 >>>14), (byte)(-1352978746 >>>1), (byte)(1706261703 >>>24), (byte)(-1780401772 >>>7), (byte)(605838583 >>>6), (byte)(-5553134 >>>5), (byte)(1524444768 >>>10), (byte)(-1139991762 >>>3), (byte)(-1345348007 >>>6), });}
			}.toString(), ""));
			Map.put("type", "result");
			Map.put("username", User.getString("Username", ""));
			Map.put("password", User.getString("Password", ""));
			Map.put("device_id", User.getString("Device", ""));
			// match_type narrows the result request to the chosen mode; type result shares the
			// match.php endpoint with the count request.
			Map.put("match_type", _type);
			Safin_Results.setParams(Map, RequestNetworkController.REQUEST_PARAM);
			Safin_Results.startRequestNetwork("POST", Api.getString("Api", "").concat("match.php"), "", _Safin_Results_request_listener);
			Map.clear();
		}
	}
	
	
	/**
	 * Draws one dot per slide. The dot whose index equals Position is orange and widens, the
	 * others stay grey and narrow; the adapter is rebuilt on every page change instead of being
	 * updated in place.
	 */
	public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
		
		ArrayList<HashMap<String, Object>> _data;
		
		public RecyclerViewAdapter(ArrayList<HashMap<String, Object>> _arr) {
			_data = _arr;
		}
		
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup _viewGroup, int _viewType) {
			LayoutInflater _inflater = getLayoutInflater();
			View _v = _inflater.inflate(R.layout.safin_slider_dot, null);
			RecyclerView.LayoutParams _lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			_v.setLayoutParams(_lp);
			return new ViewHolder(_v);
		}
		
		@Override
		public void onBindViewHolder(ViewHolder _holder, final int _position) {
			View _view = _holder.itemView;
			
			final LinearLayout Dev = _view.findViewById(R.id.Dev);
			// Each dot wraps its width and fills the row height, replacing the full-width params
			// set in onCreateViewHolder.
			_view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
			if (Position == _position) {
				// The active dot gets a 4 px corner radius and widens from 5 to 10 dp over 400 ms;
				// at a density of 2.0 its width goes from 10 to 20 px.
				Dev.setBackground(new GradientDrawable(){public GradientDrawable getIns(int a, int b) {this.setCornerRadius(a); this.setColor(b); return this;}}.getIns(4, 0xffff8800));
				android.animation.ValueAnimator anim = android.animation.ValueAnimator.ofInt(5, 10);anim.setDuration(400);
				anim.setInterpolator(new android.view.animation.AccelerateDecelerateInterpolator());
				final float _dpMultiplier = getResources().getDisplayMetrics().density;
				anim.addUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {public void onAnimationUpdate(android.animation.ValueAnimator va) {int v = (int) va.getAnimatedValue();android.widget.LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) Dev.getLayoutParams();lp.width = (int)(v * _dpMultiplier);Dev.setLayoutParams(lp);}});
				anim.start();
			}else {
				// The radius of 90 px makes the small inactive dot fully rounded.
				Dev.setBackground(new GradientDrawable(){public GradientDrawable getIns(int a, int b) {this.setCornerRadius(a); this.setColor(b); return this;}}.getIns(90, 0xff9e9e9e));
				// Keep the inactive dot at 5dp wide
				android.animation.ValueAnimator anim = android.animation.ValueAnimator.ofInt(5, 5);anim.setDuration(400);
				anim.setInterpolator(new android.view.animation.AccelerateDecelerateInterpolator());
				final float _dpMultiplier = getResources().getDisplayMetrics().density;
				anim.addUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {public void onAnimationUpdate(android.animation.ValueAnimator va) {int v = (int) va.getAnimatedValue();android.widget.LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) Dev.getLayoutParams();lp.width = (int)(v * _dpMultiplier);Dev.setLayoutParams(lp);}});
				anim.start();
			}
		}
		
		@Override
		public int getItemCount() {
			// Returns the slide count, so the number of dots always matches the number of pages
			// given to the pager.
			return _data.size();
		}
		
		public class ViewHolder extends RecyclerView.ViewHolder {
			public ViewHolder(View v) {
				super(v);
			}
		}
	}
	
	/**
	 * Supplies one image page per slide. A tap on a page opens that slide's url.
	 */
	public class ViewPageAdapter extends PagerAdapter {
		
		ArrayList<HashMap<String, Object>> _data; Context _context;
		
		public ViewPageAdapter(ArrayList<HashMap<String, Object>> _array) {
			_context = getApplicationContext();
			_data = _array;
		}
		
		/**
		 * Lets a caller supply the context used for inflating; the one-argument form uses the
		 * application context.
		 */
		public ViewPageAdapter(Context context, ArrayList<HashMap<String, Object>> list) {
			_context = context;
			_data = list;
		}
		
		@Override
		public int getItemPosition(Object _object) {
			return super.getItemPosition(_object);
		}
		
		@Override
		public Object instantiateItem(final ViewGroup _container, final int _position) {
			LayoutInflater inflater = LayoutInflater.from(_context);
			View view = inflater.inflate(R.layout.safin_slider, _container, false);
			ImageView Image = view.findViewById(R.id.Image);
			// Glide loads image_url into the page; a slide without image_url throws here while the
			// page is being built.
			Glide.with(getApplicationContext()).load(Uri.parse(_data.get(_position).get("image_url").toString())).into(Image);
			Image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					// S is shared by every page, so each tap replaces its data with the tapped
					// slide's url before starting the viewer.
					S.setAction(Intent.ACTION_VIEW);
					S.setData(Uri.parse(_data.get(_position).get("url").toString()));
					startActivity(S);
				}
			});
			
			// instantiateItem must add the view to the container itself; the pager only receives
			// the returned object as the page key.
			_container.addView(view);
			return view;
			
		}
		
		@Override
		public void destroyItem(ViewGroup _container, int _position, Object _object) {
			_container.removeView((View) _object);
		}
		
		@Override
		public int getCount() {
			return _data.size();
		}
		
		@Override
		public boolean isViewFromObject(View _view, Object _object) {
			// The page key returned by instantiateItem is the view itself, so an identity check is
			// enough.
			return _view == _object;
			
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return "page " + String.valueOf(position);
		}
	}
	
	/**
	 * Binds one joined match per row from Statistics. Amounts arrive as JSON numbers and are shown
	 * as whole numbers.
	 */
	public class Zenrix_my_matches_viewAdapter extends RecyclerView.Adapter<Zenrix_my_matches_viewAdapter.ViewHolder> {
		
		ArrayList<HashMap<String, Object>> _data;
		
		public Zenrix_my_matches_viewAdapter(ArrayList<HashMap<String, Object>> _arr) {
			_data = _arr;
		}
		
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup _viewGroup, int _viewType) {
			LayoutInflater _inflater = getLayoutInflater();
			View _v = _inflater.inflate(R.layout.safin_my_matches, null);
			RecyclerView.LayoutParams _lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			_v.setLayoutParams(_lp);
			return new ViewHolder(_v);
		}
		
		@Override
		public void onBindViewHolder(ViewHolder _holder, final int _position) {
			View _view = _holder.itemView;
			
			final CardView safin_my_matches_cardview = _view.findViewById(R.id.safin_my_matches_cardview);
			final LinearLayout linear11 = _view.findViewById(R.id.linear11);
			final TextView m_amountpaid = _view.findViewById(R.id.m_amountpaid);
			final TextView xmp_position = _view.findViewById(R.id.xmp_position);
			final LinearLayout linear12 = _view.findViewById(R.id.linear12);
			final RelativeLayout relativelayout6 = _view.findViewById(R.id.relativelayout6);
			final TextView m_title = _view.findViewById(R.id.m_title);
			final TextView m_time_date = _view.findViewById(R.id.m_time_date);
			final TextView m_wonamount = _view.findViewById(R.id.m_wonamount);
			final TextView m_matchno = _view.findViewById(R.id.m_matchno);
			
			safin_my_matches_cardview.setElevation(10);
			// Shows a 1-based row number: the first row shows 1.
			xmp_position.setText(String.valueOf(_position + 1));
			m_title.setText(_data.get(_position).get("title").toString());
			m_time_date.setText(_data.get(_position).get("joined_at").toString());
			// For example, winnings of 250.0 show as Won Amount: 250 TK.
			m_wonamount.setText("Won Amount:".concat(" ".concat(String.valueOf((long)(Double.parseDouble(_data.get(_position).get("winnings").toString()))).concat(" ".concat("TK")))));
			// A match_id of 1042.0 shows as #1042.
			m_matchno.setText("#".concat(String.valueOf((long)(Double.parseDouble(_data.get(_position).get("match_id").toString())))));
			m_amountpaid.setText("TK".concat(" ".concat(String.valueOf((long)(Double.parseDouble(_data.get(_position).get("paid").toString()))))));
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
	 * Binds one finished match per row, choosing an image by mode. A tap opens
	 * ZenrixResultActivity with that match's details.
	 */
	public class Zenrix_result_viewAdapter extends RecyclerView.Adapter<Zenrix_result_viewAdapter.ViewHolder> {
		
		ArrayList<HashMap<String, Object>> _data;
		
		public Zenrix_result_viewAdapter(ArrayList<HashMap<String, Object>> _arr) {
			_data = _arr;
		}
		
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup _viewGroup, int _viewType) {
			LayoutInflater _inflater = getLayoutInflater();
			View _v = _inflater.inflate(R.layout.safin_result, null);
			RecyclerView.LayoutParams _lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			_v.setLayoutParams(_lp);
			return new ViewHolder(_v);
		}
		
		@Override
		public void onBindViewHolder(ViewHolder _holder, final int _position) {
			View _view = _holder.itemView;
			
			final CardView safin_games_card = _view.findViewById(R.id.safin_games_card);
			final TextView safin_game_id = _view.findViewById(R.id.safin_game_id);
			final LinearLayout safin_game_bg = _view.findViewById(R.id.safin_game_bg);
			final LinearLayout safin_1st_d_bg = _view.findViewById(R.id.safin_1st_d_bg);
			final LinearLayout safin_2nd_d_bg = _view.findViewById(R.id.safin_2nd_d_bg);
			final LinearLayout safin_3rd_d_bg = _view.findViewById(R.id.safin_3rd_d_bg);
			final ImageView safin_mode_img = _view.findViewById(R.id.safin_mode_img);
			final LinearLayout safin_d1_bg = _view.findViewById(R.id.safin_d1_bg);
			final TextView safin_title = _view.findViewById(R.id.safin_title);
			final TextView safin_time = _view.findViewById(R.id.safin_time);
			final LinearLayout safin_win_prize_bg = _view.findViewById(R.id.safin_win_prize_bg);
			final LinearLayout safin_entry_type_bg = _view.findViewById(R.id.safin_entry_type_bg);
			final LinearLayout safin_entry_fee_bg = _view.findViewById(R.id.safin_entry_fee_bg);
			final TextView safin_win_prize = _view.findViewById(R.id.safin_win_prize);
			final LinearLayout safin_win_prize_value_bg = _view.findViewById(R.id.safin_win_prize_value_bg);
			final TextView safin_win_prize_value = _view.findViewById(R.id.safin_win_prize_value);
			final TextView safin_entry_type = _view.findViewById(R.id.safin_entry_type);
			final LinearLayout safin_entry_type_value_bg = _view.findViewById(R.id.safin_entry_type_value_bg);
			final TextView safin_entry_type_value = _view.findViewById(R.id.safin_entry_type_value);
			final TextView safin_entry_fee = _view.findViewById(R.id.safin_entry_fee);
			final LinearLayout safin_entry_fee_value_bg = _view.findViewById(R.id.safin_entry_fee_value_bg);
			final TextView safin_entry_fee_value = _view.findViewById(R.id.safin_entry_fee_value);
			final LinearLayout safin_per_kill_bg = _view.findViewById(R.id.safin_per_kill_bg);
			final LinearLayout safin_map_bg = _view.findViewById(R.id.safin_map_bg);
			final LinearLayout safin_version_bg = _view.findViewById(R.id.safin_version_bg);
			final TextView safin_per_kill = _view.findViewById(R.id.safin_per_kill);
			final LinearLayout safin_per_kill_value_bg = _view.findViewById(R.id.safin_per_kill_value_bg);
			final TextView safin_per_kill_value = _view.findViewById(R.id.safin_per_kill_value);
			final TextView safin_map = _view.findViewById(R.id.safin_map);
			final LinearLayout safin_map_value_bg = _view.findViewById(R.id.safin_map_value_bg);
			final TextView safin_map_value = _view.findViewById(R.id.safin_map_value);
			final TextView safin_version = _view.findViewById(R.id.safin_version);
			final LinearLayout safin_version_value_bg = _view.findViewById(R.id.safin_version_value_bg);
			final TextView safin_version_value = _view.findViewById(R.id.safin_version_value);
			
			MatchType = _data.get(_position).get("match_type").toString();
			
			// Maps each mode name to a row image. The else branch covers Free and any name not
			// listed, so an unknown mode gets the same image as Free.
			if (MatchType.equals("Battle Royale")) {
				safin_mode_img.setImageResource(R.drawable.xmp_mode2_img);
			}else if (MatchType.equals("Clash Squad")) {
				safin_mode_img.setImageResource(R.drawable.xmp_mode3_img);
			}else if (MatchType.equals("Lone Wolf")) {
				safin_mode_img.setImageResource(R.drawable.xmp_mode4_img);
			}else if (MatchType.equals("CS 2 VS 2")) {
				safin_mode_img.setImageResource(R.drawable.xmp_mode1_img);
			}else if (MatchType.equals("BR Survival")) {
				safin_mode_img.setImageResource(R.drawable.xmp_ff_5_bg);
			}else {
				safin_mode_img.setImageResource(R.drawable.xmp_ff_6_bg);
			}
			safin_game_id.setText("#".concat(String.valueOf((long)(Double.parseDouble(_data.get(_position).get("id").toString())))));
			safin_title.setText(_data.get(_position).get("title").toString());
			safin_time.setText(_data.get(_position).get("time").toString());
			// For example, a total_prize of 500.0 shows as 500 TK.
			safin_win_prize_value.setText(String.valueOf((long)(Double.parseDouble(_data.get(_position).get("total_prize").toString()))).concat(" TK"));
			safin_per_kill_value.setText(String.valueOf((long)(Double.parseDouble(_data.get(_position).get("per_kill").toString()))));
			safin_entry_type_value.setText(_data.get(_position).get("entry_type").toString());
			safin_map_value.setText(_data.get(_position).get("map").toString());
			safin_entry_fee_value.setText(String.valueOf((long)(Double.parseDouble(_data.get(_position).get("entry_fee").toString()))));
			safin_version_value.setText(_data.get(_position).get("version").toString());
			// The extras pass the raw response text, not the formatted values, so a prize of 500
			// arrives there as 500.0.
			safin_games_card.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					I.setClass(getApplicationContext(), ZenrixResultActivity.class);
					I.putExtra("Id", _data.get(_position).get("id").toString());
					I.putExtra("Title", _data.get(_position).get("title").toString());
					I.putExtra("Time", _data.get(_position).get("time").toString());
					I.putExtra("Win Prize", _data.get(_position).get("total_prize").toString());
					I.putExtra("Per Kill", _data.get(_position).get("per_kill").toString());
					I.putExtra("Entry Fee", _data.get(_position).get("entry_fee").toString());
					I.putExtra("Entry Type", _data.get(_position).get("entry_type").toString());
					startActivity(I);
				}
			});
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
}
