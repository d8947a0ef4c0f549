/*
 * Shows the user's wallet: a combined balance plus separate winning and deposited amounts in BDT,
 * with rows that open the history, withdraw and add-money screens and three tutorial links.
 * onStart first paints the balances cached in the "User" preferences. Unless a VPN is detected, it
 * then posts the stored credentials to "users.php" under the base URL saved in the "Api"
 * preferences. The listener built in initialize parses the JSON reply, repaints the amounts,
 * writes them back to the cache for the next start, and only then wires the tutorial rows to URLs
 * from that reply.
 */
package com.calvonor.khelolalsobuj;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class ZenrixWalletActivity extends AppCompatActivity {

    private String video1 = "", video2 = "", video3 = "", Manual = "";

    /**
     * Request fields for the user lookup; onStart replaces it with a new map on each start before
     * filling it.
     */
    private HashMap<String, Object> Map = new HashMap<>();
    /**
     * Latest parsed server reply; the tutorial click handlers read it when tapped, so they use
     * whichever reply arrived last.
     */
    private HashMap<String, Object> GetUser = new HashMap<>();

    /**
     * Shared intent for in-app navigation; each handler sets its own target class before starting
     * it.
     */
    private Intent I = new Intent();
    /**
     * Shared intent for opening tutorial links through ACTION_VIEW.
     */
    private Intent L = new Intent();

    private LinearLayout BG;
    private CardView cardview77;
    private LinearLayout linear378;
    private LinearLayout linear379;
    private View view382;
    private LinearLayout linear383;
    private View view388;
    private LinearLayout linear389;
    private View view400;
    private LinearLayout linear401;
    private LinearLayout linear406;
    private LinearLayout linear411;
    private LinearLayout linear380;
    private LinearLayout check_transaction;
    private TextView textview248;
    private LinearLayout linear381;
    private TextView current_amount;
    private TextView textview249;
    private ImageView Img1;
    private LinearLayout linear384;
    private LinearLayout withdraw_new_button;
    private LinearLayout linear385;
    private LinearLayout linear386;
    private ImageView imageview129;
    private TextView textview250;
    private ImageView imageview130;
    private TextView w_winning;
    private CardView cardview78;
    private LinearLayout linear387;
    private ImageView imageview131;
    private TextView textview251;
    private LinearLayout linear390;
    private LinearLayout add_more;
    private LinearLayout linear391;
    private LinearLayout linear392;
    private ImageView imageview132;
    private TextView textview252;
    private ImageView imageview133;
    private TextView w_deposited;
    private CardView cardview79;
    private LinearLayout linear393;
    private ImageView imageview134;
    private TextView textview253;
    private LinearLayout linear402;
    private LinearLayout add_watch_tutorial;
    private LinearLayout linear403;
    private LinearLayout linear404;
    private ImageView imageview138;
    private TextView textview256;
    private TextView textview257;
    private CardView zenrix_video_1_card;
    private LinearLayout zenrix_h1;
    private ImageView imageview139;
    private TextView textview258;
    private LinearLayout linear407;
    private LinearLayout room_watch_tutorial;
    private LinearLayout linear408;
    private LinearLayout linear409;
    private ImageView imageview140;
    private TextView textview259;
    private TextView textview260;
    private CardView zenrix_video_2_card;
    private LinearLayout zenrix_h2;
    private ImageView imageview141;
    private TextView textview261;
    private LinearLayout linear412;
    private LinearLayout watch_tutorial;
    private LinearLayout linear413;
    private LinearLayout linear414;
    private ImageView imageview142;
    private TextView textview262;
    private TextView textview263;
    private CardView zenrix_video_3_card;
    private LinearLayout zenrix_h3;
    private ImageView imageview143;
    private TextView textview264;

    /**
     * Sends the POST from onStart and reports back to _Safin_User_request_listener.
     */
    private RequestNetwork Safin_User;
    private RequestNetwork.RequestListener _Safin_User_request_listener;
    /**
     * Holds the access key sent with each request; Api holds the base URL, and User holds
     * credentials, device id and the cached balances.
     */
    private SharedPreferences SAFIN_69X;
    private SharedPreferences Api;
    private SharedPreferences User;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initialize, because every findViewById there looks
        // its id up in this layout.
        setContentView(R.layout.zenrix_wallet);
        // Views and listeners are set up before initializeLogic, so Zenrix.init receives an
        // activity whose fields are already bound.
        initialize(savedInstanceState);
        FirebaseApp.initializeApp(this);
        initializeLogic();
    }

    /**
     * Binds views, creates the network helper and preference handles, attaches the navigation
     * handlers and builds the response listener; it sends no request itself.
     */
    private void initialize(Bundle savedInstanceState) {
        BG = findViewById(R.id.BG);
        cardview77 = findViewById(R.id.cardview77);
        linear378 = findViewById(R.id.linear378);
        linear379 = findViewById(R.id.linear379);
        view382 = findViewById(R.id.view382);
        linear383 = findViewById(R.id.linear383);
        view388 = findViewById(R.id.view388);
        linear389 = findViewById(R.id.linear389);
        view400 = findViewById(R.id.view400);
        linear401 = findViewById(R.id.linear401);
        linear406 = findViewById(R.id.linear406);
        linear411 = findViewById(R.id.linear411);
        linear380 = findViewById(R.id.linear380);
        check_transaction = findViewById(R.id.check_transaction);
        textview248 = findViewById(R.id.textview248);
        linear381 = findViewById(R.id.linear381);
        current_amount = findViewById(R.id.current_amount);
        textview249 = findViewById(R.id.textview249);
        Img1 = findViewById(R.id.Img1);
        linear384 = findViewById(R.id.linear384);
        withdraw_new_button = findViewById(R.id.withdraw_new_button);
        linear385 = findViewById(R.id.linear385);
        linear386 = findViewById(R.id.linear386);
        imageview129 = findViewById(R.id.imageview129);
        textview250 = findViewById(R.id.textview250);
        imageview130 = findViewById(R.id.imageview130);
        w_winning = findViewById(R.id.w_winning);
        cardview78 = findViewById(R.id.cardview78);
        linear387 = findViewById(R.id.linear387);
        imageview131 = findViewById(R.id.imageview131);
        textview251 = findViewById(R.id.textview251);
        linear390 = findViewById(R.id.linear390);
        add_more = findViewById(R.id.add_more);
        linear391 = findViewById(R.id.linear391);
        linear392 = findViewById(R.id.linear392);
        imageview132 = findViewById(R.id.imageview132);
        textview252 = findViewById(R.id.textview252);
        imageview133 = findViewById(R.id.imageview133);
        w_deposited = findViewById(R.id.w_deposited);
        cardview79 = findViewById(R.id.cardview79);
        linear393 = findViewById(R.id.linear393);
        imageview134 = findViewById(R.id.imageview134);
        textview253 = findViewById(R.id.textview253);
        linear402 = findViewById(R.id.linear402);
        add_watch_tutorial = findViewById(R.id.add_watch_tutorial);
        linear403 = findViewById(R.id.linear403);
        linear404 = findViewById(R.id.linear404);
        imageview138 = findViewById(R.id.imageview138);
        textview256 = findViewById(R.id.textview256);
        textview257 = findViewById(R.id.textview257);
        zenrix_video_1_card = findViewById(R.id.zenrix_video_1_card);
        zenrix_h1 = findViewById(R.id.zenrix_h1);
        imageview139 = findViewById(R.id.imageview139);
        textview258 = findViewById(R.id.textview258);
        linear407 = findViewById(R.id.linear407);
        room_watch_tutorial = findViewById(R.id.room_watch_tutorial);
        linear408 = findViewById(R.id.linear408);
        linear409 = findViewById(R.id.linear409);
        imageview140 = findViewById(R.id.imageview140);
        textview259 = findViewById(R.id.textview259);
        textview260 = findViewById(R.id.textview260);
        zenrix_video_2_card = findViewById(R.id.zenrix_video_2_card);
        zenrix_h2 = findViewById(R.id.zenrix_h2);
        imageview141 = findViewById(R.id.imageview141);
        textview261 = findViewById(R.id.textview261);
        linear412 = findViewById(R.id.linear412);
        watch_tutorial = findViewById(R.id.watch_tutorial);
        linear413 = findViewById(R.id.linear413);
        linear414 = findViewById(R.id.linear414);
        imageview142 = findViewById(R.id.imageview142);
        textview262 = findViewById(R.id.textview262);
        textview263 = findViewById(R.id.textview263);
        zenrix_video_3_card = findViewById(R.id.zenrix_video_3_card);
        zenrix_h3 = findViewById(R.id.zenrix_h3);
        imageview143 = findViewById(R.id.imageview143);
        textview264 = findViewById(R.id.textview264);
        Safin_User = new RequestNetwork(this);
        SAFIN_69X = getSharedPreferences("SAFIN_69X", Activity.MODE_PRIVATE);
        Api = getSharedPreferences("Api", Activity.MODE_PRIVATE);
        User = getSharedPreferences("User", Activity.MODE_PRIVATE);

        // Opens the transaction history screen.
        check_transaction.setOnClickListener(_view -> {
            I.setClass(getApplicationContext(), ZenrixHistoryActivity.class);
            startActivity(I);
        });

        // Opens ZenrixMoneyActivity with "Withdraw" as the "Type" extra.
        linear387.setOnClickListener(_view -> {
            I.setClass(getApplicationContext(), ZenrixMoneyActivity.class);
            I.putExtra("Type", "Withdraw");
            startActivity(I);
        });

        // Same screen with "Add Money" as the "Type" extra; both handlers reuse I, so each
        // putExtra replaces the value the other one set.
        linear393.setOnClickListener(_view -> {
            I.setClass(getApplicationContext(), ZenrixMoneyActivity.class);
            I.putExtra("Type", "Add Money");
            startActivity(I);
        });

        // Handles the reply to the user request; a parse failure or a missing or non-numeric
        // balance throws inside the try and ends in a toast.
        _Safin_User_request_listener = new RequestNetwork.RequestListener() {
            @Override
            public void onResponse(String _tag, String _response, HashMap<String, Object> _responseHeaders) {
                try {
                    {
                        // Empties the previous map before the reference is replaced by the newly
                        // parsed one.
                        GetUser.clear();
                        // Gson fills a map with Object values, so JSON numbers arrive as Double
                        // and strings as String; toString followed by parseDouble accepts either
                        // form.
                        GetUser = new Gson().fromJson(_response, new TypeToken<HashMap<String, Object>>(){}.getType());
                        // Both balances are parsed here first, so a missing or non-numeric one
                        // fails before anything on screen or in the cache changes. The total is
                        // deposit plus winning cast to long, which drops the fraction: 120.75 and
                        // 30.5 give 151.25, shown as "BDT 151".
                        current_amount.setText("BDT".concat(" ".concat(String.valueOf((long) (Double.parseDouble(GetUser.get("deposit_balance").toString()) + Double.parseDouble(GetUser.get("winning_balance").toString()))))));
                        // Same truncation for a single balance: 30.5 is shown as "BDT 30".
                        w_winning.setText("BDT".concat(" ".concat(String.valueOf((long) Double.parseDouble(GetUser.get("winning_balance").toString())))));
                        w_deposited.setText("BDT".concat(" ".concat(String.valueOf((long) Double.parseDouble(GetUser.get("deposit_balance").toString())))));
                        // Caches the raw strings so onStart can show them before the next reply
                        // arrives; commit writes synchronously. A Double value is stored as text
                        // such as "100.0", which parseDouble reads back.
                        User.edit().putString("Deposit Balance", GetUser.get("deposit_balance").toString()).commit();
                        User.edit().putString("Winning Balance", GetUser.get("winning_balance").toString()).commit();

                        zenrix_h1.setOnClickListener(_view -> {
                            if (GetUser.get("wallet_h1").toString().contains("https://")) {
                                L.setAction(Intent.ACTION_VIEW);
                                L.setData(Uri.parse(GetUser.get("wallet_h1").toString()));
                                startActivity(L);
                            }
                        });
                        // Same rule for the second link, under "wallet_h2".
                        zenrix_h2.setOnClickListener(_view -> {
                            if (GetUser.get("wallet_h2").toString().contains("https://")) {
                                L.setAction(Intent.ACTION_VIEW);
                                L.setData(Uri.parse(GetUser.get("wallet_h2").toString()));
                                startActivity(L);
                            }
                        });
                        // Same rule for the third link, under "wallet_h3".
                        zenrix_h3.setOnClickListener(_view -> {
                            if (GetUser.get("wallet_h3").toString().contains("https://")) {
                                L.setAction(Intent.ACTION_VIEW);
                                L.setData(Uri.parse(GetUser.get("wallet_h3").toString()));
                                startActivity(L);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any exception while parsing, displaying or caching ends here with one
                    // message, and processing of the reply stops.
                    SketchwareUtil.showMessage(getApplicationContext(), "Error fetching wallet data");
                }
            }
            @Override
            public void onErrorResponse(String _tag, String _message) {
                // A failed request shows the same message as a failed parse, so the two cases look
                // alike to the user.
                SketchwareUtil.showMessage(getApplicationContext(), "Error fetching wallet data");
            }
        };
    }

    private void initializeLogic() {
        // Called once from onCreate, after initialize has finished.
        Zenrix.init(this);
    }

    @Override
    public void onBackPressed() {
        // Back finishes this screen directly.
        finish();
    }

    @Override
    public void onStart() {
        // onStart runs each time the screen becomes visible, so the cached balances are repainted
        // and a new request is sent on every return to it.
        super.onStart();
        Window w = this.getWindow();
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(Color.TRANSPARENT);
        // Lays content out behind a transparent status bar and asks for dark status icons to suit
        // the light background.
        w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // setDefaultNightMode applies to the whole app process, not just this activity.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        // Paints the cached balances at once so the screen is filled before the request returns.
        // This depends on both keys holding numeric text, which the response handler stores; the
        // same truncation to long applies as in the handler.
        current_amount.setText("BDT".concat(" ".concat(String.valueOf((long) (Double.parseDouble(User.getString("Deposit Balance", "")) + Double.parseDouble(User.getString("Winning Balance", "")))))));
        w_winning.setText("BDT".concat(" ".concat(String.valueOf((long) Double.parseDouble(User.getString("Winning Balance", ""))))));
        w_deposited.setText("BDT".concat(" ".concat(String.valueOf((long) Double.parseDouble(User.getString("Deposit Balance", ""))))));

        {
            Window _window = getWindow();
            _window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            _window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Repeats the flag changes made above and adds a light-grey navigation bar.
            _window.setNavigationBarColor(0xFFE9E9E9);
        }

        // When a VPN is active, a message built from a byte array is shown and the task is closed,
        // so no request is sent.
        if (VPN.isVpnActive(getApplicationContext())) {
            SketchwareUtil.showMessage(getApplicationContext(), new Object() {
                int t;
                public String toString() {
                    t = -1056023335;
                    byte[] bs = {(byte) (-202609995 >>> 3), (byte) (-1623030060 >>> 11), (byte) (1089068204 >>> 13),
                            (byte) (2017493933 >>> 10), (byte) (-1290108949 >>> 19), (byte) (1974925132 >>> 12),
                            (byte) (720484791 >>> 10), (byte) (-784898659 >>> 15), (byte) (1179670098 >>> 20),
                            (byte) (-919483436 >>> 15), (byte) (-2071795218 >>> 9), (byte) (1778079445 >>> 24),
                            (byte) (-2226440 >>> 4), (byte) (1567892342 >>> 3), (byte) (-1146026217 >>> 11),
                            (byte) (-1761926335 >>> 11), (byte) (719737653 >>> 12), (byte) (1827333030 >>> 3),
                            (byte) (-805110582 >>> 1), (byte) (-1039296271 >>> 6), (byte) (-512456218 >>> 16),
                            (byte) (1295597972 >>> 2), (byte) (-1756030575 >>> 2), (byte) (-1056023335 >>> 9)};
                    return new String(bs);
                }
            }.toString());
            // finishAffinity finishes this activity and the activities below it in the task that
            // share its affinity.
            finishAffinity();
        } else {
            // A new map is used for each start, so no fields from an earlier start remain.
            Map = new HashMap<>();
            // The preference key for the access key is built at runtime from a byte array; an
            // absent entry sends an empty string.
            Map.put("access_key", SAFIN_69X.getString(new Object() {
                int t;
                public String toString() {
                    t = -1345348007;
                    byte[] bs = {(byte) (1096048893 >>> 24), (byte) (-1550261432 >>> 14), (byte) (-1352978746 >>> 1),
                            (byte) (1706261703 >>> 24), (byte) (-1780401772 >>> 7), (byte) (605838583 >>> 6),
                            (byte) (-5553134 >>> 5), (byte) (1524444768 >>> 10), (byte) (-1139991762 >>> 3),
                            (byte) (-1345348007 >>> 6)};
                    return new String(bs);
                }
            }.toString(), ""));
            // "me" asks for the caller's own record. Username, password and device id come from
            // the User preferences, each defaulting to an empty string.
            Map.put("type", "me");
            Map.put("username", User.getString("Username", ""));
            Map.put("password", User.getString("Password", ""));
            Map.put("device_id", User.getString("Device", ""));
            // Parameters are set before startRequestNetwork so that the request carries these
            // fields.
            Safin_User.setParams(Map, RequestNetworkController.REQUEST_PARAM);
            // The endpoint is the stored base URL with "users.php" appended as is, so the base
            // must end in a path separator. The tag is empty because this listener serves only
            // this request.
            Safin_User.startRequestNetwork("POST", Api.getString("Api", "").concat("users.php"), "", _Safin_User_request_listener);
            Map.clear();
        }
    }
}
