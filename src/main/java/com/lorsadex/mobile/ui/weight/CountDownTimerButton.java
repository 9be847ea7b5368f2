package com.lorsadex.mobile.ui.weight;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 获取验证码倒计时: 60 s in 1 s ticks. While it runs the button is disabled and shows the seconds
 * left; at the end it is enabled again with the finish text, or its old text when none is given.
 */
public class CountDownTimerButton extends CountDownTimer {
    private static final long MILLIS_IN_FUTURE = 60 * 1000;
    private static final long COUNT_DOWN_INTERVAL = 1000;

    private Button button;
    private String finishText;

    public CountDownTimerButton(Button button) {
        this(button, null);
    }

    public CountDownTimerButton(Button button, String finishText) {
        super(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL);
        this.button = button;
        this.finishText = finishText != null ? finishText : button.getText().toString();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        button.setText((millisUntilFinished + 999) / 1000 + "s");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText(finishText);
    }
}
