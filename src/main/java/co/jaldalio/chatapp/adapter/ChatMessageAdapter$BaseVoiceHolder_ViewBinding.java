/*
 * Extends the base binding with the voice message controls: play button, seek bar, waveform,
 * current and total time labels, the voice container and a progress bar. The super constructor
 * fills the shared fields before these seven are looked up. unbind() clears these seven and then
 * hands over to the base class.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.view.AudioWaveformView;

public class ChatMessageAdapter$BaseVoiceHolder_ViewBinding extends ChatMessageAdapter$BaseHolder_ViewBinding {
  /**
   * Kept apart from the base class's private target and typed as BaseVoiceHolder so the voice
   * fields can be assigned. Both references point to the same holder until each unbind() clears
   * its own.
   */
  private ChatMessageAdapter.BaseVoiceHolder target;

  public ChatMessageAdapter$BaseVoiceHolder_ViewBinding(ChatMessageAdapter.BaseVoiceHolder target,
      View source) {
    super(target, source);

    this.target = target;

    target.ivPlay = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'ivPlay'", ImageView.class);
    target.sbVoice = Utils.findRequiredViewAsType(source, R.id.sb_voice, "field 'sbVoice'", SeekBar.class);
    target.voiceWave = Utils.findRequiredViewAsType(source, R.id.voice_wave, "field 'voiceWave'", AudioWaveformView.class);
    target.tvCurrentTime = Utils.findRequiredViewAsType(source, R.id.tv_current_time, "field 'tvCurrentTime'", TextView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
    target.rlVoice = Utils.findRequiredViewAsType(source, R.id.rl_voice, "field 'rlVoice'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ChatMessageAdapter.BaseVoiceHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPlay = null;
    target.sbVoice = null;
    target.voiceWave = null;
    target.tvCurrentTime = null;
    target.tvDuration = null;
    target.rlVoice = null;
    target.progressBar = null;

    // Runs last so the base fields and the base's own target are cleared too. A second call has
    // already thrown above, before reaching this line.
    super.unbind();
  }
}
