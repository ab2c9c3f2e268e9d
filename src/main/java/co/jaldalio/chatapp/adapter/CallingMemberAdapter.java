/*
 * Shows the members of a group call as square tiles, one per GroupMember. A member with a video
 * SurfaceView in the shared uid map gets that surface moved into its tile; a member without one
 * shows an avatar. Members who have not joined show a waiting animation or a rejected message.
 * setUidsList must be called before any row binds. The click listener, if set, receives the uid of
 * a tapped video tile.
 */
package co.jaldalio.chatapp.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.XBaseViewHolder;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.utils.PhoneUtil;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.HashMap;

public class CallingMemberAdapter extends BaseQuickAdapter<GroupMember, CallingMemberAdapter.ViewHolder> {

    /**
     * Maps a member's uid to its video surface. updataView reads it without a null check, so it
     * must be set before the first bind.
     */
    private HashMap<Integer, SurfaceView> mUidsList;
    private OnVideoClickListener onVideoClickListener;
    private final int displayWidth;
    /**
     * Id of the local user, read once when the adapter is built. Rows whose userId equals it take
     * the local-user branch.
     */
    private String mUserId = SharedPrefsHelper.getValue("userId", "");

    public CallingMemberAdapter() {
        super(R.layout.item_calling_member);
        // Screen width in pixels. Tile sizes are fractions of it.
        displayWidth = PhoneUtil.getDisplayWidth(MyApplication.getInstance());
    }

    @Override
    protected void convert(ViewHolder helper, GroupMember item) {
        helper.updataView(item);
    }

    public void setUidsList(HashMap<Integer, SurfaceView> mUidsList) {
        this.mUidsList = mUidsList;
    }

    /**
     * Detaches the surface from its current container, since a View can have only one parent and
     * addView on a second parent would throw. The parent is cast to FrameLayout, so the surface
     * must only ever sit in a FrameLayout.
     */
    public void stripView(SurfaceView surfaceView) {
        ViewParent parent = surfaceView.getParent();
        if (parent != null) {
            FrameLayout frameLayout = (FrameLayout) parent;
            frameLayout.removeView(surfaceView);
        }
    }

    public void setOnVideoClickListener(OnVideoClickListener onVideoClickListener) {
        this.onVideoClickListener = onVideoClickListener;
    }

    public class ViewHolder extends XBaseViewHolder {

        /**
         * Member this holder was last bound to. The delayed runnables compare against it by
         * identity, so a recycled holder skips stale work.
         */
        private GroupMember tData;

        @BindView(R.id.iv_icon)
        ImageView ivIcon;
        @BindView(R.id.iv_anim_wait)
        ImageView ivAnimWait;
        @BindView(R.id.rl_wait_receive)
        RelativeLayout rlWaitReceive;
        @BindView(R.id.rl_item)
        RelativeLayout rlItem;
        @BindView(R.id.rl_call_view)
        FrameLayout rlCallView;
        @BindView(R.id.iv_has_volume)
        ImageView ivHasVolume;
        @BindView(R.id.iv_mute_user)
        ImageView ivMuteUser;
        @BindView(R.id.tv_wait)
        TextView tvWait;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void updataView(GroupMember bean) {
            this.tData = bean;
            ViewGroup.LayoutParams layoutParams = rlItem.getLayoutParams();
            // With fewer than five rows tiles are half the screen width, otherwise a third. For
            // example, with a width of 1080, four members get 540×540 tiles and six get 360×360.
            if (CallingMemberAdapter.this.getItemCount() < 5) {
                layoutParams.height = displayWidth / 2;
                layoutParams.width = displayWidth / 2;
            } else {
                layoutParams.height = displayWidth / 3;
                layoutParams.width = displayWidth / 3;
            }
            GlideUtils.loadAvatar(ivIcon, bean.icon, bean.nickName, bean.userId, 200);
            // Resets click, mute, volume and video state first, because holders are recycled and
            // would otherwise keep the last member's state.
            rlCallView.setClickable(false);
            ivMuteUser.setVisibility(View.GONE);
            ivHasVolume.setVisibility(View.GONE);
            // 默认隐藏渲染view
            rlCallView.setVisibility(View.GONE);
            // The local user never shows the waiting indicator or the volume icon, only the mute
            // icon.
            if (bean.userId.equals(mUserId)) {
                rlWaitReceive.setVisibility(View.GONE);
                SurfaceView surfaceView = mUidsList.get(bean.uid);
                if (surfaceView != null) {
                    ivIcon.setVisibility(View.GONE);
                    // The surface is attached 400 ms later. If the holder has been rebound to
                    // another member by then, tData no longer equals bean and nothing is moved.
                    rlCallView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (tData != bean) {
                                return;
                            }
                            stripView(surfaceView);
                            rlCallView.setVisibility(View.VISIBLE);
                            rlCallView.removeAllViews();
                            rlCallView.addView(surfaceView);
                        }
                    }, 400);
                    rlCallView.setClickable(true);
                    if (onVideoClickListener != null) {
                        rlCallView.setOnClickListener(v -> onVideoClickListener.onVideoClick(bean.uid));
                    }
                } else {
                    // No surface for this uid: show the avatar and drop any surface left from an
                    // earlier bind.
                    ivIcon.setVisibility(View.VISIBLE);
                    rlCallView.removeAllViews();
                    rlCallView.setVisibility(View.GONE);
                }
                if (bean.isMute) {
                    ivMuteUser.setVisibility(View.VISIBLE);
                }

