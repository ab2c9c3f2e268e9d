/*
 * Binds rows of the meeting member list, showing avatar and name with the same uid fallback used
 * by the video tiles, plus mic and camera icons and a host or co-host label. Rows are grouped into
 * host, co-host and ordinary-member sections by comparing each row's group with its neighbours,
 * which decides whether a section title shows and which rounded background shape the row gets. The
 * sections only look continuous when the list is ordered so that members of one group are
 * adjacent; otherwise a title appears again at each change.
 */
package co.jaldalio.chatapp.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.XBaseViewHolder;
import co.jaldalio.chatapp.model.MeetingMember;
import co.jaldalio.chatapp.utils.GlideUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class MemberAdapter extends BaseQuickAdapter<MeetingMember, XBaseViewHolder> {

    private boolean currentUserCanManageMembers;
    private String localUserId;

    public MemberAdapter() {
        super(R.layout.item_meeting_memeber);
    }

    @Override
    protected void convert(XBaseViewHolder helper, MeetingMember item) {
        ImageView ivIcon = helper.getView(R.id.iv_member);
        String avatarUserId = getAvatarUserId(item);
        String displayName = getDisplayName(item);
        String avatarName = getAvatarName(item);
        GlideUtils.loadAvatar(ivIcon, item.icon, avatarName, avatarUserId);

        TextView tvHost = helper.getView(R.id.tv_member_host);
        TextView tvGroupTitle = helper.getView(R.id.tv_member_group_title);
        RelativeLayout container = helper.getView(R.id.rl_member_item_content);
        // layoutPosition is used to look up the neighbouring rows in getData for grouping.
        int position = helper.layoutPosition();
        helper.setText(R.id.tv_member, displayName);

        ImageView ivMicStatus = helper.getView(R.id.iv_member_mic_status);
        ImageView ivCameraStatus = helper.getView(R.id.iv_member_camera_status);
        ImageView ivSetHost = helper.getView(R.id.iv_member_set_host);

        ivMicStatus.setVisibility(View.VISIBLE);
        ivCameraStatus.setVisibility(View.VISIBLE);
        ivMicStatus.setImageResource(item.micStatus == 1
                ? R.drawable.icon_mic_on : R.drawable.icon_mic_off);
        // The camera counts as on when cameraStatus is 1 or hasVideo is set.
        ivCameraStatus.setImageResource(item.cameraStatus == 1 || item.hasVideo
                ? R.drawable.icon_camera_on : R.drawable.icon_camera_off);

        // The set-host button is hidden on every row here.
        ivSetHost.setVisibility(View.GONE);
        // The label checks only isHost for the host case, while getGroupType also accepts
        // ROLE_HOST. So a member with ROLE_HOST but isHost false sits in the host section with no
        // label.
        if (item.isHost) {
            tvHost.setVisibility(View.VISIBLE);
            tvHost.setText(R.string.meeting_host);
        } else if (item.role == MeetingMember.ROLE_COHOST) {
            tvHost.setVisibility(View.VISIBLE);
            tvHost.setText(R.string.meeting_cohost);
        } else {
            tvHost.setVisibility(View.GONE);
        }

        bindGroupStyle(tvGroupTitle, container, item, position);
    }

    /**
     * A positive agoraUid on a placeholder, or on a member with no userid and no nickName,
     * switches the name and avatar to the uid.
     */
    private boolean shouldUseRtcFallback(MeetingMember item) {
        return item != null && item.agoraUid > 0
                && (item.isRtcPlaceholder
                || (TextUtils.isEmpty(item.userid) && TextUtils.isEmpty(item.nickName)));
    }

    /**
     * Order of preference: uid under fallback, then nickName, then userid, then the uid as text.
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
     * Under fallback the avatar uses the letter "A"; otherwise it uses the display name.
     */
    private String getAvatarName(MeetingMember item) {
        if (shouldUseRtcFallback(item)) {
            return "A";
        }
        return getDisplayName(item);
    }

    /**
     * Prefers userid and ignores nickName, falling back to the uid as text.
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

    /**
     * Example for the order [host, cohost, cohost, member]: row 0 has a title and is last, so it
     * is single; row 1 has a title and is not last, so it is top; row 2 has no title and is last,
     * so it is bottom; row 3 is single.
     */
    private void bindGroupStyle(TextView tvGroupTitle, RelativeLayout container,
                                MeetingMember currentItem, int position) {
        int currentGroupType = getGroupType(currentItem);
        // The first row always shows a title; short-circuiting means the previous item is only
        // looked up when position is above 0.
        boolean showTitle = position <= 0
                || getGroupType(getAdapterItemOrNull(position - 1)) != currentGroupType;
        // The final row always closes its group.
        boolean isLastInGroup = position >= getData().size() - 1
                || getGroupType(getAdapterItemOrNull(position + 1)) != currentGroupType;

        tvGroupTitle.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        if (showTitle) {
            tvGroupTitle.setText(getGroupTitleRes(currentGroupType));
        }

        if (showTitle && isLastInGroup) {
            container.setBackgroundResource(R.drawable.shape_meeting_member_group_single);
        } else if (showTitle) {
            container.setBackgroundResource(R.drawable.shape_meeting_member_group_top);
        } else if (isLastInGroup) {
            container.setBackgroundResource(R.drawable.shape_meeting_member_group_bottom);
        } else {
            container.setBackgroundResource(R.drawable.shape_meeting_member_group_middle);
        }
    }

    /**
     * Returns null for out-of-range positions, which getGroupType treats as an ordinary member.
     */
    private MeetingMember getAdapterItemOrNull(int position) {
        if (position < 0 || position >= getData().size()) {
            return null;
        }
        return getData().get(position);
    }

    // 1: host, 2: co-host, 0: ordinary member
    private int getGroupType(MeetingMember item) {
        // A null item maps to the ordinary-member group.
        if (item == null) {
            return 0;
        }
        // Either the isHost flag or the ROLE_HOST role puts a member in the host group.
        if (item.isHost || item.role == MeetingMember.ROLE_HOST) {
            return 1;
        }
        if (item.role == MeetingMember.ROLE_COHOST) {
            return 2;
        }
        return 0;
    }

    /**
     * Stores the permission and local user id, then rebinds every row with notifyDataSetChanged.
     */
    public void updateHostPermission(boolean canManageMembers, String localUserId) {
        this.currentUserCanManageMembers = canManageMembers;
        this.localUserId = localUserId;
        notifyDataSetChanged();
    }

    /**
     * Group 1 maps to the host title, 2 to co-host, and anything else to the member title.
     */
    private int getGroupTitleRes(int groupType) {
        if (groupType == 1) {
            return R.string.meeting_host;
        }
        if (groupType == 2) {
            return R.string.meeting_cohost;
        }
        return R.string.meeting_member;
    }
}
