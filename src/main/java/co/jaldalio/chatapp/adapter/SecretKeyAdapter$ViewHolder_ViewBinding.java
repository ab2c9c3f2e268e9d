/*
 * Connects a SecretKeyAdapter.ViewHolder to its row layout. The constructor looks up each view by
 * id in the source view and stores it in the holder's matching field. unbind later sets those same
 * fields back to null. The quoted field names appear in the error raised when a required id is
 * missing. Construction has to come before unbind, and unbind works only once per binding object.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.view.CircleProgressBar;
import co.jaldalio.chatapp.view.EasySwipeMenuLayout;

public class SecretKeyAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SecretKeyAdapter.ViewHolder target;

  public SecretKeyAdapter$ViewHolder_ViewBinding(SecretKeyAdapter.ViewHolder target, View source) {
    this.target = target;

    target.itemParent = Utils.findRequiredViewAsType(source, R.id.item_parent, "field 'itemParent'", EasySwipeMenuLayout.class);
    target.rlItem = Utils.findRequiredViewAsType(source, R.id.rl_item, "field 'rlItem'", RelativeLayout.class);
    target.tvNumbernCode = Utils.findRequiredViewAsType(source, R.id.tv_numbern_code, "field 'tvNumbernCode'", TextView.class);
    target.tvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'tvAccount'", TextView.class);
    target.tvDelete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'tvDelete'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", CircleProgressBar.class);
    target.ivBingo = Utils.findRequiredViewAsType(source, R.id.iv_bingo, "field 'ivBingo'", ImageView.class);
  }

  @Override
  public void unbind() {
    SecretKeyAdapter.ViewHolder target = this.target;
    // A second unbind call finds target already null and throws, so each binding object can be
    // cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemParent = null;
    target.rlItem = null;
    target.tvNumbernCode = null;
    target.tvAccount = null;
    target.tvDelete = null;
    target.progressBar = null;
    target.ivBingo = null;
  }
}
