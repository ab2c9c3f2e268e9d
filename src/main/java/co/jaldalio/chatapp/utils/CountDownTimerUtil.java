package co.jaldalio.chatapp.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import co.jaldalio.chatapp.R;

/**
 * 60-second resend countdown on a code button: while it runs the button is not clickable and
 * shows the seconds left, then it reads "resend" and is clickable again.
 */
public class CountDownTimerUtil {

    private static final long TOTAL_MS = 60000L;
    private static final long STEP_MS = 1000L;

    private final TextView textView;
    private final int tickColorRes;
    private final int finishColorRes;
    private final boolean resendPrefix;
    private CountDownTimer timer;

    public CountDownTimerUtil(TextView textView) {
        this(textView, R.color.final_cuntdown_color, R.color.sp_24_color, true);
    }

    /**
     * @param resendPrefix true shows "resend 59 s" while counting, false only "59 s"
     */
    public CountDownTimerUtil(TextView textView, int tickColorRes, int finishColorRes, boolean resendPrefix) {
        this.textView = textView;
        this.tickColorRes = tickColorRes;
        this.finishColorRes = finishColorRes;
        this.resendPrefix = resendPrefix;
    }

    public void RunTimer() {
        cancle();
        timer = new CountDownTimer(TOTAL_MS, STEP_MS) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (textView == null) {
                    return;
                }
                // Rounded up, so the first tick reads 60 rather than 59.
                long seconds = (millisUntilFinished + STEP_MS - 1) / STEP_MS;
                String second = textView.getContext().getString(R.string.second);
                String text = seconds + " " + second;
                if (resendPrefix) {
                    text = textView.getContext().getString(R.string.resend) + " " + text;
                }
                textView.setClickable(false);
                textView.setTextColor(ContextCompat.getColor(textView.getContext(), tickColorRes));
                textView.setText(text);
            }

            @Override
            public void onFinish() {
                if (textView == null) {
                    return;
                }
                textView.setTextColor(ContextCompat.getColor(textView.getContext(), finishColorRes));
                textView.setText(textView.getContext().getString(R.string.resend));
                textView.setClickable(true);
            }
        };
        timer.start();
    }

    /** Stops the countdown and leaves the button as it is. */
    public void cancle() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
