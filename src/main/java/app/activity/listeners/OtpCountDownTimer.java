/*
 * Countdown that drives the resend-OTP control on the change-password screen. Each tick writes the
 * remaining seconds in red into the activity's timer text. onFinish blanks that text, re-enables
 * the resend button and layout, and restores the label colour. The caller supplies the duration
 * and the tick interval.
 */
package app.activity.listeners;

import android.os.CountDownTimer;

import com.MadMoveGlobal.EwireMerchant.R;
import com.melrotia.EwireMerchant.activity.ChangePasswordActivity;

public class OtpCountDownTimer extends CountDownTimer {

    private final ChangePasswordActivity activity;

    public OtpCountDownTimer(ChangePasswordActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    /**
     * Re-enables the resend button and the resend layout once the countdown ends, and blanks the
     * timer text.
     */
    @Override
    public void onFinish() {
        ChangePasswordActivity.getTvResendTimer(activity).setText(" ");
        ChangePasswordActivity.getBtnResend(activity).setEnabled(true);
        ChangePasswordActivity.getResendLayout(activity).setEnabled(true);
        ChangePasswordActivity.getResendNameText(activity).setTextColor(activity.getResources().getColor(R.color.textColorPrimary));
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Only the seconds part is shown. At 90500 ms the division gives 90 and % 60 leaves 30,
        // printed as "30"; at 5000 ms the format pads it to "05".
        int seconds = (int) (millisUntilFinished / 1000) % 60;
        ChangePasswordActivity.getTvResendTimer(activity).setText(String.format("%02d", seconds ) + " " +activity.getResources().getString(R.string.sec));
        ChangePasswordActivity.getTvResendTimer(activity).setTextColor(activity.getResources().getColor(R.color.red));

    }
}
