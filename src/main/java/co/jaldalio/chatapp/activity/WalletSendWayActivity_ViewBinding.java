/*
 * Connects WalletSendWayActivity's @BindView fields to views found under a root view. It also
 * sends taps on the back button and the two send-option rows to onViewClicked. All lookups and
 * listeners are set up in the constructor. unbind nulls every bound field and removes the three
 * listeners, and it must not be called twice.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class WalletSendWayActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which is how a repeated unbind is detected.
   */
  private WalletSendWayActivity target;

  /**
   * The three clickable views are kept so unbind can detach their listeners after the target's
   * fields are cleared.
   */
  private View ivNormalBackView;

  private View rlSendToFriendView;

  private View rlSendToExternalView;

  public WalletSendWayActivity_ViewBinding(WalletSendWayActivity target) {
    // With only the activity given, views are searched for under its window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public WalletSendWayActivity_ViewBinding(WalletSendWayActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing from the layout. The string names the field
    // and handler for that error.
    view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'onViewClicked'");
    target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
    ivNormalBackView = view;
    // The debouncing listener ignores taps that come right after an earlier one, so a quick double
    // tap can't open a screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.ivNormalMore = Utils.findRequiredViewAsType(source, R.id.iv_normal_more, "field 'ivNormalMore'", ImageView.class);
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    // Display-only views are looked up and cast in one call, with no listener attached.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivSendToFriends = Utils.findRequiredViewAsType(source, R.id.iv_send_to_friends, "field 'ivSendToFriends'", ImageView.class);
    // Only the rows have click handlers; their icons are bound as plain fields.
    view = Utils.findRequiredView(source, R.id.rl_send_to_friend, "field 'rlSendToFriend' and method 'onViewClicked'");
    target.rlSendToFriend = Utils.castView(view, R.id.rl_send_to_friend, "field 'rlSendToFriend'", RelativeLayout.class);
    rlSendToFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivSendToExternal = Utils.findRequiredViewAsType(source, R.id.iv_send_to_external, "field 'ivSendToExternal'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_send_to_external, "field 'rlSendToExternal' and method 'onViewClicked'");
    target.rlSendToExternal = Utils.castView(view, R.id.rl_send_to_external, "field 'rlSendToExternal'", RelativeLayout.class);
    rlSendToExternalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WalletSendWayActivity target = this.target;
    // Bindings can be cleared only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivNormalBack = null;
    target.tvNormal = null;
    target.tvRight = null;
    target.ivNormalMore = null;
    target.rlTop = null;
    target.tvTitle = null;
    target.ivSendToFriends = null;
    target.rlSendToFriend = null;
    target.ivSendToExternal = null;
    target.rlSendToExternal = null;

    // Removing the listeners drops the views' references to the activity after it is unbound.
    ivNormalBackView.setOnClickListener(null);
    ivNormalBackView = null;
    rlSendToFriendView.setOnClickListener(null);
    rlSendToFriendView = null;
    rlSendToExternalView.setOnClickListener(null);
    rlSendToExternalView = null;
  }
}
