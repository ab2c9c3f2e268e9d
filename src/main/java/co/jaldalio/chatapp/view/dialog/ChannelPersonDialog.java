/*
 * Bottom-sheet dialog showing the current user's avatar, level frame, verification badge and
 * nickname, plus follower and following counts, with four tappable rows. Avatar, name and badge
 * state are read from SharedPrefsHelper once while the constructor runs, so the dialog reflects
 * what was stored at that moment. Counts arrive later through setData. Each row tap calls the
 * matching OnDialogClickListener method when one is set, then dismisses the dialog.
 */
package co.jaldalio.chatapp.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.BeliveUserInfo;
import co.jaldalio.chatapp.utils.BottomSheetSafeAreaHelper;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.utils.LevelIconUtil;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.view.CircleImageView;

public class ChannelPersonDialog extends Dialog {
    private CircleImageView ivUserIcon;
    private ImageView ivAvatarBg, ivWorldId;
    private TextView tvUserName;
    private RelativeLayout rlInfo;
    private LinearLayout rlPostMoment;
    private LinearLayout rlPostSV;
    private TextView tvFollowingAmount;
    private TextView tvFollowerAmount;
    private TextView tvViewsAmount;
    private LinearLayout llUserFollowing;

    private OnDialogClickListener listener;

    /**
     * One callback per tappable row; each fires just before the dialog dismisses itself.
     */
    public interface OnDialogClickListener {
        void onInfoClick();

        void onPostMomentClick();

        void onPostSVClick();

        void onUserFollowing();
    }

    public ChannelPersonDialog(@NonNull Context context) {
        super(context, R.style.meetingBottomSheetDialogStyle);
        initView(context);
    }

    private void initView(Context mContext) {
        setContentView(R.layout.dialog_channel_person);

        Window window = getWindow();
        window.setWindowAnimations(R.style.bottom_dialog_anim);
        // Clears the window background so only the layout's own background shows behind the sheet.
        window.setBackgroundDrawableResource(android.R.color.transparent);

        BottomSheetSafeAreaHelper.applyColor(this, R.color.color_channel_bottom, true);

        ivUserIcon = (CircleImageView) findViewById(R.id.iv_user_icon);
        tvUserName = (TextView) findViewById(R.id.tv_nick_name);
        rlInfo = (RelativeLayout) findViewById(R.id.rl_admin_info);
        tvFollowingAmount = (TextView) findViewById(R.id.tv_admin_following_amount);
        tvFollowerAmount = (TextView) findViewById(R.id.tv_admin_follower_amount);
        tvViewsAmount = (TextView) findViewById(R.id.tv_admin_view_amount);
        rlPostMoment = (LinearLayout) findViewById(R.id.rl_post_moments);
        rlPostSV = (LinearLayout) findViewById(R.id.rl_post_sv);
        llUserFollowing = (LinearLayout) findViewById(R.id.rl_user_following);
        ivAvatarBg = findViewById(R.id.iv_avatar_bg);
        ivWorldId = findViewById(R.id.iv_world_id_verify);
        // Runs after every view field above is bound, because it writes into those views and
        // attaches their click listeners.
        initData();

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Each key falls back to an empty string when nothing is stored, so a missing icon reaches
        // loadAvatar as an empty string.
        String userIcon = SharedPrefsHelper.getValue("icon", "");
        String nickName = SharedPrefsHelper.getValue("nickName", "");
        String userId = SharedPrefsHelper.getValue("userId", "");
        GlideUtils.loadAvatar(ivUserIcon, userIcon, nickName, userId);


        int starLevel = SharedPrefsHelper.getValue("starLevel", 0);
        boolean isBoundWorld = SharedPrefsHelper.getValue("isBoundWorld", false);
        ivWorldId.setVisibility(isBoundWorld ? View.VISIBLE : View.GONE);
        // A level of 0 or below, including the default when no level is stored, hides the frame
        // image; any positive level picks a frame through LevelIconUtil.
        if (starLevel > 0) {

            LevelIconUtil.setAvatar(ivAvatarBg, starLevel);
            ivAvatarBg.setVisibility(View.VISIBLE);
        } else {
            ivAvatarBg.setVisibility(View.GONE);
        }

        // Same key as the nickname passed to loadAvatar, so the name text and the avatar call
        // share one stored value.
        String user = SharedPrefsHelper.getValue("nickName", "");
        tvUserName.setText(user);

        rlInfo.setOnClickListener(view -> {
            if (listener != null) {
                listener.onInfoClick();
            }
            // Dismisses whether or not a listener is set, so the row still closes the dialog with
            // none registered; the three rows below follow the same pattern.
            dismiss();
        });

        rlPostMoment.setOnClickListener(view -> {
            if (listener != null) {
                listener.onPostMomentClick();
            }
            dismiss();
        });

        rlPostSV.setOnClickListener(view -> {
            if (listener != null) {
                listener.onPostSVClick();
            }
            dismiss();
        });

        llUserFollowing.setOnClickListener(view -> {
            if (listener != null) {
                listener.onUserFollowing();
            }
            dismiss();
        });
    }

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.listener = onDialogClickListener;
    }

    public void setData(BeliveUserInfo userInfo) {
        // A null user leaves the count views unchanged; setData can be called again later to
        // refresh them.
        if (userInfo == null) {
            return;
        }

        tvFollowerAmount.setText(userInfo.getFollowersCount());
        tvFollowingAmount.setText(userInfo.getFollowingCount());
    }
}
