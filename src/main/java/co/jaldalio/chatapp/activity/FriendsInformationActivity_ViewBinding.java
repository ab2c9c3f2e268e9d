/*
 * Binds the friend-profile activity's views to its fields and wires its click handling, in the
 * form ButterKnife generates. The constructor looks up every view by id under a root view and
 * assigns it to the activity. Clickable views also get a debouncing listener that forwards to the
 * activity's single onViewClicked(View) handler. Each view that receives a listener is also kept
 * in a private field here, so that unbind() can later clear both the activity's fields and those
 * listeners. Bind once per activity instance and unbind once, because a second unbind throws.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public class FriendsInformationActivity_ViewBinding implements Unbinder {
  /**
   * Activity being populated: set in the constructor and nulled by unbind(), which treats the null
   * as its already-unbound marker.
   */
  private FriendsInformationActivity target;

  /**
   * The views from here down are held only so unbind() can remove the click listeners set on them;
   * each listener captures the activity, so leaving them in place would keep it reachable from the
   * view tree.
   */
  private View ivBackView;

  private View tvEditView;

  private View llVoiceCallView;

  private View llVideoCallView;

  private View llMuteView;

  private View llMoreView;

  private View llAddFriendView;

  private View llGoChatView;

  private View llStrangerFollowView;

  private View llFriendFollowView;

  private View rlFriendFollowingView;

  private View rlFriendFollowerView;

  private View tvRequestAgreeView;

  /**
   * tvRequestAgreeView and this one have no matching field on the activity; the views are
   * reachable only through these two references and the clicks they deliver.
   */
  private View tvRequestRejectView;

  /**
   * Uses the window's decor view as the search root, so every id is looked up across the whole
   * window; it must be called after the content view is set, or the lookups fail.
   */
  public FriendsInformationActivity_ViewBinding(FriendsInformationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because the anonymous listeners below capture it; every click calls
   * target.onViewClicked with the clicked view, so the activity has to tell the sources apart by
   * view id.
   */
  public FriendsInformationActivity_ViewBinding(final FriendsInformationActivity target,
      View source) {
    this.target = target;

    // Reused scratch reference for views that need both a field and a listener: find, cast,
    // remember, then attach.
    View view;
    // Each required lookup throws IllegalStateException carrying the quoted field description when
    // the id is absent, so a layout missing any one of these views aborts binding at that point,
    // with the earlier fields already assigned on the activity.
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.profileImage, "field 'profileImage'", ImageView.class);
    target.ivFriendCover = Utils.findRequiredViewAsType(source, R.id.iv_friend_cover, "field 'ivFriendCover'", ImageView.class);
    target.llFriendNameText = Utils.findRequiredViewAsType(source, R.id.ll_friend_name_text, "field 'llFriendNameText'", LinearLayout.class);
    target.tvCenterNickName = Utils.findRequiredViewAsType(source, R.id.tv_center_nickname, "field 'tvCenterNickName'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appbarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'appbarLayout'", AppBarLayout.class);
    target.mCardView = Utils.findRequiredViewAsType(source, R.id.img_item_card, "field 'mCardView'", CardView.class);
    // The description names both the field and the method because the same view serves both; this
    // text is what appears in the exception if the id is missing.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    // castView checks the class separately from the lookup, so a view of the wrong type fails with
    // the field name in the message rather than as a bare ClassCastException.
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // DebouncingOnClickListener ignores clicks that arrive before the main thread re-enables it
    // after the previous one, and that gate is shared by every such listener, so two
    // near-simultaneous taps on different controls here yield a single onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_friend_edit, "field 'tvEdit' and method 'onViewClicked'");
    target.tvEdit = Utils.castView(view, R.id.tv_friend_edit, "field 'tvEdit'", TextView.class);
    tvEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These two are bound without a listener, so unbind only has to null their fields.
    target.llStranger = Utils.findRequiredViewAsType(source, R.id.ll_stranger, "field 'llStranger'", LinearLayout.class);
    target.llFriend = Utils.findRequiredViewAsType(source, R.id.ll_friend, "field 'llFriend'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_voice_call, "field 'llVoiceCall' and method 'onViewClicked'");
    target.llVoiceCall = Utils.castView(view, R.id.ll_voice_call, "field 'llVoiceCall'", LinearLayout.class);
    llVoiceCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_video_call, "field 'llVideoCall' and method 'onViewClicked'");
    target.llVideoCall = Utils.castView(view, R.id.ll_video_call, "field 'llVideoCall'", LinearLayout.class);
    llVideoCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_mute, "field 'llMute' and method 'onViewClicked'");
    target.llMute = Utils.castView(view, R.id.ll_mute, "field 'llMute'", LinearLayout.class);
    llMuteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivChatMute = Utils.findRequiredViewAsType(source, R.id.iv_chat_mute, "field 'ivChatMute'", ImageView.class);
    target.tvChatMute = Utils.findRequiredViewAsType(source, R.id.tv_chat_mute, "field 'tvChatMute'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_more, "field 'llMore' and method 'onViewClicked'");
    target.llMore = Utils.castView(view, R.id.ll_more, "field 'llMore'", LinearLayout.class);
    llMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_add_friend, "field 'llAddFriend' and method 'onViewClicked'");
    target.llAddFriend = Utils.castView(view, R.id.ll_add_friend, "field 'llAddFriend'", LinearLayout.class);
    llAddFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivFriendQr = Utils.findRequiredViewAsType(source, R.id.iv_friend_qr, "field 'ivFriendQr'", ImageView.class);
    target.tvId = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'tvId'", TextView.class);
    target.friendTab = Utils.findRequiredViewAsType(source, R.id.friend_tab, "field 'friendTab'", TabLayout.class);
    target.vpFriend = Utils.findRequiredViewAsType(source, R.id.vp_friend, "field 'vpFriend'", ViewPager2.class);
    target.flBottom = Utils.findRequiredViewAsType(source, R.id.fl_bottom, "field 'flBottom'", FrameLayout.class);
    target.rlFriendInfo = Utils.findRequiredViewAsType(source, R.id.rl_friend_info, "field 'rlFriendInfo'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_go_chat, "field 'llGoChat' and method 'onViewClicked'");
    target.llGoChat = Utils.castView(view, R.id.ll_go_chat, "field 'llGoChat'", LinearLayout.class);
    llGoChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvApplyStatus = Utils.findRequiredViewAsType(source, R.id.tv_apply_status, "field 'tvApplyStatus'", TextView.class);
    target.llRequestHandle = Utils.findRequiredViewAsType(source, R.id.ll_request_handle, "field 'llRequestHandle'", LinearLayout.class);
    target.tvRequestNote = Utils.findRequiredViewAsType(source, R.id.tv_request_note, "field 'tvRequestNote'", TextView.class);
    // Field and id names differ here (toolbarTitle comes from tv_uc_title), so search by the id
    // when tracing it in the layout.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_uc_title, "field 'toolbarTitle'", TextView.class);
    target.rlContainerTop = Utils.findRequiredViewAsType(source, R.id.rl_container_top, "field 'rlContainerTop'", RelativeLayout.class);
    target.ivFriendLevel = Utils.findRequiredViewAsType(source, R.id.iv_friend_level, "field 'ivFriendLevel'", ImageView.class);
    target.llFriendChannel = Utils.findRequiredViewAsType(source, R.id.ll_friend_channel, "field 'llFriendChannel'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_stranger_follow, "field 'llStrangerFollow' and method 'onViewClicked'");
    target.llStrangerFollow = Utils.castView(view, R.id.ll_stranger_follow, "field 'llStrangerFollow'", LinearLayout.class);
    llStrangerFollowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivStrangerFollow = Utils.findRequiredViewAsType(source, R.id.iv_stranger_follow, "field 'ivStrangerFollow'", ImageView.class);
    target.tvStrangerFollowStatus = Utils.findRequiredViewAsType(source, R.id.tv_stranger_follow_status, "field 'tvStrangerFollowStatus'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_friend_follow, "field 'llFriendFollow' and method 'onViewClicked'");
    target.llFriendFollow = Utils.castView(view, R.id.ll_friend_follow, "field 'llFriendFollow'", LinearLayout.class);
    llFriendFollowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivFriendFollowStatus = Utils.findRequiredViewAsType(source, R.id.iv_friend_follow_status, "field 'ivFriendFollowStatus'", ImageView.class);
    target.tvFriendFollowStatus = Utils.findRequiredViewAsType(source, R.id.tv_friend_follow_status, "field 'tvFriendFollowStatus'", TextView.class);
    // The follower and following count fields come from ids prefixed tv_admin_, not tv_friend_;
    // renaming either side breaks the lookup.
    target.tvFriendFollowerAmount = Utils.findRequiredViewAsType(source, R.id.tv_admin_follower_amount, "field 'tvFriendFollowerAmount'", TextView.class);
    target.tvFriendFollowerAmountTitle = Utils.findRequiredViewAsType(source, R.id.tv_admin_follower_amount_title, "field 'tvFriendFollowerAmountTitle'", TextView.class);
    target.tvFriendFollowingAmount = Utils.findRequiredViewAsType(source, R.id.tv_admin_following_amount, "field 'tvFriendFollowingAmount'", TextView.class);
    target.tvFriendFollowingAmountTitle = Utils.findRequiredViewAsType(source, R.id.tv_admin_following_amount_title, "field 'tvFriendFollowingAmountTitle'", TextView.class);
    // Bound as plain View with no cast, so a view of any class at these ids is accepted.
    target.viewDiver1 = Utils.findRequiredView(source, R.id.view_diver_1, "field 'viewDiver1'");
    target.viewDiver2 = Utils.findRequiredView(source, R.id.view_diver_2, "field 'viewDiver2'");
    view = Utils.findRequiredView(source, R.id.rl_friend_following, "field 'rlFriendFollowing' and method 'onViewClicked'");
    // The declared type here is LinearLayout, so the view at rl_friend_following must be a
    // LinearLayout or a subclass, or castView throws; the same holds for rl_friend_follower below.
    target.rlFriendFollowing = Utils.castView(view, R.id.rl_friend_following, "field 'rlFriendFollowing'", LinearLayout.class);
    rlFriendFollowingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_friend_follower, "field 'rlFriendFollower' and method 'onViewClicked'");
    target.rlFriendFollower = Utils.castView(view, R.id.rl_friend_follower, "field 'rlFriendFollower'", LinearLayout.class);
    rlFriendFollowerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // No activity field is assigned for this view, so the description names only the method, and
    // the reference is stored just for unbind.
    view = Utils.findRequiredView(source, R.id.tv_request_agree, "method 'onViewClicked'");
    tvRequestAgreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_request_reject, "method 'onViewClicked'");
    tvRequestRejectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Reads target into a local before clearing the member, so the fields below can still be
    // nulled through it.
    FriendsInformationActivity target = this.target;
    // A second call finds the null left by the first and throws, so callers must unbind exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to the old view tree; any activity code
    // that runs after unbind sees null here and must check first.
    target.profileImage = null;
    target.ivFriendCover = null;
    target.llFriendNameText = null;
    target.tvCenterNickName = null;
    target.toolbar = null;
    target.appbarLayout = null;
    target.mCardView = null;
    target.ivBack = null;
    target.tvEdit = null;
    target.llStranger = null;
    target.llFriend = null;
    target.llVoiceCall = null;
    target.llVideoCall = null;
    target.llMute = null;
    target.ivChatMute = null;
    target.tvChatMute = null;
    target.llMore = null;
    target.llAddFriend = null;
    target.ivFriendQr = null;
    target.tvId = null;
    target.friendTab = null;
    target.vpFriend = null;
    target.flBottom = null;
    target.rlFriendInfo = null;
    target.llGoChat = null;
    target.tvApplyStatus = null;
    target.llRequestHandle = null;
    target.tvRequestNote = null;
    target.toolbarTitle = null;
    target.rlContainerTop = null;
    target.ivFriendLevel = null;
    target.llFriendChannel = null;
    target.llStrangerFollow = null;
    target.ivStrangerFollow = null;
    target.tvStrangerFollowStatus = null;
    target.llFriendFollow = null;
    target.ivFriendFollowStatus = null;
    target.tvFriendFollowStatus = null;
    target.tvFriendFollowerAmount = null;
    target.tvFriendFollowerAmountTitle = null;
    target.tvFriendFollowingAmount = null;
    target.tvFriendFollowingAmountTitle = null;
    target.viewDiver1 = null;
    target.viewDiver2 = null;
    target.rlFriendFollowing = null;
    target.rlFriendFollower = null;

    // Removing each listener breaks the view-to-activity reference held through the captured
    // target; these fields are never null at this point, because the constructor either set all of
    // them or threw before the object existed.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvEditView.setOnClickListener(null);
    tvEditView = null;
    llVoiceCallView.setOnClickListener(null);
    llVoiceCallView = null;
    llVideoCallView.setOnClickListener(null);
    llVideoCallView = null;
    llMuteView.setOnClickListener(null);
    llMuteView = null;
    llMoreView.setOnClickListener(null);
    llMoreView = null;
    llAddFriendView.setOnClickListener(null);
    llAddFriendView = null;
    llGoChatView.setOnClickListener(null);
    llGoChatView = null;
    llStrangerFollowView.setOnClickListener(null);
    llStrangerFollowView = null;
    llFriendFollowView.setOnClickListener(null);
    llFriendFollowView = null;
    rlFriendFollowingView.setOnClickListener(null);
    rlFriendFollowingView = null;
    rlFriendFollowerView.setOnClickListener(null);
    rlFriendFollowerView = null;
    tvRequestAgreeView.setOnClickListener(null);
    tvRequestAgreeView = null;
    tvRequestRejectView.setOnClickListener(null);
    tvRequestRejectView = null;
  }
}
