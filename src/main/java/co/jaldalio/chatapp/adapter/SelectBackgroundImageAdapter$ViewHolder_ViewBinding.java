/*
 * Connects a SelectBackgroundImageAdapter.ViewHolder to its row layout by looking up the image,
 * selector and container views by id and storing them in the holder. unbind nulls the same three
 * fields. A lookup throws when a required id is missing, and a second unbind throws because the
 * target is already cleared.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class SelectBackgroundImageAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SelectBackgroundImageAdapter.ViewHolder target;

  public SelectBackgroundImageAdapter$ViewHolder_ViewBinding(SelectBackgroundImageAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
    target.ivSelector = Utils.findRequiredViewAsType(source, R.id.iv_selector, "field 'ivSelector'", ImageView.class);
    target.rlItem = Utils.findRequiredViewAsType(source, R.id.rl_item, "field 'rlItem'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SelectBackgroundImageAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImage = null;
    target.ivSelector = null;
    target.rlItem = null;
  }
}
