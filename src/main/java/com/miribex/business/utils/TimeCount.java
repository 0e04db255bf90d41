/*
 * Counts down on a TextView: each tick disables it, greys it and shows the remaining seconds, and
 * at the end it is re-enabled with a green background and reset text. The timer starts through
 * CountDownTimer's start.
 */
package com.miribex.business.utils;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.TextView;

public class TimeCount extends CountDownTimer {
    private TextView textView;


    public TimeCount(long millisInFuture, long countDownInterval, TextView textView) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setBackgroundColor(Color.parseColor("#B6B6D8"));
        textView.setClickable(false);
        // Integer division floors, so 59500 ms left shows 59.
        textView.setText(millisUntilFinished / 1000 + "秒后重发");
    }

    @Override
    public void onFinish() {
        textView.setText("重新获取");
        textView.setClickable(true);
        textView.setBackgroundColor(Color.parseColor("#4EB84A"));
    }
}
