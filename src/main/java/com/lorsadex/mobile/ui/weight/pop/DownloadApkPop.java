/*
 * A pop-up that cannot be closed by keys and shows APK download progress as a bar plus a
 * "downloaded of total" text in MB. setMax turns the byte total into MB and resets the text to
 * zero. setProgress takes a percentage, moves the bar and derives the downloaded MB from that
 * percentage. The text updates are posted to the activity's UI thread.
 */
package com.lorsadex.mobile.ui.weight.pop;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorsadex.game.sdk.ChituSDK;
import com.lorsadex.mobile.utils.ResUtil;

import java.text.DecimalFormat;

public class DownloadApkPop extends BasePopupWindow {
    private TextView updateScheduleTv;
    private ProgressBar updateSchedulePg;
    /**
     * Formats MB values with exactly two decimals.
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Total size in MB; it stays 0 until setMax runs, so earlier progress text reads 0.00 of 0.00.
     */
    private float maxValue;

    public DownloadApkPop(Activity context) {
        super(context);
        updateScheduleTv = getPopupWindowView().findViewById(ResUtil.getId(context, "update_schedule_tv"));
        updateSchedulePg = getPopupWindowView().findViewById(ResUtil.getId(context, "update_schedule_pg"));
        String downloadStr = String.format(getContext().getString(ResUtil.getStringId(getContext(), "chitu_str_download_progress")), 0, 0);
        updateScheduleTv.setText(downloadStr);
        // The window ignores outside touches and is not focusable; the key listener below consumes
        // every key event that reaches the content view.
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setClippingEnabled(false);
        mPopupWindow.setFocusable(false);
        getPopupWindowView().setFocusable(true);
        getPopupWindowView().setFocusableInTouchMode(true);
        // Swallow all key events so the popup cannot be closed by keys
        getPopupWindowView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return true;
            }
        });
    }

    private void setScheduleText(int progress) {
        final String maxValueStr = df.format(maxValue);
        // Example: with maxValue 50.0 and progress 37, this gives 50 × 37 / 100 = 18.5, shown as
        // "18.50".
        final String progressValueStr = df.format(maxValue * progress / 100);
        final String downloadStr = String.format(getContext().getString(ResUtil.getStringId(getContext(), "chitu_str_download_progress")), progressValueStr, maxValueStr + "");
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateScheduleTv.setText(downloadStr);
            }
        });
    }

    @Override
    protected Animation initShowAnimation() {
        return null;
    }

    @Override
    public View getClickToDismissView() {
        return null;
    }

    /**
     * progress is a percentage from 0 to 100, because the text divides it by 100.
     */
    public void setProgress(int progress) {
        if (updateSchedulePg != null) {
            updateSchedulePg.setProgress(progress);
        }
        setScheduleText(progress);
    }

    /**
     * @param max total size in bytes, shown in MB
     */
    public void setMax(long max) {
        // Float division keeps the fraction. Example: 52428800 bytes / 1024 / 1024 = 50.0 MB,
        // shown as "50.00".
        maxValue = max / 1024f / 1024f;
        setScheduleText(0);
    }

    @Override
    public View onCreatePopupView() {
        return LayoutInflater.from(ChituSDK.getInstance().getApplication()).inflate(ResUtil.getLayoutId(ChituSDK.getInstance().getApplication(), "chitu_pop_download_apk"), null);
    }

    @Override
    public View initAnimaView() {
        return null;
    }
}
