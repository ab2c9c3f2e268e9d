/*
 * Butter Knife binding for MyMomentActivity. The constructor looks up each bound view under the
 * source view, failing if a required one is missing, and wires the back button to onViewClicked.
 * unbind clears those fields and the listener and may run only once.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class MyMomentActivity_ViewBinding implements Unbinder {
  private MyMomentActivity target;

  private View ivNormalBackView;

  public MyMomentActivity_ViewBinding(MyMomentActivity target) {
    // Without a source view, the window's decor view is the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  public MyMomentActivity_ViewBinding(final MyMomentActivity target, View source) {
    this.target = target;

    View view;
    target.discordRv = Utils.findRequiredViewAsType(source, R.id.discord_rv, "field 'discordRv'", RecyclerView.class);
    target.discordRefresh = Utils.findRequiredViewAsType(source, R.id.discord_refresh, "field 'discordRefresh'", SwipeRefreshLayout.class);
    target.tvNoDiscover = Utils.findRequiredViewAsType(source, R.id.tv_no_discover, "field 'tvNoDiscover'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_normal_back, "field 'ivNormalBack' and method 'onViewClicked'");
    target.ivNormalBack = Utils.castView(view, R.id.iv_normal_back, "field 'ivNormalBack'", ImageView.class);
    ivNormalBackView = view;
    // The debouncing listener drops clicks that come in rapid succession before passing one to the
    // activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
    target.rlDiscoverEmptyTip = Utils.findRequiredView(source, R.id.rl_discover_empty_tip, "field 'rlDiscoverEmptyTip'");
  }

  @Override
  public void unbind() {
    MyMomentActivity target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.discordRv = null;
    target.discordRefresh = null;
    target.tvNoDiscover = null;
    target.ivNormalBack = null;
    target.tvNormal = null;
    target.rlDiscoverEmptyTip = null;

    // The listener is removed so the view no longer holds the activity through it.
    ivNormalBackView.setOnClickListener(null);
    ivNormalBackView = null;
  }
}
