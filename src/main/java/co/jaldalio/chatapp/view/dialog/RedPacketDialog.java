/*
 * A full-screen red packet dialog with a dimmed backdrop. setRedPacketBean or
 * setGroupRedPacketBean binds the sender, then either shows the seal or shows an unavailable text
 * with a detail link, depending on status. Tapping the seal sets opening, tells the listener and
 * starts an endless spin with a loop sound. The caller then ends the spin with playOpenAnim, which
 * waits out a minimum spin time, or with stopShakeAnimation, which aborts and re-enables taps.
 * show adds its own scale-and-fade entrance.
 */
package co.jaldalio.chatapp.view.dialog;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.GroupRedPacketStatus;
import co.jaldalio.chatapp.model.RedPacketStatus;
import co.jaldalio.chatapp.utils.GiftSoundPlayer;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.view.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class RedPacketDialog extends Dialog {

    /**
     * Time for one full turn of the seal around its Y axis, in milliseconds.
     */
    private static final long SPIN_PERIOD = 660L;
    /**
     * The spin lasts at least this long before playOpenAnim ends it, even when the result comes
     * back quickly.
     */
    private static final long MIN_SPIN_DURATION = 800L;
    private static final float DIM_AMOUNT = 0.5f;

    private final ImageView ivSeal;
    private final ImageView ivClose;
    private final CircleImageView ivSendIcon;
    private final TextView tvNickName;
    private final TextView tvDes;
    private final TextView tvStatus;
    private final TextView tvDetail;
    private final View flEnvelope;
    private ObjectAnimator spinAnimator;
    /**
     * Wall-clock start of the latest spin; it stays zero until the first spin, and playOpenAnim
     * then skips the wait.
     */
    private long spinStartTime;
    private boolean isGroup;
    private final GiftSoundPlayer giftSoundPlayer;
    private OnSureClickListener onSureClickListener;
    /**
     * Set by a seal tap and cleared only by stopShakeAnimation; while it is set, taps on the close
     * icon and the seal are ignored.
     */
    private boolean opening;

    public RedPacketDialog(Context context) {
        super(context, R.style.meetingBottomSheetDialogStyle);
        giftSoundPlayer = new GiftSoundPlayer(context);
        setContentView(R.layout.dialog_redpacket);

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(DIM_AMOUNT);
            // Disable the system window animation; show() runs its own entrance animation.
            window.setWindowAnimations(0);
        }
        flEnvelope = findViewById(R.id.fl_envelope);
        ivSeal = findViewById(R.id.iv_red_packet_seal);
        ivClose = findViewById(R.id.iv_redpacket_back);
        ivSendIcon = findViewById(R.id.iv_send_icon);
        tvNickName = findViewById(R.id.tv_send_nickname);
        tvDes = findViewById(R.id.tv_redpacket_des);
        tvStatus = findViewById(R.id.tv_redpacket_status);
        tvDetail = findViewById(R.id.tv_redpacket_receive_detail);
        // Back presses and outside taps can't close the dialog; only the close icon or the
        // caller's code can.
        setCancelable(false);

        ivClose.setOnClickListener(v -> {
            if (opening) return;
            dismiss();
            if (onSureClickListener != null) onSureClickListener.dialogDismiss();
        });

        // The listener is told before the spin starts, so its work can run while the seal turns.
        ivSeal.setOnClickListener(v -> {
            if (opening) return;
            opening = true;
            if (onSureClickListener != null) onSureClickListener.onOpenClick();
            startSpin();
        });

        tvDetail.setOnClickListener(v -> {
            if (onSureClickListener != null) onSureClickListener.onDetailClick();
        });
    }

    @Override
    public void show() {
        super.show();
        // The root starts at 60% scale and fully transparent, then grows to full size over 220 ms
        // with a slight overshoot past 1.
        View root = findViewById(R.id.ll_red_packet_root);
        root.setAlpha(0f);
        root.setScaleX(0.6f);
        root.setScaleY(0.6f);
        root.animate().alpha(1f).scaleX(1f).scaleY(1f)
                .setDuration(220)
                .setInterpolator(new OvershootInterpolator(1.4f))
                .start();
    }

    private void startSpin() {
        giftSoundPlayer.playStart();

        // A large camera distance, scaled by screen density, keeps the Y-axis rotation from
        // looking stretched up close.
        ivSeal.setCameraDistance(8000 * ivSeal.getResources().getDisplayMetrics().density);
        spinAnimator = ObjectAnimator.ofFloat(ivSeal, View.ROTATION_Y, 0f, 360f);
        spinAnimator.setDuration(SPIN_PERIOD);
        spinAnimator.setInterpolator(new LinearInterpolator());
        // Repeats without end at one turn per 660 ms; only cancelSpin stops it.
        spinAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        spinStartTime = System.currentTimeMillis();
        spinAnimator.start();
    }

    private void cancelSpin() {
        if (spinAnimator != null) {
            spinAnimator.cancel();
            spinAnimator = null;
        }
        // Resets the angle so the seal faces front again, because cancelling leaves it mid-turn.
        ivSeal.setRotationY(0f);
    }

    /**
     * Stops the loop sound at once, then ends the spin once it has lasted MIN_SPIN_DURATION. A
     * spin started 300 ms ago waits 500 ms more; one started 1000 ms ago ends at once. After the
     * wait it plays the end sound and runs onComplete on the seal's UI thread. The opening flag
     * stays set.
     */
    public void playOpenAnim(Runnable onComplete) {
        giftSoundPlayer.stopStart();
        long elapsed = System.currentTimeMillis() - spinStartTime;
        long remaining = spinStartTime == 0 ? 0 : Math.max(0, MIN_SPIN_DURATION - elapsed);

        ivSeal.postDelayed(() -> {
            cancelSpin();
            giftSoundPlayer.playEnd();
            if (onComplete != null) onComplete.run();
        }, remaining);
    }

    /**
     * Screen y of the envelope frame's top edge, in pixels; only meaningful once the dialog has
     * been laid out.
     */
    public int getEnvelopeScreenTop() {
        int[] location = new int[2];
        flEnvelope.getLocationOnScreen(location);
        return location[1];
    }

    /**
     * Aborts an opening: stops the spin and the loop sound, and clears opening so the seal and the
     * close icon respond again.
     */
    public void stopShakeAnimation() {
        cancelSpin();
        opening = false;
        giftSoundPlayer.stopStart();
    }

    public void setIsGroup(boolean isGroup) {
        this.isGroup = isGroup;
    }

    private void bindSender(String fromIcon, String fromNickName, String fromUserId, String des) {
        GlideUtils.loadAvatar(ivSendIcon, fromIcon, fromNickName, fromUserId, 200);
        tvNickName.setText(getContext().getString(R.string.red_packet_from_who, fromNickName == null ? "" : fromNickName));
        tvDes.setText(des);
    }

    /**
     * Shows the seal, clickable or not. Its top margin is 311 dp when center is true and 319 dp
     * otherwise. The status text is hidden and the description is set to 24 sp medium.
     */
    private void showSeal(boolean clickable, boolean center) {
        ivSeal.setVisibility(View.VISIBLE);
        ivSeal.setClickable(clickable);
        FrameLayout.LayoutParams sealParams = (FrameLayout.LayoutParams) ivSeal.getLayoutParams();
        sealParams.topMargin = dp(center ? 311f : 319f);
        ivSeal.setLayoutParams(sealParams);
        tvStatus.setVisibility(View.GONE);
        tvDes.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        tvDes.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }

    /**
     * Hides the seal so nothing can be opened, shows the given text as a 16 sp regular description
     * and reveals the detail link.
     */
    private void showUnavailable(CharSequence text) {
        ivSeal.setVisibility(View.GONE);
        tvStatus.setVisibility(View.GONE);
        tvDes.setText(text);
        tvDes.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvDes.setTypeface(Typeface.DEFAULT);
        tvDetail.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the full expired text when expiredTime is not positive or is 24 hours or more in the
     * past. Otherwise it formats the expiry as HH:mm in the default locale and labels it today
     * when year and day of year match now, yesterday otherwise. For example, a 23:10 expiry seen
     * at 09:00 the next day is under a day old but falls on another date, so it gets the yesterday
     * label.
     */
    private CharSequence expiredText(long expiredTime) {
        long now = System.currentTimeMillis();
        long day = 24 * 60 * 60 * 1000L;
        if (expiredTime <= 0 || now - expiredTime >= day) {
            return getContext().getString(R.string.red_packet_expired_full);
        }
        Calendar expired = Calendar.getInstance();
        expired.setTimeInMillis(expiredTime);
        Calendar current = Calendar.getInstance();
        String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(expired.getTime());
        boolean today = expired.get(Calendar.YEAR) == current.get(Calendar.YEAR)
                && expired.get(Calendar.DAY_OF_YEAR) == current.get(Calendar.DAY_OF_YEAR);
        String dayTime = getContext().getString(today ? R.string.red_packet_expired_today : R.string.red_packet_expired_yesterday, time);
        return getContext().getString(R.string.red_packet_expired_at, dayTime);
    }

    /**
     * Converts dp to pixels and rounds: 311 dp at density 2.75 is 855.25, which gives 855.
     */
    private int dp(float dp) {
        return Math.round(dp * getContext().getResources().getDisplayMetrics().density);
    }

    /**
     * Status 1 shows a clickable seal and hides the detail link; any other status is shown as
     * expired.
     */
    public void setRedPacketBean(RedPacketStatus.DataBean dataBean) {
        bindSender(dataBean.getFromIcon(), dataBean.getFromNickName(), dataBean.getFromUserId(), dataBean.getDes());

        if (dataBean.getStatus() == 1) {
            showSeal(true, false);
            tvDetail.setVisibility(View.GONE);
        } else {
            showUnavailable(expiredText(dataBean.getExpired_time()));
        }
    }

    public void setGroupRedPacketBean(GroupRedPacketStatus.DataBean dataBean) {
        // The current user's id from preferences, with an empty default; it is compared with the
        // sender id under status 1.
        String myUserId = SharedPrefsHelper.getValue("userId", "");
        bindSender(dataBean.getIcon(), dataBean.getNickName(), dataBean.getUserId(), dataBean.getDes());

        // Status 1 shows an openable seal, with the detail link only for the sender; 2 shows the
        // finished text; 3 shows the expired text; 4 shows a centered seal that can't be tapped,
        // plus the detail link. Other values change only the sender fields.
        switch (dataBean.getStatus()) {
            case 1:
                showSeal(true, false);
                tvDetail.setVisibility(myUserId.equals(dataBean.getUserId()) ? View.VISIBLE : View.GONE);
                break;
            case 2:
                showUnavailable(getContext().getString(R.string.red_packet_finished_tip));
                break;
            case 3:
                showUnavailable(expiredText(dataBean.getExpired_time()));
                break;
            case 4:
                showSeal(false, true);
                tvDetail.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    public void setOnSureClickListener(OnSureClickListener onSureClickListener) {
        this.onSureClickListener = onSureClickListener;
    }

    public interface OnSureClickListener {
        void dialogDismiss();

        void onOpenClick();

        void onDetailClick();
    }
}