                return;
            }
            ivHasVolume.setVisibility(View.GONE);
            // Joined remote member. This follows the same video logic as the local branch and also
            // stops the waiting animation.
            if (bean.isJoined) {
                ((AnimationDrawable) ivAnimWait.getDrawable()).stop();
                rlWaitReceive.setVisibility(View.GONE);
                SurfaceView surfaceView = mUidsList.get(bean.uid);
                if (surfaceView != null) {
                    ivIcon.setVisibility(View.GONE);
                    rlCallView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (tData != bean) {
                                return;
                            }
                            stripView(surfaceView);
                            rlCallView.setVisibility(View.VISIBLE);
                            rlCallView.removeAllViews();
                            rlCallView.addView(surfaceView);
                        }
                    }, 400);
                    rlCallView.setClickable(true);
                    if (onVideoClickListener != null) {
                        rlCallView.setOnClickListener(v -> onVideoClickListener.onVideoClick(bean.uid));
                    }
                } else {
                    ivIcon.setVisibility(View.VISIBLE);
                    rlCallView.removeAllViews();
                    rlCallView.setVisibility(View.GONE);
                }
                // Mute takes precedence. The volume icon shows only for an unmuted member whose
                // isVolume is set.
                if (bean.isMute) {
                    ivHasVolume.setVisibility(View.GONE);
                    ivMuteUser.setVisibility(View.VISIBLE);
                } else {
                    ivHasVolume.setVisibility(bean.isVolume ? View.VISIBLE : View.GONE);
                }
            } else {
                // Not joined yet: the render view stays hidden from the reset above, and the
                // avatar shows with the waiting overlay.
                rlCallView.removeAllViews();
                ivIcon.setVisibility(View.VISIBLE);
                rlWaitReceive.setVisibility(View.VISIBLE);
                tvWait.setVisibility(View.GONE);
                AnimationDrawable animationDrawable = (AnimationDrawable) ivAnimWait.getDrawable();
                // A busy member stops the animation and shows the rejected text; anyone else keeps
                // animating while the call rings.
                if (bean.isBusy) {
                    animationDrawable.stop();
                    tvWait.setVisibility(View.VISIBLE);
                    tvWait.setText(CallingMemberAdapter.this.getContext().getResources().getString(R.string.remote_join_channel_rejected));
                } else {
                    animationDrawable.start();
                }
            }
        }

    }

    /**
     * Receives the uid of the member whose video tile was tapped.
     */
    public interface OnVideoClickListener {

        void onVideoClick(int uid);
    }
}
