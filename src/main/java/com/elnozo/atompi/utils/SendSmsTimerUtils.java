package com.elnozo.atompi.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.elnozo.atompi.R;

/**
 * Countdown of the send-code button. While it runs the button shows the seconds left ("59s") on
 * the counting background and cannot be tapped; when it ends, or onFinish is called early, the
 * button gets back the "get code" text, its normal background and the tap.
 */
public class SendSmsTimerUtils extends CountDownTimer {

    private final TextView button;
    private final int countingColor;
    private final int finishColor;

    /**
     * @param button            the send-code button (any TextView)
     * @param millisInFuture    length of the countdown, in ms
     * @param countDownInterval time between two updates of the text, in ms
     * @param countingColor     colour resource of the background while counting
     * @param finishColor       colour resource of the background once the button can be tapped
     */
    public SendSmsTimerUtils(TextView button, long millisInFuture, long countDownInterval,
                             int countingColor, int finishColor) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        this.countingColor = countingColor;
        this.finishColor = finishColor;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        button.setBackgroundColor(button.getContext().getColor(countingColor));
        // Rounded up, so the first tick of a 60000 ms countdown shows 60s rather than 59s.
        button.setText((millisUntilFinished + 999) / 1000 + "s");
    }

    /**
     * Also called by the owner when its screen goes away; it stops the timer first, so no tick
     * arrives after it.
     */
    @Override
    public void onFinish() {
        cancel();
        button.setText(R.string.get_sms);
        button.setBackgroundColor(button.getContext().getColor(finishColor));
        button.setEnabled(true);
    }
}
