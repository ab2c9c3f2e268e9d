/*
 * Binds PrivacyManagerActivity's views to its fields and sends clicks from six of them to its
 * single onViewClicked, which switches on the view id. The constructor looks up each view under
 * one root, casts it into the activity's field, and keeps each clickable view so that unbind can
 * detach its listener later. The switches are only bound as fields here, since the activity
 * attaches their change listeners itself. unbind clears the fields and then the listeners, and
 * throws if it is called a second time.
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

public class PrivacyManagerActivity_ViewBinding implements Unbinder {
  private PrivacyManagerActivity target;

  /**
   * Clickable views are kept here so that unbind can remove their listeners after the activity's
   * fields are cleared.
   */
  private View ivBackView;

  private View llBlacklistView;

  private View rlAutoDeleteView;

  private View rlMobileView;

  private View rlLastOnlineView;

  private View rlCloudChatSyncView;

  public PrivacyManagerActivity_ViewBinding(PrivacyManagerActivity target) {
    // Uses the window's decor view as the root, so the whole window is searched and the activity's
    // layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public PrivacyManagerActivity_ViewBinding(final PrivacyManagerActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the description string when the id is missing, so a layout
    // without any of these views fails while binding.
    view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The switches get no click handler here; PrivacyManagerActivity sets their checked-change
    // listeners in initView.
    target.swHaveRead = Utils.findRequiredViewAsType(source, R.id.sw_have_read, "field 'swHaveRead'", SwitchCompat.class);
    target.swNotReceiveStranger = Utils.findRequiredViewAsType(source, R.id.sw_not_receive_stranger, "field 'swNotReceiveStranger'", SwitchCompat.class);
    target.swAddMeVerify = Utils.findRequiredViewAsType(source, R.id.sw_add_me_verify, "field 'swAddMeVerify'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.ll_blacklist, "field 'llBlacklist' and method 'onViewClicked'");
    target.llBlacklist = Utils.castView(view, R.id.ll_blacklist, "field 'llBlacklist'", TextView.class);
    llBlacklistView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_auto_delete_message, "field 'rlAutoDelete' and method 'onViewClicked'");
    target.rlAutoDelete = Utils.castView(view, R.id.rl_auto_delete_message, "field 'rlAutoDelete'", RelativeLayout.class);
    rlAutoDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_mobile, "field 'rlMobile' and method 'onViewClicked'");
    target.rlMobile = Utils.castView(view, R.id.rl_mobile, "field 'rlMobile'", RelativeLayout.class);
    rlMobileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_last_online, "field 'rlLastOnline' and method 'onViewClicked'");
    target.rlLastOnline = Utils.castView(view, R.id.rl_last_online, "field 'rlLastOnline'", RelativeLayout.class);
    rlLastOnlineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvMobileShowSet = Utils.findRequiredViewAsType(source, R.id.tv_mobile_show_set, "field 'tvMobileShowSet'", TextView.class);
    target.tvOnlineShowSet = Utils.findRequiredViewAsType(source, R.id.tv_online_show_set, "field 'tvOnlineShowSet'", TextView.class);
    target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
    target.tvCloudSyncValue = Utils.findRequiredViewAsType(source, R.id.tv_cloud_sync_value, "field 'tvCloudSyncValue'", TextView.class);
    // rl_cloud_chat_sync has no field on the activity, so it is looked up only for its click
    // handler and appears in unbind only as a listener to remove.
    view = Utils.findRequiredView(source, R.id.rl_cloud_chat_sync, "method 'onViewClicked'");
    rlCloudChatSyncView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing this.target before anything else makes a second unbind fail the null check and
    // throw.
    PrivacyManagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once tvCloudSyncValue is null here, the activity's network callback sees that null and
    // leaves the label alone.
    target.ivBack = null;
    target.swHaveRead = null;
    target.swNotReceiveStranger = null;
    target.swAddMeVerify = null;
    target.llBlacklist = null;
    target.rlAutoDelete = null;
    target.rlMobile = null;
    target.rlLastOnline = null;
    target.tvMobileShowSet = null;
    target.tvOnlineShowSet = null;
    target.tvNormal = null;
    target.tvCloudSyncValue = null;

    // The listeners capture the activity, so removing them breaks the views' reference back to it.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    llBlacklistView.setOnClickListener(null);
    llBlacklistView = null;
    rlAutoDeleteView.setOnClickListener(null);
    rlAutoDeleteView = null;
    rlMobileView.setOnClickListener(null);
    rlMobileView = null;
    rlLastOnlineView.setOnClickListener(null);
    rlLastOnlineView = null;
    rlCloudChatSyncView.setOnClickListener(null);
    rlCloudChatSyncView = null;
  }
}
