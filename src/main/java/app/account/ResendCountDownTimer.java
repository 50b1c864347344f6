/*
 * Counts down the seconds before an OTP can be resent, writing the remaining time to
 * ForgotPasswordFragment's count label and enabling the resend controls again when it ends.
 */
package app.account;

import android.os.CountDownTimer;

import com.MadMoveGlobal.EwireMerchant.R;

public class ResendCountDownTimer extends CountDownTimer {

    public final ForgotPasswordFragment fragment;

    public ResendCountDownTimer(ForgotPasswordFragment fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
    }


    @Override
    public void onFinish() {
        // Clears the count and undoes what startResendTimer disabled and greyed.
        ForgotPasswordFragment.getResendCountText(fragment).setText(" ");
        ForgotPasswordFragment.getResendButton(fragment).setEnabled(true);
        ForgotPasswordFragment.getResendLayout(fragment).setEnabled(true);
        ForgotPasswordFragment.getResendNameText(fragment).setTextColor(fragment.getResources().getColor(R.color.textColorPrimary));

    }


    @Override
    public void onTick(long millisUntilFinished) {
        // Whole seconds are taken modulo 60 and zero-padded, so 29400 ms left shows "29" and 5000
        // ms shows "05", each followed by the seconds label.
        int seconds = (int) (millisUntilFinished / 1000) % 60;
        ForgotPasswordFragment.getResendCountText(fragment).setText(String.format("%02d", seconds) + " " + fragment.getResources().getString(R.string.sec));
        ForgotPasswordFragment.getResendCountText(fragment).setTextColor(fragment.getResources().getColor(R.color.red));
    }
}
