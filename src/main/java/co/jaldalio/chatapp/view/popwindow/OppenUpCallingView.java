/*
 * Shows a panel of in-call controls in a PopupWindow placed along the bottom of the screen. The
 * constructor inflates the layout, caches its views and builds a touchable, non-focusable popup
 * that is popheight dp tall. It forwards every button tap to the OnCliclListener. For camera, mute
 * and speaker it also passes the matching icon ImageView, so the listener can change that icon.
 * The click handlers call the listener without a null check, so setOnCliclListener must be called
 * before any button can be tapped.
 */
package co.jaldalio.chatapp.view.popwindow;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.utils.PhoneUtil;
import co.jaldalio.chatapp.utils.StatusBarUtil;

public class OppenUpCallingView {

    private Activity activity;
    private PopupWindow popupWindow;
    private View ivPackUP;
    private View rlInviteFriend;
    private View rlSpeechManager;
    private View rlCamera;
    private View rlMute;
    private View rlCancelCalling;
    private View rlSpeaker;
    private int screenHeight;
    /**
     * Popup height in dp. It sets the window height and is also subtracted in showView, so the
     * popup's bottom edge lands on screenHeight.
     */
    private int popheight = 255;
    private OnCliclListener onCliclListener;
    private ImageView ivIconCamera;
    private ImageView ivMute;
    /**
     * This is the only icon exposed publicly; the camera and mute icons reach callers only through
     * the listener arguments.
     */
    public ImageView ivSpeaker;

    public void showView(View v) {
        if (popupWindow != null) {
            // The y offset is screenHeight minus the popup height in px. For example, if
            // screenHeight is 2000 px and 255 dp converts to 765 px, the popup's top is drawn at y
            // = 1235. If the constructor never built the popup, nothing is shown.
            popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, screenHeight - PhoneUtil.dip2px(activity, popheight));
        }
    }

    public OppenUpCallingView(Activity activity) {
        this.activity = activity;
        View layoutView = View.inflate(activity, R.layout.popwindow_float_calling_button, (ViewGroup) null);
        initView(layoutView);
        popupWindow = new PopupWindow(layoutView, ViewGroup.LayoutParams.MATCH_PARENT, PhoneUtil.dip2px(activity, popheight));
        // Because the popup is not focusable, key focus stays with the activity while the panel is
        // showing.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.bottom_dialog_anim);
        // Pack-up closes the popup itself before notifying the listener. No other button dismisses
        // the popup.
        ivPackUP.setOnClickListener(view -> {
            popupWindow.dismiss();
            onCliclListener.packUpClick();
        });
        rlInviteFriend.setOnClickListener(view -> onCliclListener.inviteFriendsClick());
        rlSpeechManager.setOnClickListener(view -> onCliclListener.speehManagerClick());
        rlCamera.setOnClickListener(view -> onCliclListener.cameraClick(ivIconCamera));
        rlMute.setOnClickListener(view -> onCliclListener.muteClick(ivMute));
        rlCancelCalling.setOnClickListener(view -> onCliclListener.cancelCallingClick());
        rlSpeaker.setOnClickListener(view -> onCliclListener.speakerClick(ivSpeaker));
        // Screen height is measured only once, here. It is the display's heightPixels plus the
        // status bar height, so a size change after construction does not move the popup.
        DisplayMetrics dm = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        this.screenHeight = height + StatusBarUtil.getStatusBarHeight(activity);
    }

    private void initView(View layoutView) {
        ivPackUP = (layoutView.findViewById(R.id.iv_pack_up));
        rlInviteFriend = layoutView.findViewById(R.id.rl_invite_friend);
        rlSpeechManager = layoutView.findViewById(R.id.rl_speech_manager);
        rlCamera = layoutView.findViewById(R.id.rl_camare);
        rlMute = layoutView.findViewById(R.id.rl_mute);
        rlCancelCalling = layoutView.findViewById(R.id.rl_cancel_calling);
        rlSpeaker = layoutView.findViewById(R.id.rl_speaker);
        ivIconCamera = (ImageView) layoutView.findViewById(R.id.iv_icon_camera);
        ivMute = (ImageView) layoutView.findViewById(R.id.iv_mute);
        ivSpeaker = (ImageView) layoutView.findViewById(R.id.iv_speaker);
    }

    public void setOnCliclListener(OnCliclListener onCliclListener) {
        this.onCliclListener = onCliclListener;
    }

    /**
     * Receives every tap from the panel. The ImageView arguments are the cached icons from
     * initView.
     */
    public interface OnCliclListener {
        void packUpClick();

        void inviteFriendsClick();

        void speehManagerClick();

        void cameraClick(ImageView iv);

        void muteClick(ImageView iv);

        void cancelCallingClick();

        void speakerClick(ImageView iv);
    }
}
