/*
 * Connects ChattingDetailActivity's annotated fields to views found by id under a root view, and
 * routes clicks on the seven clickable views to its onViewClicked. The constructor looks up and
 * casts each view, stores it in the target's field, and keeps the clickable ones in its own
 * fields. unbind later reverses this: it nulls the target's fields, detaches each stored click
 * listener, and refuses to run twice.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.view.CircleImageView;

public class ChattingDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; the null value then marks the bindings as cleared.
   */
  private ChattingDetailActivity target;

  /**
   * Clickable views are kept here so that unbind can remove their listeners after the target's
   * fields are cleared.
   */
  private View ivBackView;

  private View rlFriendInfoView;

  private View rlInviteView;

  private View rlFindChatContentView;

  private View rlEmptyChatContentView;

  private View rlComplaintView;

  private View rlSettingChatBackgroundImagesView;

  public ChattingDetailActivity_ViewBinding(ChattingDetailActivity target) {
    // Uses the activity window's decor view as the root, so every id is searched across the whole
    // window.
    this(target, target.getWindow().getDecorView());
  }

  public ChattingDetailActivity_ViewBinding(final ChattingDetailActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails when the id is absent, and the message names both the field and the
    // click method to explain the failure.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // The debouncing listener filters rapid repeat clicks and passes the view on, and
    // onViewClicked then branches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler are only looked up and cast to their field type.
    target.llChatTop = Utils.findRequiredViewAsType(source, R.id.ll_chat_top, "field 'llChatTop'", RelativeLayout.class);
    target.ivUserIcon = Utils.findRequiredViewAsType(source, R.id.iv_user_icon, "field 'ivUserIcon'", CircleImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_friend_info, "field 'rlFriendInfo' and method 'onViewClicked'");
    target.rlFriendInfo = Utils.castView(view, R.id.rl_friend_info, "field 'rlFriendInfo'", RelativeLayout.class);
    rlFriendInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivInvite = Utils.findRequiredViewAsType(source, R.id.iv_invite, "field 'ivInvite'", ImageView.class);
    target.tvInvite = Utils.findRequiredViewAsType(source, R.id.tv_invite, "field 'tvInvite'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_invite, "field 'rlInvite' and method 'onViewClicked'");
    target.rlInvite = Utils.castView(view, R.id.rl_invite, "field 'rlInvite'", RelativeLayout.class);
    rlInviteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_find_chat_content, "field 'rlFindChatContent' and method 'onViewClicked'");
    target.rlFindChatContent = Utils.castView(view, R.id.rl_find_chat_content, "field 'rlFindChatContent'", RelativeLayout.class);
    rlFindChatContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.swAllowNoInterruption = Utils.findRequiredViewAsType(source, R.id.sw_allow_no_interruption, "field 'swAllowNoInterruption'", SwitchCompat.class);
    target.swAllowTopChat = Utils.findRequiredViewAsType(source, R.id.sw_allow_top_chat, "field 'swAllowTopChat'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.rl_empty_chat_content, "field 'rlEmptyChatContent' and method 'onViewClicked'");
    target.rlEmptyChatContent = Utils.castView(view, R.id.rl_empty_chat_content, "field 'rlEmptyChatContent'", RelativeLayout.class);
    rlEmptyChatContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_complaint, "field 'rlComplaint' and method 'onViewClicked'");
    target.rlComplaint = Utils.castView(view, R.id.rl_complaint, "field 'rlComplaint'", RelativeLayout.class);
    rlComplaintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_setting_chat_background_images, "field 'rlSettingChatBackgroundImages' and method 'onViewClicked'");
    target.rlSettingChatBackgroundImages = Utils.castView(view, R.id.rl_setting_chat_background_images, "field 'rlSettingChatBackgroundImages'", RelativeLayout.class);
    rlSettingChatBackgroundImagesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChattingDetailActivity target = this.target;
    // A second unbind throws rather than clearing the bindings again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.llChatTop = null;
    target.ivUserIcon = null;
    target.tvUserName = null;
    target.rlFriendInfo = null;
    target.ivInvite = null;
    target.tvInvite = null;
    target.rlInvite = null;
    target.rlFindChatContent = null;
    target.swAllowNoInterruption = null;
    target.swAllowTopChat = null;
    target.rlEmptyChatContent = null;
    target.rlComplaint = null;
    target.rlSettingChatBackgroundImages = null;

    // Removing each listener drops its reference to the activity, since every listener calls the
    // target.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    rlFriendInfoView.setOnClickListener(null);
    rlFriendInfoView = null;
    rlInviteView.setOnClickListener(null);
    rlInviteView = null;
    rlFindChatContentView.setOnClickListener(null);
    rlFindChatContentView = null;
    rlEmptyChatContentView.setOnClickListener(null);
    rlEmptyChatContentView = null;
    rlComplaintView.setOnClickListener(null);
    rlComplaintView = null;
    rlSettingChatBackgroundImagesView.setOnClickListener(null);
    rlSettingChatBackgroundImagesView = null;
  }
}
