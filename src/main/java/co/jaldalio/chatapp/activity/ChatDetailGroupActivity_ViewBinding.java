/*
 * Connects a ChatDetailGroupActivity to the views of its layout. The constructor looks up each
 * required view by resource id and stores it in a field of the activity. For the clickable views
 * it also installs a debouncing click listener that forwards to the activity's
 * onViewClicked(View), and keeps the view in this binder's own fields so unbind can later detach
 * that listener. The expected sequence is: construct once after the layout is in place, then call
 * unbind once; a second unbind throws. Between those two points the activity's view fields are
 * non-null and every installed listener holds a reference to the activity.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

/**
 * Implements Unbinder, whose unbind method reverses what the two-argument constructor sets up:
 * activity fields are nulled and listeners removed.
 */
public class ChatDetailGroupActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled in. unbind sets this to null, and that null is also the
   * marker that bindings have already been cleared.
   */
  private ChatDetailGroupActivity target;

  /**
   * Each ...ClickView field holds the same View object that received a listener in the
   * constructor. These are kept here rather than read back from the activity for two reasons:
   * unbind nulls the activity's fields before it detaches listeners, and the complaint row has no
   * activity field at all.
   */
  private View llGoChatClickView;

  private View llMuteClickView;

  private View llMoreClickView;

  private View ivGroupQrClickView;

  private View rlGroupMemberClickView;

  private View rlGroupAnnouncementClickView;

  private View ivBackClickView;

  private View tvFriendEditClickView;

  private View llVoiceCallClickView;

  private View rlGroupProfileClickView;

  private View rlSettingQrClickView;

  private View rlChatBackgroundClickView;

  private View rlClearMessageClickView;

  private View rlQuitGroupClickView;

  private View llSetAdminClickView;

  private View llRemoveMemberClickView;

  private View llTransferOwnerClickView;

  private View llGroupPermissionClickView;

  private View rlGroupTypeClickView;

  private View rlDissolveGroupClickView;

  private View tvUpgradeCommunityClickView;

  /**
   * This is the only reference to the complaint row. It is bound for clicks but never exposed as a
   * field of the activity.
   */
  private View rlComplaintClickView;

  /**
   * Searches the activity's window decor view, so the content view must already be set. If the
   * layout is not attached yet, the first required lookup fails with an exception.
   */
  public ChatDetailGroupActivity_ViewBinding(ChatDetailGroupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds against any root view the caller supplies. Every id below must resolve inside source;
   * otherwise construction stops with an exception partway through, leaving the earlier fields set
   * and the earlier listeners installed.
   */
  public ChatDetailGroupActivity_ViewBinding(final ChatDetailGroupActivity target, View source) {
    this.target = target;

    // Reused scratch variable. For each clickable view it carries the looked-up view through three
    // steps: the cast into the activity field, the save into a ClickView field, and the listener
    // installation.
    View view;
    // findRequiredViewAsType both finds and casts in one call. The quoted description is used only
    // in the error message that names the missing or mistyped field.
    target.ucZoomiv = Utils.findRequiredViewAsType(source, R.id.uc_zoomiv, "field 'ucZoomiv'", ImageView.class);
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.profileImage, "field 'profileImage'", ImageView.class);
    target.imgItemCard = Utils.findRequiredViewAsType(source, R.id.img_item_card, "field 'imgItemCard'", CardView.class);
    target.tvCenterNickname = Utils.findRequiredViewAsType(source, R.id.tv_center_nickname, "field 'tvCenterNickname'", TextView.class);
    target.tvLeftTv = Utils.findRequiredViewAsType(source, R.id.tv_left_tv, "field 'tvLeftTv'", TextView.class);
    // Clickable views are first found untyped. That way the same object can be cast for the
    // activity field and also kept as a plain View for unbind.
    view = Utils.findRequiredView(source, R.id.ll_go_chat, "field 'llGoChat' and method 'onViewClicked'");
    target.llGoChat = Utils.castView(view, R.id.ll_go_chat, "field 'llGoChat'", LinearLayout.class);
    // Saved before the listener is attached, so unbind can always reach this exact view even after
    // target.llGoChat has been nulled.
    llGoChatClickView = view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until its re-enable
    // callback runs on the main thread. A quick double tap therefore reaches onViewClicked once.
    // Each anonymous listener captures target, which is why unbind has to remove these listeners.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Each listener in this constructor calls the same onViewClicked. Passing p0 through is
        // the only information the activity receives about which row was tapped, so p0's id is
        // what tells the rows apart.
        target.onViewClicked(p0);
      }
    });
    target.ivChatMute = Utils.findRequiredViewAsType(source, R.id.iv_chat_mute, "field 'ivChatMute'", ImageView.class);
    target.tvChatMute = Utils.findRequiredViewAsType(source, R.id.tv_chat_mute, "field 'tvChatMute'", TextView.class);
    // The mute row is clickable, while the icon and label inside it just above are plain fields
    // with no listener of their own.
    view = Utils.findRequiredView(source, R.id.ll_mute, "field 'llMute' and method 'onViewClicked'");
    target.llMute = Utils.castView(view, R.id.ll_mute, "field 'llMute'", LinearLayout.class);
    llMuteClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_more, "field 'llMore' and method 'onViewClicked'");
    target.llMore = Utils.castView(view, R.id.ll_more, "field 'llMore'", LinearLayout.class);
    llMoreClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llFriend = Utils.findRequiredViewAsType(source, R.id.ll_friend, "field 'llFriend'", LinearLayout.class);
    target.flBottom = Utils.findRequiredViewAsType(source, R.id.fl_bottom, "field 'flBottom'", FrameLayout.class);
    target.rlContainerTop = Utils.findRequiredViewAsType(source, R.id.rl_container_top, "field 'rlContainerTop'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_group_qr, "field 'ivGroupQr' and method 'onViewClicked'");
    target.ivGroupQr = Utils.castView(view, R.id.iv_group_qr, "field 'ivGroupQr'", ImageView.class);
    ivGroupQrClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlGroupQr = Utils.findRequiredViewAsType(source, R.id.rl_group_qr, "field 'rlGroupQr'", RelativeLayout.class);
    target.ivGroupMember = Utils.findRequiredViewAsType(source, R.id.iv_group_member, "field 'ivGroupMember'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_group_member, "field 'rlGroupMember' and method 'onViewClicked'");
    // The id rl_group_member is cast to LinearLayout here. The layout must therefore declare this
    // id on a LinearLayout or a subclass, or castView throws.
    target.rlGroupMember = Utils.castView(view, R.id.rl_group_member, "field 'rlGroupMember'", LinearLayout.class);
    rlGroupMemberClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivGroupAnnouncement = Utils.findRequiredViewAsType(source, R.id.iv_group_announcement, "field 'ivGroupAnnouncement'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_group_announcement, "field 'rlGroupAnnouncement' and method 'onViewClicked'");
    target.rlGroupAnnouncement = Utils.castView(view, R.id.rl_group_announcement, "field 'rlGroupAnnouncement'", RelativeLayout.class);
    rlGroupAnnouncementClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler, such as the tab strip, app bar and pager, are only assigned
    // to the activity. They have no counterpart in the listener-clearing part of unbind.
    target.groupTab = Utils.findRequiredViewAsType(source, R.id.group_tab, "field 'groupTab'", TabLayout.class);
    target.appbarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'appbarLayout'", AppBarLayout.class);
    target.vpGroup = Utils.findRequiredViewAsType(source, R.id.vp_group, "field 'vpGroup'", ViewPager2.class);
    // The back arrow also goes through onViewClicked rather than a dedicated handler, so it is
    // debounced the same way as the other rows.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvUcTitle = Utils.findRequiredViewAsType(source, R.id.tv_uc_title, "field 'tvUcTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_friend_edit, "field 'tvFriendEdit' and method 'onViewClicked'");
    target.tvFriendEdit = Utils.castView(view, R.id.tv_friend_edit, "field 'tvFriendEdit'", TextView.class);
    tvFriendEditClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvGroupMember = Utils.findRequiredViewAsType(source, R.id.tv_group_member, "field 'tvGroupMember'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_voice_call, "field 'llVoiceCall' and method 'onViewClicked'");
    target.llVoiceCall = Utils.castView(view, R.id.ll_voice_call, "field 'llVoiceCall'", LinearLayout.class);
    llVoiceCallClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Only the field is bound here. This binder attaches no refresh listener to the
    // SwipeRefreshLayout.
    target.groupRefresh = Utils.findRequiredViewAsType(source, R.id.group_refresh, "field 'groupRefresh'", SwipeRefreshLayout.class);
    target.llGroupInvite = Utils.findRequiredViewAsType(source, R.id.ll_group_invite, "field 'llGroupInvite'", LinearLayout.class);
    target.tvGroupQr = Utils.findRequiredViewAsType(source, R.id.tv_group_qr, "field 'tvGroupQr'", TextView.class);
    target.tvInviteId = Utils.findRequiredViewAsType(source, R.id.tv_invite_id, "field 'tvInviteId'", TextView.class);
    target.tvGroupMemberCount = Utils.findRequiredViewAsType(source, R.id.tv_group_member_count, "field 'tvGroupMemberCount'", TextView.class);
    target.llGroupMemberGrid = Utils.findRequiredViewAsType(source, R.id.ll_group_member_grid, "field 'llGroupMemberGrid'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_group_profile, "field 'rlGroupProfile' and method 'onViewClicked'");
    target.rlGroupProfile = Utils.castView(view, R.id.rl_group_profile, "field 'rlGroupProfile'", RelativeLayout.class);
    rlGroupProfileClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvGroupProfileName = Utils.findRequiredViewAsType(source, R.id.tv_group_profile_name, "field 'tvGroupProfileName'", TextView.class);
    target.ivGroupSettingIcon = Utils.findRequiredViewAsType(source, R.id.iv_group_setting_icon, "field 'ivGroupSettingIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_setting_qr, "field 'rlSettingQr' and method 'onViewClicked'");
    target.rlSettingQr = Utils.castView(view, R.id.rl_setting_qr, "field 'rlSettingQr'", RelativeLayout.class);
    rlSettingQrClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_chat_background, "field 'rlChatBackground' and method 'onViewClicked'");
    target.rlChatBackground = Utils.castView(view, R.id.rl_chat_background, "field 'rlChatBackground'", RelativeLayout.class);
    rlChatBackgroundClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_clear_message, "field 'rlClearMessage' and method 'onViewClicked'");
    target.rlClearMessage = Utils.castView(view, R.id.rl_clear_message, "field 'rlClearMessage'", RelativeLayout.class);
    rlClearMessageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This binder attaches no listener to the mute switch. Of the mute controls, only the llMute
    // row is wired to onViewClicked.
    target.swGroupMute = Utils.findRequiredViewAsType(source, R.id.sw_group_mute, "field 'swGroupMute'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.rl_quit_group, "field 'rlQuitGroup' and method 'onViewClicked'");
    target.rlQuitGroup = Utils.castView(view, R.id.rl_quit_group, "field 'rlQuitGroup'", RelativeLayout.class);
    rlQuitGroupClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The management container is a plain field. The admin, remove, transfer and permission rows
    // inside it each get their own listener below.
    target.llGroupManage = Utils.findRequiredViewAsType(source, R.id.ll_group_manage, "field 'llGroupManage'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_set_admin, "field 'llSetAdmin' and method 'onViewClicked'");
    target.llSetAdmin = Utils.castView(view, R.id.ll_set_admin, "field 'llSetAdmin'", LinearLayout.class);
    llSetAdminClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_remove_member, "field 'llRemoveMember' and method 'onViewClicked'");
    target.llRemoveMember = Utils.castView(view, R.id.ll_remove_member, "field 'llRemoveMember'", LinearLayout.class);
    llRemoveMemberClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_transfer_owner, "field 'llTransferOwner' and method 'onViewClicked'");
    target.llTransferOwner = Utils.castView(view, R.id.ll_transfer_owner, "field 'llTransferOwner'", LinearLayout.class);
    llTransferOwnerClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_group_permission, "field 'llGroupPermission' and method 'onViewClicked'");
    target.llGroupPermission = Utils.castView(view, R.id.ll_group_permission, "field 'llGroupPermission'", LinearLayout.class);
    llGroupPermissionClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_group_type, "field 'rlGroupType' and method 'onViewClicked'");
    target.rlGroupType = Utils.castView(view, R.id.rl_group_type, "field 'rlGroupType'", RelativeLayout.class);
    rlGroupTypeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvGroupType = Utils.findRequiredViewAsType(source, R.id.tv_group_type, "field 'tvGroupType'", TextView.class);
    // Kept as a plain View with no cast, so any view type in the layout is accepted for this id.
    target.viewSettingQrLine = Utils.findRequiredView(source, R.id.view_setting_qr_line, "field 'viewSettingQrLine'");
    view = Utils.findRequiredView(source, R.id.rl_dissolve_group, "field 'rlDissolveGroup' and method 'onViewClicked'");
    target.rlDissolveGroup = Utils.castView(view, R.id.rl_dissolve_group, "field 'rlDissolveGroup'", RelativeLayout.class);
    rlDissolveGroupClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_upgrade_community, "field 'tvUpgradeCommunity' and method 'onViewClicked'");
    target.tvUpgradeCommunity = Utils.castView(view, R.id.tv_upgrade_community, "field 'tvUpgradeCommunity'", TextView.class);
    tvUpgradeCommunityClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The description mentions only the method because no activity field receives this view.
    // Afterwards it is reachable solely through rlComplaintClickView.
    view = Utils.findRequiredView(source, R.id.rl_complaint, "method 'onViewClicked'");
    rlComplaintClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Reverses the constructor in two passes. First it nulls every activity view field, then it
   * removes each listener and drops the stored view.
   */
  @Override
  public void unbind() {
    ChatDetailGroupActivity target = this.target;
    // A second call finds target already null and throws, so unbind must not be called twice on
    // the same binder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other work, so the binder counts as unbound even if a later step throws.
    this.target = null;

    // Nulling these lets the views be collected while the activity object is still referenced. Any
    // of these fields read after unbind yields null.
    target.ucZoomiv = null;
    target.profileImage = null;
    target.imgItemCard = null;
    target.tvCenterNickname = null;
    target.tvLeftTv = null;
    target.llGoChat = null;
    target.ivChatMute = null;
    target.tvChatMute = null;
    target.llMute = null;
    target.llMore = null;
    target.llFriend = null;
    target.flBottom = null;
    target.rlContainerTop = null;
    target.ivGroupQr = null;
    target.rlGroupQr = null;
    target.ivGroupMember = null;
    target.rlGroupMember = null;
    target.ivGroupAnnouncement = null;
    target.rlGroupAnnouncement = null;
    target.groupTab = null;
    target.appbarLayout = null;
    target.vpGroup = null;
    target.ivBack = null;
    target.tvUcTitle = null;
    target.tvFriendEdit = null;
    target.toolbar = null;
    target.tvGroupMember = null;
    target.llVoiceCall = null;
    target.groupRefresh = null;
    target.llGroupInvite = null;
    target.tvGroupQr = null;
    target.tvInviteId = null;
    target.tvGroupMemberCount = null;
    target.llGroupMemberGrid = null;
    target.rlGroupProfile = null;
    target.tvGroupProfileName = null;
    target.ivGroupSettingIcon = null;
    target.rlSettingQr = null;
    target.rlChatBackground = null;
    target.rlClearMessage = null;
    target.swGroupMute = null;
    target.rlQuitGroup = null;
    target.llGroupManage = null;
    target.llSetAdmin = null;
    target.llRemoveMember = null;
    target.llTransferOwner = null;
    target.llGroupPermission = null;
    target.rlGroupType = null;
    target.tvGroupType = null;
    target.viewSettingQrLine = null;
    target.rlDissolveGroup = null;
    target.tvUpgradeCommunity = null;

    // Setting the listener to null breaks the chain from view to listener to activity. Clearing
    // the field then releases the view from this binder. Within each pair the listener must be
    // removed first, because the field is dereferenced to do it.
    llGoChatClickView.setOnClickListener(null);
    llGoChatClickView = null;
    llMuteClickView.setOnClickListener(null);
    llMuteClickView = null;
    llMoreClickView.setOnClickListener(null);
    llMoreClickView = null;
    ivGroupQrClickView.setOnClickListener(null);
    ivGroupQrClickView = null;
    rlGroupMemberClickView.setOnClickListener(null);
    rlGroupMemberClickView = null;
    rlGroupAnnouncementClickView.setOnClickListener(null);
    rlGroupAnnouncementClickView = null;
    ivBackClickView.setOnClickListener(null);
    ivBackClickView = null;
    tvFriendEditClickView.setOnClickListener(null);
    tvFriendEditClickView = null;
    llVoiceCallClickView.setOnClickListener(null);
    llVoiceCallClickView = null;
    rlGroupProfileClickView.setOnClickListener(null);
    rlGroupProfileClickView = null;
    rlSettingQrClickView.setOnClickListener(null);
    rlSettingQrClickView = null;
    rlChatBackgroundClickView.setOnClickListener(null);
    rlChatBackgroundClickView = null;
    rlClearMessageClickView.setOnClickListener(null);
    rlClearMessageClickView = null;
    rlQuitGroupClickView.setOnClickListener(null);
    rlQuitGroupClickView = null;
    llSetAdminClickView.setOnClickListener(null);
    llSetAdminClickView = null;
    llRemoveMemberClickView.setOnClickListener(null);
    llRemoveMemberClickView = null;
    llTransferOwnerClickView.setOnClickListener(null);
    llTransferOwnerClickView = null;
    llGroupPermissionClickView.setOnClickListener(null);
    llGroupPermissionClickView = null;
    rlGroupTypeClickView.setOnClickListener(null);
    rlGroupTypeClickView = null;
    rlDissolveGroupClickView.setOnClickListener(null);
    rlDissolveGroupClickView = null;
    tvUpgradeCommunityClickView.setOnClickListener(null);
    tvUpgradeCommunityClickView = null;
    // The complaint row's listener is cleared here even though the activity never had a field for
    // it.
    rlComplaintClickView.setOnClickListener(null);
    rlComplaintClickView = null;
  }
}
