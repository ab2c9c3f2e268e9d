/*
 * Binds nine views of a right-side file message row into a RightFileHolder after the base binding
 * has bound the shared fields. unbind nulls the nine, then calls the base unbind. A second unbind
 * throws an IllegalStateException.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class ChatMessageAdapter$RightFileHolder_ViewBinding extends ChatMessageAdapter$BaseHolder_ViewBinding {
  private ChatMessageAdapter.RightFileHolder target;

  public ChatMessageAdapter$RightFileHolder_ViewBinding(ChatMessageAdapter.RightFileHolder target,
      View source) {
    super(target, source);
    this.target = target;

    target.tvFileName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'tvFileName'", TextView.class);
    target.tvFileSize = Utils.findRequiredViewAsType(source, R.id.tv_file_size, "field 'tvFileSize'", TextView.class);
    // pbFiledown must resolve to a ProgressBar at pb_file_down; note the lowercase d in the field
    // name when searching for its uses.
    target.pbFiledown = Utils.findRequiredViewAsType(source, R.id.pb_file_down, "field 'pbFiledown'", ProgressBar.class);
    target.ivFileType = Utils.findRequiredViewAsType(source, R.id.iv_file_type, "field 'ivFileType'", ImageView.class);
    target.ivMessageStatus = Utils.findRequiredViewAsType(source, R.id.iv_message_status, "field 'ivMessageStatus'", ImageView.class);
    target.tvHaveRead = Utils.findRequiredViewAsType(source, R.id.tv_have_read, "field 'tvHaveRead'", TextView.class);
    // rlContent reads rl_right_file_content and rlStatus reads rl_status, and both must be
    // RelativeLayouts or the cast check throws.
    target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_right_file_content, "field 'rlContent'", RelativeLayout.class);
    target.rlStatus = Utils.findRequiredViewAsType(source, R.id.rl_status, "field 'rlStatus'", RelativeLayout.class);
    target.ivFileRightStatus = Utils.findRequiredViewAsType(source, R.id.iv_file_right_status, "field 'ivFileRightStatus'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChatMessageAdapter.RightFileHolder target = this.target;
    // This guard throws on any call after the first, leaving the base binding untouched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFileName = null;
    target.tvFileSize = null;
    target.pbFiledown = null;
    target.ivFileType = null;
    target.ivMessageStatus = null;
    target.tvHaveRead = null;
    target.rlContent = null;
    target.rlStatus = null;
    target.ivFileRightStatus = null;

    // The base unbind runs last, after all nine file fields are null.
    super.unbind();
  }
}
