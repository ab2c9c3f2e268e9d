/*
 * Binds meeting members into video tiles whose height comes from the available height: one member
 * fills it, and two or more split it into two rows. Each tile shows the member's name, avatar, mic
 * state and speaking border, plus a live TextureView when the member has video. Video views come
 * from the provider while the page is visible and are cached by agoraUid in videoViews; otherwise
 * only the cache is used. A tile's video is taken out of its container on detach or recycle and
 * added back on attach. After each bind, a posted check rebinds the tile if its view has moved
 * elsewhere.
 */
package co.jaldalio.chatapp.adapter;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.XBaseViewHolder;
import co.jaldalio.chatapp.model.MeetingMember;
import co.jaldalio.chatapp.utils.DensityUtil;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.utils.MeetingAvatarBackgroundUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.HashMap;
import java.util.List;

public class MeetingMemberAdapter extends BaseQuickAdapter<MeetingMember, XBaseViewHolder> {

    /**
     * Cache of video views keyed by agoraUid. resolveVideoView adds to it whenever the provider
     * returns a view, and it is read back when the provider gives nothing or the page is hidden.
     */
    private HashMap<Integer, TextureView> videoViews = new HashMap<>();
    private VideoViewProvider videoViewProvider;
    /**
     * Gates both provider lookups and the posted refresh. While false, tiles can only show views
     * already in the cache, and refresh checks return at once.
     */
    private boolean pageVisible;
    private int availableWidth;
    /**
     * Base height for tile sizing. A value of 0 or less falls back to the full height of the
     * system display metrics.
     */
    private int availableHeight;

    /**
     * Returns the TextureView for an agoraUid, or null when none is ready; on null the cached map
     * is consulted instead.
     */
    public interface VideoViewProvider {
        TextureView getVideoView(int uid);
    }

    public MeetingMemberAdapter() {
        super(R.layout.item_meeting_member_big);
        // Item ids are the members' agoraUid values (see getItemId), so each member in the list
        // needs a distinct uid for stable ids to hold.
        setHasStableIds(true);
    }

    @Override
    protected void convert(@NonNull XBaseViewHolder helper, MeetingMember item, @NonNull List<?> payloads) {
        // A partial update (non-empty payloads) skips resizing and only rebinds name, status and
        // video; an empty payload list goes through the full bind.
        if (payloads.isEmpty()) {
            convert(helper, item);
            return;
        }
        bindContent(helper, item);
    }

    @Override
    protected void convert(XBaseViewHolder helper, MeetingMember item) {
        // The total member count decides the layout, not the holder's position.
        int count = getData().size();
        int screenH = availableHeight > 0
                ? availableHeight
                : Resources.getSystem().getDisplayMetrics().heightPixels;
        int gap = DensityUtil.dip2px(getContext(), 4);
        // A single member fills the height; otherwise two rows share it
        int h;
        // Example with screenH 2000 and a 4dp gap at density 3 (12px): one member gives h = 2000;
        // two or more give (2000 − 12) / 2 = 994. Math.max keeps h from going negative when the
        // height is smaller than the gap.
        if (count <= 1) {
            h = Math.max(0, screenH);
        } else {
            int half = screenH - gap;
            h = Math.max(0, half / 2);
        }
        // The existing layout params are edited in place; width is always forced to MATCH_PARENT
        // and only the height varies.
        ViewGroup.LayoutParams lp = helper.getItemView().getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = h;
        helper.getItemView().setLayoutParams(lp);
        bindContent(helper, item);
    }

    private void bindContent(XBaseViewHolder helper, MeetingMember item) {
        bindMemberInfo(helper, item);
        bindStatus(helper, item);
        bindVideo(helper, item);
    }

    private void bindMemberInfo(XBaseViewHolder helper, MeetingMember item) {
        RelativeLayout layoutInfo = helper.getView(R.id.rl_member_info);
        RelativeLayout layoutUserInfo = helper.getView(R.id.rl_user_info);
        ImageView ivIcon = helper.getView(R.id.iv_user_icon);
        TextView tvName = helper.getView(R.id.tv_user_name);
        TextView tvVideoUserName = helper.getView(R.id.tv_video_user_name);
        // The same avatar id feeds both background helpers and the avatar loader, so the info
        // panels and the avatar get the same key.
        String avatarUserId = getAvatarUserId(item);
        MeetingAvatarBackgroundUtil.applyRoundedBackground(layoutInfo, avatarUserId);
        MeetingAvatarBackgroundUtil.applyRoundedBackground(layoutUserInfo, avatarUserId);
        String displayName = getDisplayName(item);
        String avatarName = getAvatarName(item);
        tvName.setText(displayName);
        tvVideoUserName.setText(displayName);
        GlideUtils.loadAvatar(ivIcon, item.icon, avatarName, avatarUserId);
    }

