/*
 * Looks up VideoShowActivity's five views by id and assigns them to its fields.
 * Utils.findRequiredViewAsType fails when a view is missing or has the wrong type. unbind sets the
 * same fields back to null.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.view.MyVideoPlayer;

public class VideoShowActivity_ViewBinding implements Unbinder {
  private VideoShowActivity target;

  /**
   * Uses the window's decor view as the root, so the content view must already be set when this
   * runs.
   */
  public VideoShowActivity_ViewBinding(VideoShowActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VideoShowActivity_ViewBinding(VideoShowActivity target, View source) {
    this.target = target;

    target.gsyVideoPlayer = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'gsyVideoPlayer'", MyVideoPlayer.class);
    target.ivNormalBack = Utils.findRequiredViewAsType(source, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
    target.rlProgress = Utils.findRequiredViewAsType(source, R.id.rl_progress, "field 'rlProgress'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
  }

  @Override
  public void unbind() {
    VideoShowActivity target = this.target;
    // A second unbind throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gsyVideoPlayer = null;
    target.ivNormalBack = null;
    target.rlProgress = null;
    target.progressBar = null;
    target.tvProgress = null;
  }
}
