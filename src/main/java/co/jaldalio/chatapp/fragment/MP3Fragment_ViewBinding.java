/*
 * Connects MP3Fragment's six view fields to their views in the inflated layout and routes taps on
 * the play button to onClick. unbind clears every field and removes the click listener so the
 * fragment holds no views afterwards.
 */
package co.jaldalio.chatapp.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class MP3Fragment_ViewBinding implements Unbinder {
  private MP3Fragment target;

  /**
   * Kept so unbind can detach the click listener from the same view it was set on.
   */
  private View btnMusicView;

  public MP3Fragment_ViewBinding(final MP3Fragment target, View source) {
    this.target = target;

    target.ivFileType = Utils.findRequiredViewAsType(source, R.id.iv_file_type, "field 'ivFileType'", ImageView.class);
    target.tvFileName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'tvFileName'", TextView.class);
    target.musicSeekBar = Utils.findRequiredViewAsType(source, R.id.music_seek_bar, "field 'musicSeekBar'", SeekBar.class);
    target.tvMusicStartTime = Utils.findRequiredViewAsType(source, R.id.tv_music_start_time, "field 'tvMusicStartTime'", TextView.class);
    target.tvMusicTotalTime = Utils.findRequiredViewAsType(source, R.id.tv_music_total_time, "field 'tvMusicTotalTime'", TextView.class);
    // Looked up once as a plain View because it serves both the btnMusic field and the click
    // handler.
    View view = Utils.findRequiredView(source, R.id.btn_music, "field 'btnMusic' and method 'onClick'");
    target.btnMusic = Utils.castView(view, R.id.btn_music, "field 'btnMusic'", ImageView.class);
    btnMusicView = view;
    // DebouncingOnClickListener drops a second click that arrives before the first is handled, so
    // a double tap does not start and pause at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    MP3Fragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivFileType = null;
    target.tvFileName = null;
    target.musicSeekBar = null;
    target.tvMusicStartTime = null;
    target.tvMusicTotalTime = null;
    target.btnMusic = null;

    // Removing the listener stops the view from calling back into a fragment whose fields are now
    // null.
    btnMusicView.setOnClickListener(null);
    btnMusicView = null;
  }
}
