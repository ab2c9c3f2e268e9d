/*
 * Binds the layout views of GroupVideoChatManagerActivity into its fields and sends taps on the
 * cancel text and the all-member mute text to its onViewClicked. The constructor must run after
 * the activity's content view is set, because every lookup is required and fails if its id is
 * absent. unbind undoes the work once: it nulls the fields and detaches both click listeners.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class GroupVideoChatManagerActivity_ViewBinding implements Unbinder {
  private GroupVideoChatManagerActivity target;

  private View tvAlltextCancleView;

  private View tvAllmemberMuteView;

  public GroupVideoChatManagerActivity_ViewBinding(GroupVideoChatManagerActivity target) {
    // With no source view given, it searches the window's decor view, so the whole activity
    // hierarchy is searched.
    this(target, target.getWindow().getDecorView());
  }

  public GroupVideoChatManagerActivity_ViewBinding(GroupVideoChatManagerActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if the id is not in the layout; castView then
    // checks that the view is a TextView.
    view = Utils.findRequiredView(source, R.id.tv_alltext_cancle, "field 'tvAlltextCancle' and method 'onViewClicked'");
    target.tvAlltextCancle = Utils.castView(view, R.id.tv_alltext_cancle, "field 'tvAlltextCancle'", TextView.class);
    tvAlltextCancleView = view;
    // The debouncing listener drops a repeat click that arrives before the previous one is
    // handled, so a double tap does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvAlltextCenter = Utils.findRequiredViewAsType(source, R.id.tv_alltext_center, "field 'tvAlltextCenter'", TextView.class);
    target.tvAlltextRight = Utils.findRequiredViewAsType(source, R.id.tv_alltext_right, "field 'tvAlltextRight'", TextView.class);
    target.btnAlltextRight = Utils.findRequiredViewAsType(source, R.id.btn_alltext_right, "field 'btnAlltextRight'", Button.class);
    target.muteManagerRv = Utils.findRequiredViewAsType(source, R.id.mute_manager_rv, "field 'muteManagerRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_allmember_mute, "field 'tvAllmemberMute' and method 'onViewClicked'");
    target.tvAllmemberMute = Utils.castView(view, R.id.tv_allmember_mute, "field 'tvAllmemberMute'", TextView.class);
    tvAllmemberMuteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GroupVideoChatManagerActivity target = this.target;
    // A second unbind fails here, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAlltextCancle = null;
    target.tvAlltextCenter = null;
    target.tvAlltextRight = null;
    target.btnAlltextRight = null;
    target.muteManagerRv = null;
    target.tvAllmemberMute = null;

    // Removing the listeners breaks the link from the views back to this binding and its activity
    // after unbind.
    tvAlltextCancleView.setOnClickListener(null);
    tvAlltextCancleView = null;
    tvAllmemberMuteView.setOnClickListener(null);
    tvAllmemberMuteView = null;
  }
}
