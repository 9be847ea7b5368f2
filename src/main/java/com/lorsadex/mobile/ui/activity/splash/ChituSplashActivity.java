/*
 * Launcher splash screen that plays a fading slideshow of PNG assets and then opens the game
 * activity named in its manifest meta-data. onCreate picks the landscape or portrait asset prefix,
 * then appendAnimation loads up to six images and drives one alpha animation whose repeats swap
 * the picture. When the animation ends, or when no image loads, startGameActivity starts the
 * configured activity and finishes the splash. Lifecycle events are also forwarded to
 * ChituPlatform.
 */
package com.lorsadex.mobile.ui.activity.splash;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.lorsadex.game.sdk.ChituSDK;
import com.lorsadex.mobile.ChituPlatform;
import com.lorsadex.mobile.utils.LogUtil;
import com.lorsadex.mobile.utils.ResUtil;
import com.lorsadex.mobile.utils.ToastUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ChituSplashActivity extends Activity {

    private ImageView splashImageView;
    private String imgResourcePrefix;

    private void appendAnimation() {
        List<Drawable> listDrawable = new ArrayList<>();
        // The images are the base name plus up to five numbered variants, such as
        // chitu_splash_p.png and then chitu_splash_p_1.png to _5.png. Any image that fails to open
        // or decode is skipped, so the list holds zero to six entries.
        try (InputStream in = getAssets().open(imgResourcePrefix + ".png")) {
            Drawable drawable = Drawable.createFromStream(in, null);
            if (drawable != null) {
                listDrawable.add(drawable);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i = 1; i <= 5; ++i) {
            try (InputStream in = getAssets().open(imgResourcePrefix + "_" + i + ".png")) {
                Drawable drawable = Drawable.createFromStream(in, null);
                if (drawable != null) {
                    listDrawable.add(drawable);
                }
            } catch (Exception ignored) {
            }
        }
        if (listDrawable.size() > 0) {
            final AlphaAnimation animation = new AlphaAnimation(0, 1);
            animation.setRepeatMode(Animation.REVERSE);
            // Each image gets one fade-in and one reversed fade-out, so n images need 2n runs,
            // that is 2n-1 repeats. With 3 images that is 5 repeats and 6 seconds in total at 1000
            // ms per run.
            animation.setRepeatCount(listDrawable.size() * 2 - 1);
            animation.setDuration(1000);
            animation.setFillAfter(true);
            splashImageView = findViewById(ResUtil.getId(this, "chitu_img_splash"));
            if (listDrawable.get(0) != null) {
                Drawable drawable = listDrawable.get(0);
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                splashImageView.setImageBitmap(bitmapDrawable.getBitmap());
            }
            splashImageView.setAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {

                int repeatIndex = 0;

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    // 每完成一次淡入淡出换下一张图片
                    ++repeatIndex;
                    // Odd counts end a fade-in and even counts end a fade-out, so the picture
                    // changes only while it is transparent. With 3 images, repeats 2 and 4 show
                    // entries 1 and 2, and the last count, 5, never reaches past entry 2.
                    if (repeatIndex % 2 == 0) {
                        Drawable drawable = listDrawable.get(repeatIndex / 2);
                        if (drawable != null) {
                            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                            splashImageView.setImageBitmap(bitmapDrawable.getBitmap());
                        }
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // This fires after the last fade-out; setFillAfter keeps that transparent
                    // final state until the activity finishes.
                    startGameActivity();
                }
            });
        } else {
            startGameActivity();
        }
    }

    private void startGameActivity() {
        try {
            // The target class name comes from the CP_ACTIVITY meta-data on this activity's
            // manifest entry.
            String cpActivity = getMetaDataStringFromActivity("CP_ACTIVITY", null);
            LogUtil.i(" cp activity:" + cpActivity);
            Class clazz = Class.forName(cpActivity);
            Intent mainIntent = new Intent(ChituSplashActivity.this, clazz);
            startActivity(mainIntent);
        } catch (ClassNotFoundException e) {
            ToastUtil.showToast(this, "调转到游戏启动Activity类出错，请联系GM解决");
        } finally {
            // The finally block closes the splash whether or not the game activity could be
            // started, so the splash does not remain on the back stack.
            ChituSplashActivity.this.finish();
        }
    }

    private String getMetaDataStringFromActivity(String name, String defaultValue) {
        // Returns defaultValue when the activity has no meta-data or the key is missing.
        String value = defaultValue;
        PackageManager pm = getPackageManager();
        ComponentName cn = getComponentName();
        Bundle bundle = getActivityMetaDataBundle(pm, cn);
        if (bundle != null && bundle.containsKey(name)) {
            value = bundle.getString(name);
        }
        return value;
    }

    private Bundle getActivityMetaDataBundle(PackageManager pm, ComponentName cn) {

        Bundle bundle = null;

        try {

            // GET_META_DATA is needed for metaData to be filled. The result is null when the
            // manifest entry has no meta-data, and a lookup failure also yields null.
            ActivityInfo actInfo = pm.getActivityInfo(cn, PackageManager.GET_META_DATA);
            bundle = actInfo.metaData;

        } catch (PackageManager.NameNotFoundException e) {
        }

        return bundle;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; Android throws otherwise.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ResUtil.getLayoutId(this, "chitu_splash"));
        // A splash that is not the root of its task was started on top of a task that is already
        // running, so it closes at once without animating or launching the game again.
        if (!this.isTaskRoot()) {
            finish();
            return;
        }

        // Only the exact SCREEN_ORIENTATION_LANDSCAPE value selects the landscape images; every
        // other orientation, sensor landscape included, uses the portrait set.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            imgResourcePrefix = "chitu_splash_l";
        } else {
            imgResourcePrefix = "chitu_splash_p";
        }

        appendAnimation();
        ChituPlatform.getInstance().chituSplashOnCreate(this);
        ChituSDK.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ChituPlatform.getInstance().chituSplashOnResume(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ChituPlatform.getInstance().chituSplashNewIntent(intent);
    }
}