    /**
     * Fallback applies only for a positive agoraUid when the member is a placeholder or has
     * neither userid nor nickName. Example: agoraUid 123, userid "", nickName null gives display
     * name "123" and avatar name "A".
     */
    private boolean shouldUseRtcFallback(MeetingMember item) {
        return item != null && item.agoraUid > 0
                && (item.isRtcPlaceholder
                || (TextUtils.isEmpty(item.userid) && TextUtils.isEmpty(item.nickName)));
    }

    /**
     * Order of preference: uid under fallback, then nickName, then userid, then the uid as text
     * even when it is 0 or negative (for example "0").
     */
    private String getDisplayName(MeetingMember item) {
        if (shouldUseRtcFallback(item)) {
            return String.valueOf(item.agoraUid);
        }
        if (!TextUtils.isEmpty(item.nickName)) {
            return item.nickName;
        }
        if (!TextUtils.isEmpty(item.userid)) {
            return item.userid;
        }
        return item == null ? "" : String.valueOf(item.agoraUid);
    }

    /**
     * Under fallback the avatar gets the fixed letter "A" instead of the numeric uid.
     */
    private String getAvatarName(MeetingMember item) {
        if (shouldUseRtcFallback(item)) {
            return "A";
        }
        return getDisplayName(item);
    }

    /**
     * Unlike the display name, this skips nickName and uses userid first, then the uid as text.
     */
    private String getAvatarUserId(MeetingMember item) {
        if (shouldUseRtcFallback(item)) {
            return String.valueOf(item.agoraUid);
        }
        if (!TextUtils.isEmpty(item.userid)) {
            return item.userid;
        }
        return item == null ? "" : String.valueOf(item.agoraUid);
    }

    private void bindStatus(XBaseViewHolder helper, MeetingMember item) {
        ImageView ivMic = helper.getView(R.id.iv_mic);
        // Only micStatus 1 counts as on; every other value shows the off icon.
        ivMic.setImageResource(item.micStatus == 1
                ? R.drawable.icon_mic_on : R.drawable.icon_mic_off);
        View borderView = helper.getView(R.id.view_speaking_border);
        borderView.setVisibility(item.isSpeaking ? View.VISIBLE : View.GONE);
    }

    @Override
    public long getItemId(int position) {
        MeetingMember item = getItem(position);
        // Rows with no item report NO_ID; all other rows use agoraUid as their stable id.
        return item == null ? RecyclerView.NO_ID : item.agoraUid;
    }

    private void bindVideo(XBaseViewHolder helper, MeetingMember item) {
        FrameLayout videoContainer = helper.getView(R.id.fl_video);
        RelativeLayout layoutUserinfo = helper.getView(R.id.rl_user_info);
        TextView tvVideoUserName = helper.getView(R.id.tv_video_user_name);
        MeetingAvatarBackgroundUtil.applyRoundedBackground(
                videoContainer,
                getAvatarUserId(item)
        );
        // The tag records which uid this container was last bound for. The posted refresh compares
        // against it to drop stale checks after the holder is reused.
        videoContainer.setTag(item.agoraUid);

        TextureView videoView = resolveVideoView(item);
        if (videoView == null) {
            // 没有视频视图，清理容器
            videoContainer.removeAllViews();
            videoContainer.setVisibility(View.GONE);
            layoutUserinfo.setVisibility(View.VISIBLE);
            tvVideoUserName.setVisibility(View.GONE);
            return;
        }
        // A video view hides the avatar panel and shows the name overlay instead.
        videoContainer.setVisibility(View.VISIBLE);
        layoutUserinfo.setVisibility(View.GONE);
        tvVideoUserName.setVisibility(View.VISIBLE);

        // 如果 videoView 已经在 videoContainer 中，跳过重新添加
        if (videoView.getParent() == videoContainer
                && videoContainer.getChildCount() == 1
                && videoContainer.getChildAt(0) == videoView) {
            // Even when the view is already in place, a refresh is still posted so that a later
            // move of the view can be caught.
            videoContainer.post(() -> refreshVideoCanvasIfHolderStillMatches(helper, item.agoraUid));
            return;
        }

        // 从旧的父容器中移除 videoView（如果存在）
        if (videoView.getParent() != null) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
        }

        // 清理容器并添加新的 videoView
        videoContainer.removeAllViews();
        // The view was first detached from its old parent because addView throws
        // IllegalStateException for a view that already has one. This matters because the same
        // TextureView can move between tiles as holders are reused.
        videoContainer.addView(videoView);

