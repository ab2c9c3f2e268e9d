/*
 * Connects ShowAccountActivity's annotated view fields and its click handler to the views of its
 * layout. The constructor looks up each id under a source view, casts the view to the field's type
 * and stores it in the activity. The back and edit views also get debounced click listeners that
 * forward to onViewClicked. unbind reverses all of this, clearing the fields and removing both
 * listeners.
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
import co.jaldalio.chatapp.view.CircleImageView;

public class ShowAccountActivity_ViewBinding implements Unbinder {
  private ShowAccountActivity target;

  /**
   * Kept in this object, not the activity, so unbind can still reach the view to remove its
   * listener after clearing the activity's fields.
   */
  private View ivBackView;

  private View tvEditeView;

  /**
   * Uses the window's decor view as the search root, so the activity's layout must already be set
   * when this runs.
   */
  public ShowAccountActivity_ViewBinding(ShowAccountActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShowAccountActivity_ViewBinding(final ShowAccountActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing; the description text names the field and
    // method in the error message.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // The debouncing listener ignores clicks that arrive in quick succession, so a double tap
    // calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_edite, "field 'tvEdite' and method 'onViewClicked'");
    target.tvEdite = Utils.castView(view, R.id.tv_edite, "field 'tvEdite'", TextView.class);
    tvEditeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without click handlers are found and cast in one step.
    target.llChatTop = Utils.findRequiredViewAsType(source, R.id.ll_chat_top, "field 'llChatTop'", RelativeLayout.class);
    target.ivIconMaster = Utils.findRequiredViewAsType(source, R.id.iv_icon_master, "field 'ivIconMaster'", CircleImageView.class);
    target.tvNameMaster = Utils.findRequiredViewAsType(source, R.id.tv_name_master, "field 'tvNameMaster'", TextView.class);
    target.tvTimePublish = Utils.findRequiredViewAsType(source, R.id.tv_time_publish, "field 'tvTimePublish'", TextView.class);
    target.rlGroupMaster = Utils.findRequiredViewAsType(source, R.id.rl_group_master, "field 'rlGroupMaster'", RelativeLayout.class);
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.tvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'tvAccount'", TextView.class);
    target.ivWorldVerify = Utils.findRequiredViewAsType(source, R.id.iv_world_id_verify, "field 'ivWorldVerify'", ImageView.class);
    target.ivFriendLevel = Utils.findRequiredViewAsType(source, R.id.iv_friend_level, "field 'ivFriendLevel'", ImageView.class);
  }

  @Override
  public void unbind() {
    ShowAccountActivity target = this.target;
    // A binding can be cleared only once; a second call throws because target was set to null by
    // the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvEdite = null;
    target.llChatTop = null;
    target.ivIconMaster = null;
    target.tvNameMaster = null;
    target.tvTimePublish = null;
    target.rlGroupMaster = null;
    target.line = null;
    target.tvAccount = null;
    target.ivWorldVerify = null;
    target.ivFriendLevel = null;

    // Removing the listeners drops the view's reference to the handler, which holds the activity.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvEditeView.setOnClickListener(null);
    tvEditeView = null;
  }
}
