/*
 * Countdown that locks a button and shows the seconds left on it, then restores its label,
 * clickability and background when time runs out.
 */
package com.calredex.zushouji;

import android.os.CountDownTimer;
import android.widget.Button;

public class CountTimer extends CountDownTimer {

    private Button button;

    public CountTimer(long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
		button.setClickable(false);
		// Integer division drops the remainder, e.g. 59999 ms left shows as "59秒".
		button.setText(millisUntilFinished / 1000 + "秒");
		button.setBackgroundResource(R.drawable.count_press);
    }

	@Override
    public void onFinish() {
		button.setText("发送验证码");
        button.setClickable(true);
		button.setBackgroundResource(R.drawable.count_normal);
    }
}
