/*
 * Full-screen login screen without a title bar. It hosts LoginFragment and wires a
 * LoginPresenterImpl to it. requestWindowFeature comes before super.onCreate because window
 * features must be requested before content is set. After re-creation the fragment already in
 * contentFrame is reused, and a new one is added only if none exists, while a presenter is created
 * every time. The back key closes the screen only when the CHITU_TYPE setting is empty or "0".
 */
package com.lorsadex.mobile.ui.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lorsadex.game.sdk.ChituSDK;
import com.lorsadex.mobile.ui.activity.BaseActvity;
import com.lorsadex.mobile.utils.FragmentUtil;
import com.lorsadex.mobile.utils.ResUtil;

public class LoginActivity extends BaseActvity {
    public static void launch(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId(this, "chitu_activity_login"));
        Window window = getWindow();
        View decorView = window.getDecorView();
        // Zero decor padding together with MATCH_PARENT sizing lets the content fill the whole
        // window.
        decorView.setPadding(0, 0, 0, 0);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        int frameId = ResUtil.getId(this, "contentFrame");
        LoginFragment loginFragment = (LoginFragment) getSupportFragmentManager().
                findFragmentById(frameId);
        if (loginFragment == null) {
            // Create the fragment
            loginFragment = LoginFragment.newInstance();
            FragmentUtil.addFragment(getSupportFragmentManager(), loginFragment, frameId);
        }
        // Create the presenter
        new LoginPresenterImpl(loginFragment);
        ChituSDK.getInstance().addActivity(this);
    }

    @Override
    public void onBackPressed() {
        String chituType = ChituSDK.getInstance().developInfo.getString("CHITU_TYPE");
        if (TextUtils.isEmpty(chituType) || chituType.equals("0")) {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 turns off the exit animation, so the screen closes without a transition.
        overridePendingTransition(0, 0);
    }
}
