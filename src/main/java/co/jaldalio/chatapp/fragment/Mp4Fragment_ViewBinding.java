/*
 * Binds the fragment's gsyVideoPlayer field to the video_player view in the source view, failing
 * if it is missing or of the wrong type. unbind nulls the field and throws on a second call.
 */
package co.jaldalio.chatapp.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class Mp4Fragment_ViewBinding implements Unbinder {
  private Mp4Fragment target;

  public Mp4Fragment_ViewBinding(Mp4Fragment target, View source) {
    this.target = target;

    target.gsyVideoPlayer = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'gsyVideoPlayer'", StandardGSYVideoPlayer.class);
  }

  @Override
  public void unbind() {
    Mp4Fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gsyVideoPlayer = null;
  }
}
