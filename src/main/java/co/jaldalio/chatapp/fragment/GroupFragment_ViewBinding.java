/*
 * Connects GroupFragment's rvMedia field to the R.id.rv_media view in the inflated layout, and
 * clears it again on unbind.
 */
package co.jaldalio.chatapp.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class GroupFragment_ViewBinding implements Unbinder {
  private GroupFragment target;

  public GroupFragment_ViewBinding(GroupFragment target, View source) {
    this.target = target;

    target.rvMedia = Utils.findRequiredViewAsType(source, R.id.rv_media, "field 'rvMedia'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    GroupFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvMedia = null;
  }
}
