/*
 * Attaches GroupPermissionActivity's @BindView fields to the views with matching ids under a root
 * view, and routes back-button clicks to its onViewClicked. unbind nulls the same fields and
 * removes that click listener. Each field and id here has to match the activity's annotations.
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

public class GroupPermissionActivity_ViewBinding implements Unbinder {
  private GroupPermissionActivity target;

  /**
   * The back button is kept here so unbind can remove its click listener after target has been
   * cleared.
   */
  private View ivBackView;

  public GroupPermissionActivity_ViewBinding(GroupPermissionActivity target) {
    // With only an activity, the root searched is its window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public GroupPermissionActivity_ViewBinding(final GroupPermissionActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the given field description if the id is missing from the
    // layout or the view has another type.
    target.swAllowInvite = Utils.findRequiredViewAsType(source, R.id.sw_allow_invite, "field 'swAllowInvite'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so a double
    // tap does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
    target.tvDone = Utils.findRequiredViewAsType(source, R.id.tv_done, "field 'tvDone'", TextView.class);
    target.llChatTop = Utils.findRequiredViewAsType(source, R.id.ll_chat_top, "field 'llChatTop'", RelativeLayout.class);
    target.swAllowSendMessage = Utils.findRequiredViewAsType(source, R.id.sw_allow_send_message, "field 'swAllowSendMessage'", SwitchCompat.class);
    target.swAllowAddOther = Utils.findRequiredViewAsType(source, R.id.sw_allow_add_other, "field 'swAllowAddOther'", SwitchCompat.class);
    target.rlGroupMasterTransfer = Utils.findRequiredViewAsType(source, R.id.rl_group_master_transfer, "field 'rlGroupMasterTransfer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    GroupPermissionActivity target = this.target;
    // A second unbind throws instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swAllowInvite = null;
    target.ivBack = null;
    target.tvNormal = null;
    target.tvDone = null;
    target.llChatTop = null;
    target.swAllowSendMessage = null;
    target.swAllowAddOther = null;
    target.rlGroupMasterTransfer = null;

    // Removing the listener drops the view's reference to the anonymous listener, which holds
    // target.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
