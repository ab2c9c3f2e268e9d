/*
 * Binds the views of GroupRemovedActivity's group-removal screen from a view hierarchy and routes
 * clicks on three of them to its onViewClicked. unbind undoes this. The constructor looks up each
 * view by id, stores it in the activity's field, and for clickable views also keeps the view here
 * so unbind can detach its listener. Binding and unbinding happen once per instance: unbind clears
 * target first, so a second call throws.
 */
package co.jaldalio.chatapp.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;

public class GroupRemovedActivity_ViewBinding implements Unbinder {
  private GroupRemovedActivity target;

  /**
   * Held only so unbind can remove the click listener; the same holds for tvDoneView and
   * rlGroupRemoveView.
   */
  private View ivBackView;

  private View tvDoneView;

  private View rlGroupRemoveView;

  public GroupRemovedActivity_ViewBinding(GroupRemovedActivity target) {
    // Lookups search the window's decor view, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public GroupRemovedActivity_ViewBinding(final GroupRemovedActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source; the description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // ButterKnife's debouncing listener drops a second click that arrives before the first has
    // been handled on the main thread, so a double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'tvNormal'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_done, "field 'tvDone' and method 'onViewClicked'");
    target.tvDone = Utils.castView(view, R.id.tv_done, "field 'tvDone'", TextView.class);
    tvDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.llChatTop = Utils.findRequiredViewAsType(source, R.id.ll_chat_top, "field 'llChatTop'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_group_remove, "field 'rlGroupRemove' and method 'onViewClicked'");
    // castView throws if the view found under this id is not a LinearLayout, so the layout and the
    // field type must agree.
    target.rlGroupRemove = Utils.castView(view, R.id.rl_group_remove, "field 'rlGroupRemove'", LinearLayout.class);
    rlGroupRemoveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.rvGroupRemoved = Utils.findRequiredViewAsType(source, R.id.rv_group_removed, "field 'rvGroupRemoved'", RecyclerView.class);
    target.memberRefresh = Utils.findRequiredViewAsType(source, R.id.member_refresh, "field 'memberRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    GroupRemovedActivity target = this.target;
    // Clearing target before anything else means a repeated unbind fails here instead of touching
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvNormal = null;
    target.tvDone = null;
    target.llChatTop = null;
    target.rlGroupRemove = null;
    target.rvGroupRemoved = null;
    target.memberRefresh = null;

    // Removing the listener drops the anonymous class's reference to the activity, so the view no
    // longer holds it.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvDoneView.setOnClickListener(null);
    tvDoneView = null;
    rlGroupRemoveView.setOnClickListener(null);
    rlGroupRemoveView = null;
  }
}
