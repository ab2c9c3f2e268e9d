/*
 * Binds the three views of BottomChoiecAdapter.ViewHolder from its item view by id, and fails with
 * a message naming the field if a view is missing or has the wrong type. unbind clears them again.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class BottomChoiecAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BottomChoiecAdapter.ViewHolder target;

  public BottomChoiecAdapter$ViewHolder_ViewBinding(BottomChoiecAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.rlItem = Utils.findRequiredViewAsType(source, R.id.rl_item, "field 'rlItem'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BottomChoiecAdapter.ViewHolder target = this.target;
    // unbind may run only once per binding; a second call throws, because the first call set
    // target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvName = null;
    target.rlItem = null;
  }
}
