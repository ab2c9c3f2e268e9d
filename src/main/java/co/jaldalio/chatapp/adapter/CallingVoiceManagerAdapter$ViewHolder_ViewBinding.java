/*
 * Binds the five views of a voice-management row to the matching fields of a
 * CallingVoiceManagerAdapter.ViewHolder, and releases them again. The constructor finds each view
 * by id under the given root. unbind() nulls the same fields and can be called only once.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.view.CircleImageView;

/**
 * Bound holder. It is null once unbind() has run.
 */
public class CallingVoiceManagerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CallingVoiceManagerAdapter.ViewHolder target;

  public CallingVoiceManagerAdapter$ViewHolder_ViewBinding(
      CallingVoiceManagerAdapter.ViewHolder target, View source) {
    this.target = target;

    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", CircleImageView.class);
    target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tv_nick_name, "field 'tvNickName'", TextView.class);
    target.ivMicSwitch = Utils.findRequiredViewAsType(source, R.id.iv_mic_switch, "field 'ivMicSwitch'", ImageView.class);
    // line is looked up as a plain View, so no type check applies to it, unlike the other four.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.rlItem = Utils.findRequiredViewAsType(source, R.id.rl_item, "field 'rlItem'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    CallingVoiceManagerAdapter.ViewHolder target = this.target;
    // Calling unbind() twice throws instead of being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvNickName = null;
    target.ivMicSwitch = null;
    target.line = null;
    target.rlItem = null;
  }
}
