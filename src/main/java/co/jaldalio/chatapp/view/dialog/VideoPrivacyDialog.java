/*
 * A bottom sheet for choosing who can see a video: public, followers or only me.
 * setSelectedPrivacy marks the current choice with a checkmark. Tapping a row closes the sheet and
 * reports the row's position and label to the listener. All views are bound in the constructor, so
 * the setters can run before show.
 */
package co.jaldalio.chatapp.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.VideoPrivacyOption;
import co.jaldalio.chatapp.utils.BottomSheetSafeAreaHelper;

public class VideoPrivacyDialog extends Dialog {
    private TextView tvPublic;
    private TextView tvFollower;
    private TextView tvOnlyMe;
    private ImageView ivPublic;
    private ImageView ivFollower;
    private ImageView ivOnlyMe;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position, String text);
    }

    public VideoPrivacyDialog(Context context) {
        super(context, R.style.meetingBottomSheetDialogStyle);
        initView(context);
    }

    private void initView(Context context) {
        setContentView(R.layout.dialog_video_privacy);
        getWindow().setWindowAnimations(R.style.bottom_dialog_anim);
        BottomSheetSafeAreaHelper.applyExistingNavSpace(this, R.color._F7F7FA, true);

        tvPublic = findViewById(R.id.tv_privacy_public);
        tvFollower = findViewById(R.id.tv_privacy_follower);
        tvOnlyMe = findViewById(R.id.tv_privacy_only_me);
        ivPublic = findViewById(R.id.iv_privacy_public);
        ivFollower = findViewById(R.id.iv_privacy_follower);
        ivOnlyMe = findViewById(R.id.iv_privacy_only_me);

        // Each row reports a fixed position, 0 public, 1 follower and 2 only me, together with the
        // label that row currently shows.
        findViewById(R.id.rl_privacy_public).setOnClickListener(v -> select(0, tvPublic.getText().toString()));
        findViewById(R.id.rl_privacy_follower).setOnClickListener(v -> select(1, tvFollower.getText().toString()));
        findViewById(R.id.rl_privacy_only_me).setOnClickListener(v -> select(2, tvOnlyMe.getText().toString()));
    }

    /**
     * Maps privacy through VideoPrivacyOption.fromPrivacy and shows only the matching checkmark;
     * an option that matches none of the three hides them all.
     */
    public void setSelectedPrivacy(int privacy) {
        VideoPrivacyOption option = VideoPrivacyOption.fromPrivacy(privacy);
        ivPublic.setVisibility(option == VideoPrivacyOption.EVERYONE ? View.VISIBLE : View.GONE);
        ivFollower.setVisibility(option == VideoPrivacyOption.FOLLOWER ? View.VISIBLE : View.GONE);
        ivOnlyMe.setVisibility(option == VideoPrivacyOption.ONLY_ME ? View.VISIBLE : View.GONE);
    }

    /**
     * Closes first, then notifies; with no listener set, a tap only closes the sheet.
     */
    private void select(int position, String text) {
        dismiss();
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(position, text);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
