/*
 * Butter Knife binder for CallingVoiceManagerActivity. It finds the cancel text, the RecyclerView
 * and the mute-all text inside a root view and assigns them to the activity's fields. Clicks on
 * both texts go to onViewClicked through debouncing listeners. unbind clears the fields and the
 * listeners, and it can succeed only once.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class CallingVoiceManagerActivity_ViewBinding implements Unbinder {
  private CallingVoiceManagerActivity target;

  private View tvCancelView;

  private View tvMuteAllView;

  /**
   * Uses the window's decor view as the root, so the activity's content view must already be set
   * when this runs.
   */
  public CallingVoiceManagerActivity_ViewBinding(CallingVoiceManagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CallingVoiceManagerActivity_ViewBinding(final CallingVoiceManagerActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout, and the message names the
    // field and method given here.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_mute_all, "field 'tvMuteAll' and method 'onViewClicked'");
    target.tvMuteAll = Utils.castView(view, R.id.tv_mute_all, "field 'tvMuteAll'", TextView.class);
    tvMuteAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CallingVoiceManagerActivity target = this.target;
    // target is cleared before anything else, so a second unbind fails at once instead of touching
    // views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCancel = null;
    target.recyclerview = null;
    target.tvMuteAll = null;

    // Removing the listeners drops the anonymous classes' references to the activity.
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    tvMuteAllView.setOnClickListener(null);
    tvMuteAllView = null;
  }
}
