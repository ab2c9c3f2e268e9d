/*
 * Fills SquarePublicFragment's refreshLayout, recyclerView and hotHeader from the inflated view by
 * id, and clears them again on unbind. The constructor fails, naming the field, if an id is
 * missing or has the wrong type. unbind may run once; a second call throws.
 */
package co.jaldalio.chatapp.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class SquarePublicFragment_ViewBinding implements Unbinder {
  private SquarePublicFragment target;

  public SquarePublicFragment_ViewBinding(SquarePublicFragment target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.square_public_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.square_public_recycler, "field 'recyclerView'", RecyclerView.class);
    target.hotHeader = Utils.findRequiredView(source, R.id.square_public_hot_accounts, "field 'hotHeader'");
  }

  @Override
  public void unbind() {
    SquarePublicFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping target first makes any later unbind hit the check above.
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;
    target.hotHeader = null;
  }
}
