/*
 * Binds the progress bar and progress text of a CheckUpdataActivity to its fields and clears them
 * again in unbind().
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class CheckUpdataActivity_ViewBinding implements Unbinder {

  private CheckUpdataActivity target;

  /**
   * Uses the window's decor view as the lookup root, so the layout must be set first.
   */
  public CheckUpdataActivity_ViewBinding(CheckUpdataActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CheckUpdataActivity_ViewBinding(CheckUpdataActivity target, View source) {
    this.target = target;

    // Each lookup is required and type-checked. A missing id or wrong view class throws
    // IllegalStateException.
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
  }

  @Override
  public void unbind() {
    CheckUpdataActivity target = this.target;
    // A second unbind() throws, because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressbar = null;
    target.tvProgress = null;
  }
}
