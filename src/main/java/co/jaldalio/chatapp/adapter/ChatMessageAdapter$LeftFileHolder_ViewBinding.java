/*
 * Binds the left file message's views onto a LeftFileHolder: file type icon, name and size labels,
 * download progress bar, content container, download status icon and status container. The shared
 * base views are bound first by the super constructor. unbind() nulls these seven and then lets
 * the base clear its own.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class ChatMessageAdapter$LeftFileHolder_ViewBinding extends ChatMessageAdapter$BaseHolder_ViewBinding {
  private ChatMessageAdapter.LeftFileHolder target;

  public ChatMessageAdapter$LeftFileHolder_ViewBinding(ChatMessageAdapter.LeftFileHolder target,
      View source) {
    super(target, source);

    this.target = target;

    target.ivFileType = Utils.findRequiredViewAsType(source, R.id.iv_file_type, "field 'ivFileType'", ImageView.class);
    target.tvFileName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'tvFileName'", TextView.class);
    target.tvFileSize = Utils.findRequiredViewAsType(source, R.id.tv_file_size, "field 'tvFileSize'", TextView.class);
    // The progress bar and the two status views are required like the rest. A layout that omits
    // any of them fails when the binding is constructed, not later when the holder first uses
    // them.
    target.pbFileDown = Utils.findRequiredViewAsType(source, R.id.pb_file_down, "field 'pbFileDown'", ProgressBar.class);
    target.rlLeftFileContent = Utils.findRequiredViewAsType(source, R.id.rl_left_file_content, "field 'rlLeftFileContent'", RelativeLayout.class);
    target.ivDownStatus = Utils.findRequiredViewAsType(source, R.id.iv_down_status, "field 'ivDownStatus'", ImageView.class);
    target.rlStatus = Utils.findRequiredViewAsType(source, R.id.rl_status, "field 'rlStatus'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ChatMessageAdapter.LeftFileHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a second unbind() throws before any field or the base binding is
    // touched.
    this.target = null;

    target.ivFileType = null;
    target.tvFileName = null;
    target.tvFileSize = null;
    target.pbFileDown = null;
    target.rlLeftFileContent = null;
    target.ivDownStatus = null;
    target.rlStatus = null;

    super.unbind();
  }
}