        // Posting defers the check until after the current layout pass, when positions and
        // attachment state have settled.
        videoContainer.post(() -> refreshVideoCanvasIfHolderStillMatches(helper, item.agoraUid));
    }

    public void setVideoView(HashMap<Integer, TextureView> videoView) {
        // The caller's map is kept by reference, so views added later by resolveVideoView also
        // appear in it; null becomes an empty map so lookups never fail.
        this.videoViews = videoView != null ? videoView : new HashMap<>();
    }

    public void setVideoViewProvider(VideoViewProvider provider) {
        this.videoViewProvider = provider;
    }

    /**
     * Only affects later binds and refreshes; it does not rebind visible tiles itself.
     */
    public void setPageVisible(boolean pageVisible) {
        this.pageVisible = pageVisible;
    }

    /**
     * Takes effect on the next full bind; nothing is refreshed here.
     */
    public void setAvailableSize(int width, int height) {
        this.availableWidth = width;
        this.availableHeight = height;
    }

    public void setSpanCount(int spanCount) {
    }

    @Override
    public void onViewAttachedToWindow(@NonNull XBaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Detaching removed the video view, so attaching binds it again for the holder's current
        // item.
        rebindVideoForHolder(holder);
    }

    @Override
    public void onViewRecycled(@NonNull XBaseViewHolder holder) {
        // Frees the video view before the holder is reused so it can be placed in another tile;
        // the view stays in the cache.
        clearVideoContainer(holder);
        super.onViewRecycled(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull XBaseViewHolder holder) {
        clearVideoContainer(holder);
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * Only the first child is removed, which is the single video view that bindVideo places in the
     * container.
     */
    private void clearVideoContainer(XBaseViewHolder holder) {
        FrameLayout videoContainer = holder.getView(R.id.fl_video);
        if (videoContainer != null) {
            View child = videoContainer.getChildCount() > 0 ? videoContainer.getChildAt(0) : null;
            if (child != null && child.getParent() == videoContainer) {
                videoContainer.removeView(child);
            }
        }
    }

    private void rebindVideoForHolder(XBaseViewHolder holder) {
        // layoutPosition is the fallback when the adapter position is unknown, such as while an
        // update is pending; out-of-range positions are ignored.
        int position = holder.bindingAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            position = holder.layoutPosition();
        }
        if (position == RecyclerView.NO_POSITION || position < 0 || position >= getData().size()) {
            return;
        }
        MeetingMember item = getData().get(position);
        if (item != null) {
            bindVideo(holder, item);
        }
    }

    private void refreshVideoCanvasIfHolderStillMatches(XBaseViewHolder holder, int agoraUid) {
        // The refresh does nothing when the page is hidden or the tile has left the window; the
        // next attach or bind handles it instead.
        if (!pageVisible || !holder.getItemView().isAttachedToWindow()) {
            return;
        }

        int position = holder.bindingAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            position = holder.layoutPosition();
        }
        if (position == RecyclerView.NO_POSITION || position < 0 || position >= getData().size()) {
            return;
        }

        MeetingMember item = getData().get(position);
        // Stops if the holder now shows a different member than the one the check was posted for.
        if (item == null || item.agoraUid != agoraUid) {
            return;
        }

        FrameLayout videoContainer = holder.getView(R.id.fl_video);
        Object tag = videoContainer.getTag();
        // A second guard against reuse: the container must still be tagged with the same uid.
        if (!(tag instanceof Integer) || (Integer) tag != agoraUid) {
            return;
        }

        TextureView videoView = resolveVideoView(item);
        // Rebinds only when a view exists and currently sits outside this container, for example
        // after another tile took it.
        if (videoView != null && videoView.getParent() != videoContainer) {
            bindVideo(holder, item);
        }
    }

    private TextureView resolveVideoView(MeetingMember item) {
        if (!shouldShowVideo(item)) {
            return null;
        }

        TextureView videoView = null;
        // A view from the provider takes priority and replaces any cached entry for that uid.
        if (pageVisible && videoViewProvider != null) {
            videoView = videoViewProvider.getVideoView(item.agoraUid);
            if (videoView != null) {
                videoViews.put(item.agoraUid, videoView);
            }
        }
        return videoView != null ? videoView : videoViews.get(item.agoraUid);
    }

    private boolean shouldShowVideo(MeetingMember item) {
        // A member counts as having video when hasVideo is set or cameraStatus is 1.
        return item != null && (item.hasVideo || item.cameraStatus == 1);
    }
}
