/*
 * Shows one community's name, avatar, member count, introduction and tags, all taken from the
 * extras that createIntent writes, and lets the user enter the group chat or ask to join it. If
 * the user is already a member, the bottom button opens ChattingMessageActivity; otherwise
 * showJoinDialog asks for confirmation and requestJoinCommunity sends the invite id through
 * APIService.joinGroupInviteId. The stored inviteId may be a bare id, a path or a full URL:
 * getJoinInviteId reduces it to an id, and getShareInviteUrl expands it to a full URL, both
 * relative to the base from getInviteBaseUrl. A successful join, or a reply that the user is
 * already a member, returns RESULT_OK with the group id.
 */
package co.jaldalio.chatapp.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseNormalActivity;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.ChatMsgType;
import co.jaldalio.chatapp.model.CommunityHome;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.utils.GroupJoinResult;
import co.jaldalio.chatapp.utils.InsetHelper;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.CircleImageView;
import co.jaldalio.chatapp.view.CommunityDetailTagLayout;
import co.jaldalio.chatapp.view.dialog.CustomDialog;

import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class CommunityDetailActivity extends BaseNormalActivity {

    private static final String EXTRA_GROUP_ID = "community_group_id";
    private static final String EXTRA_INVITE_ID = "community_invite_id";
    private static final String EXTRA_GROUP_NAME = "community_group_name";
    private static final String EXTRA_GROUP_ICON = "community_group_icon";
    private static final String EXTRA_INTRODUCTION = "community_introduction";
    private static final String EXTRA_TAGS = "community_tags";
    private static final String EXTRA_MEMBER_COUNT = "community_member_count";
    private static final String EXTRA_IS_IN_GROUP = "community_is_in_group";
    /**
     * The key under which the caller reads the joined group's id from the result intent.
     */
    public static final String RESULT_GROUP_ID = "joined_community_group_id";

    @BindView(R.id.rl_community_detail_top)
    View rlTop;

    @BindView(R.id.fl_bottom)
    FrameLayout flBottom;

    @BindView(R.id.iv_community_detail_avatar)
    CircleImageView ivAvatar;

    @BindView(R.id.tv_community_detail_name)
    TextView tvName;

    @BindView(R.id.tv_community_detail_members)
    TextView tvMembers;

    @BindView(R.id.tv_community_detail_introduction)
    TextView tvIntroduction;

    @BindView(R.id.community_detail_tag_layout)
    CommunityDetailTagLayout tagLayout;

    @BindView(R.id.tv_enter_community)
    TextView tvEnterCommunity;

    private String groupId;
    private String inviteId;
    private String groupName;
    private String groupIcon;
    private boolean isInGroup;
    /**
     * Created on first use and reused afterwards; its text and listeners are set again on each
     * showJoinDialog call.
     */
    private CustomDialog customDialog;

    /**
     * A null group yields an intent with no extras, which initData closes at once because the
     * group id is empty. The member count is the size of the members list (12 entries give 12, a
     * null list gives 0). Tags are copied into a new ArrayList, which putStringArrayListExtra
     * requires, and isInGroup is true only when the value equals 1.
     */
    public static Intent createIntent(Context context, CommunityHome.GroupBean group) {
        Intent intent = new Intent(context, CommunityDetailActivity.class);
        if (group == null) {
            return intent;
        }
        intent.putExtra(EXTRA_GROUP_ID, group.groupId);
        intent.putExtra(EXTRA_INVITE_ID, group.inviteId);
        intent.putExtra(EXTRA_GROUP_NAME, group.groupName);
        intent.putExtra(EXTRA_GROUP_ICON, group.groupIcon);
        intent.putExtra(EXTRA_INTRODUCTION, group.communityIntroduction);
        intent.putStringArrayListExtra(EXTRA_TAGS, group.communityTags == null
            ? new ArrayList<>() : new ArrayList<>(group.communityTags));
        intent.putExtra(EXTRA_MEMBER_COUNT, group.members == null ? 0 : group.members.size());
        intent.putExtra(EXTRA_IS_IN_GROUP, group.isInGroup == 1);
        return intent;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setFullScreenStatusBar(this, true, R.color.them_bg_white);
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        ViewGroup.LayoutParams layoutParams = rlTop.getLayoutParams();
        // Only a fixed positive height grows; wrap or match sizes are negative constants and are
        // left alone. Example: a fixed 150 px bar under a 60 px status bar becomes 210 px with 60
        // px top padding, which keeps its content visible below the status bar.
        if (layoutParams != null && layoutParams.height > 0) {
            layoutParams.height += statusBarHeight;
            rlTop.setLayoutParams(layoutParams);
        }
        rlTop.setPadding(rlTop.getPaddingLeft(), statusBarHeight, rlTop.getPaddingRight(), rlTop.getPaddingBottom());
        // The layout runs edge to edge (see isEdgeToEdgeEnabled), so the bottom bar needs padding
        // to stay clear of the system navigation area.
        InsetHelper.applyBottomInset(flBottom);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        groupId = intent == null ? null : intent.getStringExtra(EXTRA_GROUP_ID);
        inviteId = intent == null ? null : intent.getStringExtra(EXTRA_INVITE_ID);
        groupName = intent == null ? null : intent.getStringExtra(EXTRA_GROUP_NAME);
        groupIcon = intent == null ? null : intent.getStringExtra(EXTRA_GROUP_ICON);
        isInGroup = intent != null && intent.getBooleanExtra(EXTRA_IS_IN_GROUP, false);
        // The label is chosen before the group id check; when that check fails, the screen closes
        // anyway.
        tvEnterCommunity.setText(isInGroup ? R.string.enter_community : R.string.apply_join_community);
        String introduction = intent == null ? null : intent.getStringExtra(EXTRA_INTRODUCTION);
        ArrayList<String> tags = intent == null ? null : intent.getStringArrayListExtra(EXTRA_TAGS);
        int memberCount = intent == null ? 0 : intent.getIntExtra(EXTRA_MEMBER_COUNT, 0);
        // Without a group id the screen has no data to show and no group to enter, so it closes.
        if (TextUtils.isEmpty(groupId)) {
            finish();
            return;
        }
        tvName.setText(groupName);
        tvIntroduction.setText(introduction);
        tvIntroduction.setVisibility(TextUtils.isEmpty(introduction) ? View.GONE : View.VISIBLE);
        tvMembers.setText(getString(R.string.community_people_count, String.valueOf(memberCount)));
        tagLayout.setTags(tags);
        // Hides the tag area when the extra is missing or the list is empty, so it leaves no blank
        // space.
        tagLayout.setVisibility(tags == null || tags.isEmpty() ? View.GONE : View.VISIBLE);
        GlideUtils.loadAvatar(ivAvatar, OssNetManager.getOssUrl(groupIcon), groupName, groupId, 300);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_community_detail;
    }

    @Override
    protected boolean isEdgeToEdgeEnabled() {
        return true;
    }

    @OnClick({R.id.iv_community_detail_back, R.id.tv_enter_community})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_community_detail_back:
                finish();
                break;
            case R.id.tv_enter_community:
                // Members go straight to the group chat; no result is set, and this screen stays
                // on the back stack.
                if (isInGroup) {
                    startActivity(new Intent(this, ChattingMessageActivity.class)
                        .putExtra("conId", groupId)
                        .putExtra("isPublic", false));
                } else {
                    showJoinDialog();
                }
                break;
            default:
                break;
        }
    }

    private void showJoinDialog() {
        // Checks for a usable invite id before offering the dialog, so the user is not asked to
        // confirm a join that cannot be sent.
        if (TextUtils.isEmpty(getJoinInviteId())) {
            ToastUtil.showCenter(this, getString(R.string.community_join_unavailable));
            return;
        }
        if (customDialog == null) {
            customDialog = new CustomDialog(this);
        }
        customDialog.setDetial(getString(R.string.confirm_join_community));
        // The listeners are replaced on each call, so the reused dialog always runs the current
        // join flow.
        customDialog.setEnsureOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
                requestJoinCommunity();
            }
        }, getString(R.string.tv_ensure));
        customDialog.setCancleOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        }, getString(R.string.cancel));
        customDialog.show();
    }

    private void requestJoinCommunity() {
        String inviteParam = getJoinInviteId();
        // Checked again because the request can also be started apart from the dialog.
        if (TextUtils.isEmpty(inviteParam)) {
            ToastUtil.showCenter(this, getString(R.string.community_join_unavailable));
            return;
        }
        showLoading();
        APIService.joinGroupInviteId(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // UI work is posted to the main thread, so the callbacks behave the same whatever
                // thread the observer runs on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        dismissLoading();
                        ToastUtil.showCenter(CommunityDetailActivity.this,
                            getString(R.string.request_time_out));
                    }
                });
            }

            @Override
            public void onNext(BaseModel baseModel) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        dismissLoading();
                        // "Already a member", as judged by GroupJoinResult.alreadyIn, is handled
                        // like success: both close the screen with RESULT_OK, and only the toast
                        // text differs based on isCode.
                        if (baseModel != null && (baseModel.isCode() || GroupJoinResult.alreadyIn(baseModel))) {
                            ToastUtil.showCenter(CommunityDetailActivity.this,
                                getString(baseModel.isCode()
                                    ? R.string.join_community_success
                                    : R.string.already_in_group));
                            isInGroup = true;
                            Intent intent = new Intent();
                            intent.putExtra(RESULT_GROUP_ID, groupId);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            // A null response or an empty message falls back to the generic
                            // network error, and the screen stays open so the user can try again.
                            ToastUtil.showCenter(CommunityDetailActivity.this,
                                baseModel == null || TextUtils.isEmpty(baseModel.msg)
                                    ? getString(R.string.net_error)
                                    : baseModel.msg);
                        }
                    }
                });
            }
        }, inviteParam);
    }

    private void shareCommunity() {
        // An empty share URL means there is neither a usable invite id nor an invite base, so a
        // toast is shown instead of opening the forward screen.
        String shareUrl = getShareInviteUrl();
        if (TextUtils.isEmpty(shareUrl)) {
            ToastUtil.showCenter(this, getString(R.string.community_share_unavailable));
            return;
        }
        createMessage(shareUrl);
    }

    /**
     * Turns the stored invite into the id the join API takes. A value under the invite base keeps
     * everything after the base, so base plus "x/y" gives "x/y". Any other http(s) URL keeps only
     * its last path segment, so a URL ending in "/x/y" gives "y". Anything else just loses its
     * leading slashes, so "//abc" gives "abc". A null or blank invite gives "".
     */
    private String getJoinInviteId() {
        String value = inviteId == null ? "" : inviteId.trim();
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        String baseUrl = getInviteBaseUrl();
        // The base is tested before the generic URL case, so a multi-segment path under the base
        // is kept whole rather than cut to its last segment.
        if (!TextUtils.isEmpty(baseUrl) && value.startsWith(baseUrl)) {
            return trimLeadingSlash(value.substring(baseUrl.length()));
        }
        if (isHttpUrl(value)) {
            Uri uri = Uri.parse(value);
            String lastSegment = uri.getLastPathSegment();
            return lastSegment == null ? "" : lastSegment.trim();
        }
        return trimLeadingSlash(value);
    }

    /**
     * Builds the link to share: a full http(s) URL is returned unchanged, and a bare id or path is
     * appended to the invite base, so "/abc" becomes the base followed by "abc". The result is ""
     * when the invite is blank or no base is configured.
     */
    private String getShareInviteUrl() {
        String value = inviteId == null ? "" : inviteId.trim();
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        if (isHttpUrl(value)) {
            return value;
        }
        String baseUrl = getInviteBaseUrl();
        if (TextUtils.isEmpty(baseUrl)) {
            return "";
        }
        return baseUrl + trimLeadingSlash(value);
    }

    /**
     * Normalises the base from APIService.getUrl(6) to end in exactly one slash: trailing slashes
     * are removed, then one is appended, so values ending in "//" or in no slash come out the
     * same. An empty base stays "" so callers can tell it is missing.
     */
    private String getInviteBaseUrl() {
        String baseUrl = APIService.getUrl(6);
        if (TextUtils.isEmpty(baseUrl)) {
            return "";
        }
        baseUrl = baseUrl.trim();
        while (baseUrl.endsWith("/")) {
            baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
        }
        return baseUrl + "/";
    }

    private boolean isHttpUrl(String value) {
        // The prefix match is case-sensitive, so only lowercase schemes count as URLs here.
        return value.startsWith("http://") || value.startsWith("https://");
    }

    /**
     * Accepts null and returns "", and removes every leading slash, not just one, so it can be
     * joined safely after a base that ends in "/".
     */
    private String trimLeadingSlash(String value) {
        String result = value == null ? "" : value.trim();
        while (result.startsWith("/")) {
            result = result.substring(1);
        }
        return result;
    }

    /**
     * Wraps the link as one outgoing text message whose body is JSON with a single "content"
     * field, with the sender taken from the stored "userId" preference, and hands it to
     * ForwardMessageActivity with an empty conId. The cast works because ArrayList is
     * Serializable.
     */
    private void createMessage(final String url) {
        List<ChatMessageBean> listMessage = new ArrayList<>();
        ChatMessageBean bean = new ChatMessageBean();
        // group invitation link message
        bean.type = ChatMsgType.TYPE_RIGHT_TEXT;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("content", url);
        bean.body = jsonObject.toString();
        bean.senderId = SharedPrefsHelper.getValue("userId", "");
        listMessage.add(bean);
        Intent intent = new Intent(this, ForwardMessageActivity.class);
        intent.putExtra("conId", "");
        intent.putExtra("messageData", (Serializable) listMessage);
        startActivity(intent);
    }
}
