/*
 * Acts as the whole game. Each lifecycle and system callback calls super and then the matching
 * ChituConnectSDK method. onCreate builds a row of buttons wired to the SDK's login, pay, role
 * submit, logout and exit calls, then starts the SDK with initSDK. Results come back through the
 * ChituSDKCallBack, whose methods, like the application and splash proxies, go through print into
 * the static CALLBACKS list, where a test can find them by prefix.
 */
package com.lorsadex.example;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lorsadex.game.sdk.ChituPayParams;
import com.lorsadex.game.sdk.ChituUserExtraData;
import com.lorsadex.game.sdk.connect.ChituConnectSDK;
import com.lorsadex.game.sdk.connect.ChituSDKCallBack;
import com.lorsadex.game.sdk.verify.ChituToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The example game's one Activity: forwards its lifecycle to the SDK, starts it, prints every
 * callback it gets, and offers the controls a game would: login, pay, role data, logout, exit.
 */
public class GameActivity extends Activity {

    /** Every callback the game got, in order, as printed. */
    public static final List<String> CALLBACKS = new ArrayList<>();

    /**
     * Assigned at construction, before attachBaseContext runs, so the forwarding there already has
     * it.
     */
    private final ChituConnectSDK sdk = ChituConnectSDK.getInstance();

    static void print(String line) {
        // Static and not cleared by this class, so lines from earlier activities in the same
        // process remain.
        CALLBACKS.add(line);
        System.out.println("[game] " + line);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Forwarded after super, so the SDK receives the base context the activity has just
        // attached.
        sdk.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Buttons are laid out and set as content before initSDK, so the window already has its
        // controls when the SDK starts.
        LinearLayout controls = new LinearLayout(this);
        addControl(controls, "登录", new View.OnClickListener() {
            public void onClick(View v) {
                sdk.sdkLogin(GameActivity.this);
            }
        });
        addControl(controls, "支付", new View.OnClickListener() {
            public void onClick(View v) {
                sdk.sdkPay(GameActivity.this, examplePay());
            }
        });
        addControl(controls, "角色", new View.OnClickListener() {
            public void onClick(View v) {
                // Type 3 submits the hero's role data as entering the server.
                sdk.submitExtendData(GameActivity.this, exampleRole(3));
            }
        });
        addControl(controls, "注销", new View.OnClickListener() {
            public void onClick(View v) {
                sdk.sdkLogout(GameActivity.this);
            }
        });
        addControl(controls, "退出", new View.OnClickListener() {
            public void onClick(View v) {
                sdk.sdkExit(GameActivity.this);
            }
        });
        setContentView(controls);
        // Each callback line begins with its method name, which is what ExampleStart's prefix
        // match looks for.
        sdk.initSDK(this, savedInstanceState, new ChituSDKCallBack() {
            public void onInitResult(int code) {
                print("onInitResult " + code);
            }

            public void onLoginResult(ChituToken token) {
                print("onLoginResult " + token);
            }

            public void onPayResult(int code) {
                print("onPayResult " + code);
            }

            public void onLogoutResult(int code) {
                print("onLogoutResult " + code);
            }

            public void onExit() {
                print("onExit");
            }
        });
    }

    private void addControl(LinearLayout parent, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        parent.addView(button);
    }

    /** The order a game would place: 6 yuan for 60 gems, for its current role. */
    public static ChituPayParams examplePay() {
        // orderID, payNotifyUrl, channel_ext and ratio stay unset; price is the text "6", and the
        // level is an int here but a string in exampleRole.
        ChituPayParams params = new ChituPayParams();
        params.setPrice("6");
        params.setProductName("60钻石");
        params.setServerId("1");
        params.setSid("1");
        params.setRoleId("10001");
        params.setRoleName("勇者");
        params.setRoleLevel(12);
        params.setExtension("example-ext");
        return params;
    }

    /** Role data of the example's hero; type 2 create role, 3 enter server, 4 level up. */
    public static ChituUserExtraData exampleRole(int type) {
        // Only dataType comes from the caller; the rest is fixed to the same hero as examplePay
        // (sid 1, role 10001).
        ChituUserExtraData data = new ChituUserExtraData();
        data.setDataType(type);
        data.setSid("1");
        data.setRoleID("10001");
        data.setRoleName("勇者");
        data.setRoleLevel("12");
        return data;
    }

    @Override
    protected void onStart() {
        // Every lifecycle override here calls super before the SDK, so the SDK sees the activity
        // already in its new state.
        super.onStart();
        sdk.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdk.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdk.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        sdk.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        sdk.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so results for requests made through this activity reach the SDK.
        sdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // ExampleStart calls this method directly to deliver its granted results.
        sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
