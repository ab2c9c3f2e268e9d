/*
 * Butter Knife binder for ChatBackgroundSettingActivity. It finds the back icon and the three
 * option rows (preset, album, shooting) inside a root view, casts each one to its declared type
 * and stores it in the activity's field. Each of the four views sends its clicks to onViewClicked
 * through a DebouncingOnClickListener, which filters out rapid repeat taps. unbind reverses all of
 * this and can run only once.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class ChatBackgroundSettingActivity_ViewBinding implements Unbinder {
  private ChatBackgroundSettingActivity target;

  /**
   * The views are kept here as well as in the activity fields, so unbind can still remove their
   * listeners after those fields are nulled.
   */
  private View ivBackView;

  private View rlSelectBackgroundView;

  private View rlSelectAlbumView;

  private View rlShootingView;

  /**
   * Uses the window's decor view as the root, so the activity's layout must already be inflated.
   */
  public ChatBackgroundSettingActivity_ViewBinding(ChatBackgroundSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChatBackgroundSettingActivity_ViewBinding(final ChatBackgroundSettingActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException if the id is not in the layout, and its
    // message uses the description string given here.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    // castView throws if the found view is not an ImageView, so a layout change to another widget
    // type fails at bind time.
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_select_background, "field 'rlSelectBackground' and method 'onViewClicked'");
    target.rlSelectBackground = Utils.castView(view, R.id.rl_select_background, "field 'rlSelectBackground'", RelativeLayout.class);
    rlSelectBackgroundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_select_album, "field 'rlSelectAlbum' and method 'onViewClicked'");
    target.rlSelectAlbum = Utils.castView(view, R.id.rl_select_album, "field 'rlSelectAlbum'", RelativeLayout.class);
    rlSelectAlbumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_shooting, "field 'rlShooting' and method 'onViewClicked'");
    target.rlShooting = Utils.castView(view, R.id.rl_shooting, "field 'rlShooting'", RelativeLayout.class);
    rlShootingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChatBackgroundSettingActivity target = this.target;
    // A second unbind throws, because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity fields means any later use of them inside the activity fails with a
    // NullPointerException instead of touching detached views.
    target.ivBack = null;
    target.rlSelectBackground = null;
    target.rlSelectAlbum = null;
    target.rlShooting = null;

    // Clearing each listener removes the anonymous class's reference to the activity, so the views
    // no longer keep it reachable.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    rlSelectBackgroundView.setOnClickListener(null);
    rlSelectBackgroundView = null;
    rlSelectAlbumView.setOnClickListener(null);
    rlSelectAlbumView = null;
    rlShootingView.setOnClickListener(null);
    rlShootingView = null;
  }
}
