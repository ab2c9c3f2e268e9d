/*
 * Connects the fragment's four view fields to views found by id in the given root, failing if any
 * view is missing or of another type. Unbind clears those fields and can run only once.
 */
package co.jaldalio.chatapp.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class DiscoverListFragment_ViewBinding implements Unbinder {
  private DiscoverListFragment target;

  public DiscoverListFragment_ViewBinding(DiscoverListFragment target, View source) {
    this.target = target;

    target.discoverRv = Utils.findRequiredViewAsType(source, R.id.discover_rv, "field 'discoverRv'", RecyclerView.class);
    target.discordRefresh = Utils.findRequiredViewAsType(source, R.id.discord_refresh, "field 'discordRefresh'", SwipeRefreshLayout.class);
    target.tvNoDiscover = Utils.findRequiredViewAsType(source, R.id.tv_no_discover, "field 'tvNoDiscover'", TextView.class);
    target.rlDiscoverEmpty = Utils.findRequiredViewAsType(source, R.id.rl_discover_empty, "field 'rlDiscoverEmpty'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    DiscoverListFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first makes any later unbind hit the check above.
    this.target = null;

    target.discoverRv = null;
    target.discordRefresh = null;
    target.tvNoDiscover = null;
    target.rlDiscoverEmpty = null;
  }
}
